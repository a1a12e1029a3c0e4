/*
 * Base for setup steps that keeps its host as the navigation listener when attached, so a step can
 * ask the host to move the setup on.
 */
package com.garmerex.gdpc.main.hzd.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A setup step; its host activity moves the setup on.
 */
public abstract class SetupFragment extends Fragment
{
	protected OnSetupNavigationListener onSetupNavigationListener;

	public interface OnSetupNavigationListener
	{
		void onSetupNavigationActionPositive(Bundle arguments);
	}

	/*
	=============================================
	Lifecycle
	=============================================
	*/

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The cast throws ClassCastException if the host context does not implement
		// OnSetupNavigationListener.
		onSetupNavigationListener = (OnSetupNavigationListener) context;
	}
}
