// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum FlowControl
{
	FLOW_NONE, FLOW_HARDWARE, FLOW_XONXOFF
}
