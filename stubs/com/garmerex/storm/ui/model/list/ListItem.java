// Stand-in for the maker's Storm content library: base of the list items of a content page.
package com.garmerex.storm.ui.model.list;

import android.os.Parcelable;

public abstract class ListItem implements Parcelable
{
	/* The content type name of the item */
	public abstract String getClassName();
}
