// Stand-in for Facebook app events (an ad-measurement service): each event and its values are logged.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Events only reach logcat here, whereas the Facebook SDK queues and uploads them.
 */
public class AppEventsLogger {
	static final String TAG = "AppEventsLogger";
	
	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger();
	}
	
	public void logEvent(String eventName)
	{
		Log.i(TAG, eventName);
	}
	
	public void logEvent(String eventName, Bundle parameters)
	{
		StringBuilder values = new StringBuilder(eventName);
		for(String key : parameters.keySet())
		{
			values.append(" ").append(key).append("=").append(parameters.get(key));
		}
		Log.i(TAG, values.toString());
	}
	
	public void logPurchase(BigDecimal purchaseAmount, Currency currency)
	{
		Log.i(TAG, "purchase " + purchaseAmount + " " + currency.getCurrencyCode());
	}
}
