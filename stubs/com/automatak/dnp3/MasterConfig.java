// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public class MasterConfig
{
	public int vtoWriterQueueSize;
	public boolean useNonStandardVtoFunction;
	public boolean allowTimeSync;
	public boolean doUnsolOnStartup;
	public boolean enableUnsol;
	public int unsolClassMask;
	public long integrityRateMs;
	public long taskRetryRateMs;
}
