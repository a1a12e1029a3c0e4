package com.garmerex.alerts.model.disaster;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A disaster category, e.g. "flood", with its localised names and events; equal by code.
 */
@Data
@EqualsAndHashCode(of = "code")
public class Disaster {
	private String code;
	private Map<String, String> names;
	private DisasterEvent[] events;

	public String getName(String language)
	{
		return names.containsKey(language) ? names.get(language) : names.get("en");
	}
}
