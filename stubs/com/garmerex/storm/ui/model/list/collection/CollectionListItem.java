// Stand-in for the maker's Storm content library: a list item showing a collection of cells.
package com.garmerex.storm.ui.model.list.collection;

import android.os.Parcel;

import com.garmerex.storm.ui.model.list.ListItem;

import java.util.Collection;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CollectionListItem extends ListItem
{
	private Collection<CollectionItem> cells;

	@Override
	public String getClassName()
	{
		return "CollectionListItem";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Built from content each time it is shown: nothing is kept in a parcel
	}
}
