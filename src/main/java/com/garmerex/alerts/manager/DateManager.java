/*
 * Keeps one lazily created pair of formatters, taken from the device's date and time settings
 * through a context, and joins them to turn an epoch-millisecond timestamp into one display
 * string. initialise must run before timeAgo, because both formats stay null until then.
 */
package com.garmerex.alerts.manager;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats alert times in the device's own date and time formats.
 */
public class DateManager
{
	private static DateManager instance;

	private DateFormat longDateFormat;
	private DateFormat timeFormat;

	public static DateManager getInstance()
	{
		if (instance == null)
		{
			instance = new DateManager();
		}
		return instance;
	}

	public void initialise(Context context)
	{
		longDateFormat = android.text.format.DateFormat.getLongDateFormat(context);
		timeFormat = android.text.format.DateFormat.getTimeFormat(context);
	}

	public TimeAgo timeAgo(long timestamp)
	{
		Date date = new Date(timestamp);
		// The date and the time are rendered from the same Date and joined with a single space.
		return new TimeAgo(longDateFormat.format(date) + " " + timeFormat.format(date));
	}

	public static class TimeAgo
	{
		public final String longFormattedDate;

		public TimeAgo(String longFormattedDate)
		{
			this.longFormattedDate = longFormattedDate;
		}
	}
}
