/*
 * Rain overlay: its "rain" key selects the timestamp series and the tile set.
 */
package com.garmerex.gdpc.controller.adapter.map;

public class RainMapOverlayAdapter extends WeatherMapOverlayAdapter {
    @Override
    public String getOverlayName() { return "_MAPS_LAYER_RAIN_TITLE"; }

    @Override
    public String getLayerName() {
        return "rain";
    }
}
