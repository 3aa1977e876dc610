// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum ControlCode
{
	NULL, PULSE, LATCH_ON, LATCH_OFF, PULSE_CLOSE, PULSE_TRIP, UNDEFINED
}
