/*
 * Holds the signed-in user for the process in one lazily created shared instance; getCurrentUser
 * gives null until something sets a user.
 */
package com.bralaro.account;

import com.bralaro.account.po.MobUser;

public class AccountManager {
	static AccountManager sInstance = null;
	public static AccountManager getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new AccountManager();
		}
		
		return sInstance;
	}
	
	/**
	 * null while nobody is signed in.
	 */
	private MobUser currentUser;
	
	public MobUser getCurrentUser()
	{
		return currentUser;
	}
	
	public void setCurrentUser(MobUser user)
	{
		currentUser = user;
	}
}
