// Stand-in for the maker's Storm content library: looks a key up in the loaded language.
package com.garmerex.storm.language.lib.processor;

import com.garmerex.storm.LanguageSettings;

public class LanguageTextProcessor
{
	/* The language's text for the key, else the string unchanged */
	public String process(String text)
	{
		String localised = text == null ? null : LanguageSettings.getInstance().getLanguage().get(text);
		return localised == null ? text : localised;
	}
}
