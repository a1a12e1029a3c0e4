// Stand-in for the maker's Storm messaging library: the hook the host calls when a push message arrives.
package com.garmerex.storm.message.lib.receiver;

import android.content.Context;
import android.os.Bundle;

public abstract class MessageReceiver
{
	public abstract void onMessageReceived(Context context, Bundle data);
}
