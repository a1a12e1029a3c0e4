/*
 * A started service that listens for continuous location fixes. On each fix it moves the user's
 * monitored location whose identifier is "device" to that position, adding that location on the
 * first fix. Every update saves the user through UserManager. Once the user has an API id, the
 * update also sends all of the user's locations to the alerts API.
 */
package com.garmerex.gdpc.lib.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.User;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.geojson.Point;

import java.util.Arrays;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.location.LocationListener;
import net.atomcode.bearing.location.LocationTask;
import net.callumtaylor.asynchttp.response.JsonResponseHandler;

/**
 * Tracks the device and keeps one of the user's monitored locations at its position.
 */
public class LocationTrackerService extends Service
{
	private static final String DEVICE_LOCATION_IDENTIFIER = "device";

	private LocationTask task;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand runs on every start request; the null check keeps a single listening
		// task.
		if (task == null)
		{
			task = Bearing.with(this).locate().continuous().listen(new LocationListener()
			{
				@Override
				public void onUpdate(Location location)
				{
					updateDeviceLocation(location);
				}
			}).start();
		}

		// START_STICKY asks the system to restart the service after killing it, so tracking
		// resumes.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if (task != null)
		{
			task.stop();
		}
		super.onDestroy();
	}

	private void updateDeviceLocation(Location fix)
	{
		User user = UserManager.getInstance().getUser();
		MonitoredLocation device = null;
		for (MonitoredLocation location : user.getLocations())
		{
			// The loop does not break, so if several locations carry this identifier, the last one
			// is moved.
			if (DEVICE_LOCATION_IDENTIFIER.equals(location.getIdentifier()))
			{
				device = location;
			}
		}

		// The first fix adds the device's location; later ones move it
		if (device == null)
		{
			device = new MonitoredLocation();
			device.setIdentifier(DEVICE_LOCATION_IDENTIFIER);
			device.setName("Current location");
			// Copying into an array one longer appends the device location. For example, two saved
			// locations become three, with the device at index 2.
			MonitoredLocation[] locations = Arrays.copyOf(user.getLocations(), user.getLocations().length + 1);
			locations[locations.length - 1] = device;
			user.setLocations(locations);
		}
		device.setRegion(new Point(fix.getLongitude(), fix.getLatitude()));

		UserManager.getInstance().save();
		// A user without an id is not registered with the API, so the change is only saved
		// locally.
		if (user.getId() != null)
		{
			AlertsAPIManager.getInstance().updateUserLocations(user, new JsonResponseHandler());
		}
	}
}
