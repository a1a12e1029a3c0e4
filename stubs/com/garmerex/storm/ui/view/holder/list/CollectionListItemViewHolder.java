// Stand-in for the maker's Storm content library: shows a collection list item, one row per cell.
package com.garmerex.storm.ui.view.holder.list;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.list.collection.CollectionItem;
import com.garmerex.storm.ui.model.list.collection.CollectionListItem;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.Badge;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class CollectionListItemViewHolder extends ViewHolder<CollectionListItem>
{
	public CollectionListItemViewHolder(LinearLayout layout)
	{
		super(layout);
	}

	@Override
	public void populateView(CollectionListItem data)
	{
		LinearLayout layout = (LinearLayout) itemView;
		layout.removeAllViews();
		for (CollectionItem cell : data.getCells())
		{
			TextView view = new TextView(layout.getContext());
			if (cell instanceof QuizCollectionItem)
			{
				// A quiz cell shows the title of the badge it awards
				Badge badge = BadgeManager.getInstance().getBadgeById(((QuizCollectionItem) cell).getBadgeId());
				view.setText(badge == null ? null : UiSettings.getInstance().getTextProcessor().process(badge.getTitle()));
			}
			layout.addView(view);
		}
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override
		public CollectionListItemViewHolder createViewHolder(ViewGroup viewGroup)
		{
			LinearLayout layout = new LinearLayout(viewGroup.getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			return new CollectionListItemViewHolder(layout);
		}
	}
}
