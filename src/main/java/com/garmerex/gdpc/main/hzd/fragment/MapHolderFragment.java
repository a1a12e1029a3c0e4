/*
 * Hosts the overview map as a child fragment and turns button, dialog, menu and marker events into
 * overlay changes on it. The layer dialog keeps at most one of six weather layers, the people
 * button toggles the people overlay, the refresh action refetches every selected overlay, and
 * MonitoredLocation info windows open their settings screen. The map fragment reports loading
 * through this class's listener methods, which show or hide the spinner. The fragment joins the
 * event bus in onActivityCreated and leaves it in onDestroy, so location change events reach it
 * between those two calls.
 */
package com.garmerex.gdpc.main.hzd.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.gdpc.controller.adapter.map.CloudMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.MapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.PeopleMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.RadarMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.RainMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.SatelliteMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.SnowMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.WeatherMapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.WindspeedMapOverlayAdapter;
import com.garmerex.gdpc.lib.event.MonitoredLocationChangedEvent;
import com.garmerex.gdpc.lib.helper.BusHelper;
import com.garmerex.gdpc.lib.helper.LocalisationHelper;
import com.garmerex.gdpc.lib.helper.MonitoredLocationHelper;
import com.garmerex.gdpc.lib.manager.MapOverlayManager;
import com.garmerex.gdpc.lib.util.Views;
import com.garmerex.gdpc.main.hzd.R;
import com.garmerex.gdpc.main.hzd.location.MonitoredLocationSettingsActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Subscribe;

/**
 * Fragment for displaying the OverviewMapFragment
 */
