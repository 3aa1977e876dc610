// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.security;

public class ServerPermissionChecker
{
	public static String getManagerPermissions()
	{
		return "manager";
	}
}
