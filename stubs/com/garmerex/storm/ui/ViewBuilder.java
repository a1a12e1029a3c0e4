// Stand-in for the maker's Storm content library: builds the content models from their JSON files.
package com.garmerex.storm.ui;

import android.net.Uri;

import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.util.lib.FileFactory;
import com.google.gson.Gson;

public class ViewBuilder
{
	private final Gson gson;
	private final FileFactory fileFactory;

	public ViewBuilder(Gson gson, FileFactory fileFactory)
	{
		this.gson = gson;
		this.fileFactory = fileFactory;
	}

	/* null when the file is missing or unparsable */
	public App buildApp(Uri uri)
	{
		return fileFactory.loadJson(uri, gson, App.class);
	}
}
