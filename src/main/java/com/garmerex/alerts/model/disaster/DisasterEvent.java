package com.garmerex.alerts.model.disaster;

import java.util.Map;

import lombok.Data;

/**
 * One kind of alert of a disaster; its id is the alert's event.
 */
@Data
public class DisasterEvent {
	private int id;
	private Map<String, String> names;

	public String getName(String language)
	{
		return names.containsKey(language) ? names.get(language) : names.get("en");
	}
}
