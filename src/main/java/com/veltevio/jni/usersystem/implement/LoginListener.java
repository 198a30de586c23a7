/*
 * Singleton that turns account SDK login and logout events into native user-system callbacks and
 * keeps UserSystem.mUid in step. A login sends a JSON string with us_type, tokenKey and userid; a
 * logout sends the plain string "logout".
 */
package com.veltevio.jni.usersystem.implement;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener extends BralaRoSDKListener

			implements UserSystemConfig{
	static LoginListener sInstance = null;
	public static LoginListener getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new LoginListener();
		}
		
		return sInstance;
	}
	
	@Override
	public void didLoginSuccess(MobUser user)
	{
		//response from callback in vstar game account sdk
		JSONObject data = new JSONObject();
		
		// mUid is set before the JSON is built, so it holds the user id even when a put throws and
		// no callback is sent.
		UserSystem.mUid = user.getUserid();
		try {
			data.put("us_type", "bralaro");
			data.put("tokenKey", user.getToken());
			data.put("userid", user.getUserid());
			
			UserSystemCallback.getInstance().nativeCallback(
					UserSystemConfig.USAction.kActionLogin,
					UserSystemConfig.USStatusCode.kStatusSuccess, data.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void didLogout() {
		UserSystem.mUid = "";

		UserSystemCallback.getInstance().nativeCallback(
				UserSystemConfig.USAction.kActionLogout,
				UserSystemConfig.USStatusCode.kStatusSuccess, "logout" );
	}
	
	

}
