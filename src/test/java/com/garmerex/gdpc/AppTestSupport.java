/*
 * Base for Robolectric tests that need the running app and a local HTTP server. Before each test
 * it starts a StandInServer, points the alerts base URL at it and routes plain HTTP through it as
 * a proxy; after each test it stops it. Requests answer on other threads, so send hands an Answer
 * to a request and polls with await, idling the main looper between checks until onFinish has
 * marked it finished. Helpers also build point locations, push simulated GPS positions and
 * register the app's user with the server.
 */
package com.garmerex.gdpc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.garmerex.alerts.ModuleSettings;
import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.model.Device;
import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.User;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.geojson.Point;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.response.JsonResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Runs each test on the started app, with the alerts API, weather feed and tiles answered by the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport
{
	protected Application app;
	protected StandInServer server;

	@Before
	public void startServer() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// Port 0 is passed, and the real port is read back with getPort for both the base URL and
		// the proxy.
		server = new StandInServer(0, ModuleSettings.ALERTS_VERSION);
		server.start();
		ModuleSettings.ALERTS_BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
		// Java's standard proxy properties send other plain-HTTP traffic, such as the weather feed
		// and tiles, to the same server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	protected static void idle()
	{
		// Runs the tasks queued on the main looper; callbacks posted there run only when a test
		// idles it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds: answers come from other threads. */
	protected static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Allows 10 seconds and polls every 10 ms; when time runs out the assertion fails with
		// "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}

	/** Waits for the answer of a request. */
	protected static Answer await(Answer answer) throws InterruptedException
	{
		await(() -> answer.finished);
		return answer;
	}

	/** A fix from the device's location provider. */
	protected void fix(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	protected static MonitoredLocation location(String identifier, double latitude, double longitude)
	{
		MonitoredLocation location = new MonitoredLocation();
		location.setIdentifier(identifier);
		location.setName(identifier);
		location.setAddress(identifier + " street");
		// Point takes longitude first, the reverse of this method's parameter order.
		location.setRegion(new Point(longitude, latitude));
		return location;
	}

	/** The app's user, registered with the server with one device and the given locations. */
	protected User registeredUser(MonitoredLocation... locations) throws InterruptedException
	{
		User user = UserManager.getInstance().getUser();
		Device device = new Device();
		// nanoTime gives each registered device a different identifier.
		device.setIdentifier("device-" + System.nanoTime());
		user.setDevices(new Device[] {device});
		user.setLocations(locations);
		user.setId(send(answer -> AlertsAPIManager.getInstance().createUser(user, answer))
				.getContent().getAsJsonObject().get("id").getAsString());
		return user;
	}

	/** Makes a request through the app's API client and waits for its answer. */
	protected static Answer send(Function<Answer, AsyncHttpClient> request) throws InterruptedException
	{
		Answer answer = new Answer();
		// A null client means no request was sent and onFinish would never run, so failing here
		// avoids a 10-second timeout.
		assertNotNull(request.apply(answer));
		return await(answer);
	}

	public static class Answer extends JsonResponseHandler
	{
		public boolean finished, failed;

		@Override
		public void onFinish(boolean failed)
		{
			// Set last, so a test that sees finished also reads the outcome stored for this
			// answer.
			this.finished = true;
			this.failed = failed;
		}
	}
}
