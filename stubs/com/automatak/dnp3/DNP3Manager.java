// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public interface DNP3Manager
{
	void addLogSubscriber(LogSubscriber subscriber);

	Channel addTCPClient(String id, LogLevel level, long retryMs, String address, int port);

	Channel addSerial(String id, LogLevel level, long retryMs, SerialSettings settings);

	void shutdown();
}
