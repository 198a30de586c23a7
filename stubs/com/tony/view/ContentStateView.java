// Stand-in for the tony view library's state view: a spinner while loading, a "Refresh" button on
// error, hidden once the content shows.
package com.tony.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ContentStateView extends FrameLayout {
	private final ProgressBar progressBar;
	private final Button refreshButton;
	
	public ContentStateView(Context context)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
		progressBar = new ProgressBar(context);
		refreshButton = new Button(context);
		refreshButton.setText("Refresh");
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
	
	public void showLoading()
	{
		show(progressBar, refreshButton);
	}
	
	public void showError()
	{
		show(refreshButton, progressBar);
	}
	
	public void showContent()
	{
		setVisibility(View.GONE);
	}
	
	private void show(View shown, View hidden)
	{
		setVisibility(View.VISIBLE);
		shown.setVisibility(View.VISIBLE);
		hidden.setVisibility(View.GONE);
	}
	
	public void setOnRefreshButtonClickListener(View.OnClickListener listener)
	{
		refreshButton.setOnClickListener(listener);
	}
}
