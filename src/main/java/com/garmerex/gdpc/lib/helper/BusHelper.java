package com.garmerex.gdpc.lib.helper;

import com.squareup.otto.Bus;

/**
 * Holds the app's one event bus.
 */
public class BusHelper
{
	private static final Bus bus = new Bus();

	public static Bus getInstance()
	{
		return bus;
	}
}
