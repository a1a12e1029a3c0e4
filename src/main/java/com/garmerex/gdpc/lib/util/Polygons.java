/*
 * Converts GeoJSON polygons, circles and points into Google Maps polygon, circle and marker
 * options. GeoJSON's longitude-first positions are turned into latitude-first LatLng values.
 */
package com.garmerex.gdpc.lib.util;

import com.garmerex.geojson.Circle;
import com.garmerex.geojson.LngLatAlt;
import com.garmerex.geojson.Point;
import com.garmerex.geojson.Polygon;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns GeoJSON shapes into the options the map draws them with.
 */
public class Polygons
{
	/**
	 * The first ring is the outline, every later ring a hole.
	 */
	public static PolygonOptions polygonFromGeoJson(Polygon polygon)
	{
		List<List<LngLatAlt>> rings = polygon.getCoordinates();
		// rings.get(0) needs at least one ring; an empty coordinate list throws
		// IndexOutOfBoundsException.
		PolygonOptions options = new PolygonOptions().addAll(latLngs(rings.get(0)));

		// subList(1, size) is empty for a single ring, so no hole is added. Three rings give one
		// outline and two holes.
		for (List<LngLatAlt> hole : rings.subList(1, rings.size()))
		{
			options.addHole(latLngs(hole));
		}

		return options;
	}

	public static CircleOptions circleFromGeoJson(Circle circle)
	{
		// The GeoJSON radius is passed on unchanged; CircleOptions reads it in metres.
		return new CircleOptions().center(latLng(circle.getCoordinates())).radius(circle.getRadius());
	}

	public static MarkerOptions pointFromGeoJson(Point point)
	{
		return new MarkerOptions().position(latLng(point.getCoordinates()));
	}

	private static List<LatLng> latLngs(List<LngLatAlt> ring)
	{
		List<LatLng> points = new ArrayList<>();
		for (LngLatAlt position : ring)
		{
			points.add(latLng(position));
		}

		return points;
	}

	private static LatLng latLng(LngLatAlt position)
	{
		// Longitude and latitude swap places here, because LatLng takes latitude first.
		return new LatLng(position.getLatitude(), position.getLongitude());
	}
}
