/*
 * Chooses the first screen from the saved user: without an API id it starts setup at the welcome
 * step, otherwise it shows the map. Setup steps call back here. The welcome step leads to the
 * enabled-alerts step, and the next positive action registers the user with the alerts API, stores
 * the returned id and shows the map. Each screen replaces the previous one in the content
 * container.
 */
package com.garmerex.gdpc.main.hzd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.model.User;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.main.hzd.fragment.MapHolderFragment;
import com.garmerex.gdpc.main.hzd.fragment.base.SetupFragment;
import com.garmerex.gdpc.main.hzd.setup.fragment.SetupEnabledAlertsFragment;
import com.garmerex.gdpc.main.hzd.setup.fragment.SetupWelcomeFragment;

import net.callumtaylor.asynchttp.response.JsonResponseHandler;

/**
 * Launcher: shows the map, after sending a user who is not registered yet through setup.
 */
public class MainActivity extends FragmentActivity implements SetupFragment.OnSetupNavigationListener
{
	/*
	=============================================
	Lifecycle
	=============================================
	*/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On recreation the fragment manager restores the current screen; replacing it again would
		// reset the user's place in setup.
		if (savedInstanceState == null)
		{
			show(UserManager.getInstance().getUser().getId() == null ? new SetupWelcomeFragment() : new MapHolderFragment());
		}
	}

	/*
	=============================================
	Setup
	=============================================
	*/

	@Override
	public void onSetupNavigationActionPositive(Bundle arguments)
	{
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SetupWelcomeFragment)
		{
			show(new SetupEnabledAlertsFragment());
			return;
		}

		// The last step registers the user, then opens the map
		final User user = UserManager.getInstance().getUser();
		AlertsAPIManager.getInstance().createUser(user, new JsonResponseHandler()
		{
			@Override
			public void onSuccess()
			{
				// The response's id field becomes the user's id. Saving it makes later launches
				// skip setup and go straight to the map.
				user.setId(getContent().getAsJsonObject().get("id").getAsString());
				UserManager.getInstance().save();
				show(new MapHolderFragment());
			}
		});
	}

	private void show(Fragment fragment)
	{
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
