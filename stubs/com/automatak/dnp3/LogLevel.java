// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum LogLevel
{
	EVENT, ERROR, WARNING, INFO, INTERPRET, COMM, DEBUG
}
