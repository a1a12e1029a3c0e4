package com.garmerex.gdpc.view.holder;

import android.location.Address;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garmerex.gdpc.grd.hzd.R;
import com.garmerex.gdpc.lib.util.Views;
import com.garmerex.gdpc.view.holder.base.Holder;

@Views.Injectable
public class LocationResultHolder extends Holder<Address>
{
	/* Result title */
	@Views.InjectView(R.id.title)
	private TextView title;

	/* Result address */
	@Views.InjectView(R.id.address)
	private TextView address;

	/*
	=============================================
	Constructors
	=============================================
	*/

	/**
	 * Constructor for view holder.
	 *
	 * @param view The root view to use for the ViewHolder.
	 */
	public LocationResultHolder(View view)
	{
		super(view);
	}

	/*
	=============================================
	Population
	=============================================
	*/

	@Override
	public void populate(Address result)
	{
		// Reset the view to initial state.
		address.setVisibility(View.GONE);

		title.setText(result.getAddressLine(0));

		StringBuilder builder = new StringBuilder();
		for(int i = 1; i <= result.getMaxAddressLineIndex(); ++i)
		{
			if(builder.length() > 0)
			{
				builder.append(", ");
			}

			builder.append(result.getAddressLine(i));
		}

		// The address view stays hidden when nothing was joined.
		if(!TextUtils.isEmpty(builder))
		{
			address.setText(builder);
			address.setVisibility(View.VISIBLE);
		}
	}
}
