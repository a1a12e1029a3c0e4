// Stand-in for the Google Maps renderer: gives the tile at x, y for a zoom level.
package com.google.android.gms.maps.model;

public interface TileProvider
{
	Tile getTile(int x, int y, int zoom);
}
