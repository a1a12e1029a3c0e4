// Stand-in for the maker's Storm content library: holds the quiz badges of the content.
package com.garmerex.storm.ui.quiz.lib.manager;

import android.net.Uri;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.Badge;
import com.google.gson.Gson;

import lombok.Getter;

public class BadgeManager
{
	@Getter
	private static final BadgeManager instance = new BadgeManager();

	private Badge[] badges = new Badge[0];

	/* Reads the badge list (a JSON array of badges); a missing or unparsable file keeps the badges held */
	public void loadBadges(Uri uri)
	{
		Badge[] loaded = UiSettings.getInstance().getFileFactory().loadJson(uri, new Gson(), Badge[].class);
		if (loaded != null)
		{
			badges = loaded;
		}
	}

	public Badge getBadgeById(String id)
	{
		for (Badge badge : badges)
		{
			if (badge.getId().equals(id))
			{
				return badge;
			}
		}
		return null;
	}
}
