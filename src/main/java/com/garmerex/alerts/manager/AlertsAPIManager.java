/*
 * Builds and starts asynchronous HTTP requests against the alerts web service, with one method per
 * endpoint. Each method copies the shared CUSTOM_HEADERS into a fresh header list, and per-user
 * endpoints add a "Device <identifier>" Authorization header taken from the user's first device.
 * Request bodies are serialized with Gson, with GeoJson adapters registered in all but one method,
 * and each call goes out on a new AsyncHttpClient rooted at ALERTS_BASE_URL plus ALERTS_VERSION.
 * The caller's handler receives the response, and the method returns the client, or null if
 * building or starting the request threw. The paged variants turn a 1-based page number into an
 * inclusive index range.
 */
package com.garmerex.alerts.manager;

import com.garmerex.alerts.ModuleSettings;
import com.garmerex.alerts.model.User;
import com.garmerex.geojson.GeoJson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.obj.entity.JsonEntity;
import net.callumtaylor.asynchttp.response.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class AlertsAPIManager
{
	/**
	 * Paths are relative to the versioned base URL; each %s is filled by String.format with a user
	 * id or an alert id.
	 */
	public static final String API_USERS = "users/";
	public static final String API_ALERTS = "alerts/";
 public static final String API_ALERT = "alerts/%s/";
    public static final String API_USER = "users/%s/";
	public static final String API_USER_DEVICES = "users/%s/devices/";
	public static final String API_USER_LOCATIONS = "users/%s/locations/";
	public static final String API_USER_ALERTS = "users/%s/alerts/";

	public static final String HEADER_AUTHORIZATION = "Authorization";

	private static AlertsAPIManager instance;

	/**
	 * Every request copies this list's contents when it is built, so headers added here later only
	 * reach requests made afterwards.
	 */
	public static final List<Header> CUSTOM_HEADERS = new ArrayList<>(1);

	/**
	 * Page size used by the page-based overloads to compute the Range header.
	 */
	public static final int PAGE_COUNT = 20;

	/**
	 * The second null check inside the class lock stops a thread that waited on the lock from
	 * replacing an instance another thread has just created.
	 */
	public static AlertsAPIManager getInstance()
	{
		if (instance == null)
		{
			synchronized (AlertsAPIManager.class)
			{
				if (instance == null)
				{
					instance = new AlertsAPIManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Sends no Authorization header, and the coordinates go as query parameters through
	 * String.valueOf, so 51.5 becomes "51.5".
	 */
	public AsyncHttpClient getAlertsForLocation(double lat, double lng, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
			params.add(new BasicNameValuePair("lng", String.valueOf(lng)));

			// A new client is made for every request and returned so the caller can keep hold of
			// it.
			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.get(API_ALERTS, params, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

	/**
	 * POSTs the whole user as JSON to users/ and sends no Authorization header.
	 */
	public AsyncHttpClient createUser(User user, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			GsonBuilder builder = new GsonBuilder();
			// Adapters are registered before create(), because a built Gson instance cannot take
			// new adapters.
			GeoJson.registerAdapters(builder);
			Gson gson = builder.create();

			JsonElement json = gson.toJsonTree(user);

			JsonEntity postData = new JsonEntity(json);

			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);

			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.post(API_USERS, postData, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

	/**
	 * PUTs the full user to users/{id}/. If getDevices() is null or empty, the header line throws,
	 * the catch returns null, and no request is sent.
	 */
	public AsyncHttpClient updateUser(User user, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			GsonBuilder builder = new GsonBuilder();
			GeoJson.registerAdapters(builder);
			Gson gson = builder.create();

			JsonElement json = gson.toJsonTree(user);

			JsonEntity postData = new JsonEntity(json);

			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);
			// Only the first device's identifier authorizes the call, whatever other devices the
			// user has.
			headers.add(new BasicHeader(HEADER_AUTHORIZATION, "Device " + user.getDevices()[0].getIdentifier()));

			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.put(String.format(API_USER, user.getId()), postData, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

	/**
	 * PUTs only the device array, serialized with GeoJson adapters, to users/{id}/devices/.
	 */
	public AsyncHttpClient updateDevices(User user, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			GsonBuilder builder = new GsonBuilder();
			GeoJson.registerAdapters(builder);
			Gson gson = builder.create();

			JsonElement json = gson.toJsonTree(user.getDevices());

			JsonEntity postData = new JsonEntity(json);

			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);
			headers.add(new BasicHeader(HEADER_AUTHORIZATION, "Device " + user.getDevices()[0].getIdentifier()));

			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.put(String.format(API_USER_DEVICES, user.getId()), postData, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

	/**
	 * Converts a 1-based page into an inclusive range: page 1 gives 0-19 and page 3 gives 40-59.
	 * Page 0 would give -20 to -1.
	 */
	public AsyncHttpClient getUserAlerts(User user, Long timestamp, int iPage, AsyncHttpResponseHandler response)
	{
		int iStartRange = (iPage - 1) * PAGE_COUNT;
        int iEndRange = iStartRange + PAGE_COUNT - 1;

		return getUserAlerts(user, timestamp, iStartRange, iEndRange, response);
	}

	public AsyncHttpClient getUserAlerts(User user, Long timestamp, int iStartRange, int iEndRange, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);
			// The range travels as a header rather than a query parameter, for example
			// "indices=20-39".
			headers.add(new BasicHeader("Range", "indices=" + iStartRange + "-" + iEndRange));
			headers.add(new BasicHeader(HEADER_AUTHORIZATION, "Device " + user.getDevices()[0].getIdentifier()));

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null or negative timestamp is left out. Otherwise milliseconds become whole
			// seconds by integer division, so 1500 is sent as "1".
			if (timestamp != null && timestamp >= 0)
			{
				params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp / 1000)));
			}

			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.get(String.format(API_USER_ALERTS, user.getId()), params, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

	/**
	 * Same paging arithmetic as getUserAlerts, delegating to the range-based active overload.
	 */
	public AsyncHttpClient getUserActiveAlerts(User user, Long timestamp, int iPage, AsyncHttpResponseHandler response)
	{
		int iStartRange = (iPage - 1) * PAGE_COUNT;
        int iEndRange = iStartRange + PAGE_COUNT - 1;

		return getUserActiveAlerts(user, timestamp, iStartRange, iEndRange, response);
	}

	/**
	 * Identical to the range-based getUserAlerts except for the extra active=true parameter below.
	 */
	public AsyncHttpClient getUserActiveAlerts(User user, Long timestamp, int iStartRange, int iEndRange, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);
			headers.add(new BasicHeader("Range", "indices=" + iStartRange + "-" + iEndRange));
			headers.add(new BasicHeader(HEADER_AUTHORIZATION, "Device " + user.getDevices()[0].getIdentifier()));

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			if (timestamp != null && timestamp >= 0)
			{
				params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp / 1000)));
			}
			// Added after the optional timestamp, so the query always carries active even when no
			// timestamp is given.
			params.add(new BasicNameValuePair("active", "true"));

			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.get(String.format(API_USER_ALERTS, user.getId()), params, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

	/**
	 * PUTs only the user's locations array, serialized with GeoJson adapters, to
	 * users/{id}/locations/.
	 */
	public AsyncHttpClient updateUserLocations(User user, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);
			headers.add(new BasicHeader(HEADER_AUTHORIZATION, "Device " + user.getDevices()[0].getIdentifier()));

			GsonBuilder builder = new GsonBuilder();
			GeoJson.registerAdapters(builder);
			Gson gson = builder.create();

			JsonElement json = gson.toJsonTree(user.getLocations());

			JsonEntity postData = new JsonEntity(json);

			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.put(String.format(API_USER_LOCATIONS, user.getId()), postData, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

	/**
	 * Targets the same endpoint as updateDevices, but serializes the devices with a plain Gson
	 * that has no GeoJson adapters.
	 */
	public AsyncHttpClient updateUserDevices(User user, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = null;

		try
		{
			ArrayList<Header> headers = new ArrayList<Header>(1);
			headers.addAll(CUSTOM_HEADERS);
			headers.add(new BasicHeader(HEADER_AUTHORIZATION, "Device " + user.getDevices()[0].getIdentifier()));

			Gson gson = new GsonBuilder().create();

			JsonElement json = gson.toJsonTree(user.getDevices());

			JsonEntity postData = new JsonEntity(json);

			client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
			client.put(String.format(API_USER_DEVICES, user.getId()), postData, headers, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			client = null;
		}

		return client;
	}

    /**
     * Fetches one alert without an Authorization header and with null query parameters. A null
     * alertID is formatted as the text "null" in the path.
     */
    public AsyncHttpClient getAlertDetails(String alertID, AsyncHttpResponseHandler response)
    {
        AsyncHttpClient client = null;

        try
        {
            ArrayList<Header> headers = new ArrayList<Header>(1);
            headers.addAll(CUSTOM_HEADERS);

            client = new AsyncHttpClient(ModuleSettings.ALERTS_BASE_URL + ModuleSettings.ALERTS_VERSION);
            client.get(String.format(API_ALERT, alertID), null, headers, response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            client = null;
        }

        return client;
    }
}
