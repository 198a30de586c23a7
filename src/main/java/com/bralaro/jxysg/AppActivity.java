/*
 * Game's main screen: on creation it registers itself with the application object, then creates
 * and initialises its UserSystem.
 */
package com.bralaro.jxysg;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.bralaro.sdks.game.community.BaseFragment;
import com.veltevio.jni.usersystem.implement.UserSystem;

public class AppActivity extends Activity {
	UserSystem userSystem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FRApplication.sharedApplication().setMainActivity(this);
		userSystem = new UserSystem();
		userSystem.init(this);
	}
	
	@Override
	public void onBackPressed()
	{
		// An SDK view shown over the game takes the back key first.
		Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
		if(fragment instanceof BaseFragment)
		{
			((BaseFragment) fragment).onBackPressed();
			// The fragment's result is ignored, so the activity cannot finish while such a view is
			// shown.
			return;
		}
		super.onBackPressed();
	}
}
