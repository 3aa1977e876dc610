// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public class AppLayerConfig
{
	public long rspTimeoutMs;
	public int numRetry;
	public int maxFragSize;
}
