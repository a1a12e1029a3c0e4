/*
 * Extends the Storm view factory with one extra list item type. A class name of exactly
 * QuizBadgeShowcase resolves to the quiz badge showcase model and its view holder factory. Every
 * other name goes to the parent factory.
 */
package com.garmerex.gdpc.lib.factory;

import com.garmerex.gdpc.view.QuizBadgeShowcaseItem;
import com.garmerex.gdpc.view.holder.QuizBadgeShowcaseItemViewHolder;
import com.garmerex.storm.ui.lib.factory.ViewFactory;
import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Adds the legacy quiz badge showcase to the Storm view factory.
 */
public class LegacyViewFactory extends ViewFactory
{
	private static final String QUIZ_BADGE_SHOWCASE = "QuizBadgeShowcase";

	@Override
	public Class<? extends ListItem> getModelClass(String className)
	{
		return QUIZ_BADGE_SHOWCASE.equals(className) ? QuizBadgeShowcaseItem.class : super.getModelClass(className);
	}

	@Override
	public ViewHolderFactory getViewHolderFactory(String className)
	{
		return QUIZ_BADGE_SHOWCASE.equals(className) ? new QuizBadgeShowcaseItemViewHolder.Factory() : super.getViewHolderFactory(className);
	}
}
