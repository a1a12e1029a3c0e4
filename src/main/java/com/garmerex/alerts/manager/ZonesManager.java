package com.garmerex.alerts.manager;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the alert zones of the bundled or downloaded content (data/zones.json, a list of ids).
 */
public class ZonesManager
{
	private static ZonesManager instance;

	private List<String> zones = Collections.emptyList();

	public static ZonesManager getInstance()
	{
		if (instance == null)
		{
			instance = new ZonesManager();
		}
		return instance;
	}

	public void parse(InputStream inputStream)
	{
		zones = Arrays.asList(new Gson().fromJson(new InputStreamReader(inputStream), String[].class));
	}

	public List<String> getZones()
	{
		return zones;
	}
}
