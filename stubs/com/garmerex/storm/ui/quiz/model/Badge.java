// Stand-in for the maker's Storm content library: a quiz badge.
package com.garmerex.storm.ui.quiz.model;

import com.garmerex.storm.ui.model.property.TextProperty;

import lombok.Getter;

@Getter
public class Badge
{
	private String id;
	private TextProperty title;
}
