/*
 * Base of the user system the native game drives: init stores the activity and then runs initSDK,
 * and pay records the product in a shared static before calling purchase, so getDefaultPayJson can
 * later build the result from it. login and extraAPI do nothing unless a subclass overrides them.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserSystemBase implements UserSystemConfig {
	protected Activity mActivity;
	
	/**
	 * The product of the last pay call, reported back with its result.
	 */
	static ProductInfo sProductInfo;
	
	public void init(Activity activity)
	{
		mActivity = activity;
		initSDK();
	}
	
	public abstract void initSDK();
	
	public void login()
	{
	}
	
	public abstract void logout();
	
	public abstract boolean hasUserCenter();
	
	public abstract void openUserCenter();
	
	public abstract USPayType[] getSupportPayType();
	
	public void pay(ProductInfo info, USPayType type)
	{
		sProductInfo = info;
		purchase(info, type);
	}
	
	public abstract void purchase(ProductInfo info, USPayType payType);
	
	/**
	 * Needs a pay call first, since sProductInfo stays null until then.
	 */
	public static JSONObject getDefaultPayJson() throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("productID", sProductInfo.itemInfo.productID);
		data.put("amount", sProductInfo.itemInfo.amount);
		return data;
	}
	
	public void update(String url)
	{
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public void extraAPI(int code, String param)
	{
	}
}
