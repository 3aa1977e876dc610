// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public enum PointClass
{
	CLASS_0(0x01), CLASS_1(0x02), CLASS_2(0x04), CLASS_3(0x08);

	private final int mask;

	PointClass(int mask)
	{
		this.mask = mask;
	}

	public static int getMask(PointClass... classes)
	{
		int ret = 0;
		for (PointClass pc : classes)
		{
			ret |= pc.mask;
		}
		return ret;
	}
}
