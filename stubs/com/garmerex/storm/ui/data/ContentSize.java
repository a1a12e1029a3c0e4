// Stand-in for the maker's Storm content library: the size content is shown at.
package com.garmerex.storm.ui.data;

public enum ContentSize
{
	SMALL,
	MEDIUM,
	LARGE
}
