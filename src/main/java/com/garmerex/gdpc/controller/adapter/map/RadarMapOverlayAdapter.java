/*
 * Weather layer keyed "radar", used both to find the feed timestamp and in the tile URL.
 */
package com.garmerex.gdpc.controller.adapter.map;

public class RadarMapOverlayAdapter extends WeatherMapOverlayAdapter {
    @Override
    public String getOverlayName() { return "_MAPS_LAYER_RADAR_TITLE"; }

    @Override
    public String getLayerName() {
        return "radar";
    }
}
