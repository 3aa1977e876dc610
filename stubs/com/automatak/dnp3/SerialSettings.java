// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public class SerialSettings
{
	public final String port;
	public final int baudRate, dataBits, stopBits;
	public final Parity parity;
	public final FlowControl flowControl;

	public SerialSettings(String port, int baudRate, int dataBits, Parity parity, int stopBits, FlowControl flowControl)
	{
		this.port = port;
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.parity = parity;
		this.stopBits = stopBits;
		this.flowControl = flowControl;
	}
}
