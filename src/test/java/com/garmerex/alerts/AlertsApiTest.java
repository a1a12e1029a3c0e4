/*
 * Runs the alerts API client against the local test server that AppTestSupport starts. Each
 * request goes through send or alerts, which block until the Answer's onFinish has run, and the
 * test then inspects the server's stored users and its request log. Alert JSON and the user
 * comparisons both use one Gson with the GeoJson adapters registered, so regions keep their
 * geometry type. Content updates are driven through the ContentSettings update listener, and the
 * count of PUT requests in the server log shows whether the user's locations were sent again.
 */
package com.garmerex.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.manager.DateManager;
import com.garmerex.alerts.model.Device;
import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.User;
import com.garmerex.alerts.model.alert.base.Alert;
import com.garmerex.alerts.model.disaster.Disaster;
import com.garmerex.gdpc.AppTestSupport;
import com.garmerex.gdpc.lib.helper.MonitoredLocationHelper;
import com.garmerex.gdpc.lib.manager.DisasterManager;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.geojson.Circle;
import com.garmerex.geojson.GeoJson;
import com.garmerex.geojson.LngLatAlt;
import com.garmerex.geojson.MultiPolygon;
import com.garmerex.geojson.Point;
import com.garmerex.geojson.Polygon;
import com.garmerex.storm.ContentSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.callumtaylor.asynchttp.AsyncHttpClient;

import org.junit.Test;

public class AlertsApiTest extends AppTestSupport
{
	/**
	 * Milliseconds in one hour (60 × 60 × 1000); alert times below are whole multiples of it
	 * relative to one captured now.
	 */
	private static final long HOUR = 3600000;
	/**
	 * Used both to build the alert objects handed to the server and to serialise the user before
	 * and after reload, so the two JSON strings are comparable.
	 */
	private final Gson gson = GeoJson.registerAdapters(new GsonBuilder()).create();
	private final AlertsAPIManager api = AlertsAPIManager.getInstance();

	@Test
	public void userDevicesAndLocationsReachTheServer() throws Exception
	{
		// registeredUser creates the user on the server and stores the id the server returned,
		// which every later server lookup depends on.
		User user = registeredUser(location("home", 51.5, -0.12));
		// The second disaster; the assertion below expects its default setting to carry event 3.
		Disaster storm = DisasterManager.getInstance().getDisasters()[1];
		// Settings must be attached before the location update is sent, or the server's settings
		// array would be empty and get(0) would throw.
		MonitoredLocationHelper.addDefaultSettingsToLocation(user.getLocations()[0], new Disaster[] {storm});

		assertFalse(send(answer -> api.updateUserLocations(user, answer)).failed);
		// Reads what the server stored, not the local object; a location made by location() has a
		// Point region, hence the "Point" type.
		JsonObject location = server.getUser(user.getId()).getAsJsonArray("locations").get(0).getAsJsonObject();
		assertEquals("Point", location.getAsJsonObject("region").get("type").getAsString());
		JsonObject setting = location.getAsJsonArray("settings").get(0).getAsJsonObject();
		assertEquals("Setting", setting.get("class").getAsString());
		assertEquals(3, setting.get("event").getAsInt());

		// The original device is kept alongside the new one, so the server should then hold
		// exactly two.
		Device phone = new Device();
		phone.setIdentifier("phone");
		user.setDevices(new Device[] {user.getDevices()[0], phone});
		assertFalse(send(answer -> api.updateDevices(user, answer)).failed);
		assertEquals(2, server.getUser(user.getId()).getAsJsonArray("devices").size());
		// Narrowing to the phone and sending both update calls leaves "phone" as the server's
		// first device.
		user.setDevices(new Device[] {phone});
		assertFalse(send(answer -> api.updateUserDevices(user, answer)).failed);
		assertFalse(send(answer -> api.updateUser(user, answer)).failed);
		assertEquals("phone", server.getUser(user.getId()).getAsJsonArray("devices").get(0).getAsJsonObject().get("identifier").getAsString());

		// A device that is not one of the user's is refused
		Device stranger = new Device();
		stranger.setIdentifier("stranger");
		user.setDevices(new Device[] {stranger});
		// send still returns on a refusal because onFinish runs with failed set; the response code
		// tells a 401 apart from other failures.
		Answer refused = send(answer -> api.updateUserLocations(user, answer));
		assertTrue(refused.failed);
		assertEquals(401, refused.getResponseCode());
	}

