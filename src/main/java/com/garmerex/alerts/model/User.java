package com.garmerex.alerts.model;

import com.garmerex.alerts.model.base.Model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The app's user; the id is given by the alerts API when the user is created.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class User extends Model {
	private String id;
	private Device[] devices = new Device[0];
	private MonitoredLocation[] locations = new MonitoredLocation[0];
}
