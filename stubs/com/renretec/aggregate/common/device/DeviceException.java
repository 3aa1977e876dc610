// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.device;

public class DeviceException extends Exception
{
	public DeviceException(Throwable cause)
	{
		super(cause);
	}
}
