// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum CommandStatus
{
	SUCCESS, TIMEOUT, NOT_SUPPORTED
}
