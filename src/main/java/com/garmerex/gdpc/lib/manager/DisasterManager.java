/*
 * Lazily created holder of the disaster list, which Gson loads from the content's cached
 * data/disasters.json. Lookups walk that array, which stays empty until initialise has run.
 */
package com.garmerex.gdpc.lib.manager;

import android.content.Context;
import android.net.Uri;

import com.garmerex.alerts.model.disaster.Disaster;
import com.garmerex.alerts.model.disaster.DisasterEvent;
import com.garmerex.storm.ContentSettings;
import com.google.gson.Gson;

import java.io.InputStreamReader;

/**
 * Holds the disasters of the content (data/disasters.json), in file order.
 */
public class DisasterManager
{
	private static DisasterManager instance;

	private Disaster[] disasters = new Disaster[0];

	public static DisasterManager getInstance()
	{
		if (instance == null)
		{
			instance = new DisasterManager();
		}
		return instance;
	}

	public void initialise(Context context)
	{
		disasters = new Gson().fromJson(new InputStreamReader(ContentSettings.getInstance().getFileFactory()
				.loadFromUri(Uri.parse("cache://data/disasters.json"))), Disaster[].class);
	}

	public Disaster[] getDisasters()
	{
		return disasters;
	}

	/**
	 * Finds an event by disaster code and event id. If the first disaster with a matching code
	 * lacks the id, the search goes on to later disasters with that code.
	 */
	public DisasterEvent getEventForDisaster(String category, int event)
	{
		for (Disaster disaster : disasters)
		{
			if (disaster.getCode().equals(category))
			{
				for (DisasterEvent disasterEvent : disaster.getEvents())
				{
					if (disasterEvent.getId() == event)
					{
						return disasterEvent;
					}
				}
			}
		}

		// Reached when no disaster has the category or none of its events has the id, so callers
		// must handle null.
		return null;
	}
}