@Views.Injectable
public class MapHolderFragment extends Fragment implements OverviewMapFragment.OnProgressChangedListener,
		GoogleMap.OnInfoWindowClickListener {

	/**
	 * Bundle key under which the chosen dialog index survives recreation.
	 */
	private static final String EXTRA_MAP_OVERLAY = "mapOverlay";

	/**
	 * Tag used to find the map child fragment again after recreation, so a second map is not added
	 * on top of the first.
	 */
	private static final String MAP_FRAGMENT = "map";

	private OverviewMapFragment mMap;
	/**
	 * Index into the dialog's seven-item array, 0 to 6; the same index picks the switch case.
	 */
	private int mSelectedOverlay = 0; // No overlay

	private View mProgressSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_holder_view, container, false);

		mProgressSpinner = view.findViewById(R.id.progress);

		LocalisationHelper.localise((ViewGroup) view);
		Views.inject(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		BusHelper.getInstance().register(this);

		// The child manager restores its fragments itself, so a new map is only created when no
		// fragment carries the tag.
		mMap = (OverviewMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT);
		if (mMap == null) {
			mMap = new OverviewMapFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.map, mMap, MAP_FRAGMENT).commit();
		}

		// Set on every call because a restored child is a new instance that no longer holds the
		// old listener.
		mMap.setProgressListener(this);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(EXTRA_MAP_OVERLAY)) {
				// The restored index only sets which item the dialog checks; it adds no overlay by
				// itself.
				mSelectedOverlay = savedInstanceState.getInt(EXTRA_MAP_OVERLAY);
			}
		}

		// Add a listener in order to receive info window clicks
		mMap.addDeferredAction(new Runnable() {
			@Override
			public void run() {
				mMap.getMap().setOnInfoWindowClickListener(MapHolderFragment.this);
			}
		});

		// Clear the current last search location
		MapOverlayManager manager = MapOverlayManager.getInstance();
		manager.getSearchMapOverlayAdapter().setLocation(null);
	}

	@Views.OnClick(R.id.filter)
	public void onOverlayClick(final Button v) {
		String[] overlays = new String[] {
				LocalisationHelper.localise("_MAPS_LAYER_NONE"),
				LocalisationHelper.localise("_MAPS_LAYER_RADAR_TITLE"),
				LocalisationHelper.localise("_MAPS_LAYER_SATELLITE_TITLE"),
				LocalisationHelper.localise("_MAPS_LAYER_CLOUDS_TITLE"),
				LocalisationHelper.localise("_MAPS_LAYER_RAIN_TITLE"),
				LocalisationHelper.localise("_MAPS_LAYER_WINDSPEED_TITLE"),
				LocalisationHelper.localise("_MAPS_LAYER_SNOW_TITLE") };

		new AlertDialog.Builder(getActivity())
				.setTitle(LocalisationHelper.localise("_MAPS_LAYER_BUTTON"))
				.setSingleChoiceItems(overlays, mSelectedOverlay, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSelectedOverlay = which;
						// For example, picking "Rain" gives which = 4 and adds a
						// RainMapOverlayAdapter. If that adapter is a WeatherMapOverlayAdapter,
						// addOverlay first removes the one already shown.
						switch (which) {
						case 0:
							// Only the weather layer goes; the other overlays are redrawn.
							for (MapOverlayAdapter adapter : mMap.getSelectedOverlays()) {
								if (adapter instanceof WeatherMapOverlayAdapter) {
									mMap.removeOverlay(adapter);
									// getSelectedOverlays is a view of the live set, so the loop
									// must stop right after removing.
									break;
								}
							}
							break;

						case 1:
							mMap.addOverlay(new RadarMapOverlayAdapter());
							break;

						case 2:
							mMap.addOverlay(new SatelliteMapOverlayAdapter());
							break;

						case 3:
							mMap.addOverlay(new CloudMapOverlayAdapter());
							break;

						case 4:
							mMap.addOverlay(new RainMapOverlayAdapter());
							break;

						case 5:
							mMap.addOverlay(new WindspeedMapOverlayAdapter());
							break;

						case 6:
							mMap.addOverlay(new SnowMapOverlayAdapter());
							break;
						}

						dialog.dismiss();
					}
				})
				.setNegativeButton(LocalisationHelper.localise("_MAPS_LAYER_CANCEL"), null)
				.show();
	}

	@Views.OnClick(R.id.peopleButton)
	public void onPeopleClick(final Button v) {
		// Toggles the overlay. If one is found, it is removed and the label changes to the off
		// text; otherwise a new adapter is added.
		for (MapOverlayAdapter adapter : mMap.getSelectedOverlays()) {
			if (adapter instanceof PeopleMapOverlayAdapter) {
				v.setText(LocalisationHelper.localise("_MAPS_MAP_PEOPLEBUTTON_OFF"));
				mMap.removeOverlay(adapter);
				// Returning here ends the walk over the live view that removeOverlay has just
				// changed.
				return;
			}
		}

		mMap.addOverlay(new PeopleMapOverlayAdapter());
		v.setText(LocalisationHelper.localise("_MAPS_MAP_PEOPLEBUTTON_ON"));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Asks the activity to rebuild its options menu once this fragment has left it.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onDestroy() {
		BusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clears items added before this call, so only the map menu remains.
		menu.clear();

		// Only add the map actions while this fragment is attached and not being removed
		if (!isDetached() && !isRemoving()) {
			inflater.inflate(R.menu.menu_map, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			// Clears the map, marks every selected overlay as awaited and refetches them. The
			// spinner hides when the last answer or failure arrives.
			mMap.refreshOverlays(true);
		}

		// The super result is returned even when refresh was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(EXTRA_MAP_OVERLAY, mSelectedOverlay);
	}

	@Override
	public void onLoadingStarted() {
		// Null until onCreateView has run; the map can report loading before the view exists.
		if (mProgressSpinner != null) {
			mProgressSpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFinished() {
		if (mProgressSpinner != null) {
			mProgressSpinner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The tag comes from the map fragment; markers tagged with any other type do nothing when
		// clicked.
		Object tag = mMap.getMarkerTag(marker);

		if (tag instanceof MonitoredLocation) {
			MonitoredLocation location = (MonitoredLocation) tag;

			Intent intent = new Intent(getActivity(), MonitoredLocationSettingsActivity.class);
			// Settings are found by position in the helper's list, so the location must appear in
			// that list.
			intent.putExtra("locationIndex",
					MonitoredLocationHelper.indexOfMonitoredLocation(location));
			startActivity(intent);
		}
	}

	@Subscribe
	public void onMonitoredLocationChanged(MonitoredLocationChangedEvent e) {
		// reloadOverlay removes and re-adds the adapter, so its data is refetched. A people overlay
		// that the user has turned off stays off.
		for (MapOverlayAdapter adapter : mMap.getSelectedOverlays()) {
			if (adapter instanceof PeopleMapOverlayAdapter) {
				mMap.reloadOverlay(adapter);
				return;
			}
		}
	}
}
