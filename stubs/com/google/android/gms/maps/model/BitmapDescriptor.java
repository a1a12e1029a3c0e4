// Stand-in for the Google Maps renderer: a marker image, either the default pin in a hue or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import lombok.Getter;

@Getter
public class BitmapDescriptor
{
	private final float hue;
	private final Bitmap bitmap;

	BitmapDescriptor(float hue, Bitmap bitmap)
	{
		this.hue = hue;
		this.bitmap = bitmap;
	}
}
