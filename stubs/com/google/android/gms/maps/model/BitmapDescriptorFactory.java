// Stand-in for the Google Maps renderer: makes marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Only four hue constants here; Google Maps defines ten.
 */
public class BitmapDescriptorFactory
{
	public static final float HUE_RED = 0;
	public static final float HUE_YELLOW = 60;
	public static final float HUE_GREEN = 120;
	public static final float HUE_BLUE = 240;

	public static BitmapDescriptor defaultMarker(float hue)
	{
		return new BitmapDescriptor(hue, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap)
	{
		return new BitmapDescriptor(Float.NaN, bitmap);
	}
}
