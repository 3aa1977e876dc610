/*
 * Turns ConnectionProperties into a DNP3 client channel, choosing TCP or serial, and maps the
 * stored numeric parity and flow-control ids onto the library enums.
 */
package com.renretec.linkserver.plugin.device.dnp3;

import com.automatak.dnp3.Channel;
import com.automatak.dnp3.DNP3Manager;
import com.automatak.dnp3.FlowControl;
import com.automatak.dnp3.LogLevel;
import com.automatak.dnp3.Parity;
import com.automatak.dnp3.SerialSettings;

public class DNP3Helper
{
	public static Parity idToParity(int id)
	{
		// Ids 1 and 2 select even and odd; 0 and any other id, such as 5, fall back to no parity.
		switch (id)
		{
			case 1:
				return Parity.PAR_EVEN;
			case 2:
				return Parity.PAR_ODD;
			default:
				return Parity.PAR_NONE;
		}
	}
	
	public static FlowControl idToFlowControl(int id)
	{
		// Same scheme as idToParity: 1 is hardware, 2 is XON/XOFF, anything else is none.
		switch (id)
		{
			case 1:
				return FlowControl.FLOW_HARDWARE;
			case 2:
				return FlowControl.FLOW_XONXOFF;
			default:
				return FlowControl.FLOW_NONE;
		}
	}
	
	public static Channel createClientChannel(DNP3Manager manager, ConnectionProperties connectionProperties, String channelId)
	{
		// One retry delay is used for both transports.
		int retryDelay = connectionProperties.getRetryDelay();
		if (connectionProperties.isTcp())
		{
			String address = connectionProperties.getAddress();
			int port = connectionProperties.getPort();
			// The serial fields are ignored on this path.
			return manager.addTCPClient(channelId, LogLevel.WARNING, retryDelay, address, port);
		}
		
		String serialPort = connectionProperties.getSerialPort();
		int baudRate = connectionProperties.getBaudRate();
		int dataBits = connectionProperties.getDataBits();
		Parity parity = idToParity(connectionProperties.getParity());
		int stopBits = connectionProperties.getStopBits();
		FlowControl flowControl = idToFlowControl(connectionProperties.getFlowControl());
		
		SerialSettings serialSettings = new SerialSettings(serialPort, baudRate, dataBits, parity, stopBits, flowControl);
		// Both paths log at warning level and register the channel under channelId.
		return manager.addSerial(channelId, LogLevel.WARNING, retryDelay, serialSettings);
	}
}
