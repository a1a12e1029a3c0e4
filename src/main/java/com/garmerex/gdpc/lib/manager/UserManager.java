package com.garmerex.gdpc.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.manager.ZonesManager;
import com.garmerex.alerts.model.User;
import com.garmerex.geojson.GeoJson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import net.callumtaylor.asynchttp.response.JsonResponseHandler;

/**
 * Holds the app's user, saved as JSON in the app's private storage.
 */
public class UserManager
{
	private static UserManager instance;

	private final Gson gson = GeoJson.registerAdapters(new GsonBuilder()).create();
	private File file;
	private User user;

	public static UserManager getInstance()
	{
		if (instance == null)
		{
			instance = new UserManager();
		}
		return instance;
	}

	public void initialise(Context context)
	{
		file = new File(context.getFilesDir(), "user.json");
		user = new User();

		if (file.exists())
		{
			try (Reader reader = new FileReader(file))
			{
				user = gson.fromJson(reader, User.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public User getUser()
	{
		return user;
	}

	public void save()
	{
		try (Writer writer = new FileWriter(file))
		{
			gson.toJson(user, writer);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Compares the content's zones with those of the last call; when they differ and the user is
	 * registered, keeps the new zones and sends the user's locations again.
	 */
	public void calculateDifferenceInZones(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("zones", Context.MODE_PRIVATE);
		String zones = gson.toJson(ZonesManager.getInstance().getZones());

		if (user != null && user.getId() != null && !zones.equals(preferences.getString("zones", null)))
		{
			preferences.edit().putString("zones", zones).apply();
			AlertsAPIManager.getInstance().updateUserLocations(user, new JsonResponseHandler());
		}
	}
}
