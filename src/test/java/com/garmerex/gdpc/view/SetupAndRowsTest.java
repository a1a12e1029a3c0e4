/*
 * Drives MainActivity through its setup screens under Robolectric, then builds single list rows
 * and views directly with the application context and checks what they show. The setup tests work
 * on the user held by the UserManager singleton. They give that user one monitored location, click
 * through the welcome and disaster screens, and read back the user's devices and settings, the
 * server's copy of the user and a reloaded user. The row tests use the alert, text and assertIcon
 * helpers at the end of the class to build alerts and read back text, visibility, icon resource
 * and alpha.
 */
package com.garmerex.gdpc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.MonitoredLocationSetting;
import com.garmerex.alerts.model.User;
import com.garmerex.alerts.model.alert.base.Alert;
import com.garmerex.gdpc.AppTestSupport;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.main.hzd.MainActivity;
import com.garmerex.gdpc.main.hzd.R;
import com.garmerex.gdpc.main.hzd.fragment.MapHolderFragment;
import com.garmerex.gdpc.view.delegate.AlertDelegate;
import com.garmerex.gdpc.view.delegate.AlertExpiredDelegate;
import com.garmerex.gdpc.view.delegate.AlertPinnedDelegate;
import com.garmerex.gdpc.view.delegate.LocationResultDelegate;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetupAndRowsTest extends AppTestSupport
{
	@Test
	public void setupRegistersTheUserAndOpensTheMap() throws Exception
	{
		User user = UserManager.getInstance().getUser();
		user.setLocations(new MonitoredLocation[] {location("home", 51.5, -0.12)});
		// setup() creates, starts and resumes the activity, so its views can be clicked right
		// away.
		FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The welcome continue click registers a device on the user, named after the device model
		// and tagged with the app id string.
		activity.findViewById(R.id.setupWelcomeContinueButton).performClick();
		assertEquals(Build.MODEL, user.getDevices()[0].getName());
		assertEquals("YOUR_STORM_APP_ID", user.getDevices()[0].getSystem());
		// Lets pending work run before the disaster list below is read.
		idle();

		// Four disasters, switched on, with dividers between them; a row tap turns flood off
		ViewGroup disasters = (ViewGroup) activity.findViewById(R.id.disasters);
		// Four rows plus three dividers give 7 children, so the rows sit at indexes 0, 2, 4 and 6.
		assertEquals(7, disasters.getChildCount());
		View flood = disasters.getChildAt(0);
		assertEquals("Flood", ((TextView) flood.findViewById(R.id.disaster_name)).getText().toString());
		// The click lands on the whole row, not its switch, and still turns the switch off; the
		// row at index 2 stays on, so only the tapped row changed.
		flood.performClick();
		assertFalse(((CompoundButton) flood.findViewById(R.id.disaster_switch)).isChecked());
		assertTrue(((CompoundButton) disasters.getChildAt(2).findViewById(R.id.disaster_switch)).isChecked());

		activity.findViewById(R.id.setupEnableAlertsContinueButton).performClick();
		// The map screen appears later, so the test polls the content container rather than
		// checking straight after the click.
		await(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MapHolderFragment);
		assertEquals(3, user.getLocations()[0].getSettings().get(0).getEvent());
		// Four disasters less the one switched off leave three settings on the first location.
		assertEquals(3, user.getLocations()[0].getSettings().size());
		// The local device identifier must equal the first device in the server's JSON for this
		// user, so registration reached the server.
		assertEquals(user.getDevices()[0].getIdentifier(), server.getUser(user.getId()).getAsJsonArray("devices")
				.get(0).getAsJsonObject().get("identifier").getAsString());
		// The id stays the same after re-initialising, so the registered user is restored rather
		// than replaced.
		UserManager.getInstance().initialise(app);
		assertEquals(user.getId(), UserManager.getInstance().getUser().getId());
	}

	@Test
	public void noDisasterChosenLeavesNoSettings() throws Exception
	{
		User user = UserManager.getInstance().getUser();
		user.setLocations(new MonitoredLocation[] {location("home", 51.5, -0.12)});
		// A setting added before setup shows that the continue step clears earlier settings as
		// well as adding none.
		user.getLocations()[0].getSettings().add(new MonitoredLocationSetting());
		FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.setupWelcomeContinueButton).performClick();
		idle();
		ViewGroup disasters = (ViewGroup) activity.findViewById(R.id.disasters);
		// Steps by 2 so only the rows at 0, 2, 4 and 6 are clicked and the dividers are skipped;
		// each click turns one disaster off.
		for (int i = 0; i < disasters.getChildCount(); i += 2)
		{
			disasters.getChildAt(i).performClick();
		}
		activity.findViewById(R.id.setupEnableAlertsContinueButton).performClick();
		assertTrue(user.getLocations()[0].getSettings().isEmpty());
	}

	@Test
	public void alertRowsShowTitleLocationTimeAndIcon()
	{
		FrameLayout parent = new FrameLayout(app);
		LayoutInflater inflater = LayoutInflater.from(app);

		// An expiry in 2099 keeps this alert current, so the normal delegate and the full-alpha
		// icon apply.
		Alert active = alert("Flood warning", null, "2020-01-01T10:00:00+0000", "2099-01-01T10:00:00+0000");
		active.setFeed("gdpc");
		active.setLocation(location("Home", 51.5, -0.12));
		View row = new AlertDelegate(null).getView(active, 0, null, parent, inflater);
		assertEquals("Flood warning", text(row, R.id.title));
		assertEquals("Home, Home street", text(row, R.id.location));
		// The hour is left open because 10:00 UTC shows in the default time zone; the gdpc feed is
		// shown as Red Cross.
		assertTrue(text(row, R.id.time).matches("Issued January 1, 2020 \\d+:00 [AP]M by Red Cross"));
		assertIcon(row, com.garmerex.alerts.R.drawable.flood, 255);

		Alert expired = alert(null, "Thames valley", "2020-01-01T10:00:00+0000", "2020-01-02T10:00:00+0000");
		expired.setFeed("met");
		expired.setEvent(2);
		expired.setData(Collections.singletonMap("provider", "met_office"));
		// Passing the earlier row as convertView makes the delegate reuse it, so any field it
		// failed to overwrite would still show the active alert's text.
		View recycled = new AlertExpiredDelegate(null).getView(expired, 0, row, parent, inflater);
		assertSame(row, recycled);
		// With no first display line, the title comes from the flood category and event 2.
		assertEquals("Severe flood warning", text(row, R.id.title));
		assertEquals("Thames valley", text(row, R.id.location));
		// The provider data value is shown with its underscore turned into a space.
		assertTrue(text(row, R.id.time).endsWith(" by met office"));
		// Expired alerts show the expired icon variant at 127 of 255 alpha, about half.
		assertIcon(row, com.garmerex.alerts.R.drawable.expired_flood, 127);

		// Effective is not a timestamp and there is no expiry; the time text comes out empty
		// rather than failing.
		Alert unknown = alert("Notice", null, "yesterday", null);
		unknown.setCategory("meteor");
		View pinned = new AlertPinnedDelegate(null).getView(unknown, 0, null, parent, inflater);
		assertEquals(View.GONE, pinned.findViewById(R.id.location).getVisibility());
		assertEquals("", text(pinned, R.id.time));
		// With the unknown category the row hides its icon, while the alert's own active icon
		// falls back to the generic alert drawable.
		assertEquals(View.GONE, pinned.findViewById(R.id.icon).getVisibility());
		assertEquals(com.garmerex.alerts.R.drawable.alert, unknown.getActiveIcon());
	}

	@Test
	public void locationResultRowsJoinTheAddressLines()
	{
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "Buckingham Palace");
		address.setAddressLine(1, "London");
		address.setAddressLine(2, "SW1A 1AA");
		LocationResultDelegate delegate = new LocationResultDelegate(null);
		View row = delegate.getView(address, 0, null, new FrameLayout(app), LayoutInflater.from(app));
		assertEquals("Buckingham Palace", text(row, R.id.title));
		// The first address line becomes the title and the remaining lines are joined with ", ".
		assertEquals("London, SW1A 1AA", text(row, R.id.address));

		Address single = new Address(Locale.UK);
		single.setAddressLine(0, "London");
		// With a row to reuse, a null parent and inflater are accepted because nothing is
		// inflated.
		assertSame(row, delegate.getView(single, 0, row, null, null));
		assertEquals(View.GONE, row.findViewById(R.id.address).getVisibility());
	}

	@Test
	public void sectionHeaderShowsItsLabel()
	{
		SectionHeaderView header = new SectionHeaderView(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.label, "Your alerts").build());
		// The header is not inflated from XML, so onFinishInflate is called by hand to apply the
		// label attribute.
		header.onFinishInflate();
		assertEquals("Your alerts", header.getText().toString());
		header.setText("Pinned");
		// setText writes into the child label view, which is what getText reads back.
		assertEquals("Pinned", text(header, R.id.section_label));

		SectionHeaderView built = new SectionHeaderView(app);
		built.setText("Alerts");
		assertEquals("Alerts", built.getText().toString());
	}

	@Test
	public void quizBadgeShowcaseShowsTheBadgesOfItsQuizzes()
	{
		// The model class for "QuizBadgeShowcase" comes from the view factory, so the JSON is
		// parsed exactly as the factory would parse it.
		Object item = new Gson().fromJson("{\"quizzes\": [\"cache://quizzes/flood.json\", \"cache://quizzes/missing.json\", "
				+ "\"cache://data/zones.json\"]}", UiSettings.getInstance().getViewFactory().getModelClass("QuizBadgeShowcase"));
		@SuppressWarnings("unchecked")
		ViewHolder<Object> holder = (ViewHolder<Object>) UiSettings.getInstance().getViewFactory()
				.getViewHolderFactory("QuizBadgeShowcase").createViewHolder(new FrameLayout(app));
		holder.populateView(item);

		ViewGroup cells = (ViewGroup) holder.itemView;
		// Only the first URI yields a cell; the other two give no cell and no exception.
		assertEquals(1, cells.getChildCount());
		assertEquals("Flood Ready", ((TextView) cells.getChildAt(0)).getText().toString());
	}

	/**
	 * Builds a flood alert with event 1; either display line may be null, and the timestamps stay
	 * raw strings for the delegates to parse.
	 */
	private static Alert alert(String line1, String line2, String effective, String expires)
	{
		Alert alert = new Alert();
		alert.setCategory("flood");
		alert.setEvent(1);
		alert.setDisplayLine1(line1);
		alert.setDisplayLine2(line2);
		alert.getTimestamps().setEffective(effective);
		alert.getTimestamps().setExpires(expires);
		return alert;
	}

	/**
	 * Throws ClassCastException when the id is not a TextView and NullPointerException when the
	 * row has no such view.
	 */
	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertIcon(View row, int drawable, int alpha)
	{
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The Robolectric shadow records which resource the drawable was created from, so the
		// exact icon can be compared.
		assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(alpha, icon.getImageAlpha());
	}
}
