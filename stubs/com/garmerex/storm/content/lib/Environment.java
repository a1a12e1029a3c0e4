// Stand-in for the maker's Storm content library: the content environment to use.
package com.garmerex.storm.content.lib;

public enum Environment
{
	LIVE,
	TEST
}
