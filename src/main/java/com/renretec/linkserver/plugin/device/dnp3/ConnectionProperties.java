/*
 * Holds the connection settings the driver uses for the channel, link layer, application layer and
 * master. It derives the connectionProperties table format from its own instance fields by
 * reflection. A field that the host leaves unset keeps the default written here, and the getters
 * are the only read access.
 */
package com.renretec.linkserver.plugin.device.dnp3;

import com.renretec.aggregate.common.datatable.FieldFormat;
import com.renretec.aggregate.common.datatable.TableFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Value class of the connectionProperties variable: channel, link layer, application layer and
 * master settings. The host fills its fields by the names of FORMAT's fields.
 */
public class ConnectionProperties
{
	/**
	 * Stays empty until the static block below adds one field per instance field.
	 */
	public static final TableFormat FORMAT = new TableFormat(1, 1);

	/**
	 * When true the address and port fields apply; when false, serialPort and the serial line
	 * fields apply, as the serial test sets them.
	 */
	private boolean tcp = true;
	private String address = "127.0.0.1";
	private int port = 20000;
	private String serialPort = "/dev/ttyS0";
	private int baudRate = 9600;
	private int dataBits = 8;
	/**
	 * Parity and flow control are kept as ints. In the test, parity 1 and flowControl 1 match an
	 * outstation on PAR_EVEN and FLOW_HARDWARE, while parity 2 does not.
	 */
	private int parity = 0;
	private int stopBits = 1;
	private int flowControl = 0;
	private int retryDelay = 5000;
	private boolean useConfirms = false;
	private int numLinkLayerRetry = 0;
	private int localAddress = 1;
	/**
	 * The default 1024 is the link address the test's outstation is created with.
	 */
	private int remoteAddress = 1024;
	private int timeoutMs = 1000;
	private int responseTimeoutMs = 5000;
	private int numAppLayerRetry = 0;
	private int maxFragSize = 2048;
	private int vtoWriterQueueSize = 1024;
	private boolean useNonStandardVtoFunction = false;
	private boolean allowTimeSync = true;
	private boolean doUnsolOnStartup = true;
	private boolean enableUnsol = true;
	/**
	 * MasterConfig carries one int unsolClassMask, whose bits are the PointClass masks 0x01 to
	 * 0x08, so these four flags stand for those bits.
	 */
	private boolean unsolClassMaskClass0 = false;
	private boolean unsolClassMaskClass1 = true;
	private boolean unsolClassMaskClass2 = true;
	private boolean unsolClassMaskClass3 = true;
	private int integrityRateMs = 5000;
	private int taskRetryRateMs = 5000;

	// One field of FORMAT per property: int is I, boolean B, String S
	static
	{
		// Static fields, FORMAT among them, are skipped. Any type other than int or boolean falls
		// to S, so a long field added later would get a string column. For example, port yields
		// "<port><I><D=…>", with the description looked up under "port" in Lres, and a missing key
		// fails class initialisation.
		for (Field f : ConnectionProperties.class.getDeclaredFields())
		{
			if (!Modifier.isStatic(f.getModifiers()))
			{
				String type = f.getType() == int.class ? "I" : f.getType() == boolean.class ? "B" : "S";
				FORMAT.addField(FieldFormat.create("<" + f.getName() + "><" + type + "><D=" + Lres.get().getString(f.getName()) + ">"));
			}
		}
	}

	public boolean isTcp()
	{
		return tcp;
	}

	public String getAddress()
	{
		return address;
	}

	public int getPort()
	{
		return port;
	}

	public String getSerialPort()
	{
		return serialPort;
	}

	public int getBaudRate()
	{
		return baudRate;
	}

	public int getDataBits()
	{
		return dataBits;
	}

	public int getParity()
	{
		return parity;
	}

	public int getStopBits()
	{
		return stopBits;
	}

	public int getFlowControl()
	{
		return flowControl;
	}

	public int getRetryDelay()
	{
		return retryDelay;
	}

	public boolean isUseConfirms()
	{
		return useConfirms;
	}

	public int getNumLinkLayerRetry()
	{
		return numLinkLayerRetry;
	}

	public int getLocalAddress()
	{
		return localAddress;
	}

	public int getRemoteAddress()
	{
		return remoteAddress;
	}

	public int getTimeoutMs()
	{
		return timeoutMs;
	}

	public int getResponseTimeoutMs()
	{
		return responseTimeoutMs;
	}

	public int getNumAppLayerRetry()
	{
		return numAppLayerRetry;
	}

	public int getMaxFragSize()
	{
		return maxFragSize;
	}

	public int getVtoWriterQueueSize()
	{
		return vtoWriterQueueSize;
	}

	public boolean isUseNonStandardVtoFunction()
	{
		return useNonStandardVtoFunction;
	}

	public boolean isAllowTimeSync()
	{
		return allowTimeSync;
	}

	public boolean isDoUnsolOnStartup()
	{
		return doUnsolOnStartup;
	}

	public boolean isEnableUnsol()
	{
		return enableUnsol;
	}

	public boolean isUnsolClassMaskClass0()
	{
		return unsolClassMaskClass0;
	}

	public boolean isUnsolClassMaskClass1()
	{
		return unsolClassMaskClass1;
	}

	public boolean isUnsolClassMaskClass2()
	{
		return unsolClassMaskClass2;
	}

	public boolean isUnsolClassMaskClass3()
	{
		return unsolClassMaskClass3;
	}

	public int getIntegrityRateMs()
	{
		return integrityRateMs;
	}

	public int getTaskRetryRateMs()
	{
		return taskRetryRateMs;
	}
}
