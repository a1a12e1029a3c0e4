// Stand-in for the maker's Storm content library: told when new content has been downloaded.
package com.garmerex.storm.content.lib.listener;

public interface UpdateListener
{
	void onUpdateDownloaded();
}
