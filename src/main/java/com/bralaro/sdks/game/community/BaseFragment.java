/*
 * Base for SDK fragments; on back it removes itself and reports the press as handled.
 */
package com.bralaro.sdks.game.community;

import android.app.Fragment;

/**
 * Looks its layouts and views up by name, so the SDK needs no R class of its own.
 */
public class BaseFragment extends Fragment {
	public int getLayoutId(String name)
	{
		return getResources().getIdentifier(name, "layout", getActivity().getPackageName());
	}
	
	public int getViewId(String name)
	{
		return getResources().getIdentifier(name, "id", getActivity().getPackageName());
	}
	
	public boolean onBackPressed()
	{
		// commit() only schedules the removal; it happens when the main looper next runs.
		getFragmentManager().beginTransaction().remove(this).commit();
		return true;
	}
}
