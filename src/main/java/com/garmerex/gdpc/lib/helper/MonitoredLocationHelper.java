package com.garmerex.gdpc.lib.helper;

import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.MonitoredLocationSetting;
import com.garmerex.alerts.model.disaster.Disaster;
import com.garmerex.alerts.model.disaster.DisasterEvent;
import com.garmerex.gdpc.lib.manager.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonitoredLocationHelper
{
	/**
	 * @return The index of the location in the user's locations, -1 when it is not one of them
	 */
	public static int indexOfMonitoredLocation(MonitoredLocation location)
	{
		return Arrays.asList(UserManager.getInstance().getUser().getLocations()).indexOf(location);
	}

	/**
	 * Replaces the location's settings with one setting, notifications on, for each event of the
	 * given disasters.
	 */
	public static void addDefaultSettingsToLocation(MonitoredLocation location, Disaster[] disasters)
	{
		List<MonitoredLocationSetting> settings = new ArrayList<>();
		for (Disaster disaster : disasters)
		{
			for (DisasterEvent event : disaster.getEvents())
			{
				MonitoredLocationSetting setting = new MonitoredLocationSetting();
				setting.setEvent(event.getId());
				setting.setNotify(true);
				settings.add(setting);
			}
		}

		location.setSettings(settings);
	}
}
