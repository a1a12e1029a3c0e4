// Stand-in for the maker's Storm content library: creates the view holders of one list item type.
package com.garmerex.storm.ui.view.holder;

import android.view.ViewGroup;

public abstract class ViewHolderFactory
{
	public abstract ViewHolder<?> createViewHolder(ViewGroup viewGroup);
}
