package com.garmerex.gdpc.view.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmerex.alerts.model.alert.base.Alert;
import com.garmerex.gdpc.grd.hzd.R;
import com.garmerex.gdpc.view.delegate.base.AdapterDelegate;
import com.garmerex.gdpc.view.holder.AlertHolder;

/**
 * Handles rendering of alert objects into {@link com.garmerex.gdpc.view.holder.AlertHolder}'s.
 *
 * <p>To customise the layout Delegates should extend this class, override the
 * {@link #getLayoutResource()} method and return the id of the layout resource they would
 * like.
 */
public class AlertDelegate extends AdapterDelegate<Alert>
{
	/**
	 * Constructor for delegate.
	 *
	 * @param baseAdapter Parent {@link android.widget.BaseAdapter}.
	 */
	public AlertDelegate(BaseAdapter baseAdapter)
	{
		super(baseAdapter);
	}

	/*
	=============================================
	Templating
	=============================================
	*/

	/**
	 * Layout resource for the row.
	 *
	 * @return The id of the layout resource to inflate for this item.
	 */
	protected int getLayoutResource()
	{
		// Subclasses override this to swap the row layout. getView inflates whatever it returns,
		// and the same AlertHolder fills it.
		return R.layout.alert_list_item;
	}

	/*
	=============================================
	View Inflation
	=============================================
	*/

	@Override
	public View getView(Alert item, int position, View convertView, ViewGroup parent, LayoutInflater inflater)
	{
		AlertHolder holder;

		// A new row is inflated once and keeps its AlertHolder in the tag. A recycled row must
		// carry an AlertHolder tag, or the cast fails.
		if(convertView == null)
		{
			convertView = inflater.inflate(getLayoutResource(), parent, false);
			holder = new AlertHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AlertHolder) convertView.getTag();
		}

		// Populate the view holder.
		holder.populate(item);

		return convertView;
	}
}
