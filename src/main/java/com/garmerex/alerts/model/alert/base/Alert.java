/*
 * Holds an alert from the alerts API and derives its state and icons from it. The effective and
 * expires timestamps are parsed and compared with the current time to tell whether the alert is
 * active or expired. The category picks a drawable by reflection, falling back to the generic
 * alert icons.
 */
package com.garmerex.alerts.model.alert.base;

import com.garmerex.alerts.R;
import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.alerts.model.base.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An alert as the alerts API sends it.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class Alert extends Model {
	private String id, category, feed, displayLine1, displayLine2;
	private int event;
	private MonitoredLocation location;
	private Timestamps timestamps = new Timestamps();
	private Map<String, Object> data;

	@Data
	public static class Timestamps {
		private String effective, expires;
	}

	public boolean isExpired()
	{
		return time(timestamps.getExpires()) < System.currentTimeMillis();
	}

	public boolean isActive()
	{
		return time(timestamps.getEffective()) <= System.currentTimeMillis() && !isExpired();
	}

	public int getActiveIcon()
	{
		return icon(category, R.drawable.alert);
	}

	public int getExpiredIcon()
	{
		return icon("expired_" + category, R.drawable.expired_alert);
	}

	/**
	 * The time in ms of a timestamp; a missing or unparsable one lies beyond any date.
	 */
	private static long time(String timestamp)
	{
		try
		{
			// A null expires maps to Long.MAX_VALUE, so the alert never expires; a null effective
			// means it never becomes active.
			return timestamp == null ? Long.MAX_VALUE : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(timestamp).getTime();
		}
		catch (ParseException e)
		{
			return Long.MAX_VALUE;
		}
	}

	private static int icon(String name, int fallback)
	{
		try
		{
			// This looks up a drawable field with exactly this name. For example, category flood
			// gives R.drawable.flood when active and R.drawable.expired_flood when expired. A name
			// with no such field gives the fallback.
			return R.drawable.class.getField(name).getInt(null);
		}
		catch (ReflectiveOperationException e)
		{
			return fallback;
		}
	}
}
