/*
 * Shows the community forum in a web view and uploads images that the page picks. The fragment
 * arguments hold either a raw URL or a post ID: loadContent loads the URL directly, or loadPost
 * builds a signed community URL from the logged-in user. Picked images wait in a bounded queue and
 * are uploaded one at a time: startUpload launches a thread that polls one file, and each success
 * or failure callback clears the uploading flag and starts the next. maxImagePickCount tracks free
 * pick slots shared with the web view, and needsReload lets page script ask for a reload on the
 * next touch.
 */
package com.bralaro.sdks.game.community;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tony.view.ContentStateView;
import com.tony.view.ServicesWebView;
import com.vsgm.sdk.VsgmEncrypt;
import com.bralaro.account.AccountManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.core.BralaRoConfig;
import com.bralaro.core.net.NetworkRequest;
import com.bralaro.define.ActivityHelper;
import com.bralaro.sdks.game.widget.PullRefreshFactory;
import com.bralaro.sdks.upload.UploadListener;
import com.bralaro.sdks.upload.UploadRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public class CommunityTopicFragment extends BaseFragment implements UploadListener 
{
	
	ServicesWebView webView;
	ContentStateView contentView;
	SwipeRefreshLayout refreshLayout;
	
	/**
	 * 加载网页
	 * 1. 通过 url
	 * 2. 通过帖子 ID
	 * @param postID the post id to show
	 * @return Fragment
	 */
	public static CommunityTopicFragment newInstanceForPost(int postID)
	{
		CommunityTopicFragment fragment = new CommunityTopicFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("post_id", postID);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * 通过 url 生成 Fragment
	 * @param url the url to load
	 * @return Fragment
	 */
	public static CommunityTopicFragment newInstanceForUrl(String url)
	{
		CommunityTopicFragment fragment = new CommunityTopicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	String url;
	
	/**
	 * Set from page script through bralaRoForum.refreshForum and consumed by the next touch on the
	 * web view, which reloads the content.
	 */
	boolean needsReload = false;
	
	class ImageUploadInterface
	{
	}
	
	class HomePageRefreshInterface
	{
		@JavascriptInterface
		public void refreshForum()
		{
			// JavaScript interface methods run off the UI thread, so this only sets the flag and
			// the reload happens in the touch listener.
			needsReload = true;
		}
	}
	
	class WebBackInterface 
	{
		@JavascriptInterface
		public void goback()
		{
			
		}
	}
	
	class WebHomeInterface 
	{
		@JavascriptInterface
		public void gohome()
		{
			
		}
	}
	
	/**
	 * Free image pick slots, pushed to the web view after each change: lowered for each queued
	 * file, raised again when a file is missing or its upload fails.
	 */
	int maxImagePickCount = 4;
	
	/**
	 * Holds at most 4 files; offer rejects any file beyond that.
	 */
	Queue uploadQueue = new ArrayBlockingQueue(4);
	
	/**
	 * True while one upload is in flight, which limits startUpload to a single upload at a time.
	 */
	boolean uploading = false;
	
	private void startUpload(int postId)
	{
		// Does nothing while an upload runs or the queue is empty; the callback that ends the
		// current upload calls it again.
		if(!uploading && uploadQueue.size() != 0)
		{
			uploading = true;
			new ImageUploadThread(this, postId).start();
		}
	}
	
	private void uploadFile(File file, int postId)
	{
		// A null file (the queue was empty at poll time) or a deleted file is skipped: its pick
		// slot is given back and the next queued file is tried.
		if(file != null && file.exists())
		{
			UploadRequest request = new UploadRequest(BralaRoConfig.getUploadUrl(), "/user/upload", "file", file, this);
			request.setParams(ActivityHelper.getCommonParams(getActivity()));
			request.setFilePath(file.getPath());
			request.start();
			// Tells the page that an upload has begun.
			webView.onUploadStart();
		}
		else
		{
			maxImagePickCount++;
			webView.setMaxImagePickCount(maxImagePickCount);
			uploading = false;
			startUpload(postId);
		}
	}
	
	/**
	 * Last percentage sent to the page, so an unchanged value is not pushed again.
	 */
	private long lastProgress;
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		webView.destroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	/**
	 * Keyed by the uploadSize argument with allSize as the value, kept across the whole batch.
	 */
	private Map uploadedSizes = new HashMap();
	
	private long totalSize = 0;
	
	@Override
	public void requestProgress(NetworkRequest request, long uploadSize, long allSize) 
	{
		// Each new uploadSize value becomes a key and is added once to totalSize. The batch
		// estimate is the average key times the keyed plus still-queued entries: keys 300 and 500
		// with one file queued give 3 * (800 / 2) = 1200.
		if(!uploadedSizes.containsKey(uploadSize))
		{
			totalSize += uploadSize;
		}
		
		uploadedSizes.put(uploadSize, allSize);
		
		long totalFileSize = (uploadedSizes.size() + uploadQueue.size()) * (totalSize / uploadedSizes.size());
		
		long totalUploadedSize = 0;
		
		Iterator iterator = uploadedSizes.keySet().iterator();
		while (iterator.hasNext()) 
		{
			long key = (Long) iterator.next();
			totalUploadedSize += (Long)uploadedSizes.get(key);
		}
		
		// Continuing the example, values 200 and 400 sum to 600, so progress is 600 * 100 / 1200 =
		// 50; integer division truncates.
		int progress = (int) ((totalUploadedSize * 100) / totalFileSize);
		
		if( lastProgress != progress && webView != null)
		{
			webView.setUploadProgress(progress);
		}
		
		lastProgress = progress;
	}

	@Override
	public void requestDidSuccess(NetworkRequest request, String response) 
	{
		try
		{
			// A response that does not parse counts as a failed upload.
			JSONObject json = new JSONObject(response);
			int status = json.optInt("status");
			String data = json.optString("data", "");
			if(webView != null)
			{
				webView.onUploadResult(status, data);
			}
		}	
		catch (Exception e) 
		{
			requestDidFailed(request);
			// Returning here keeps the tail below from running, because requestDidFailed has
			// already cleared uploading and started the next upload.
			return;
		}
		// A successful upload keeps its pick slot used; only the uploader is freed for the next
		// queued file.
		uploading = false;
		startUpload(webView.getMaxUploadSize());
	}

	@Override
	public void requestDidFailed(NetworkRequest request) 
	{
		if(webView != null)
		{
			webView.onUploadResult(0, "");
		}
		
		// A failed upload gives its pick slot back to the page.
		maxImagePickCount++;
		webView.setMaxImagePickCount(maxImagePickCount);
		uploading = false;
		startUpload(webView.getMaxUploadSize());
	}
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The root view is built once and reused; on later calls it is detached from its old
		// parent and returned, so the web view keeps its page and nothing reloads.
		if (rootView != null) 
		{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) 
            {
                parent.removeView(rootView);
            }
            return rootView;
        }
		
		rootView = inflater.inflate(getLayoutId("vsgm_tony_community_topic"), container, false);
		
		webView = rootView.findViewById(getViewId("web_view"));
		webView.init();
		webView.setMaxImagePickCount(maxImagePickCount);
		webView.setActivity(this.getActivity());
		
		// These objects are exposed to page script under these global names.
		webView.addJavascriptInterface(new ImageUploadInterface(), "bralaRoImage");
		webView.addJavascriptInterface(new HomePageRefreshInterface(), "bralaRoForum");
		webView.addJavascriptInterface(new WebBackInterface(), "bralaRoBack");
		webView.addJavascriptInterface(new WebHomeInterface(), "bralaRoGo");
		
		View contentLayout = rootView.findViewById(getViewId("content_layout"));
		// contentView switches the content area between loading, content and error states and
		// offers a refresh button.
		contentView = PullRefreshFactory.create(contentLayout);
		
		contentView.setOnRefreshButtonClickListener(new RefreshButtonListener(this));
		// The loading state stays until ServicesViewListener.onPageLoaded or a main-frame error
		// replaces it.
		contentView.showLoading();
		
		webView.setServicesViewListener(new ServicesViewListener(this));
		webView.setImagePickerListener(new ImagePickerListener(this));
		webView.setWebViewClient(new WebViewClientImpl(this));
		
		refreshLayout = rootView.findViewById(getViewId("refresh_view"));
		refreshLayout.setColorSchemeColors(Color.GREEN);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		
		webView.setOnTouchListener(new WebTouchListener(this));
		
		loadContent();
		
		return rootView;
	}
	
	public void reload()
	{
		// The flag is cleared first so the next touch does not trigger another reload.
		needsReload = false;
		loadContent();
	}
	
	/**
	 *	加载想要的内容
	 */
	public void loadContent()
	{
		int postId = 0;
		Bundle arguments = getArguments();
		if(arguments != null)
		{
			// A url argument takes precedence, and post_id is then ignored.
			if(arguments.containsKey("url"))
			{
				String url = arguments.getString("url");
				webView.loadUrl(url);
				return;
			}
			
			if(arguments.containsKey("post_id"))
			{
				postId = arguments.getInt("post_id");
			}
		}
		
		// Without a post_id argument postId stays 0, which loads the community URL with no
		// redirect.
		loadPost(postId);
	}
	
	/**
	 * 基于帖子 ID，加载相应帖子
	 * @param postId the post id to show
	 */
	private void loadPost(int postId)
	{
		MobUser user = AccountManager.getInstance().getCurrentUser();
		StringBuffer url;
		// With no logged-in user no page is loaded, and the content stays in its loading state.
		if(user != null)
		{
			TreeMap treeMap = new TreeMap(new EntryKeyComparator(this));
			try
			{
				// Only role_name and server_name are URL-encoded; the other values are appended as
				// they are.
				url = new StringBuffer(BralaRoConfig.getCommunityUrl())
						.append("?")
						.append("user_id=").append(user.getUserid())
						.append("&")
						.append("role_id=").append(user.getRoleId())
						.append("&")
						.append("role_name=").append(URLEncoder.encode(user.getRoleName(), "UTF-8"))
						.append("&")
						.append("server_id=").append(user.getServerId())
						.append("&")
						.append("server_name=").append(URLEncoder.encode(user.getServerName(), "UTF-8"))
						.append("&")
						.append("package=").append(getActivity().getPackageName())
						.append("&")
						.append("os=").append("android")
						.append("&")
						.append("token=").append(user.getToken());
				
				treeMap.put("user_id", user.getUserid());
				treeMap.put("role_id", user.getRoleId());
				treeMap.put("role_name", user.getRoleName());
				treeMap.put("server_id", user.getServerId());
				treeMap.put("server_name", user.getServerName());
				treeMap.put("package", getActivity().getPackageName());
				treeMap.put("os", "android");
				treeMap.put("token", user.getToken());
				
				// The redirect parameter is added and signed only for a positive post id.
				if(postId > 0)
				{
					url.append("&").append("redirect=").append("view/?id=").append(postId);
					treeMap.put("redirect", "view/?id=" + postId);
				}
				
				// platform and client_id are signed here but appended to the URL only after the
				// signature loop.
				treeMap.put("platform", "android");
				treeMap.put("client_id", BralaRoConfig.clientId);
				
				// The sorted key order is client_id, os, package, platform, redirect, role_id,
				// role_name, server_id, server_name, token, user_id; tokens gets the values cast
				// to String, trimmed and not URL-encoded, in that order.
				Iterator iterator = treeMap.keySet().iterator();
				
				String[] tokens = new String[treeMap.size()];
				
				int index = 0;
				while(iterator.hasNext())
				{
					String key = iterator.next().toString();
					String value = (String) treeMap.get(key);
					// A null field throws NullPointerException, caught below, and the page is not loaded.
					value = value.trim();
					tokens[index] = value;
					index++;
			    }
				
				// signature over the sorted parameter values
				String flag = VsgmEncrypt.encrypt(this.getActivity(), tokens);
				
				url.append("&").append("client_id=").append(BralaRoConfig.clientId);
				
				url.append("&").append("platform=").append("android");
				
				// The signature comes last, after every signed parameter is in the URL.
				url.append("&").append("flag=").append(flag);
				
				webView.loadUrl(url.toString());
			}
			catch (UnsupportedEncodingException | NullPointerException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		boolean handled;
		
		// Back steps through the web view's history first and leaves the fragment only when there
		// is none.
		if(webView.canGoBack())
		{
			webView.goBack();
			handled = true;
		}
		else
		{
			handled = super.onBackPressed();
		}
		
		return handled;
	}

	static class RefreshButtonListener implements View.OnClickListener
	{
		private final CommunityTopicFragment fragment;
		
		RefreshButtonListener(CommunityTopicFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View view)
		{
			// The button path shows the loading state itself, whereas a swipe refresh relies on
			// the swipe spinner.
			fragment.contentView.showLoading();
			fragment.reload();
		}
	}
	
	static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
	{
		private final CommunityTopicFragment fragment;
		
		RefreshListener(CommunityTopicFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onRefresh()
		{
			fragment.reload();
		}
	}
	
	public static class ServicesViewListener
	{
		private final CommunityTopicFragment fragment;
		
		ServicesViewListener(CommunityTopicFragment fragment)
		{
			this.fragment = fragment;
		}
		
		public void onPageLoaded()
		{
			// Page loaded: reveal the content and stop any swipe spinner.
			fragment.contentView.showContent();
			fragment.refreshLayout.setRefreshing(false);
		}
	}
	
	static class WebViewClientImpl extends WebViewClient
	{
		private final CommunityTopicFragment fragment;
		
		WebViewClientImpl(CommunityTopicFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			// Only main-frame errors switch to the error state; failed subresources leave the page
			// shown. This overload is called only on API 23 and later.
			if(request.isForMainFrame())
			{
				fragment.contentView.showError();
			}
		}
	}
	
	static class WebTouchListener implements View.OnTouchListener
	{
		private final CommunityTopicFragment fragment;
		
		WebTouchListener(CommunityTopicFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// Set by the page's refreshForum.
			if(fragment.needsReload)
			{
				fragment.reload();
			}
			// Returning false leaves the touch to the web view, so scrolling and taps still work.
			return false;
		}
	}
	
	static class EntryKeyComparator implements Comparator<String>
	{
		private final CommunityTopicFragment fragment;
		
		EntryKeyComparator(CommunityTopicFragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public int compare(String key, String otherKey)
		{
			// Plain String order, case-sensitive, which fixes the order of signed values in
			// loadPost.
			return key.compareTo(otherKey);
		}
	}
	
	public static class ImagePickerListener
	{
		private final CommunityTopicFragment fragment;
		
		ImagePickerListener(CommunityTopicFragment fragment)
		{
			this.fragment = fragment;
		}
		
		public void onImagesPicked(List<File> files)
		{
			// One pick slot a queued file.
			for(File file : files)
			{
				// offer returns false when the queue is full; such a file is dropped and uses no
				// pick slot.
				if(fragment.uploadQueue.offer(file))
				{
					fragment.maxImagePickCount--;
				}
			}
			fragment.webView.setMaxImagePickCount(fragment.maxImagePickCount);
			// The web view's getMaxUploadSize value is passed as startUpload's argument.
			fragment.startUpload(fragment.webView.getMaxUploadSize());
		}
	}
	
	static class ImageUploadThread extends Thread
	{
		private final CommunityTopicFragment fragment;
		private final int postId;
		
		ImageUploadThread(CommunityTopicFragment fragment, int postId)
		{
			this.fragment = fragment;
			this.postId = postId;
		}
		
		@Override
		public void run()
		{
			// uploadFile runs on this thread; poll returns null on an empty queue, which
			// uploadFile's null check handles.
			fragment.uploadFile((File) fragment.uploadQueue.poll(), postId);
		}
	}
	
}
