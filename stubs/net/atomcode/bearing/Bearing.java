// Stand-in for the Bearing location library: device location and geocoding over Android's own services.
package net.atomcode.bearing;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import net.atomcode.bearing.geocoding.GeocodingTask;
import net.atomcode.bearing.location.LocationTask;

public class Bearing
{
	private final Context context;

	private Bearing(Context context)
	{
		this.context = context;
	}

	public static Bearing with(Context context)
	{
		return new Bearing(context);
	}

	public static boolean isLocationServicesAvailable(Context context)
	{
		LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public LocationTask locate()
	{
		return new LocationTask(context);
	}

	public GeocodingTask geocode(LatLng latLng)
	{
		return new GeocodingTask(context, latLng);
	}
}
