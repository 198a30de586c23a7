// Stand-in for the platform's account, payment and reporting services. Sign-in makes a guest
// account; payments answer unpaid unless a test's own call sets them paid.
package com.bralaro.sdks.game;

import android.app.Activity;
import android.util.Log;

import com.bralaro.account.AccountManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.core.BralaRoConfig;
import com.bralaro.define.GPOrder;
import com.bralaro.define.PaymentParam;
import com.bralaro.payment.BralaRoIABListener;
import com.bralaro.sdks.game.community.CommunityTopicFragment;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class BralaRoSDK {
	static BralaRoSDK sInstance = null;
	public static BralaRoSDK getInstance()
	{
		return sInstance;
	}
	
	/**
	 * Unpaid by default. Only a test sets it.
	 */
	static boolean sPaid = false;
	public static void setPaidForTest(boolean paid)
	{
		sPaid = paid;
	}
	
	private Activity activity;
	private BralaRoSDKListener listener;
	private List<String> payItems;
	private BralaRoIABListener payListener;
	
	public static BralaRoSDK initSDK(Activity activity, String gameId, boolean debug, boolean landscape)
	{
		sInstance = new BralaRoSDK();
		sInstance.activity = activity;
		BralaRoConfig.clientId = gameId;
		log("initSDK", gameId);
		return sInstance;
	}
	
	public void setBralaRoSDKListener(BralaRoSDKListener listener)
	{
		this.listener = listener;
	}
	
	public void initPayment(List<String> payItems, BralaRoIABListener payListener)
	{
		this.payItems = payItems;
		this.payListener = payListener;
		log("initPayment", payItems);
	}
	
	public void popLoginView()
	{
		MobUser user = new MobUser(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "", "", "", "");
		AccountManager.getInstance().setCurrentUser(user);
		listener.didLoginSuccess(user);
	}
	
	public void logout()
	{
		AccountManager.getInstance().setCurrentUser(null);
		listener.didLogout();
	}
	
	public void paymentDefault(PaymentParam param)
	{
		log("payment", param.productId, param.amount, param.currency, param.agentCode);
		payListener.paymentStart(param.productId);
		if(!payItems.contains(param.productId))
		{
			payListener.paymentFailed("unknown product " + param.productId);
		}
		else if(!sPaid)
		{
			payListener.paymentFailed("not paid");
		}
		else
		{
			payListener.paymentSuccess(new GPOrder(String.valueOf(param.amount)));
		}
	}
	
	public void roleReport(String profession, String serverId, String serverName, String roleId, String roleName, int level)
	{
		MobUser user = AccountManager.getInstance().getCurrentUser();
		if(user != null)
		{
			AccountManager.getInstance().setCurrentUser(
					new MobUser(user.getUserid(), user.getToken(), roleId, roleName, serverId, serverName));
		}
		log("roleReport", profession, serverId, serverName, roleId, roleName, level);
	}
	
	public void gameDataUpload(String profession, String serverId, String serverName, String roleId, String roleName,
			int level, int power, int balance)
	{
		log("gameDataUpload", profession, serverId, serverName, roleId, roleName, level, power, balance);
	}
	
	public void showFacebook()
	{
		log("showFacebook");
	}
	
	private static void log(Object... values)
	{
		Log.i("BralaRoSDK", Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(" ")));
	}
	
	public void popCommunityView()
	{
		activity.getFragmentManager().beginTransaction()
				.add(android.R.id.content, CommunityTopicFragment.newInstanceForPost(0))
				.commit();
	}
}
