// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public interface ChannelStateListener
{
	void onStateChange(ChannelState state);
}
