/*
 * Singleton payment listener that reports purchase results to native code as kActionPurchase
 * callbacks. Each result starts from UserSystem.getDefaultPayJson with a result field added; a
 * success uses kStatusSuccess and a failure kStatusFail. A completed payment is also logged as a
 * USD purchase through UserSystem.logger, which UserSystem.initSDK must have set up first.
 */
package com.veltevio.jni.usersystem.implement;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.bralaro.define.GPOrder;
import com.bralaro.payment.BralaRoIABListener;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class PayListener implements BralaRoIABListener, UserSystemConfig {

	static PayListener sInstance = null;
	public static  PayListener getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new PayListener();
		}
		
		return sInstance;
	}
	
	@Override
	public void onPayType(int type) {

	}

	@Override
	public void otherPaymentFinish() {
		JSONObject data = new JSONObject();
		try {
			// The empty object above is replaced by the shared default payload; if this call or
			// the put throws, whatever data holds at that point is still sent.
			data = UserSystem.getDefaultPayJson();
			data.put("result", USPayResult.SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UserSystemCallback.getInstance().nativeCallback(
				UserSystemConfig.USAction.kActionPurchase,
				UserSystemConfig.USStatusCode.kStatusSuccess, data.toString());
	}

	@Override
	public void paymentFailed(String info) {
		// A failure is logged under the event name "Purchase canceled" and reported to native code
		// as kStatusFail.
		UserSystem.logger.logEvent("Purchase canceled");
		payFail();
	}

	@Override
	public void paymentStart(String start) {

	}

	@Override
	public void paymentSuccess(GPOrder order) {
		// The order amount string is parsed to a double; a non-numeric value throws
		// NumberFormatException before anything is logged or reported.
		double amount =  Double.valueOf(order.getAmount());
		UserSystem.logger.logPurchase(
				BigDecimal.valueOf(amount),
				Currency.getInstance("USD" ));
		
		paySuccess();
	}

	@Override
	public void setupHelperFailed() {
	}
	
	private void paySuccess()
	{
		JSONObject data = new JSONObject();
		try {
			data = UserSystem.getDefaultPayJson();
			data.put("result", USPayResult.SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UserSystemCallback.getInstance().nativeCallback(
				UserSystemConfig.USAction.kActionPurchase,
				UserSystemConfig.USStatusCode.kStatusSuccess, data.toString());
	}
	
	private void payFail()
	{
		JSONObject data = new JSONObject();
		try {
			data = UserSystem.getDefaultPayJson();
			data.put("result", USPayResult.FAILED);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UserSystemCallback.getInstance().nativeCallback(
				UserSystemConfig.USAction.kActionPurchase,
				UserSystemConfig.USStatusCode.kStatusFail, data.toString());
	}

}
