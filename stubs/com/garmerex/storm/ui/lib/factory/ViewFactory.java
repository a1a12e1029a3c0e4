// Stand-in for the maker's Storm content library: maps a content class name to its model class and view holder factory.
package com.garmerex.storm.ui.lib.factory;

import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.list.collection.CollectionListItem;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.storm.ui.view.holder.list.CollectionListItemViewHolder;

public class ViewFactory
{
	/* null for an unknown class name */
	public Class<? extends ListItem> getModelClass(String className)
	{
		return "CollectionListItem".equals(className) ? CollectionListItem.class : null;
	}

	/* null for an unknown class name */
	public ViewHolderFactory getViewHolderFactory(String className)
	{
		return "CollectionListItem".equals(className) ? new CollectionListItemViewHolder.Factory() : null;
	}
}
