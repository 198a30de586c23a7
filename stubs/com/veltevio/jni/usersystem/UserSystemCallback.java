// Stand-in for the game's native side: each callback that would reach native code is logged.
package com.veltevio.jni.usersystem;

import android.util.Log;

public class UserSystemCallback {
	static UserSystemCallback sInstance = null;
	public static UserSystemCallback getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new UserSystemCallback();
		}
		
		return sInstance;
	}
	
	public void nativeCallback(UserSystemConfig.USAction action, UserSystemConfig.USStatusCode status, String data)
	{
		Log.i("UserSystemCallback", action + " " + status + " " + data);
	}
}
