// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

import java.util.Set;

public class Counter extends BaseMeasurement
{
	private final long value;

	public Counter(long value, Set<Quality> quality, long msSinceEpoch)
	{
		super(quality, msSinceEpoch);
		this.value = value;
	}

	public long getValue()
	{
		return value;
	}
}
