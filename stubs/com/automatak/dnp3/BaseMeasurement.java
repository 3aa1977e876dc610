// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

import java.util.Set;

public abstract class BaseMeasurement
{
	private final Set<Quality> quality;
	private final long msSinceEpoch;

	protected BaseMeasurement(Set<Quality> quality, long msSinceEpoch)
	{
		this.quality = quality;
		this.msSinceEpoch = msSinceEpoch;
	}

	public Set<Quality> getQualitySet()
	{
		return quality;
	}

	public long getMsSinceEpoch()
	{
		return msSinceEpoch;
	}
}
