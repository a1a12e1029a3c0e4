// Stand-in for the Google Maps renderer: how a circle is drawn, radius in metres.
package com.google.android.gms.maps.model;

import lombok.Getter;

@Getter
public class CircleOptions
{
	private LatLng center;
	private double radius;
	private int fillColor;
	/**
	 * The stroke colour and width stay 0 in this stub (no visible outline) unless set, unlike
	 * Google Maps, which draws a black 10-pixel outline by default.
	 */
	private int strokeColor;
	private float strokeWidth;

	public CircleOptions center(LatLng center)
	{
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius)
	{
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int fillColor)
	{
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions strokeColor(int strokeColor)
	{
		this.strokeColor = strokeColor;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth;
		return this;
	}
}
