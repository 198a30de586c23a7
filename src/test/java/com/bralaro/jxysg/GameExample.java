/*
 * Drives the whole SDK flow once in Robolectric and prints the log instead of asserting: sign-in,
 * a purchase, role reports, the community view, a two-file upload, back and sign-out.
 */
package com.bralaro.jxysg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.bralaro.core.BralaRoConfig;
import com.bralaro.server.UploadServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start (mvn -B test -Dtest=GameExample): does the native game's part and prints the log.
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void run() throws Exception
	{
		// Earlier entries are printed once; setting stream then echoes each later log line as it
		// happens.
		ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
		ShadowLog.stream = System.out;
		UploadServer server = new UploadServer(0);
		// Set before the activity is built, so addresses made from serverUrl point at the local
		// server.
		BralaRoConfig.serverUrl = server.getUrl();
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		
		activity.userSystem.login();
		activity.userSystem.pay(UserSystemTest.product("jxy_7"), null);
		// The role codes UserSystemTest checks, each sent the same role JSON.
		for(int code : new int[] {2015, 444, 442})
		{
			activity.userSystem.extraAPI(code, UserSystemTest.ROLE);
		}
		activity.userSystem.extraAPI(30001, "agent");
		activity.userSystem.extraAPI(4001, "");
		activity.userSystem.extraAPI(4002, "");
		// Runs the queued transaction so the community WebView exists before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = activity.findViewById(activity.getResources().getIdentifier("web_view", "id", activity.getPackageName()));
		System.out.println("community: " + shadowOf(web).getLastLoadedUrl());
		
		File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		Files.write(new File(pictures, "a.png").toPath(), new byte[3000]);
		Files.write(new File(pictures, "b.png").toPath(), new byte[5000]);
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, null, null);
		// About two seconds of polling lets the background uploads finish and their posted
		// callbacks run.
		for(int i = 0; i < 100; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		activity.userSystem.logout();
		server.stop();
	}
}
