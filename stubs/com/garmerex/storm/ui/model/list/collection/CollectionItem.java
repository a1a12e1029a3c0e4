// Stand-in for the maker's Storm content library: base of the cells of a collection list item.
package com.garmerex.storm.ui.model.list.collection;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CollectionItem
{
	private String className;
}
