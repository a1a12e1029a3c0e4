package com.garmerex.gdpc.view.delegate.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Renders the items of one type for a {@link android.widget.BaseAdapter}.
 */
public abstract class AdapterDelegate<T>
{
	protected final BaseAdapter baseAdapter;

	public AdapterDelegate(BaseAdapter baseAdapter)
	{
		this.baseAdapter = baseAdapter;
	}

	public abstract View getView(T item, int position, View convertView, ViewGroup parent, LayoutInflater inflater);
}
