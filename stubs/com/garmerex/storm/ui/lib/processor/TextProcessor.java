// Stand-in for the maker's Storm content library: picks a text property's text for the device language.
package com.garmerex.storm.ui.lib.processor;

import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.Locale;
import java.util.Map;

public class TextProcessor
{
	/* The text in the device language, else English; null for a property without text */
	public String process(TextProperty property)
	{
		Map<String, String> content = property == null ? null : property.getContent();
		if (content == null)
		{
			return null;
		}
		String text = content.get(Locale.getDefault().getLanguage());
		return text == null ? content.get("en") : text;
	}
}
