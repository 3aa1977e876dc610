// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public interface Channel
{
	void addStateListener(ChannelStateListener listener);

	Master addMaster(String id, LogLevel level, DataObserver observer, MasterStackConfig config);
}
