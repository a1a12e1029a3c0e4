// Stand-in for the maker's Storm content library: holds the view of one list item and fills it.
package com.garmerex.storm.ui.view.holder;

import android.view.View;

public abstract class ViewHolder<T>
{
	public final View itemView;

	public ViewHolder(View itemView)
	{
		this.itemView = itemView;
	}

	public abstract void populateView(T data);
}
