/*
 * Returns the device's Android ID from secure settings, read through the context's content
 * resolver.
 */
package com.garmerex.gdpc.lib.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils
{
	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
