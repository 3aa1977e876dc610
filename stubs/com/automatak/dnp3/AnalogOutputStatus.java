// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

import java.util.Set;

public class AnalogOutputStatus extends BaseMeasurement
{
	private final double value;

	public AnalogOutputStatus(double value, Set<Quality> quality, long msSinceEpoch)
	{
		super(quality, msSinceEpoch);
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}
}