	@Test
	public void alertsArePagedFilteredAndFound() throws Exception
	{
		MonitoredLocation home = location("home", 51.5, -0.12);
		User user = registeredUser(home);
		// Captured once so every effective and expiry time lines up with the since values passed
		// later.
		long now = System.currentTimeMillis();
		// a0 takes effect 1 hour ago and a24 takes effect 25 hours ago, and all of them expire an
		// hour from now, so a0 is the newest.
		for (int i = 0; i < 25; i++)
		{
			server.addAlert(alert("a" + i, home, now - (i + 1) * HOUR, now + HOUR));
		}
		// At the user's location but already expired, so it counts for plain alerts and is
		// excluded from active ones.
		server.addAlert(alert("expired", home, now - 100 * HOUR, now - 50 * HOUR));
		// At latitude 40, longitude 10, away from the user's home, so it must not show up in any
		// of the user's lists.
		server.addAlert(alert("elsewhere", location("away", 40, 10), now - HOUR, now + HOUR));

		// Page 1 holds 20 alerts, newest first, so a0 leads.
		JsonArray first = alerts(answer -> api.getUserAlerts(user, null, 1, answer));
		assertEquals(20, first.size());
		assertEquals("a0", first.get(0).getAsJsonObject().get("id").getAsString());
		// The home location has 26 alerts (25 plus the expired one); after the 20 on page 1, page
		// 2 holds the remaining 6.
		assertEquals(6, alerts(answer -> api.getUserAlerts(user, -1L, 2, answer)).size());
		// With 3 and 4 the returned slice begins at a3, so its second entry is a4.
		JsonArray range = alerts(answer -> api.getUserAlerts(user, null, 3, 4, answer));
		assertEquals("a4", range.get(1).getAsJsonObject().get("id").getAsString());
		// Milliseconds go out as whole seconds: the alert issued exactly then is still in
		assertEquals(2, alerts(answer -> api.getUserAlerts(user, now - 2 * HOUR, 1, answer)).size());

		// Only the 25 unexpired alerts are active: 20 fill page 1 and 5 are left for page 2.
		assertEquals(5, alerts(answer -> api.getUserActiveAlerts(user, null, 2, answer)).size());
		// The window reaches back far enough to include the expired alert's start, and the limit
		// of 99 exceeds the count, yet only the 25 active alerts come back.
		assertEquals(25, alerts(answer -> api.getUserActiveAlerts(user, now - 100 * HOUR, 0, 99, answer)).size());

		assertEquals("a3", send(answer -> api.getAlertDetails("a3", answer)).getContent().getAsJsonObject().get("id").getAsString());
		// A point just off latitude 40 and longitude 10 finds only the alert placed there, not the
		// home alerts.
		JsonArray near = alerts(answer -> api.getAlertsForLocation(40.01, 10, answer));
		assertEquals(1, near.size());
		assertEquals("elsewhere", near.get(0).getAsJsonObject().get("id").getAsString());
	}

	@Test
	public void aUserWithoutDevicesSendsNothing() throws Exception
	{
		// The user has an id but no devices; every call below must return null, meaning no request
		// was made at all.
		User user = new User();
		user.setId("1");
		List<Function<Answer, AsyncHttpClient>> calls = Arrays.asList(
				answer -> api.updateUser(user, answer),
				answer -> api.updateDevices(user, answer),
				answer -> api.updateUserDevices(user, answer),
				answer -> api.updateUserLocations(user, answer),
				answer -> api.getUserAlerts(user, null, 1, answer),
				answer -> api.getUserActiveAlerts(user, null, 1, answer));
		for (Function<Answer, AsyncHttpClient> call : calls)
		{
			// A null client also means no response handler will ever run, so this checks the
			// return value and does not wait.
			assertNull(call.apply(new Answer()));
		}
		// Gives any request that did slip out time to reach the server before the log is checked.
		Thread.sleep(100);
		assertTrue(server.getRequests().isEmpty());
	}

