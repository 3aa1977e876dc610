// Stand-in for the LinkServer host's API.
package com.renretec.aggregate.common.device;

public class DisconnectionException extends Exception
{
}
