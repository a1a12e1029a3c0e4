/*
 * A device model with name, system and identifier; Lombok generates its accessors and equality.
 */
package com.garmerex.alerts.model;

import com.garmerex.alerts.model.base.Model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class Device extends Model {
	private String name, system, identifier;
}
