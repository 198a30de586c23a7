/*
 * Application subclass that records the system-created instance as the shared one in onCreate and
 * starts the stat JNI wrapper with it. It serves as the engine's base app interface with a no-op
 * beforeDestroy and a key handler that consumes nothing.
 */
package com.bralaro.jxysg;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.veltevio.jni.analyze.JHStatJNIWrapper;

import org.cocos2dx.lib.Cocos2dxBaseAppInterface;

public class FRApplication extends Application implements Cocos2dxBaseAppInterface {
	
	static FRApplication sharedApplication = null;
	/**
	 * The system-created application object, assigned in onCreate. Builds its own instance only
	 * when called before that.
	 */
	public static FRApplication sharedApplication()
	{
		if( sharedApplication == null )
		{
			sharedApplication = new FRApplication();
		}
		
		return sharedApplication;
	}
	
	@Override
	public void onCreate()
	{		
		super.onCreate();
		sharedApplication = this;
		JHStatJNIWrapper.init( this );
	}
    

	@Override
	public void beforeDestroy() {
		
	}


	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		// Returning false leaves every key event unhandled here, so it passes on to the default
		// handling.
		return false;
	}

	Activity mActivity;
	public void setMainActivity( Activity activity )
	{
		mActivity = activity;
	}
}
