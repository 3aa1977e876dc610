// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum Parity
{
	PAR_NONE, PAR_EVEN, PAR_ODD
}
