/*
 * Weather overlay whose "clouds" key picks both the feed's timestamp series and the tile path.
 */
package com.garmerex.gdpc.controller.adapter.map;

public class CloudMapOverlayAdapter extends WeatherMapOverlayAdapter {
    @Override
    public String getOverlayName() { return "_MAPS_LAYER_CLOUDS_TITLE"; }

    @Override
    public String getLayerName() {
        return "clouds";
    }
}
