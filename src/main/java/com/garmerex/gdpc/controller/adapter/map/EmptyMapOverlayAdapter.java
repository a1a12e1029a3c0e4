/*
 * The "None" layer draws nothing and answers each data request at once with markersDirty false, so
 * no marker reload follows; hasData stays false.
 */
package com.garmerex.gdpc.controller.adapter.map;

import android.content.Context;

import com.garmerex.gdpc.main.hzd.fragment.DeferredMapFragment;

public class EmptyMapOverlayAdapter extends MapOverlayAdapter {
    @Override
    public String getOverlayName() { return "None"; }
    @Override
    public boolean isEmpty() { return false; }

    @Override
    public void populateMap(final DeferredMapFragment map) { }

    @Override
    public void getData(Context context, OnDataUpdateListener onDataUpdate) {
        // Indicate that there are no available data for this layer.
        onDataUpdate.onUpdate(this, false);
    }
}
