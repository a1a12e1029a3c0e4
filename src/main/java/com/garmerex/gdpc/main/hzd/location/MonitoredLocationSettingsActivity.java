/*
 * Builds a screen in code with the location's name and one toggle row for each disaster from
 * DisasterManager. A row starts checked when the location already has a setting for any of that
 * disaster's events. Each toggle change updates a list of enabled disasters and rebuilds the
 * location's settings from it. It then saves the user, sends the user's locations to the alerts
 * API and posts a change event on the bus.
 */
package com.garmerex.gdpc.main.hzd.location;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.alerts.R;
import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.MonitoredLocationSetting;
import com.garmerex.alerts.model.disaster.Disaster;
import com.garmerex.alerts.model.disaster.DisasterEvent;
import com.garmerex.gdpc.lib.event.MonitoredLocationChangedEvent;
import com.garmerex.gdpc.lib.helper.BusHelper;
import com.garmerex.gdpc.lib.helper.MonitoredLocationHelper;
import com.garmerex.gdpc.lib.manager.DisasterManager;
import com.garmerex.gdpc.lib.manager.UserManager;

import java.util.ArrayList;
import java.util.Locale;

import net.callumtaylor.asynchttp.response.JsonResponseHandler;

/**
 * Turns the alerts of each disaster on or off for one monitored location, given by its index
 * in the extra "locationIndex".
 */
public class MonitoredLocationSettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
	private MonitoredLocation location;

	/**
	 * This list mirrors the checked toggles, and settings are regenerated from it with notify on
	 * for every event. A setting with notify off therefore comes back on at the next toggle
	 * change.
	 */
	private ArrayList<Disaster> enabledDisasters = new ArrayList<>();

	/*
	=============================================
	Lifecycle
	=============================================
	*/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A missing extra gives -1, which throws ArrayIndexOutOfBoundsException, so the caller
		// must pass a valid index into the user's locations.
		location = UserManager.getInstance().getUser().getLocations()[getIntent().getIntExtra("locationIndex", -1)];

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);

		TextView name = new TextView(this);
		name.setText(location.getName());
		list.addView(name);

		for (Disaster disaster : DisasterManager.getInstance().getDisasters())
		{
			View row = getLayoutInflater().inflate(R.layout.setting_toggle_view, list, false);
			((TextView) row.findViewById(R.id.title)).setText(disaster.getName(Locale.getDefault().getLanguage()));

			CompoundButton toggle = (CompoundButton) row.findViewById(R.id.toggle);
			// setChecked runs before the listener is attached, so building the rows triggers no
			// save, API call or bus event.
			if (hasSettings(disaster))
			{
				enabledDisasters.add(disaster);
				toggle.setChecked(true);
			}
			toggle.setTag(disaster);
			toggle.setOnCheckedChangeListener(this);

			list.addView(row);
		}

		setContentView(list);
	}

	/**
	 * @return Whether the location has a setting for one of the disaster's events
	 */
	private boolean hasSettings(Disaster disaster)
	{
		for (MonitoredLocationSetting setting : location.getSettings())
		{
			for (DisasterEvent event : disaster.getEvents())
			{
				// Settings are matched on event id alone. An id shared by events of two disasters
				// therefore marks both disasters as set.
				if (setting.getEvent() == event.getId())
				{
					return true;
				}
			}
		}

		return false;
	}

	/*
	=============================================
	Interaction
	=============================================
	*/

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (isChecked)
		{
			enabledDisasters.add((Disaster) button.getTag());
		}
		else
		{
			// remove relies on Disaster equality, which compares only the code, so the entry added
			// earlier for this disaster is removed.
			enabledDisasters.remove(button.getTag());
		}

		// For example, enabling two disasters with three and two events gives five settings, each
		// with notify on. Turning both off leaves an empty settings list.
		MonitoredLocationHelper.addDefaultSettingsToLocation(location,
				enabledDisasters.toArray(new Disaster[enabledDisasters.size()]));
		UserManager.getInstance().save();
		AlertsAPIManager.getInstance().updateUserLocations(UserManager.getInstance().getUser(), new JsonResponseHandler());
		BusHelper.getInstance().post(new MonitoredLocationChangedEvent(location));
	}
}
