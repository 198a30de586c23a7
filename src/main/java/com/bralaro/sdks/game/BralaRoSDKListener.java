/*
 * Receives sign-in and sign-out results; subclasses must handle both.
 */
package com.bralaro.sdks.game;

import com.bralaro.account.po.MobUser;

public abstract class BralaRoSDKListener {
	public abstract void didLoginSuccess(MobUser user);
	
	public abstract void didLogout();
}
