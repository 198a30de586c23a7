// Stand-in for the tony view library's web view. Its file chooser stands in for the device's
// gallery: it hands over the newest files of the app's Pictures folder.
package com.tony.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bralaro.sdks.game.community.CommunityTopicFragment;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class ServicesWebView extends WebView {
	private Activity activity;
	private int maxImagePickCount;
	private CommunityTopicFragment.ServicesViewListener servicesViewListener;
	private CommunityTopicFragment.ImagePickerListener imagePickerListener;
	
	public ServicesWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void init()
	{
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				if(newProgress == 100 && servicesViewListener != null)
				{
					servicesViewListener.onPageLoaded();
				}
			}
			
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params)
			{
				List<File> picked = pickImages();
				if(imagePickerListener != null)
				{
					imagePickerListener.onImagesPicked(picked);
				}
				if(filePathCallback != null)
				{
					// The picked images are uploaded natively, not through the page's form.
					filePathCallback.onReceiveValue(null);
				}
				return true;
			}
		});
	}
	
	private List<File> pickImages()
	{
		return Arrays.stream(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles())
				.sorted(Comparator.comparingLong(File::lastModified).reversed())
				.limit(maxImagePickCount).collect(Collectors.toList());
	}
	
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	public void setMaxImagePickCount(int count)
	{
		maxImagePickCount = count;
	}
	
	public int getMaxUploadSize()
	{
		return maxImagePickCount;
	}
	
	public void setServicesViewListener(CommunityTopicFragment.ServicesViewListener listener)
	{
		servicesViewListener = listener;
	}
	
	public void setImagePickerListener(CommunityTopicFragment.ImagePickerListener listener)
	{
		imagePickerListener = listener;
	}
	
	public void onUploadStart()
	{
		callPage("onUploadStart()");
	}
	
	public void setUploadProgress(int progress)
	{
		callPage("setUploadProgress(" + progress + ")");
	}
	
	public void onUploadResult(int status, String data)
	{
		callPage("onUploadResult(" + status + ", " + org.json.JSONObject.quote(data) + ")");
	}
	
	private void callPage(String script)
	{
		post(() -> {
			Log.i("ServicesWebView", script);
			evaluateJavascript(script, null);
		});
	}
}
