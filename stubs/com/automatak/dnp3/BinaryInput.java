// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

import java.util.Set;

public class BinaryInput extends BaseMeasurement
{
	private final boolean value;

	public BinaryInput(boolean value, Set<Quality> quality, long msSinceEpoch)
	{
		super(quality, msSinceEpoch);
		this.value = value;
	}

	public boolean getValue()
	{
		return value;
	}
}
