/*
 * Looks the plug-in's message bundle up on each call, in the default locale; ResourceBundle keeps
 * loaded bundles cached, so repeated calls stay cheap.
 */
package com.renretec.linkserver.plugin.device.dnp3;

import java.util.ResourceBundle;

// The plug-in's own resources (messages.properties)
public class Lres
{
	public static ResourceBundle get()
	{
		return ResourceBundle.getBundle("com.renretec.linkserver.plugin.device.dnp3.messages");
	}
}
