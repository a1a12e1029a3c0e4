/*
 * Turns a QuizBadgeShowcaseItem into a CollectionListItem and hands it to a wrapped
 * CollectionListItemViewHolder for display. For each quiz URI, it loads the quiz JSON through the
 * UI file factory, reads its badgeId, and builds a QuizCollectionItem linking back to that URI.
 * The nested Factory creates the wrapped holder first and passes it in, so both holders share one
 * itemView.
 */
package com.garmerex.gdpc.view.holder;

import android.net.Uri;
import android.view.ViewGroup;

import com.garmerex.gdpc.view.QuizBadgeShowcaseItem;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.list.collection.CollectionItem;
import com.garmerex.storm.ui.model.list.collection.CollectionListItem;
import com.garmerex.storm.ui.model.property.InternalLinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.storm.ui.view.holder.list.CollectionListItemViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;

@Deprecated
public class QuizBadgeShowcaseItemViewHolder extends ViewHolder<QuizBadgeShowcaseItem>
{
	private CollectionListItemViewHolder listItemViewHolder;

	public QuizBadgeShowcaseItemViewHolder(CollectionListItemViewHolder listItemViewHolder)
	{
		// Uses the wrapped holder's root view, so this holder and the wrapped one drive the same
		// view.
		super(listItemViewHolder.itemView);
		this.listItemViewHolder = listItemViewHolder;
	}

	@Override
	public void populateView(QuizBadgeShowcaseItem data)
	{
		Collection<CollectionItem> items = new ArrayList<>();
		// Null quizzes still produce an empty collection, which is then populated.
		if(data.getQuizzes() != null)
		{
			for(String quizUri : data.getQuizzes())
			{
				// Each quiz has its own try, so a missing file, bad JSON or a missing badgeId
				// skips only that quiz.
				try
				{
					// Collection cell for the quiz
					QuizCollectionItem quizCollectionItem = new QuizCollectionItem();

					// Read json file and get the badge id from there
					InputStream fileBytes = UiSettings.getInstance().getFileFactory().loadFromUri(Uri.parse(quizUri));
					JsonElement fileJson;
					// try-with-resources closes the reader and the stream under it, even when
					// parsing throws.
					try(JsonReader reader = new JsonReader(new InputStreamReader(fileBytes)))
					{
						fileJson = new JsonParser().parse(reader);
					}
					// Requires a top-level object with a "badgeId" member. If the member is
					// absent, get returns null and the call throws, and the catch below handles
					// it.
					String badgeId = fileJson.getAsJsonObject().get("badgeId").getAsString();

					// Set the quiz collection item properties
					quizCollectionItem.setBadgeId(badgeId);
					quizCollectionItem.setClassName("QuizCollectionItem");

					InternalLinkProperty linkProperty = new InternalLinkProperty();
					linkProperty.setDestination(quizUri);
					// The link gets an empty TextProperty as its title.
					linkProperty.setTitle(new TextProperty());

					quizCollectionItem.setQuiz(linkProperty);

					// Add quiz to list
					items.add(quizCollectionItem);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// Create collection list item to show all the quizzes
		CollectionListItem collectionListItem = new CollectionListItem();
		// Cells keep the order of the quiz URIs, minus any that failed.
		collectionListItem.setCells(items);

		// Populate collection list item view holder
		listItemViewHolder.populateView(collectionListItem);
	}

	@Deprecated
	public static class Factory extends ViewHolderFactory
	{
		/**
		 * Each Factory keeps its own collection factory and reuses it for every holder it creates.
		 */
		private CollectionListItemViewHolder.Factory collectionListItemFactory = new CollectionListItemViewHolder.Factory();

		@Override
		public QuizBadgeShowcaseItemViewHolder createViewHolder(ViewGroup viewGroup)
		{
			// Builds the collection holder first, then wraps it.
			return new QuizBadgeShowcaseItemViewHolder(collectionListItemFactory.createViewHolder(viewGroup));
		}
	}
}
