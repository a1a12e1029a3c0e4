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
 * <p>Variant used to enforce the contract for how expired alerts should be handled.
 *
 */
public class AlertExpiredDelegate extends AlertDelegate
{
	/**
	 * Constructor for delegate.
	 *
	 * @param baseAdapter Parent {@link android.widget.BaseAdapter}.
	 */
	public AlertExpiredDelegate(BaseAdapter baseAdapter)
	{
		super(baseAdapter);
	}

	@Override
	protected int getLayoutResource()
	{
		// Only the layout differs from AlertDelegate; holder creation and population are inherited
		// unchanged.
		return R.layout.alert_expired_list_item;
	}

	@Override
	public View getView(Alert item, int position, View convertView, ViewGroup parent, LayoutInflater inflater)
	{
		// Same as the parent. The expired layout reaches it through getLayoutResource.
		return super.getView(item, position, convertView, parent, inflater);
	}
}
