// Stand-in for the maker's Storm content library: a text of the content, by language code.
package com.garmerex.storm.ui.model.property;

import java.util.Map;

import lombok.Getter;

@Getter
public class TextProperty
{
	private Map<String, String> content;
}
