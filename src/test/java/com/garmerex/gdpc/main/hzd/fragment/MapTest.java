/*
 * Drives the app's map fragments under Robolectric. Most tests call openMap, which registers the
 * user, starts MainActivity and stores the activity, the overview fragment and its GoogleMap in
 * fields used by the helpers below, so openMap must run first. Map content is observed through
 * marker titles, tile overlays and shape colours, while asynchronous loads are awaited by polling.
 * DeferredMapFragment and HazardsMapFragment are tested on their own in a bare host activity; one
 * test replaces the device geocoder with the shadow declared here.
 */
package com.garmerex.gdpc.main.hzd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.disaster.Disaster;
import com.garmerex.gdpc.AppTestSupport;
import com.garmerex.gdpc.controller.adapter.map.CurrentLocationMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.MapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.WeatherMapOverlayAdapter;
import com.garmerex.gdpc.lib.event.MonitoredLocationChangedEvent;
import com.garmerex.gdpc.lib.helper.BusHelper;
import com.garmerex.gdpc.lib.helper.MonitoredLocationHelper;
import com.garmerex.gdpc.lib.manager.DisasterManager;
import com.garmerex.gdpc.lib.manager.MapOverlayManager;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.main.hzd.MainActivity;
import com.garmerex.gdpc.main.hzd.R;
import com.garmerex.gdpc.main.hzd.location.MonitoredLocationSettingsActivity;
import com.garmerex.geojson.Circle;
import com.garmerex.geojson.LngLatAlt;
import com.garmerex.geojson.MultiPolygon;
import com.garmerex.geojson.Point;
import com.garmerex.geojson.Polygon;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Tile;
import com.squareup.otto.Subscribe;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics are needed so marker icon bitmaps hold real pixels for the getPixel checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTestSupport
{
	private FragmentActivity activity;
	private OverviewMapFragment overview;
	private GoogleMap map;

	@Test
	public void theMapOpensWithItsOverlaysAndFitsThem() throws Exception
	{
		openMap(location("home", 51.5, -0.12));
		View progress = activity.findViewById(R.id.progress);
		// The progress view stays up until a location arrives.
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(overview.getSelectedOverlays().contains(MapOverlayManager.getInstance().getPeopleMapOverlayAdapter()));

		fix(48.85, 2.35);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(new HashSet<>(Arrays.asList("home", "Current position")), titles());
		// The camera centres between the home point at 51.5 and the device at 48.85: (51.5 +
		// 48.85) / 2 = 50.175.
		assertEquals(50.175, map.getCameraPosition().target.latitude, 0.001);

		// Refresh fetches every overlay again and redraws them
		Marker home = marker("home");
		// After a refresh the home marker is a new object, yet there are still two markers, so the
		// old ones were removed, not doubled.
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		assertNotSame(home, marker("home"));
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void layersAddOneWeatherTileOverlayAtATime() throws Exception
	{
		openMap();
		fix(48.85, 2.35);
		// Opens the layer dialog and picks its second entry, adding one weather tile overlay.
		chooseLayer(1);
		await(() -> map.getTileOverlays().size() == 1);
		// Picking another layer replaces the overlay, so the count stays at one while the provider
		// switches to the new series.
		chooseLayer(2);
		await(() -> map.getTileOverlays().size() == 1
				&& tiles().getTileUrl(3, 5, 3).toString().matches("http://gima.weather.com/TileServer/imgs/sat/u\\d+/213.png"));
		assertTrue(tiles().getTileUrl(0, 65535, 16).toString().endsWith("/2222222222222222.png"));
		assertEquals(1, weatherLayers());
		// A series the tile host does not hold gives no tile
		assertNull(new WeatherMapOverlayAdapter.WeatherTileProvider("sat", 1).getTile(3, 5, 3));

		// A real tile fetched through the proxy from the local server.
		Tile tile = tiles().getTile(3, 5, 3);
		assertEquals(256, tile.width);
		assertEquals(180, Color.alpha(BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length).getPixel(7, 7)));

		// The first entry removes every weather overlay and leaves only the current position
		// marker.
		chooseLayer(0);
		assertTrue(map.getTileOverlays().isEmpty());
		assertEquals(0, weatherLayers());
		assertEquals(Collections.singleton("Current position"), titles());

		// Binding and then closing a socket gives a local port with nothing listening, so proxied
		// tile requests fail to connect.
		try (ServerSocket closed = new ServerSocket(0))
		{
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		chooseLayer(4);
		// The failed load shows a toast instead of an overlay.
		await(() -> "The map layer could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void peopleMarkersAndTheirButton() throws Exception
	{
		MonitoredLocation area = location("area", 0, 0);
		// A multipolygon with only a bounding box, which the overlay uses to place the area
		// marker.
		area.setRegion(new MultiPolygon());
		area.getRegion().setBbox(new double[] {10, 20, 50, 54});
		// Three contacts are stored for the location whose identifier is "home".
		app.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit()
				.putStringSet("home", new HashSet<>(Arrays.asList("1", "2", "3"))).commit();
		openMap(location("home", 51.5, -0.12), area);
		fix(48.85, 2.35);
		await(() -> map.getMarkers().size() == 3);
		// The box is read as a longitude pair, then a latitude pair: 10 and 20 average to
		// longitude 15, and 50 and 54 to latitude 52.
		assertEquals(new LatLng(52, 15), marker("area").getPosition());
		// The "+2" badge shows in the top corner of the icon of the place with three people
		Bitmap badged = marker("home").getOptions().getIcon().getBitmap();
		// The colour in the top-right corner shows the badge is drawn.
		assertEquals(0xFFD32F2F, badged.getPixel(badged.getWidth() - 1, 0));
		Bitmap plain = marker("area").getOptions().getIcon().getBitmap();
		// The area has no extra people, so that corner of its icon is transparent.
		assertEquals(0, plain.getPixel(plain.getWidth() - 1, 0));
		assertEquals(3, MapOverlayManager.getInstance().getPeopleMapOverlayAdapter().getContactMappings()
				.get(UserManager.getInstance().getUser().getLocations()[0]).size());

		Button people = (Button) activity.findViewById(R.id.peopleButton);
		// Turning people off hides the location markers and leaves only the current position.
		people.performClick();
		assertEquals("People: OFF", people.getText().toString());
		assertEquals(Collections.singleton("Current position"), titles());
		// A location change while people are off must not add the people overlay back.
		BusHelper.getInstance().post(new MonitoredLocationChangedEvent(area));
		assertFalse(overview.getSelectedOverlays().contains(MapOverlayManager.getInstance().getPeopleMapOverlayAdapter()));
		people.performClick();
		assertEquals("People: ON", people.getText().toString());
		// Turning people on again brings back all three markers.
		await(() -> map.getMarkers().size() == 3);
	}

	@Test
	public void currentLocationNeedsLocationServicesAndARealFix()
	{
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		List<String> answers = new ArrayList<>();
		MapOverlayAdapter.OnDataUpdateListener listener = new MapOverlayAdapter.OnDataUpdateListener()
		{
			@Override
			public void onUpdate(MapOverlayAdapter adapter, boolean markersDirty)
			{
				answers.add("update");
			}

			@Override
			public void onFailed(MapOverlayAdapter adapter)
			{
				answers.add("failed");
			}
		};
		CurrentLocationMapOverlayAdapter adapter = new CurrentLocationMapOverlayAdapter();
		// With the GPS provider disabled, getData reports an update at once instead of waiting for
		// a location.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		adapter.getData(app, listener);
		assertEquals(Collections.singletonList("update"), answers);

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		adapter.getData(app, listener);
		// A location at exactly 0,0 ends in onFailed and leaves the adapter without data.
		fix(0, 0);
		assertEquals(Arrays.asList("update", "failed"), answers);
		assertFalse(adapter.hasData());
	}

	@Test
	public void infoWindowOpensTheLocationSettingsWhoseChangesReachServerAndMap() throws Exception
	{
		Disaster[] disasters = DisasterManager.getInstance().getDisasters();
		MonitoredLocation home = location("home", 51.5, -0.12);
		// Home starts with the default settings for the first disaster, so its toggle is on.
		MonitoredLocationHelper.addDefaultSettingsToLocation(home, new Disaster[] {disasters[0]});
		openMap(home);
		fix(48.85, 2.35);
		Marker before = marker("home");
		// Clicking the info window starts the settings activity for location index 0.
		map.performInfoWindowClick(before);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("locationIndex", -1));

		List<MonitoredLocationChangedEvent> events = new ArrayList<>();
		Object subscriber = new Object()
		{
			@Subscribe
			public void onChanged(MonitoredLocationChangedEvent event)
			{
				events.add(event);
			}
		};
		// The subscriber counts each MonitoredLocationChangedEvent posted while the toggles
		// change.
		BusHelper.getInstance().register(subscriber);
		// Children 1 and 2 of the settings layout hold the toggles used here for flood and storm.
		LinearLayout rows = (LinearLayout) ((ViewGroup) Robolectric.buildActivity(MonitoredLocationSettingsActivity.class, intent)
				.setup().get().findViewById(android.R.id.content)).getChildAt(0);
		CompoundButton flood = (CompoundButton) rows.getChildAt(1).findViewById(com.garmerex.alerts.R.id.toggle);
		CompoundButton storm = (CompoundButton) rows.getChildAt(2).findViewById(com.garmerex.alerts.R.id.toggle);
		assertTrue(flood.isChecked());
		assertFalse(storm.isChecked());
		// Each toggle change posts one event, two in all, and leaves only the storm setting, event
		// 3.
		storm.setChecked(true);
		flood.setChecked(false);
		// Unregistered before the checks so later posts do not change the count.
		BusHelper.getInstance().unregister(subscriber);

		assertEquals(1, home.getSettings().size());
		assertEquals(3, home.getSettings().get(0).getEvent());
		// The server sees the single remaining setting; the first user created on a fresh server
		// has id 1.
		await(() -> server.getUser("1").getAsJsonArray("locations").get(0).getAsJsonObject().getAsJsonArray("settings").size() == 1);
		assertEquals(2, events.size());
		// The home marker is drawn again after the change.
		assertNotSame(before, marker("home"));
	}

	@Test
	public void deferredCallsRunInOrderOnceTheMapLoads() throws Exception
	{
		DeferredMapFragment fragment = new DeferredMapFragment();
		List<String> ran = new ArrayList<>();
		// Actions added before the map exists are queued; the one flagged true is held until
		// zoomToFit.
		fragment.addDeferredAction(() -> ran.add("first"));
		fragment.addDeferredAction(() -> ran.add("delayed"), true);
		fragment.addDeferredAction(() -> ran.add("second"));
		// A marker added before the map exists still appears once it loads.
		fragment.addMarker(new MarkerOptions().position(new LatLng(10, 10)));
		GoogleMap map = show(fragment);
		assertEquals(Arrays.asList("first", "second"), ran);
		assertEquals(1, map.getMarkers().size());

		// With one marker, the camera centres on it at zoom 10.
		fragment.zoomToFit(0);
		assertEquals(Arrays.asList("first", "second", "delayed"), ran);
		assertEquals(new LatLng(10, 10), map.getCameraPosition().target);
		assertEquals(10, map.getCameraPosition().zoom, 0);

		// clear returns the fragment for chaining; with nothing on the map the camera stays where
		// it was.
		fragment.clear().zoomToFit(0);
		assertEquals(new LatLng(10, 10), map.getCameraPosition().target);

		// The 1,000 km circle spans about 8.99 degrees each way, so latitudes run from -8.99 to
		// 8.99 (centre 0) and longitudes from the marker's -5 to about 18.99 (centre about 6.99).
		fragment.addCircle(new CircleOptions().center(new LatLng(0, 10)).radius(1000000));
		fragment.addPolygon(new PolygonOptions().add(new LatLng(5, 5), new LatLng(6, 8)));
		fragment.addMarker(new MarkerOptions().position(new LatLng(-5, -5)));
		fragment.zoomToFit(0);
		assertEquals(0, map.getCameraPosition().target.latitude, 0.01);
		assertEquals(6.99, map.getCameraPosition().target.longitude, 0.01);
	}

	@Test
	@Config(shadows = MapTest.ShadowFoundGeocoder.class)
	public void hazardsMapDrawsPinsAndShapesAndGeocodesTouches() throws Exception
	{
		HazardsMapFragment hazards = new HazardsMapFragment();
		List<Address> landed = new ArrayList<>();
		hazards.setOnPinSelectedListener(landed::add);
		hazards.setAllowSelectLocationByTouch(true);
		// Only the latitude is set; the longitude stays 0.
		Location pin = new Location("test");
		pin.setLatitude(51.5);
		// The pin becomes the first marker; it is draggable and its colour gives hue 0.
		hazards.addPin(pin, "Pin", HazardsMapFragment.AnnotationColor.ALERT);
		Polygon polygon = new Polygon();
		polygon.setCoordinates(Collections.singletonList(Arrays.asList(new LngLatAlt(0, 0), new LngLatAlt(1, 0), new LngLatAlt(1, 1))));
		MultiPolygon multiPolygon = new MultiPolygon();
		multiPolygon.setCoordinates(Arrays.asList(polygon.getCoordinates(), polygon.getCoordinates()));
		Circle circle = new Circle();
		circle.setCoordinates(new LngLatAlt(2, 2));
		circle.setRadius(100);
		// The polygon adds one shape and the multipolygon two (three in all), the circle adds one
		// circle, and the point adds a marker with hue 60.
		hazards.addGeoJson(polygon, HazardsMapFragment.AnnotationColor.ALERT)
				.addGeoJson(multiPolygon, HazardsMapFragment.AnnotationColor.MONITORED_LOCATION)
				.addGeoJson(circle, HazardsMapFragment.AnnotationColor.USER_LOCATION)
				.addGeoJson(new Point(3, 3), HazardsMapFragment.AnnotationColor.DEFAULT);
		GoogleMap map = show(hazards);

		Marker pinMarker = map.getMarkers().get(0);
		assertTrue(pinMarker.getOptions().isDraggable());
		assertEquals(0, pinMarker.getOptions().getIcon().getHue(), 0);
		assertEquals(60, map.getMarkers().get(1).getOptions().getIcon().getHue(), 0);
		assertEquals(3, map.getPolygons().size());
		assertEquals(0x7FFF0000, map.getPolygons().get(0).getFillColor());
		assertEquals(Color.GREEN, map.getPolygons().get(2).getStrokeColor());
		assertEquals(0x7F0000FF, map.getCircles().get(0).getFillColor());
		assertFalse(map.getUiSettings().isZoomControlsEnabled());

		// With touch selection enabled, a click is geocoded and the listener receives the address.
		map.performMapClick(new LatLng(51.5, -0.12));
		await(() -> landed.size() == 1);
		assertEquals("10 Downing Street", landed.get(0).getAddressLine(0));
		// Moving the pin and ending the drag geocodes again, giving a second address.
		pinMarker.setPosition(new LatLng(51.6, -0.12));
		map.performMarkerDragEnd(pinMarker);
		await(() -> landed.size() == 2);
		// The shadow returns no address at latitude 0, so a not-found toast appears and nothing is
		// added.
		map.performMapClick(new LatLng(0, 0));
		await(() -> "The location you searched for was not found".equals(ShadowToast.getTextOfLatestToast()));

		// Closed while a geocode runs: the dialog goes with it, and the late answer is dropped
		map.performMapClick(new LatLng(51.5, -0.12));
		// The dialog shown while the geocode runs.
		Dialog searching = ShadowDialog.getLatestDialog();
		FragmentManager fragments = hazards.getFragmentManager();
		fragments.beginTransaction().remove(hazards).commit();
		fragments.executePendingTransactions();
		assertFalse(searching.isShowing());
		// Waits up to about 5 seconds for the background geocode to post its result; idle then
		// runs it, and the listener must not be called.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
		{
			Thread.sleep(10);
		}
		idle();
		assertEquals(2, landed.size());
	}

	/** The device's geocoder: an address everywhere but at 0,0. */
	@Implements(Geocoder.class)
	public static class ShadowFoundGeocoder
	{
		/**
		 * Reports a geocoder as present so the fragment uses it.
		 */
		@Implementation
		protected static boolean isPresent()
		{
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
		{
			Address address = new Address(Locale.UK);
			address.setAddressLine(0, "10 Downing Street");
			// Only the latitude decides; the longitude is ignored.
			return latitude == 0 ? Collections.<Address>emptyList() : Collections.singletonList(address);
		}
	}

	private void openMap(MonitoredLocation... locations) throws Exception
	{
		// The user is registered before the activity starts, so the map loads these locations.
		registeredUser(locations);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// The overview map is a child fragment tagged "map" inside the holder at the content view.
		MapHolderFragment holder = (MapHolderFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		overview = (OverviewMapFragment) holder.getChildFragmentManager().findFragmentByTag("map");
		map = overview.getMap();
	}

	private GoogleMap show(DeferredMapFragment fragment)
	{
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is hosted in a bare activity; executePendingTransactions attaches it at
		// once, and idle then runs the map-ready callbacks.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		idle();
		return fragment.getMap();
	}

	private void chooseLayer(int index)
	{
		activity.findViewById(R.id.filter).performClick();
		// The filter button opens an alert dialog, and the chosen row is clicked in it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	private WeatherMapOverlayAdapter.WeatherTileProvider tiles()
	{
		// Throws if no tile overlay is present, since the list is empty.
		return (WeatherMapOverlayAdapter.WeatherTileProvider) map.getTileOverlays().get(0).getTileProvider();
	}

	private int weatherLayers()
	{
		int weatherLayers = 0;
		for (MapOverlayAdapter adapter : overview.getSelectedOverlays())
		{
			// Counts how many weather overlays are selected; the tests expect at most one.
			weatherLayers += adapter instanceof WeatherMapOverlayAdapter ? 1 : 0;
		}
		return weatherLayers;
	}

	private HashSet<String> titles()
	{
		// Duplicate titles collapse in the set, so tests also check the marker count where it
		// matters.
		HashSet<String> titles = new HashSet<>();
		for (Marker marker : map.getMarkers())
		{
			titles.add(marker.getOptions().getTitle());
		}
		return titles;
	}

	private Marker marker(String title)
	{
		for (Marker marker : map.getMarkers())
		{
			if (title.equals(marker.getOptions().getTitle()))
			{
				return marker;
			}
		}
		// Throws an AssertionError naming the title, so a missing marker fails the test with a
		// clear message.
		throw new AssertionError("No marker " + title);
	}
}
