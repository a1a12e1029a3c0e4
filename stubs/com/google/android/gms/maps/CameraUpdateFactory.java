// Stand-in for the Google Maps renderer: builds camera moves to a point or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory
{
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
	{
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}

	/* Centres on the bounds at the zoom where the wider span fills one world tile; there is no view size to pad */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
				bounds.northeast.longitude - bounds.southwest.longitude);
		return newLatLngZoom(bounds.getCenter(), (float) Math.min(21, Math.log(360 / span) / Math.log(2)));
	}
}
