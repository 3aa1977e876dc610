// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum StackState
{
	COMMS_DOWN, COMMS_UP, UNKNOWN
}
