// Stand-in for the maker's Storm content library: an image of the content.
package com.garmerex.storm.ui.model.property;

import lombok.Getter;

@Getter
public class ImageProperty
{
	private String src;
}
