package com.garmerex.gdpc.lib.event;

import com.garmerex.alerts.model.MonitoredLocation;

import lombok.Data;

/**
 * Posted on the bus when the settings of a monitored location change.
 */
@Data
public class MonitoredLocationChangedEvent
{
	private final MonitoredLocation location;
}
