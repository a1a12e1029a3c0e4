package com.garmerex.gdpc.controller.adapter.map;

import android.content.Context;
import android.location.Address;

import com.garmerex.gdpc.main.hzd.fragment.DeferredMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a marker at the last searched location, if any.
 */
public class SearchMapOverlayAdapter extends MapOverlayAdapter {
    private Address location;

    /**
     * @param location The searched location, or null to clear it
     */
    public void setLocation(Address location) {
        this.location = location;
    }

    @Override public String getOverlayName() { return "Search"; }

    @Override
    public void populateMap(final DeferredMapFragment map) {
        if (location != null) {
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(location.getAddressLine(0)));
        }
    }

    @Override
    public void getData(Context context, OnDataUpdateListener onDataUpdate) {
        // The location is already held, so the data is ready at once.
        hasData = true;
        onDataUpdate.onUpdate(this, true);
    }
}
