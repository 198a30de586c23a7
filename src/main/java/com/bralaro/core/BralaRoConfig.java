/*
 * Static settings shared by the process: the game id and the server base from which the upload and
 * community addresses are built.
 */
package com.bralaro.core;

public class BralaRoConfig {
	/**
	 * The game id, set when the SDK is initialised.
	 */
	public static String clientId;
	
	/**
	 * The platform server. Points at this machine unless set otherwise.
	 */
	public static String serverUrl = "http://localhost:8080";
	
	public static String getUploadUrl()
	{
		return serverUrl;
	}
	
	public static String getCommunityUrl()
	{
		return serverUrl + "/community";
	}
}
