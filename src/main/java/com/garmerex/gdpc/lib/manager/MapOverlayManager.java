/*
 * Lazily creates one manager that owns exactly one search, one current-location and one people
 * overlay adapter. Every caller therefore shares the same overlay state, such as the searched
 * location held by the search adapter.
 */
package com.garmerex.gdpc.lib.manager;

import com.garmerex.gdpc.controller.adapter.map.CurrentLocationMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.PeopleMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.SearchMapOverlayAdapter;

/**
 * Holds the map overlays that stay for the life of the app.
 */
public class MapOverlayManager
{
	private static MapOverlayManager instance;

	private final SearchMapOverlayAdapter searchMapOverlayAdapter = new SearchMapOverlayAdapter();
	private final CurrentLocationMapOverlayAdapter currentLocationMapOverlayAdapter = new CurrentLocationMapOverlayAdapter();
	private final PeopleMapOverlayAdapter peopleMapOverlayAdapter = new PeopleMapOverlayAdapter();

	public static MapOverlayManager getInstance()
	{
		if (instance == null)
		{
			instance = new MapOverlayManager();
		}
		return instance;
	}

	public SearchMapOverlayAdapter getSearchMapOverlayAdapter()
	{
		return searchMapOverlayAdapter;
	}

	public CurrentLocationMapOverlayAdapter getCurrentLocationMapOverlayAdapter()
	{
		return currentLocationMapOverlayAdapter;
	}

	public PeopleMapOverlayAdapter getPeopleMapOverlayAdapter()
	{
		return peopleMapOverlayAdapter;
	}

	/**
	 * @return Whether the user has locations for the people overlay to show
	 */
	public boolean isUsingPeopleOverlay()
	{
		// This reads UserManager's user, so UserManager.initialise must have run first. With zero
		// saved locations the people overlay is reported as unused.
		return UserManager.getInstance().getUser().getLocations().length > 0;
	}
}
