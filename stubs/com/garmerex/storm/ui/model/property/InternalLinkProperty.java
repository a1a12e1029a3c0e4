// Stand-in for the maker's Storm content library: a link to a content file of the app.
package com.garmerex.storm.ui.model.property;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InternalLinkProperty
{
	private String destination;
	private TextProperty title;
}
