package com.garmerex.alerts.model;

import com.garmerex.alerts.model.base.Model;
import com.garmerex.geojson.GeoJsonObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A place the user watches for alerts, with the alert settings that apply to it.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MonitoredLocation extends Model {
	private String identifier, name, address;
	private GeoJsonObject region;
	private List<MonitoredLocationSetting> settings = new ArrayList<>();
}
