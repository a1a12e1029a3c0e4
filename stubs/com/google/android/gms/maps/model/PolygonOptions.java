// Stand-in for the Google Maps renderer: how a polygon is drawn, its outline and holes.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

@Getter
public class PolygonOptions
{
	private final List<LatLng> points = new ArrayList<>();
	private final List<List<LatLng>> holes = new ArrayList<>();
	private int fillColor;
	/**
	 * The stroke colour and width stay 0 in this stub unless set, unlike Google Maps, which
	 * outlines polygons in black at 10 pixels by default.
	 */
	private int strokeColor;
	private float strokeWidth;

	public PolygonOptions add(LatLng... points)
	{
		Collections.addAll(this.points, points);
		return this;
	}

	public PolygonOptions addAll(Iterable<LatLng> points)
	{
		points.forEach(this.points::add);
		return this;
	}

	public PolygonOptions addHole(Iterable<LatLng> points)
	{
		List<LatLng> hole = new ArrayList<>();
		points.forEach(hole::add);
		holes.add(hole);
		return this;
	}

	public PolygonOptions fillColor(int fillColor)
	{
		this.fillColor = fillColor;
		return this;
	}

	public PolygonOptions strokeColor(int strokeColor)
	{
		this.strokeColor = strokeColor;
		return this;
	}

	public PolygonOptions strokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth;
		return this;
	}
}
