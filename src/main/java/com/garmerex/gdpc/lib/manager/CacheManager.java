package com.garmerex.gdpc.lib.manager;

public class CacheManager
{
	/**
	 * @return The app's cache folder, which Android gives as java.io.tmpdir
	 */
	public static String getCachePath()
	{
		return System.getProperty("java.io.tmpdir");
	}
}
