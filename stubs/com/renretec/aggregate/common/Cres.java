// Stand-in for the LinkServer host's common resources.
package com.renretec.aggregate.common;

import java.util.ResourceBundle;

public class Cres
{
	public static ResourceBundle get()
	{
		return ResourceBundle.getBundle("com.renretec.aggregate.common.cres");
	}
}
