package com.bralaro.jxysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.bralaro.sdks.game.BralaRoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {
	@Test
	public void startRegistersTheSystemApplicationAndSetsUpTheSdk()
	{
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(RuntimeEnvironment.getApplication(), FRApplication.sharedApplication());
		assertSame(activity, FRApplication.sharedApplication().mActivity);
		assertNotNull(BralaRoSDK.getInstance());
	}
}
