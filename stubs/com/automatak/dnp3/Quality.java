// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum Quality
{
	ONLINE, RESTART, COMM_LOST, REMOTE_FORCED_DATA, LOCAL_FORCED_DATA, OVERRANGE
}
