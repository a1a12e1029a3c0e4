/*
 * Alert-setting model for a monitored location: Lombok supplies accessors, equality and toString,
 * and Gson writes cls under the JSON key "class".
 */
package com.garmerex.alerts.model;

import com.garmerex.alerts.model.base.Model;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class MonitoredLocationSetting extends Model {
	@SerializedName("class")
	private String cls = "Setting";
	protected int event = -1;
	protected Object severity, notify, sound;
}
