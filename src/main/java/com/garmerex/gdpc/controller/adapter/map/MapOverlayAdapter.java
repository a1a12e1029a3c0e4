/*
 * Contract shared by all map layers: a caller asks getData to load, waits for the listener, then
 * calls populateMap to draw onto the deferred map fragment.
 */
package com.garmerex.gdpc.controller.adapter.map;

import android.content.Context;

import com.garmerex.gdpc.main.hzd.fragment.DeferredMapFragment;

public abstract class MapOverlayAdapter {
    protected boolean hasData = false;

    public boolean isEmpty() { return true; }
    public boolean hasData() { return hasData; }

    public interface OnDataUpdateListener {
        /**
         * markersDirty tells the caller whether markers need redrawing; weather layers pass false,
         * while the people and location layers pass true.
         */
        void onUpdate(MapOverlayAdapter adapter, boolean markersDirty);
        void onFailed(MapOverlayAdapter adapter);
    }

    public abstract String getOverlayName();
    public abstract void getData(final Context context,
                                 final OnDataUpdateListener notify);
    public abstract void populateMap(final DeferredMapFragment map);
}
