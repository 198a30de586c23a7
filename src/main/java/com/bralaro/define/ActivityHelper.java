/*
 * Builds the parameter map sent with platform requests from the config, the host app's package and
 * the signed-in account.
 */
package com.bralaro.define;

import android.app.Activity;

import com.bralaro.account.AccountManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.core.BralaRoConfig;

import java.util.HashMap;
import java.util.Map;

public class ActivityHelper {
	/**
	 * The parameters sent with every platform request. user_id and token only while a user is
	 * signed in.
	 */
	public static Map<String, String> getCommonParams(Activity activity)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", BralaRoConfig.clientId);
		params.put("package", activity.getPackageName());
		params.put("os", "android");
		
		MobUser user = AccountManager.getInstance().getCurrentUser();
		// With nobody signed in the map holds only client_id, package and os.
		if(user != null)
		{
			params.put("user_id", user.getUserid());
			params.put("token", user.getToken());
		}
		return params;
	}
}
