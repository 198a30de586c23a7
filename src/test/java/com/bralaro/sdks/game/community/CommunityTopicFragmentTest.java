/*
 * Robolectric tests of the community WebView fragment: the signed address it loads, back-key
 * handling, reload after the page asks to refresh, and picked images uploaded to a local
 * UploadServer. Fragments added through show exist at once, while those opened by BralaRoSDK need
 * the main looper idled first.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bralaro.account.AccountManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.core.BralaRoConfig;
import com.bralaro.jxysg.AppActivity;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.server.UploadServer;
import com.vsgm.sdk.VsgmEncrypt;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommunityTopicFragmentTest {
	Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	
	CommunityTopicFragment show(CommunityTopicFragment fragment)
	{
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}
	
	String loadedUrl(CommunityTopicFragment fragment)
	{
		return shadowOf(fragment.webView).getLastLoadedUrl();
	}
	
	@Test
	public void loadsTheSignedPostOrTheGivenUrl()
	{
		BralaRoSDK.getInstance().popLoginView();
		// After sign-in this stores the role on the account, which the expected address carries.
		BralaRoSDK.getInstance().roleReport("mage", "s1", "East Gate", "r9", "Li Bai", 35);
		MobUser user = AccountManager.getInstance().getCurrentUser();
		// flag is rebuilt from the same eleven values in the order the fragment is expected to
		// pass them, so a change in order or content fails the equals.
		String flag = VsgmEncrypt.encrypt(activity, new String[] {"YOUR_GAME_ID", "android", "com.bralaro.jxysg", "android",
				"view/?id=7", "r9", "Li Bai", "s1", "East Gate", user.getToken(), user.getUserid()});
		// Spaces in role and server names appear as +, while redirect keeps its slash and question
		// mark unencoded.
		assertEquals(BralaRoConfig.serverUrl + "/community?user_id=" + user.getUserid() + "&role_id=r9&role_name=Li+Bai"
				+ "&server_id=s1&server_name=East+Gate&package=com.bralaro.jxysg&os=android&token=" + user.getToken()
				+ "&redirect=view/?id=7&client_id=YOUR_GAME_ID&platform=android&flag=" + flag,
				loadedUrl(show(CommunityTopicFragment.newInstanceForPost(7))));
		assertEquals("http://127.0.0.1/a", loadedUrl(show(CommunityTopicFragment.newInstanceForUrl("http://127.0.0.1/a"))));
		
		// Signed out, and then signed in without role or server names, the fragment loads no
		// address.
		BralaRoSDK.getInstance().logout();
		assertNull(loadedUrl(show(CommunityTopicFragment.newInstanceForPost(0))));
		AccountManager.getInstance().setCurrentUser(new MobUser("u", "t", "r", null, "s", null));
		assertNull(loadedUrl(show(CommunityTopicFragment.newInstanceForPost(0))));
	}
	
	@Test
	public void backWalksTheHistoryThenClosesTheView()
	{
		BralaRoSDK.getInstance().popLoginView();
		BralaRoSDK.getInstance().popCommunityView();
		shadowOf(Looper.getMainLooper()).idle();
		CommunityTopicFragment fragment = (CommunityTopicFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		shadowOf(fragment.webView).pushEntryToHistory("http://127.0.0.1/a");
		shadowOf(fragment.webView).pushEntryToHistory("http://127.0.0.1/b");
		
		// The first press walks back one page and leaves the view in place.
		activity.onBackPressed();
		assertEquals(1, shadowOf(fragment.webView).getGoBackInvocations());
		// With the history used up this press closes the view; removal waits for the looper and
		// the activity keeps running.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fragment.isAdded());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void reloadsOnTheTouchAfterRefreshForum()
	{
		BralaRoSDK.getInstance().popLoginView();
		CommunityTopicFragment fragment = show(CommunityTopicFragment.newInstanceForPost(0));
		String page = loadedUrl(fragment);
		shadowOf(fragment.webView).getWebChromeClient().onProgressChanged(fragment.webView, 100);
		assertEquals(View.GONE, fragment.contentView.getVisibility());
		
		fragment.webView.loadUrl("about:blank");
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		fragment.webView.dispatchTouchEvent(touch);
		assertEquals("about:blank", loadedUrl(fragment));
		((CommunityTopicFragment.HomePageRefreshInterface) shadowOf(fragment.webView).getJavascriptInterface("bralaRoForum")).refreshForum();
		// Once the page calls refreshForum on its bralaRoForum object, the next touch loads the
		// original address again.
		fragment.webView.dispatchTouchEvent(touch);
		assertEquals(page, loadedUrl(fragment));
	}
	
	// Picks the images on a new view's page and runs the main looper until each has its result.
	List<String> uploadResults(String serverUrl, byte[]... images) throws Exception
	{
		BralaRoConfig.serverUrl = serverUrl;
		BralaRoSDK.getInstance().popLoginView();
		CommunityTopicFragment fragment = show(CommunityTopicFragment.newInstanceForPost(0));
		for(int i = 0; i < images.length; i++)
		{
			// Named by index in the app's pictures folder, which the picker is expected to read.
			Files.write(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), i + ".png").toPath(), images[i]);
		}
		shadowOf(fragment.webView).getWebChromeClient().onShowFileChooser(fragment.webView, null, null);
		// One of four upload slots per picked file: two files leave 2.
		assertEquals(4 - images.length, fragment.webView.getMaxUploadSize());
		
		List<String> results = List.of();
		// At most 500 rounds of 20 ms, idling the looper so posted upload callbacks reach the page
		// log.
		for(int tries = 0; tries < 500 && results.size() < images.length; tries++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			results = ShadowLog.getLogsForTag("ServicesWebView").stream().map(item -> item.msg)
					.filter(msg -> msg.startsWith("onUploadResult")).collect(Collectors.toList());
		}
		assertEquals(images.length, results.size());
		// The slots left after every result is appended last for the caller to check.
		results.add(String.valueOf(fragment.webView.getMaxUploadSize()));
		return results;
	}
	
	@Test
	public void picksUploadOneAfterTheOtherAndThePageGetsTheResults() throws Exception
	{
		UploadServer server = new UploadServer(0);
		byte[] large = new byte[20000];
		byte[] small = new byte[] {1, 2, 3};
		large[9] = 9;
		List<String> results = uploadResults(server.getUrl(), large, small);
		for(int i = 0; i < 2; i++)
		{
			// Cuts the onUploadResult(1, " prefix and the last two characters to leave the
			// address.
			String url = results.get(i).substring("onUploadResult(1, \"".length(), results.get(i).length() - 2);
			try(InputStream in = new URL(url.replace("\\/", "/")).openStream())
			{
				// Stored names end with the picked name, so 0.png identifies the large array.
				assertArrayEquals(url.endsWith("0.png") ? large : small, in.readAllBytes());
			}
		}
		server.stop();
		String page = ShadowLog.getLogsForTag("ServicesWebView").toString();
		assertTrue(page.contains("onUploadStart()"));
		assertTrue(page.contains("setUploadProgress(100)"));
	}
	
	@Test
	public void aFailedUploadGivesItsSlotBackAndTheNextFileStillGoes() throws Exception
	{
		UploadServer server = new UploadServer(0);
		server.stop();
		// Each failure gives status 0 with an empty address and returns its slot, so all 4 are
		// free again.
		assertEquals("[onUploadResult(0, \"\"), onUploadResult(0, \"\"), 4]",
				uploadResults(server.getUrl(), new byte[10], new byte[20]).toString());
	}
}
