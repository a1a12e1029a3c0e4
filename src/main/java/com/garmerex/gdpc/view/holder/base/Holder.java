package com.garmerex.gdpc.view.holder.base;

import android.view.View;

import com.garmerex.gdpc.lib.util.Views;

/**
 * View holder whose annotated views are injected from its row view.
 */
public abstract class Holder<T>
{
	public Holder(View view)
	{
		Views.inject(this, view);
	}

	public abstract void populate(T item);
}
