// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum ChannelState
{
	CLOSED, OPENING, WAITING, OPEN, SHUTDOWN
}
