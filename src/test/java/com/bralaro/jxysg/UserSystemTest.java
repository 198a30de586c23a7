/*
 * Robolectric tests that call the game's UserSystem as the native side would and judge the outcome
 * by logcat tags, the current account and started intents. The paid switch in BralaRoSDK is
 * static, so the purchase test turns it back off in a finally block.
 */
package com.bralaro.jxysg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralaro.account.AccountManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.community.CommunityTopicFragment;
import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.implement.UserSystem;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {
	/**
	 * Role JSON whose profession, ids, names, level 35, battle 700 and money 12 the logs echo
	 * back; replacing money with gold makes code 2015 report nothing.
	 */
	static final String ROLE = "{\"unitserverid\":\"s1\",\"servername\":\"East\",\"rolename\":\"Li Bai\",\"roleid\":\"r9\","
			+ "\"rolelevel\":35,\"profession\":\"mage\",\"battle\":700,\"money\":12}";
	
	AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	UserSystem userSystem = activity.userSystem;
	
	static String log(String tag)
	{
		// Joins every message of one tag with newlines, so contains, endsWith and equals test the
		// whole history of that tag.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}
	
	@Test
	public void startRegistersTheSystemApplicationAndSetsUpTheSdk()
	{
		assertSame(RuntimeEnvironment.getApplication(), FRApplication.sharedApplication());
		assertSame(activity, FRApplication.sharedApplication().mActivity);
		// The six product ids handed to initPayment, in this order.
		assertTrue(log("BralaRoSDK").contains("initPayment [jxy_7, jxy_8, jxy_3, jxy_4, jxy_5, jxy_6]"));
	}
	
	@Test
	public void loginAndLogoutReachNativeCode()
	{
		userSystem.login();
		MobUser user = AccountManager.getInstance().getCurrentUser();
		assertEquals(user.getUserid(), UserSystem.mUid);
		assertTrue(log("UserSystemCallback").contains("kActionLogin kStatusSuccess {\"us_type\":\"bralaro\",\"tokenKey\":\""
				+ user.getToken() + "\",\"userid\":\"" + user.getUserid() + "\"}"));
		
		userSystem.logout();
		assertEquals("", UserSystem.mUid);
		assertTrue(log("UserSystemCallback").endsWith("kActionLogout kStatusSuccess logout"));
	}
	
	static ProductInfo product(String productID)
	{
		ProductInfo info = new ProductInfo();
		info.itemInfo.productID = productID;
		// 4990 thousandths, which the paid path is expected to log as 4.99 USD.
		info.itemInfo.amount = 4990;
		return info;
	}
	
	static String payJson(String productID, String result)
	{
		// The product and amount of the last pay plus the result, matching what getDefaultPayJson
		// starts from.
		return "{\"productID\":\"" + productID + "\",\"amount\":4990,\"result\":\"" + result + "\"}";
	}
	
	@Test
	public void purchaseFailsUnpaidOrUnknownAndSucceedsPaid()
	{
		userSystem.pay(product("jxy_7"), null);
		assertTrue(log("AppEventsLogger").contains("fb_mobile_initiated_checkout"));
		// Unpaid by default, so even a known product fails.
		assertTrue(log("UserSystemCallback").endsWith("kActionPurchase kStatusFail " + payJson("jxy_7", "FAILED")));
		
		BralaRoSDK.setPaidForTest(true);
		try
		{
			// The agent code set through 30001 must show up in the next payment's log.
			userSystem.extraAPI(30001, "agent42");
			userSystem.pay(product("jxy_7"), null);
			assertTrue(log("BralaRoSDK").contains("payment jxy_7 4.99 USD agent42"));
			assertTrue(log("AppEventsLogger").contains("purchase 4.99 USD"));
			assertTrue(log("UserSystemCallback").endsWith("kActionPurchase kStatusSuccess " + payJson("jxy_7", "SUCCESS")));
			
			// jxy_99 is not among the initPayment ids, so it fails even while paid.
			userSystem.pay(product("jxy_99"), null);
			assertTrue(log("UserSystemCallback").endsWith("kStatusFail " + payJson("jxy_99", "FAILED")));
		}
		finally
		{
			BralaRoSDK.setPaidForTest(false);
		}
	}
	
	@Test
	public void gameDataUploadReportsTheRoleUnlessAKeyIsMissing()
	{
		userSystem.login();
		userSystem.extraAPI(2015, ROLE.replace("\"money\":12", "\"gold\":12"));
		// (?s) lets .* span newlines, so neither report may appear anywhere in the log.
		assertFalse(log("BralaRoSDK").matches("(?s).*(gameDataUpload|roleReport).*"));
		
		userSystem.extraAPI(2015, ROLE);
		assertTrue(log("BralaRoSDK").contains("gameDataUpload mage s1 East r9 Li Bai 35 700 12"));
		assertTrue(log("BralaRoSDK").contains("roleReport mage s1 East r9 Li Bai 35"));
		// The role report also swaps in an account carrying the role.
		assertEquals("Li Bai", AccountManager.getInstance().getCurrentUser().getRoleName());
	}
	
	@Test
	public void roleCodesLogTheirEvents()
	{
		// 444 logs registration then the level event, and 442 tutorial completion then level, both
		// with level 35 from ROLE.
		userSystem.extraAPI(444, ROLE);
		assertEquals("fb_mobile_complete_registration\nfb_mobile_level_achieved fb_level=35", log("AppEventsLogger"));
		assertTrue(log("BralaRoSDK").contains("roleReport mage s1 East r9 Li Bai 35"));
		
		// Clearing leaves only code 442's events for the next equals.
		ShadowLog.clear();
		userSystem.extraAPI(442, ROLE);
		assertEquals("fb_mobile_tutorial_completion\nfb_mobile_level_achieved fb_level=35", log("AppEventsLogger"));
	}
	
	@Test
	public void viewCodesShowTheFacebookPageAndTheCommunityView()
	{
		userSystem.extraAPI(4001, "");
		assertTrue(log("BralaRoSDK").endsWith("showFacebook"));
		userSystem.extraAPI(4002, "");
		// The view arrives through an asynchronous commit, so the looper must idle first.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof CommunityTopicFragment);
	}
	
	@Test
	public void updateOpensTheUrl()
	{
		userSystem.update("http://127.0.0.1/new.apk");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/new.apk", intent.getAction() + " " + intent.getDataString());
	}
}
