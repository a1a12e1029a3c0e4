package com.garmerex.gdpc.main.hzd.fragment;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.garmerex.gdpc.controller.adapter.map.MapOverlayAdapter;
import com.garmerex.gdpc.controller.adapter.map.WeatherMapOverlayAdapter;
import com.garmerex.gdpc.lib.helper.LocalisationHelper;
import com.garmerex.gdpc.lib.manager.MapOverlayManager;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fragment representing a map overview with a set of selectable overlays.
 */
public class OverviewMapFragment extends DeferredMapFragment implements MapOverlayAdapter.OnDataUpdateListener {

	/**
	 * Overlays drawn on the map. Being a set, each adapter is held once. The search and
	 * current-location adapters are added at construction.
	 */
	private Set<MapOverlayAdapter> selectedOverlays = new HashSet<>();

	/**
	 * Selected overlays whose getData call has not answered yet; loading counts as finished when
	 * this is empty.
	 */
	private Set<MapOverlayAdapter> awaitingResponse = new HashSet<>();

	private OnProgressChangedListener mProgressListener = null;

	/**
	 * Interface used to communicate when loading has started or completed
	 */
	public interface OnProgressChangedListener {
		/**
		 * Loading has started
		 */
		void onLoadingStarted();

		/**
		 * Loading has completed (success or failed)
		 */
		void onLoadingFinished();
	}

	public OverviewMapFragment() {
		selectedOverlays.add(MapOverlayManager.getInstance().getSearchMapOverlayAdapter());
		selectedOverlays.add(MapOverlayManager.getInstance().getCurrentLocationMapOverlayAdapter());

		// Only show the people overlay if it is in use
		if (MapOverlayManager.getInstance().isUsingPeopleOverlay()) {
			selectedOverlays.add(MapOverlayManager.getInstance().getPeopleMapOverlayAdapter());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts at a world view; zoomToFit replaces it once every pending overlay has answered.
		zoomTo(new LatLng(0, 0), 2, false);
		refreshOverlays(true);
	}

	/**
	 * Set the listener for showing when loading has started or completed
	 *
	 * @param listener The listener. Can be null.
	 */
	public void setProgressListener(OnProgressChangedListener listener) {
		mProgressListener = listener;
	}

	/**
	 * Get the selected overlays
	 *
	 * @return The set of selected overlays
	 */
	public Set<MapOverlayAdapter> getSelectedOverlays() {
		return Collections.unmodifiableSet(selectedOverlays);
	}

	/**
	 * Add an overlay to the map
	 *
	 * @param overlay The new overlay
	 */
	public synchronized void addOverlay(MapOverlayAdapter overlay) {
		// Only one weather overlay can be shown at a time
		if (overlay instanceof WeatherMapOverlayAdapter) {
			// Returning right after the removal avoids changing the set while it is iterated. The
			// recursive call finds no weather overlay and adds the new one.
			for (MapOverlayAdapter adapter : selectedOverlays) {
				if (adapter instanceof WeatherMapOverlayAdapter) {
					removeOverlay(adapter);
					addOverlay(overlay);
					return;
				}
			}
		}

		// Make sure we don't load the overlay twice
		if (selectedOverlays.contains(overlay)) {
			return;
		}

		selectedOverlays.add(overlay);

		// Without an activity the overlay is only recorded; its data is fetched by
		// refreshOverlays(true) in onActivityCreated.
		if (getActivity() != null) {
			if (mProgressListener != null) {
				mProgressListener.onLoadingStarted();
			}

			awaitingResponse.add(overlay);
			overlay.getData(getActivity(), this);
		}
	}

	/**
	 * Remove an overlay from the map
	 *
	 * @param overlay The overlay to remove
	 */
	public synchronized void removeOverlay(MapOverlayAdapter overlay) {
		if (!selectedOverlays.contains(overlay)) {
			return;
		}

		selectedOverlays.remove(overlay);
		// A late answer for the removed overlay is dropped; the others are still awaited.
		awaitingResponse.remove(overlay);
		refreshOverlays(false);
	}

	/**
	 * Refresh the overlays
	 *
	 * @param refetchData Whether or not to refetch the data of the overlays
	 */
	public synchronized void refreshOverlays(boolean refetchData) {
		// Show loading while the overlays are redrawn or refetched
		if (mProgressListener != null) {
			mProgressListener.onLoadingStarted();
		}

		clear();

		if (refetchData) {
			// Forgetting pending requests makes onUpdate and onFailed ignore answers from earlier
			// fetches.
			awaitingResponse.clear();
			awaitingResponse.addAll(selectedOverlays);
			for (MapOverlayAdapter adapter : selectedOverlays) {
				Log.d("3SC", "Fetch data from: " + adapter.getClass());
				adapter.getData(getActivity(), this);
			}
		}
		else {
			// Overlays still awaited are drawn by onUpdate when their answer comes.
			for (MapOverlayAdapter adapter : selectedOverlays) {
				if (!awaitingResponse.contains(adapter)) {
					adapter.populateMap(this);
				}
			}

			if (mProgressListener != null) {
				mProgressListener.onLoadingFinished();
			}
		}
	}

	/**
	 * Redraw all selected overlays, including the given one.
	 *
	 * @param overlay The overlay to refresh
	 */
	public synchronized void refreshOverlay(MapOverlayAdapter overlay) {
		refreshOverlays(false);
	}

	/**
	 * Refetch the data for an overlay and redraw
	 *
	 * @param overlay The overlay to refresh
	 */
	public synchronized void reloadOverlay(MapOverlayAdapter overlay) {
		removeOverlay(overlay);
		addOverlay(overlay);
	}

	@Override
	public synchronized void onUpdate(MapOverlayAdapter adapter, boolean markersDirty) {
		// Answers from adapters no longer awaited, because they were removed or a refresh started,
		// are dropped.
		if (awaitingResponse.contains(adapter)) {
			adapter.populateMap(this);
			awaitingResponse.remove(adapter);

			checkForLoadingFinished();
		}
	}

	@Override
	public synchronized void onFailed(MapOverlayAdapter adapter) {
		if (awaitingResponse.contains(adapter)) {
			// The toast is shown only while visible and attached, but the adapter still counts as
			// answered either way.
			if (isVisible() && getActivity() != null) {
				Toast.makeText(getActivity(), LocalisationHelper.localise("_MAPS_ALERT_ERRORLOADING_MESSAGE"), Toast.LENGTH_LONG).show();
			}

			awaitingResponse.remove(adapter);

			checkForLoadingFinished();
		}
	}

	/**
	 * Check if all of the overlay adapters have returned their data
	 */
	private void checkForLoadingFinished() {
		if (awaitingResponse.isEmpty()) {
			if (mProgressListener != null) {
				mProgressListener.onLoadingFinished();
			}

			// Runs after each complete load, so the camera refits whenever all pending overlays
			// have answered.
			zoomToFit(50);
		}
	}
}
