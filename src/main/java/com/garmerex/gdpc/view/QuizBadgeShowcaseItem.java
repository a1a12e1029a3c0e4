/*
 * List item model for a quiz badge showcase that carries an array of quiz URIs. Its class name
 * marks its type, and describeContents reports no special parcel contents.
 */
package com.garmerex.gdpc.view;

import android.os.Parcel;

import com.garmerex.storm.ui.model.list.ListItem;

/**
 * Model object for a Quiz badge showcase
 */
@Deprecated
public class QuizBadgeShowcaseItem extends ListItem
{
	/* Quiz uris */
	private String[] quizzes;

	/*
	=============================================
	Getters
	=============================================
	*/

	public String[] getQuizzes()
	{
		// Returns the field itself, which is null unless it was set elsewhere.
		return quizzes;
	}

	@Override
	public String getClassName()
	{
		// Fixed type name returned for this item.
		return "QuizBadgeShowcase";
	}

	/*
	=============================================
	Parcelable
	=============================================
	*/

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}
}
