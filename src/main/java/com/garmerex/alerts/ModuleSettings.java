package com.garmerex.alerts;

import java.util.Locale;

/**
 * Settings of the alerts module that the host app overrides at start.
 */
public class ModuleSettings
{
	public static String ALERTS_BASE_URL;
	public static String ALERTS_VERSION;
	public static Locale LOCALE = Locale.getDefault();
}
