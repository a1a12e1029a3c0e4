/*
 * Snow overlay whose "snow" key picks the feed timestamp series and the tile images.
 */
package com.garmerex.gdpc.controller.adapter.map;

public class SnowMapOverlayAdapter extends WeatherMapOverlayAdapter {
    @Override
    public String getOverlayName() { return "_MAPS_LAYER_SNOW_TITLE"; }

    @Override
    public String getLayerName() {
        return "snow";
    }
}