	@Test
	public void theUserAndItsRegionsSurviveSaveAndLoad()
	{
		Polygon polygon = new Polygon();
		// The second ring lies inside the first, so the polygon has a hole whose first point is
		// checked after reload.
		polygon.setCoordinates(Arrays.asList(ring(0, 0, 10), ring(4, 4, 2)));
		MultiPolygon multiPolygon = new MultiPolygon();
		multiPolygon.setCoordinates(Arrays.asList(Arrays.asList(ring(20, 20, 5)), Arrays.asList(ring(30, 30, 5))));
		// Index 1 (35) is read back after reload to prove the bounding box survives.
		multiPolygon.setBbox(new double[] {20, 35, 20, 35});
		Circle circle = new Circle();
		// The altitude of 12 and the radius are set so the reload can show that Circle-specific
		// fields are kept.
		circle.setCoordinates(new LngLatAlt(-0.1, 51.5, 12));
		circle.setRadius(500);

		// The manager's own user object is edited, so save() writes exactly these values.
		User user = UserManager.getInstance().getUser();
		user.setId("7");
		user.setLocations(new MonitoredLocation[] {location("point", 51.5, -0.1), location("polygon", 0, 0),
				location("multi", 0, 0), location("circle", 0, 0)});
		user.getLocations()[1].setRegion(polygon);
		user.getLocations()[2].setRegion(multiPolygon);
		user.getLocations()[3].setRegion(circle);
		// Snapshot taken before saving; equal JSON after reload means every serialised field came
		// back unchanged.
		String saved = gson.toJson(user);
		UserManager.getInstance().save();

		// Re-initialising makes the manager read the saved user again, giving a new object to
		// compare.
		UserManager.getInstance().initialise(app);
		User loaded = UserManager.getInstance().getUser();
		assertEquals(saved, gson.toJson(loaded));
		// The concrete region classes must come back, not just equal JSON, so the casts below
		// work.
		assertTrue(loaded.getLocations()[0].getRegion() instanceof Point);
		assertEquals(4, ((Polygon) loaded.getLocations()[1].getRegion()).getCoordinates().get(1).get(0).getLongitude(), 0);
		assertEquals(35, loaded.getLocations()[2].getRegion().getBbox()[1], 0);
		assertEquals(12, ((Circle) loaded.getLocations()[3].getRegion()).getCoordinates().getAltitude(), 0);
	}

	@Test
	public void changedZonesSendTheLocations() throws Exception
	{
		registeredUser(location("home", 51.5, -0.12));
		// The first user created on a fresh server gets id 1, so this is the exact request line
		// expected in the log.
		String put = "PUT /" + ModuleSettings.ALERTS_VERSION + "users/1/locations/";

		// The first content update sends the locations; the test waits until the PUT shows up.
		ContentSettings.getInstance().getUpdateListener().onUpdateDownloaded();
		await(() -> server.getRequests().contains(put));
		// A second update with unchanged zones must not send again; after the pause the log must
		// still hold exactly one such PUT.
		ContentSettings.getInstance().getUpdateListener().onUpdateDownloaded();
		Thread.sleep(200);
		assertEquals(1, server.getRequests().stream().filter(put::equals).count());

		// Writing a zones file into content storage changes the zones, so the next update must
		// send a second PUT.
		File zones = new File(ContentSettings.getInstance().getStoragePath(), "data/zones.json");
		zones.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(zones))
		{
			writer.write("[\"gbr-north\"]");
		}
		ContentSettings.getInstance().getUpdateListener().onUpdateDownloaded();
		await(() -> server.getRequests().stream().filter(put::equals).count() == 2);
	}

	@Test
	public void disastersEventsAndDates() throws Exception
	{
		DisasterManager disasters = DisasterManager.getInstance();
		assertEquals(4, disasters.getDisasters().length);
		// Asking for the French name still gives this text.
		assertEquals("Severe flood warning", disasters.getEventForDisaster("flood", 2).getName("fr"));
		// Both an event number the flood disaster lacks and an unknown disaster give null rather
		// than throwing.
		assertNull(disasters.getEventForDisaster("flood", 3));
		assertNull(disasters.getEventForDisaster("volcano", 1));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// The time is parsed in the JVM's default zone and the long form is expected in US English
		// month-day-year style with a 12-hour clock.
		String date = DateManager.getInstance().timeAgo(format.parse("2026-12-17 15:30").getTime()).longFormattedDate;
		assertEquals("December 17, 2026 3:30 PM", date);
	}

	/**
	 * Fails with a ClassCastException or IllegalStateException if the body is not a JSON array.
	 */
	private JsonArray alerts(Function<Answer, AsyncHttpClient> request) throws InterruptedException
	{
		return send(request).getContent().getAsJsonArray();
	}

	private JsonObject alert(String id, MonitoredLocation location, long effective, long expires)
	{
		// The pattern has no milliseconds, so alert times go out in whole seconds with a numeric
		// zone offset.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		Alert alert = new Alert();
		alert.setId(id);
		alert.setCategory("flood");
		alert.setLocation(location);
		alert.getTimestamps().setEffective(format.format(new Date(effective)));
		alert.getTimestamps().setExpires(format.format(new Date(expires)));
		// Converted to a tree so the server can store it like any other JSON object.
		return gson.toJsonTree(alert).getAsJsonObject();
	}

	/**
	 * Returns three corners plus the first point again to close the ring, e.g. ring(0, 0, 10)
	 * gives (0,0), (10,0), (10,10), (0,0) as longitude then latitude.
	 */
	private static List<LngLatAlt> ring(double longitude, double latitude, double size)
	{
		return Arrays.asList(new LngLatAlt(longitude, latitude), new LngLatAlt(longitude + size, latitude),
				new LngLatAlt(longitude + size, latitude + size), new LngLatAlt(longitude, latitude));
	}
}
