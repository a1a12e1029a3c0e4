/*
 * Satellite weather layer; "sat" names its feed series and its tile path segment.
 */
package com.garmerex.gdpc.controller.adapter.map;

public class SatelliteMapOverlayAdapter extends WeatherMapOverlayAdapter {
    @Override
    public String getOverlayName() { return "_MAPS_LAYER_SATELLITE_TITLE"; }

    @Override
    public String getLayerName() {
        return "sat";
    }
}
