/*
 * Connects the game's native user system to the account SDK. initSDK builds the SDK, wires the
 * login and payment listeners and creates the event logger, and it must run before login, purchase
 * or extraAPI, which use the SDK singleton and the logger. purchase turns a ProductInfo into a
 * PaymentParam after logging a checkout event; extraAPI dispatches numeric codes from native code
 * to SDK views, role reports and analytics events.
 */
package com.veltevio.jni.usersystem.implement;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.bralaro.define.PaymentParam;
import com.bralaro.sdks.game.BralaRoSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserSystemBase backed by BralaRoSDK. The static mUid and logger are shared with the two
 * listeners.
 */
public class UserSystem extends UserSystemBase {
	private BralaRoSDK bralaRoSDK;

	 public static AppEventsLogger logger;
	 /**
	  * Empty while no user is logged in: cleared when login starts and on logout, and set by
	  * LoginListener on success.
	  */
	 public static String mUid="";
	
	@Override
	public void initSDK() {
		//Define SDK control class
		bralaRoSDK = BralaRoSDK.initSDK(mActivity, "YOUR_GAME_ID", true, false);
		
		//Set Callback interface
		bralaRoSDK.setBralaRoSDKListener(LoginListener.getInstance());
		
		// init pay item no
		List<String> payItemInfo = new ArrayList<String>();
		
		// Product IDs registered with the SDK payment setup in this order.
		payItemInfo.add("jxy_7");
		payItemInfo.add("jxy_8");
		payItemInfo.add("jxy_3");
		payItemInfo.add("jxy_4");
		payItemInfo.add("jxy_5");
		payItemInfo.add("jxy_6");
		
		bralaRoSDK.initPayment(
				payItemInfo,
				PayListener.getInstance());
		
		logger = AppEventsLogger.newLogger(mActivity);
	}
	

	@Override
	public void login() {
		super.login();
		mUid="";
		BralaRoSDK.getInstance().popLoginView();
	}

	@Override
	public void logout() {
		mUid="";
		BralaRoSDK.getInstance().logout();
	}


	@Override
	public boolean hasUserCenter() {
		return false;
	}

	@Override
	public void openUserCenter() {

	}

	@Override
	public UserSystemConfig.USPayType[] getSupportPayType() {
		return null;
	}
	/**
	 * Agent code sent with every purchase; extraAPI code 30001 replaces it for all later
	 * purchases.
	 */
	private static String agentCode = "vstargamegp";
	@Override
	public void purchase(ProductInfo info, UserSystemConfig.USPayType payType) {
		Bundle params = new Bundle();
		params.putString("fb_currency", "USD");
		params.putString("fb_content_type", "product");
		params.putString("fb_content_id", info.itemInfo.productID);
		// The checkout event is logged before the payment request, even if the payment then fails.
		logger.logEvent("fb_mobile_initiated_checkout",params );
		// The amount is divided by 1000 as a float, so 4990 becomes 4.99; the uid is whatever mUid
		// holds, which is empty if no login has completed.
		PaymentParam param = new PaymentParam(
				info.roleInfo.unitServerID,
				info.roleInfo.zoneName,
				mUid,
				info.roleInfo.roleID,
				info.roleInfo.roleName,
				info.itemInfo.productID,
				info.itemInfo.description,
				((float) info.itemInfo.amount / 1000),
				"USD",
				agentCode);
		
		BralaRoSDK.getInstance().paymentDefault(param);
	}

	@Override
	public void update(String url) {
		super.update(url);
	}

	@Override
	public void extraAPI(int code, String param) {
		super.extraAPI(code, param);
		Log.e("fanren", "msg:"+param);
	       // Code 4001 opens the Facebook view, 4002 the community view, 2015 reports full role
	       // data, 444 and 442 report the role with analytics events, and 30001 sets the agent
	       // code; other codes are only logged.
	       if (code == 4001) {
	    	   BralaRoSDK.getInstance().showFacebook();
	       } else if (code == 4002) {
	    	   BralaRoSDK.getInstance().popCommunityView();
	       } else if (code == 2015) {
	    	try {
				// Every key read below is required: getString or getInt throws JSONException on
				// any missing key, which is caught below, and then nothing is reported.
				JSONObject reporterInfo = new JSONObject(param);
			
	    	// In order to be accurate statistics game data, please upload information as completely as possible
			String roleServerID = reporterInfo.getString("unitserverid");
			String roleServerName = reporterInfo.getString("servername");
			String roleName = reporterInfo.getString("rolename");
			String roleID = reporterInfo.getString("roleid");
			int roleLevel = reporterInfo.getInt("rolelevel");
			String roleProfession = reporterInfo.getString("profession");
			int rolePower = reporterInfo.getInt("battle");
			int roleBalance = reporterInfo.getInt("money");
			
			// The same role fields go to both the game data upload and the role report.
			BralaRoSDK.getInstance().gameDataUpload(
					roleProfession,
					roleServerID,
					roleServerName,
					roleID,
					roleName,
					roleLevel,
					rolePower,
					roleBalance);
			
			BralaRoSDK.getInstance().roleReport(
					roleProfession,
					roleServerID,
					roleServerName,
					roleID,
					roleName,
					roleLevel
					);
			
			
			
	       } catch (JSONException e) {
				e.printStackTrace();
			}
	       	} else if (code == 444 || code==442) {
		    	try {
		    		// For code 444 the registration event is logged before the payload is parsed,
		    		// so it is logged even when the JSON is invalid.
		    		if(code== 444){
		    			logger.logEvent("fb_mobile_complete_registration");
		    		}

					JSONObject reporterInfo = new JSONObject(param);
				
			    	// In order to be accurate statistics game data, please upload information as completely as possible
					
					String roleProfession = reporterInfo.getString("profession");
					String roleServerID = reporterInfo.getString("unitserverid");
					String roleServerName = reporterInfo.getString("servername");
					String roleName = reporterInfo.getString("rolename");
					String roleID = reporterInfo.getString("roleid");
					int roleLevel = reporterInfo.getInt("rolelevel");
					
					BralaRoSDK.getInstance().roleReport(
							roleProfession,
							roleServerID,
							roleServerName,
							roleID,
							roleName,
							roleLevel
							);

					// The tutorial completion event fires only for code 442 at role level 35; both
					// codes then log a level-achieved event with fb_level set.
					if(code== 442){
		    			if(roleLevel==35){
		    				logger.logEvent("fb_mobile_tutorial_completion");
		    			}
		    		}
					
					Bundle params = new Bundle();
					params.putInt("fb_level",roleLevel);
					logger.logEvent("fb_mobile_level_achieved",params );
					
		       } catch (JSONException e) {
					e.printStackTrace();
				}
	       } else if(code == 30001){
	    	   // The raw param string becomes the agent code without any parsing.
	    	   agentCode=param;
	       }
	}


}
