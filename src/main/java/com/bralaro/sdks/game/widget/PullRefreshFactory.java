/*
 * Adds a ContentStateView filling the given layout and returns it; the layout must be a ViewGroup,
 * or the cast throws ClassCastException.
 */
package com.bralaro.sdks.game.widget;

import android.view.View;
import android.view.ViewGroup;

import com.tony.view.ContentStateView;

public class PullRefreshFactory {
	public static ContentStateView create(View contentLayout)
	{
		ContentStateView stateView = new ContentStateView(contentLayout.getContext());
		((ViewGroup) contentLayout).addView(stateView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return stateView;
	}
}
