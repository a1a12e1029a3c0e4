// Stand-in for the Bearing location library: reverse geocoding of one point with android.location.Geocoder.
package net.atomcode.bearing.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GeocodingTask
{
	public interface Listener
	{
		void onSuccess(List<Address> addresses);

		void onFailure();
	}

	private final Context context;
	private final LatLng latLng;
	private Listener listener;

	public GeocodingTask(Context context, LatLng latLng)
	{
		this.context = context;
		this.latLng = latLng;
	}

	public GeocodingTask listen(Listener listener)
	{
		this.listener = listener;
		return this;
	}

	public GeocodingTask start()
	{
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() ->
		{
			List<Address> found = null;
			try
			{
				if (Geocoder.isPresent())
				{
					found = new Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 5);
				}
			}
			catch (IOException e)
			{
				Log.w("Bearing", "Geocoding failed", e);
			}

			List<Address> addresses = found;
			main.post(() ->
			{
				if (addresses == null)
				{
					listener.onFailure();
				}
				else
				{
					listener.onSuccess(addresses);
				}
			});
		}).start();
		return this;
	}
}
