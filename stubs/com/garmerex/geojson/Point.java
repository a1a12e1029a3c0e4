// Stand-in for the maker's GeoJSON library: a GeoJSON Point.
package com.garmerex.geojson;

public class Point extends Geometry<LngLatAlt>
{
	public Point()
	{
	}

	public Point(double longitude, double latitude)
	{
		setCoordinates(new LngLatAlt(longitude, latitude));
	}
}
