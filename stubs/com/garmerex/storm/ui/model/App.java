// Stand-in for the maker's Storm content library: the app's content description (app.json).
package com.garmerex.storm.ui.model;

import com.garmerex.storm.ui.model.property.ImageProperty;

import java.util.ArrayList;

import lombok.Getter;

@Getter
public class App
{
	private String id;
	/* Read through the type adapters registered for legacy content */
	private ArrayList<ImageProperty> launchImage;
}
