/*
 * Renders an android Address as a list row for a BaseAdapter. A LocationResultHolder is kept in
 * each row's tag, so recycled rows skip inflation and are only refilled.
 */
package com.garmerex.gdpc.view.delegate;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmerex.gdpc.grd.hzd.R;
import com.garmerex.gdpc.view.delegate.base.AdapterDelegate;
import com.garmerex.gdpc.view.holder.LocationResultHolder;

public class LocationResultDelegate extends AdapterDelegate<Address>
{
	/**
	 * Constructor for delegate.
	 *
	 * @param baseAdapter Parent {@link android.widget.BaseAdapter}.
	 */
	public LocationResultDelegate(BaseAdapter baseAdapter)
	{
		super(baseAdapter);
	}

	/*
	=============================================
	View Inflation
	=============================================
	*/

	@Override
	public View getView(Address item, int position, View convertView, ViewGroup parent, LayoutInflater inflater)
	{
		LocationResultHolder holder;

		// With no recycled view, a row is inflated and its holder is created once and stored in
		// the tag.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.location_result_item, parent, false);
			holder = new LocationResultHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row is assumed to have come from this delegate, so its tag must be a
			// LocationResultHolder or this cast fails.
			holder = (LocationResultHolder) convertView.getTag();
		}

		// Populate the view holder.
		holder.populate(item);

		// Returns the row, whether new or recycled, for the adapter to show.
		return convertView;
	}
}
