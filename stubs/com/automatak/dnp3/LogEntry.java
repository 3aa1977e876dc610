// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public class LogEntry
{
	private final LogLevel level;
	private final String loggerName, message;
	private final int errorCode;

	public LogEntry(LogLevel level, String loggerName, String message, int errorCode)
	{
		this.level = level;
		this.loggerName = loggerName;
		this.message = message;
		this.errorCode = errorCode;
	}

	public LogLevel getLogLevel()
	{
		return level;
	}

	public String getLoggerName()
	{
		return loggerName;
	}

	public String getMessage()
	{
		return message;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
