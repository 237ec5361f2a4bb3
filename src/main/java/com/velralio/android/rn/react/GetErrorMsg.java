/*
 * Builds an error string pairing a message with its numeric code.
 */
package com.velralio.android.rn.react;

public class GetErrorMsg
{
	public static String getErrMsg(int errorCode, String errorMsg)
	{
		return "\"msg\"=" + errorMsg + ",\"code\"=" + errorCode;
	}
}
