// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.context;

public class ContextException extends Exception
{
	public ContextException(String message)
	{
		super(message);
	}
}
