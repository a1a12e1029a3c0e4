// Stand-in for the Google Maps renderer: how a marker is drawn.
package com.google.android.gms.maps.model;

import lombok.Getter;

/**
 * Only four of Google Maps' marker options; no snippet or anchor.
 */
@Getter
public class MarkerOptions
{
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private boolean draggable;

	public MarkerOptions position(LatLng position)
	{
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title)
	{
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable)
	{
		this.draggable = draggable;
		return this;
	}
}
