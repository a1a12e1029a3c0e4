/*
 * Fills one alert row with a title, a location line, an "Issued … by …" line and a state icon.
 * populate resets the views first because holders are reused across rows, and getDisplayLine3
 * builds the issue line from the effective timestamp and the provider.
 */
package com.garmerex.gdpc.view.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.alerts.manager.DateManager;
import com.garmerex.alerts.model.alert.base.Alert;
import com.garmerex.alerts.model.disaster.DisasterEvent;
import com.garmerex.gdpc.grd.hzd.R;
import com.garmerex.gdpc.lib.helper.LocalisationHelper;
import com.garmerex.gdpc.lib.manager.DisasterManager;
import com.garmerex.gdpc.lib.util.Views;
import com.garmerex.gdpc.view.holder.base.Holder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Views.Injectable
public class AlertHolder extends Holder<Alert>
{
	/* Alert icon */
	@Views.InjectView(R.id.icon)
	private ImageView icon;

	/* Alert title */
	@Views.InjectView(R.id.title)
	private TextView title;

	/* Alert location */
	@Views.InjectView(R.id.location)
	private TextView location;

	/* Alert issue time and provider */
	@Views.InjectView(R.id.time)
	private TextView time;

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
	public AlertHolder(View view)
	{
		super(view);
	}

	/*
	=============================================
	Population
	=============================================
	*/

	@Override
	public void populate(Alert alert)
	{
		// Reset the view to initial state.
		icon.setVisibility(View.GONE);
		// The tint is cleared, and the icon stays hidden unless the active or expired check at the
		// end shows it.
		icon.setColorFilter(Color.TRANSPARENT);

		location.setVisibility(View.GONE);
		title.setText(null);

		// With no first display line, the title falls back to the localised name of the event
		// found by category and event. If no event matches, the title stays empty.
		if(TextUtils.isEmpty(alert.getDisplayLine1()))
		{
			DisasterEvent disasterEvent =
					DisasterManager.getInstance().getEventForDisaster(alert.getCategory(), alert.getEvent());
			if(disasterEvent != null)
			{
				title.setText(disasterEvent.getName(Locale.getDefault().getLanguage()));
			}
		}
		else
		{
			title.setText(alert.getDisplayLine1());
		}

		if(TextUtils.isEmpty(alert.getDisplayLine2()))
		{
			// With no second display line, the location reads "name, address". With neither
			// available, the line stays hidden.
			if(alert.getLocation() != null)
			{
				location.setText(alert.getLocation().getName() + ", " + alert.getLocation().getAddress());
				location.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			location.setText(alert.getDisplayLine2());
			location.setVisibility(View.VISIBLE);
		}

		time.setText(getDisplayLine3(alert));

		// An icon value of -1 or below means there is no icon. Active alerts use full alpha 255
		// and expired ones 127, about half opacity. Otherwise the icon stays GONE.
		if(alert.isActive() && alert.getActiveIcon() > -1)
		{
			icon.setImageResource(alert.getActiveIcon());
			icon.setAlpha(255);
			icon.setVisibility(View.VISIBLE);
		}
		else if(alert.isExpired() && alert.getExpiredIcon() > -1)
		{
			icon.setImageResource(alert.getExpiredIcon());
			icon.setAlpha(127);
			icon.setVisibility(View.VISIBLE);
		}
	}

	/*
	=============================================
	Timestamp
	=============================================
	*/

	public String getDisplayLine3(Alert alert)
	{
		try
		{
			if(alert.getTimestamps().getEffective() != null)
			{
				// The effective string must match this date pattern with a numeric zone offset. A
				// string that does not match throws ParseException, which is caught below.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");

				Date date = formatter.parse(alert.getTimestamps().getEffective());

				long timestamp = date.getTime();

				// Use the localised national society name for the gdpc feed when one is set
				String provider;

				String feedName = alert.getFeed();
				// A localise result equal to the key itself means no translation exists, so the
				// raw feed name is used instead.
				if(feedName.equalsIgnoreCase("gdpc") && !LocalisationHelper.localise("_FEED_NATIONAL_SOCIETY").equalsIgnoreCase("_FEED_NATIONAL_SOCIETY"))
				{
					provider = LocalisationHelper.localise("_FEED_NATIONAL_SOCIETY");
				}
				else
				{
					provider = feedName;
				}

				// A provider in the alert's data overrides the feed name
				if(alert.getData() != null)
				{
					if(alert.getData().containsKey("provider"))
					{
						// A provider in the data replaces the feed name, with underscores turned
						// into spaces, so "a_b" becomes "a b".
						provider = String.valueOf(alert.getData().get("provider")).replaceAll("_", " ");
					}
				}

				// Combines the long form of the time-ago value for the timestamp with the chosen
				// provider.
				return String.format("Issued %s by %s", DateManager.getInstance().timeAgo(timestamp).longFormattedDate, provider);
			}
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		// Returns null when there is no effective timestamp or it fails to parse, which leaves the
		// time line with no text.
		return null;
	}
}
