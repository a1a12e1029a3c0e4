package com.garmerex.gdpc.lib.helper;

import android.content.Context;

/**
 * Keeps the application context for analytics; the analytics service itself is not part of
 * this build.
 */
public class AnalyticsHelper
{
	private static Context context;

	public static void initialise(Context context)
	{
		AnalyticsHelper.context = context.getApplicationContext();
	}
}
