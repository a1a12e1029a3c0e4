// Stand-in for the Bearing location library: one location request (or a continuous one) to LocationManager.
package net.atomcode.bearing.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationTask
{
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeoutCheck = this::onTimeout;
	private final android.location.LocationListener updates = this::onFix;
	private Accuracy accuracy = Accuracy.MEDIUM;
	private int retries, attemptsLeft;
	private long timeout; // 0: wait for a fix without limit
	private boolean useCache, continuous;
	private long maxAge;
	private LocationListener listener;

	public LocationTask(Context context)
	{
		manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

	public LocationTask accuracy(Accuracy accuracy)
	{
		this.accuracy = accuracy;
		return this;
	}

	public LocationTask fallback(int retries, long timeoutMs)
	{
		this.retries = retries;
		timeout = timeoutMs;
		return this;
	}

	public LocationTask cache(boolean use, long maxAgeMs)
	{
		useCache = use;
		maxAge = maxAgeMs;
		return this;
	}

	public LocationTask continuous()
	{
		continuous = true;
		return this;
	}

	public LocationTask listen(LocationListener listener)
	{
		this.listener = listener;
		return this;
	}

	public LocationTask start()
	{
		if (useCache)
		{
			Location last = null;
			for (String provider : manager.getProviders(true))
			{
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime()))
				{
					last = known;
				}
			}

			if (last != null && System.currentTimeMillis() - last.getTime() <= maxAge)
			{
				listener.onUpdate(last);
				if (!continuous)
				{
					return this;
				}
			}
		}

		attemptsLeft = retries;
		request();
		return this;
	}

	public void stop()
	{
		handler.removeCallbacks(timeoutCheck);
		manager.removeUpdates(updates);
	}

	private void request()
	{
		String provider = null;
		for (String candidate : new String[]{accuracy.provider, LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
		{
			if (provider == null && manager.isProviderEnabled(candidate))
			{
				provider = candidate;
			}
		}

		if (provider == null)
		{
			listener.onFailure();
			return;
		}

		manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
		if (timeout > 0)
		{
			handler.postDelayed(timeoutCheck, timeout);
		}
	}

	private void onTimeout()
	{
		manager.removeUpdates(updates);
		if (attemptsLeft-- > 0)
		{
			request();
		}
		else
		{
			listener.onFailure();
		}
	}

	private void onFix(Location location)
	{
		handler.removeCallbacks(timeoutCheck);
		if (!continuous)
		{
			manager.removeUpdates(updates);
		}
		listener.onUpdate(location);
	}
}
