/*
 * Checks what starting the app under Robolectric sets up, and how stored preferences, downloaded
 * files and content updates change it. Several tests call app.onCreate() again after writing
 * preferences or files, so a second start reads the new state. Others reach into the started app
 * directly: its wifi check, shared image options and separate image loader, the location tracker
 * service feeding the server, and the push message receiver that posts a notification.
 */
package com.garmerex.gdpc.main.hzd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.garmerex.alerts.ModuleSettings;
import com.garmerex.alerts.manager.AlertsAPIManager;
import com.garmerex.alerts.manager.ZonesManager;
import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.User;
import com.garmerex.gdpc.AppTestSupport;
import com.garmerex.gdpc.lib.helper.LocalisationHelper;
import com.garmerex.gdpc.lib.manager.DisasterManager;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.lib.service.LocationTrackerService;
import com.garmerex.geojson.Point;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppStartTest extends AppTestSupport
{
	@Test
	public void theAppStartsWithItsContentSettingsAndUser()
	{
		// With no stored preferences the app uses its configured app id and the live content
		// environment.
		assertEquals("YOUR_STORM_APP_ID", ContentSettings.getInstance().getAppId());
		assertEquals(Environment.LIVE, ContentSettings.getInstance().getContentEnvironment());
		assertEquals("hazards", UiSettings.getInstance().getApp().getId());
		// The badge title passes through the text processor, which resolves it to the localised
		// text.
		assertEquals("Flood Ready", UiSettings.getInstance().getTextProcessor().process(BadgeManager.getInstance().getBadgeById("flood").getTitle()));
		assertEquals(4, DisasterManager.getInstance().getDisasters().length);
		assertEquals(4, ZonesManager.getInstance().getZones().size());
		assertEquals("Continue", LocalisationHelper.localise("_SETUP_CONTINUE"));
		// The default passed is true, so reading false proves the start stored false for this key.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tracking_location", true));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("developer_mode"));

		// The last custom header carries the content app id.
		Header stormId = AlertsAPIManager.CUSTOM_HEADERS.get(AlertsAPIManager.CUSTOM_HEADERS.size() - 1);
		assertEquals("StormId: YOUR_STORM_APP_ID", stormId.getName() + ": " + stormId.getValue());
		assertEquals("v1.1/", ModuleSettings.ALERTS_VERSION);
		// No id exists until the user is registered with the server.
		assertNull(UserManager.getInstance().getUser().getId());
		// With tracking off, the default start launches no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void storedSettingsChangeTheStart()
	{
		// commit writes at once, so the onCreate below reads these values.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("locale", "gbr_en").putBoolean("developer_mode", true)
				.putString("developer_token", "token").putBoolean("tracking_location", true).commit();
		app.onCreate();

		// "gbr_en" becomes language "en" and country "gbr": the part after the underscore is the
		// language.
		assertEquals(new Locale("en", "gbr"), ModuleSettings.LOCALE);
		// Developer mode with a token switches to the test environment and uses that token.
		assertEquals(Environment.TEST, ContentSettings.getInstance().getContentEnvironment());
		assertEquals("token", ContentSettings.getInstance().getAuthorizationToken());
		assertEquals("https://alerts.example/", ModuleSettings.ALERTS_BASE_URL);
		// tracking_location set to true makes the start launch the location tracker service.
		assertEquals(LocationTrackerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void downloadedLanguagesComeFirstAndEnglishBeforeOthers() throws IOException
	{
		File languages = new File(ContentSettings.getInstance().getStoragePath(), "languages");
		// Both files sit in the downloaded languages folder; with both present, the English one
		// wins.
		write(new File(languages, "fra_fr.json"), "{\"_SETUP_CONTINUE\": \"Continuer\"}");
		write(new File(languages, "usa_en.json"), "{\"_SETUP_CONTINUE\": \"Go on\"}");
		app.onCreate();
		assertEquals("Go on", LocalisationHelper.localise("_SETUP_CONTINUE"));

		// Without the English file the French download is used, even though the device's default
		// is English.
		new File(languages, "usa_en.json").delete();
		app.onCreate();
		assertEquals("Continuer", LocalisationHelper.localise("_SETUP_CONTINUE"));

		new File(languages, "fra_fr.json").delete();
		app.onCreate();
		// With no downloads left, the bundled text comes back.
		assertEquals("Continue", LocalisationHelper.localise("_SETUP_CONTINUE"));
	}

	@Test
	public void aContentUpdateReloadsTheAppAndTheLanguage() throws IOException
	{
		write(new File(ContentSettings.getInstance().getStoragePath(), "app.json"), "{\"id\": \"updated\"}");
		write(new File(ContentSettings.getInstance().getStoragePath(), "languages/gbr_en.json"), "{\"_SETUP_CONTINUE\": \"Next\"}");
		// The update reload is checked straight after the call, without idling, so it runs
		// synchronously.
		ContentSettings.getInstance().getUpdateListener().onUpdateDownloaded();

		assertEquals("updated", UiSettings.getInstance().getApp().getId());
		assertEquals("Next", LocalisationHelper.localise("_SETUP_CONTINUE"));
	}

	@Test
	public void wifiContactImagesAndFlickrLoader()
	{
		MainApplication main = (MainApplication) app;
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A wifi network that is only connecting already counts as connected; disconnected or
		// missing network info does not.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(main.isConnectedToWifi());
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(main.isConnectedToWifi());
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(main.isConnectedToWifi());

		DisplayImageOptions options = MainApplication.getContactImageOptions();
		// The same instance comes back, so the options are built once and reused.
		assertSame(options, MainApplication.getContactImageOptions());
		assertEquals(R.drawable.ic_contact, shadowOf(options.getImageOnFail(app.getResources())).getCreatedFromResId());

		MainApplication.FlickrImageLoader loader = main.getFlickrImageLoader();
		assertSame(loader, main.getFlickrImageLoader());
		assertTrue(loader.isInited());
		// The loader used for Flickr images is initialised and is not the library's global
		// ImageLoader.
		assertNotSame(ImageLoader.getInstance(), loader);
	}

	@Test
	public void theTrackerKeepsOneLocationAtTheDeviceAndSendsIt() throws Exception
	{
		User user = registeredUser(location("home", 51.5, -0.12));
		// create plus startCommand runs the service as the system would start it.
		ServiceController<LocationTrackerService> service = Robolectric.buildService(LocationTrackerService.class).create().startCommand(0, 1);
		fix(48.85, 2.35);
		// The second position replaces the first tracked location instead of adding a third, so
		// the user ends with home plus one tracked entry.
		fix(48.9, 2.4);
		assertEquals(2, user.getLocations().length);
		assertEquals(48.9, ((Point) user.getLocations()[1].getRegion()).getCoordinates().getLatitude(), 0);
		// The tracked location also reaches the server, seen as two locations on the user there.
		await(() -> server.getUser(user.getId()).getAsJsonArray("locations").size() == 2);

		service.destroy();
		// Sent after the service is destroyed, so it must not change what was saved.
		fix(40, 0);
		UserManager.getInstance().initialise(app);
		// Reloading from storage shows that the last tracked position was persisted.
		MonitoredLocation saved = UserManager.getInstance().getUser().getLocations()[1];
		assertEquals(2.4, ((Point) saved.getRegion()).getCoordinates().getLongitude(), 0);
	}

	@Test
	public void aPushedMessageShowsANotificationThatOpensTheApp()
	{
		Bundle data = new Bundle();
		data.putString("message", "Flood warning for Home");
		// The bundle goes straight to the app's message receiver, as a pushed message would.
		MainApplication.getMessageSettings().getMessageReceiver().onMessageReceived(app, data);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Flood warning for Home", shadowOf(notification).getContentText());
		// The notification's content intent opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static void write(File file, String text) throws IOException
	{
		// Creates any missing folders, then overwrites the file.
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write(text);
		}
	}
}
