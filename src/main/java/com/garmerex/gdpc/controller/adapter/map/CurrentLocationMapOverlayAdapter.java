/*
 * Finds the device position through Bearing and keeps the last accepted fix, which populateMap
 * later draws as a red marker. The location field is the only state shared between the two calls,
 * so getData must report an update before populateMap can show anything; while no fix has been
 * accepted, populateMap adds nothing.
 */
package com.garmerex.gdpc.controller.adapter.map;

import android.content.Context;
import android.location.Location;

import com.garmerex.gdpc.lib.helper.LocalisationHelper;
import com.garmerex.gdpc.main.hzd.fragment.DeferredMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.location.Accuracy;
import net.atomcode.bearing.location.LocationListener;

public class CurrentLocationMapOverlayAdapter extends MapOverlayAdapter {
    /**
     * Null until a fix with non-zero latitude and longitude arrives; it is then replaced by each
     * later valid fix.
     */
    private Location location;

    public CurrentLocationMapOverlayAdapter() {}

    @Override public String getOverlayName() { return "Current location"; }
    @Override public boolean isEmpty() { return false; }

    @Override
    public void populateMap(final DeferredMapFragment map) {
        // Add current location marker to map
        if (location != null) {
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(LocalisationHelper.localise("Current position"))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            );
        }
    }

    @Override
    public void getData(Context context, final OnDataUpdateListener onDataUpdate) {
        // Without location services there is nothing to locate,
        // so report the update straight away.
        if (Bearing.isLocationServicesAvailable(context)) {
            Bearing.with(context)
                    .locate()
                    .accuracy(Accuracy.MEDIUM)
                    .fallback(1, 5000)
                    .cache(true, 1800000L) // 30 minutes
                    .listen(new LocationListener() {
                        @Override
                        public void onUpdate(Location l) {
                            // Set before the coordinates are checked; an invalid fix goes through
                            // onFailure, which resets it to false.
                            hasData = true;
                            // A fix exactly on the equator or the prime meridian counts as no fix:
                            // latitude 0.0 sends control to onFailure, not to onUpdate.
                            if (l != null && l.getLatitude() != 0 && l.getLongitude() != 0) {
                                location = l;
                                onDataUpdate.onUpdate(CurrentLocationMapOverlayAdapter.this, true);
                            } else onFailure();
                        }

                        @Override
                        public void onFailure() {
                            hasData = false;
                            super.onFailure();
                            // The caller learns of the failure only after hasData has already been
                            // cleared, so hasData() inside onFailed reads false.
                            onDataUpdate.onFailed(CurrentLocationMapOverlayAdapter.this);
                        }
                    }).start();
        } else {
            // Reports success with markersDirty true even though no lookup ran; location keeps its
            // earlier value, or stays null, and hasData is unchanged.
            onDataUpdate.onUpdate(this, true);
        }
    }
}
