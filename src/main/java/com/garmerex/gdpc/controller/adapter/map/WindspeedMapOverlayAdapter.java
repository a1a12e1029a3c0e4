/*
 * Wind-speed layer: the "windspeed" key chooses both the timestamp series and the tile set
 * fetched.
 */
package com.garmerex.gdpc.controller.adapter.map;

public class WindspeedMapOverlayAdapter extends WeatherMapOverlayAdapter {
    @Override
    public String getOverlayName() { return "_MAPS_LAYER_WINDSPEED_TITLE"; }

    @Override
    public String getLayerName() {
        return "windspeed";
    }
}
