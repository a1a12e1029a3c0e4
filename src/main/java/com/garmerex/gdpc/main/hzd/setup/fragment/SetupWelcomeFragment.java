/*
 * Shows a localised welcome screen. On continue, it registers one Device for the current user,
 * built from the phone model, the content app id and a generated identifier, and then moves setup
 * forward.
 */
package com.garmerex.gdpc.main.hzd.setup.fragment;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.alerts.model.Device;
import com.garmerex.gdpc.lib.helper.LocalisationHelper;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.lib.util.DeviceUtils;
import com.garmerex.gdpc.lib.util.Views;
import com.garmerex.gdpc.main.hzd.R;
import com.garmerex.gdpc.main.hzd.fragment.base.SetupFragment;
import com.garmerex.storm.ContentSettings;

@Views.Injectable
public class SetupWelcomeFragment extends SetupFragment
{
	/*
	=============================================
	Lifecycle
	=============================================
	*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.setup_welcome_view, container, false);
		Views.inject(this, view);

		// Set localised copy
		LocalisationHelper.localise((ViewGroup) view);

		return view;
	}

	/*
	=============================================
	Buttons
	=============================================
	*/

	@Views.OnClick
	public void onSetupWelcomeContinueButtonClick(View view)
	{
		Device device = new Device();
		device.setName(Build.MODEL);
		device.setSystem(ContentSettings.getInstance().getAppId());
		// Appending the current time in milliseconds to the Android ID means each press produces a
		// different identifier.
		device.setIdentifier(DeviceUtils.getAndroidId(getActivity()) + System.currentTimeMillis());

		PreferenceManager.getDefaultSharedPreferences(getContext());
		// Replaces whatever devices the user had with an array holding only this one.
		UserManager.getInstance().getUser().setDevices(new Device[] { device });

		// Advances to the next setup step with a null argument.
		onSetupNavigationListener.onSetupNavigationActionPositive(null);
	}
}
