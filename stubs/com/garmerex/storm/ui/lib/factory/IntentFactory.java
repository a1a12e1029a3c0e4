// Stand-in for the maker's Storm content library: makes the intent that opens a content uri.
package com.garmerex.storm.ui.lib.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentFactory
{
	public Intent getIntentForUri(Context context, Uri uri)
	{
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
