// Stand-in for the Google Maps device service: there are no Play services to set up.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer
{
	public static void initialize(Context context)
	{
		// Nothing to load: the stand-in map needs no service
	}
}
