// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3.impl;

import com.automatak.dnp3.DNP3Manager;

public class DNP3ManagerFactory
{
	public static DNP3Manager createManager(int concurrency)
	{
		return new DNP3ManagerImpl(concurrency);
	}
}
