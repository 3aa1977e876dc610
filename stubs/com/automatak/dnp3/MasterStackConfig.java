// Stand-in for opendnp3's Java binding.
package com.automatak.dnp3;

public class MasterStackConfig
{
	public final MasterConfig masterConfig = new MasterConfig();
	public final AppLayerConfig appConfig = new AppLayerConfig();
	public final LinkLayerConfig linkConfig = new LinkLayerConfig();
}
