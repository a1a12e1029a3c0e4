// Stand-in for the Bearing location library: the accuracy wanted, as the provider asked first.
package net.atomcode.bearing.location;

import android.location.LocationManager;

public enum Accuracy
{
	LOW(LocationManager.NETWORK_PROVIDER),
	MEDIUM(LocationManager.NETWORK_PROVIDER),
	HIGH(LocationManager.GPS_PROVIDER);

	final String provider;

	Accuracy(String provider)
	{
		this.provider = provider;
	}
}
