// Stand-in for the Google Maps renderer: a marker drawn from its options; a run may move it before a drag ends.
package com.google.android.gms.maps.model;

import lombok.Getter;
import lombok.Setter;

@Getter
public class Marker
{
	private final MarkerOptions options;
	@Setter
	private LatLng position;

	public Marker(MarkerOptions options)
	{
		this.options = options;
		position = options.getPosition();
	}
}
