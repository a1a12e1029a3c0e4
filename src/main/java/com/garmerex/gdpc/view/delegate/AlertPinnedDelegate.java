package com.garmerex.gdpc.view.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmerex.alerts.model.alert.base.Alert;
import com.garmerex.gdpc.grd.hzd.R;

/**
 * Handles rendering of alert objects into {@link com.garmerex.gdpc.view.holder.AlertHolder}'s.
 *
 * <p>Variant used to enforce the contract for how pinned alerts should appear, no options
 * are provided for configuration at this level.
 *
 */
public class AlertPinnedDelegate extends AlertDelegate
{
	/**
	 * Constructor for delegate.
	 *
	 * @param baseAdapter Parent {@link android.widget.BaseAdapter}.
	 */
	public AlertPinnedDelegate(BaseAdapter baseAdapter)
	{
		super(baseAdapter);
	}

	@Override
	protected int getLayoutResource()
	{
		// Only the layout differs from AlertDelegate. The holder and its population stay the same,
		// with no other configuration here.
		return R.layout.alert_pinned_list_item;
	}

	@Override
	public View getView(Alert item, int position, View convertView, ViewGroup parent, LayoutInflater inflater)
	{
		// Same as the parent. The pinned layout reaches it through getLayoutResource.
		return super.getView(item, position, convertView, parent, inflater);
	}
}
