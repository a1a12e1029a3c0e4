// Stand-in for the Bearing location library: receives fixes of a LocationTask.
package net.atomcode.bearing.location;

import android.location.Location;
import android.util.Log;

public abstract class LocationListener
{
	public abstract void onUpdate(Location location);

	public void onFailure()
	{
		Log.w("Bearing", "No location fix");
	}
}
