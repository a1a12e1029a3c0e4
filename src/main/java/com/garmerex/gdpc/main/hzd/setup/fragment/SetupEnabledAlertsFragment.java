/*
 * Builds a setup screen with one tappable row for each disaster type from DisasterManager, all of
 * them switched on to start, and on continue applies the chosen set to each of the user's
 * monitored locations. onCreateView inflates the rows and fills selectedDisasters, onClick flips a
 * row's switch and its entry in that list, and the continue handler reads the list and then asks
 * the navigation listener to move forward. Each row is tagged with its index into the disaster
 * array, so onClick depends on getDisasters() returning the same order it had when the rows were
 * built.
 */
package com.garmerex.gdpc.main.hzd.setup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.disaster.Disaster;
import com.garmerex.gdpc.lib.helper.LocalisationHelper;
import com.garmerex.gdpc.lib.helper.MonitoredLocationHelper;
import com.garmerex.gdpc.lib.manager.DisasterManager;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.lib.util.Views;
import com.garmerex.gdpc.main.hzd.R;
import com.garmerex.gdpc.main.hzd.fragment.base.SetupFragment;

import java.util.ArrayList;
import java.util.Locale;

@Views.Injectable
public class SetupEnabledAlertsFragment extends SetupFragment implements View.OnClickListener
{
	@Views.InjectView(R.id.disasters)
	private ViewGroup disasters;

	/**
	 * Disasters the user has left on. It is filled in onCreateView and afterwards changed only by
	 * onClick.
	 */
	private ArrayList<Disaster> selectedDisasters = new ArrayList<>(1);

	/*
	=============================================
	Lifecycle
	=============================================
	*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.setup_enabled_alerts_view, container, false);
		Views.inject(this, view);

		// Set localised copy
		LocalisationHelper.localise((ViewGroup) view);

		// Each disaster gets a row, and a divider goes between neighbouring rows.
		Disaster[] disasterList = DisasterManager.getInstance().getDisasters();
		for(int i = 0; i < disasterList.length; ++i)
		{
			View disasterRow = inflater.inflate(R.layout.setup_enabled_alert_row, disasters, false);
			if(disasterRow != null)
			{
				TextView name = (TextView) disasterRow.findViewById(R.id.disaster_name);
				name.setText(disasterList[i].getName(Locale.getDefault().getLanguage()));
				disasters.addView(disasterRow);
				// The tag holds the array index, which onClick reads back to look the disaster up
				// again.
				disasterRow.setTag(i);
				disasterRow.setOnClickListener(this);

				// Default on.
				selectedDisasters.add(disasterList[i]);
			}

			View divider = inflater.inflate(R.layout.disaster_selection_divider, disasters, false);
			// Dividers go only between rows. With three disasters, i = 0 and i = 1 add one and i =
			// 2 adds none, though a divider view is still inflated on the last pass.
			if(divider != null && i < disasterList.length - 1)
			{
				disasters.addView(divider);
			}
		}

		return view;
	}

	/*
	=============================================
	Interaction
	=============================================
	*/

	@Override
	public void onClick(View v)
	{
		// Clicks from views without an Integer tag are ignored, because the index cannot be
		// recovered.
		if(v.getTag() == null || !(v.getTag() instanceof Integer))
		{
			return;
		}

		int disasterIndex = ((int) v.getTag());
		((CompoundButton) v.findViewById(R.id.disaster_switch)).toggle();

		// The switch has already flipped, so the list membership is flipped next to keep the two
		// in step.
		Disaster disaster = DisasterManager.getInstance().getDisasters()[disasterIndex];
		if(selectedDisasters.contains(disaster))
		{
			selectedDisasters.remove(disaster);
		}
		else
		{
			selectedDisasters.add(disaster);
		}
	}

	/*
	=============================================
	Buttons
	=============================================
	*/

	@Views.OnClick
	public void onSetupEnableAlertsContinueButtonClick(View view)
	{
		// With no locations, nothing is saved, but setup still moves on below.
		if(UserManager.getInstance().getUser().getLocations().length > 0)
		{
			// Add the selected disasters to all of the user's locations.
			for(MonitoredLocation location : UserManager.getInstance().getUser().getLocations())
			{
				// Each location receives an array built from the current selection, sized to the
				// list.
				MonitoredLocationHelper.addDefaultSettingsToLocation(location,
						selectedDisasters.toArray(new Disaster[selectedDisasters.size()])
				);
			}
		}

		// Moves to the next setup step after any settings have been applied.
		onSetupNavigationListener.onSetupNavigationActionPositive(null);
	}
}
