// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public class LinkLayerConfig
{
	public boolean useConfirms;
	public int numRetry;
	public int localAddr;
	public int remoteAddr;
	public long timeoutMs;
}
