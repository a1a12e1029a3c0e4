// Stand-in for the maker's Storm content library: a collection cell for a quiz and the badge it awards.
package com.garmerex.storm.ui.quiz.model.list.collection;

import com.garmerex.storm.ui.model.list.collection.CollectionItem;
import com.garmerex.storm.ui.model.property.InternalLinkProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QuizCollectionItem extends CollectionItem
{
	private String badgeId;
	private InternalLinkProperty quiz;
}
