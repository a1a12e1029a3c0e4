/*
 * Turns each pushed data bundle into a system notification that shows the bundle's message text.
 * Tapping the notification starts the app's launch activity and dismisses it.
 */
package com.garmerex.gdpc.lib.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.garmerex.storm.message.lib.receiver.MessageReceiver;

/**
 * Shows a pushed message (its "message" text) as a notification that opens the app.
 */
public class PushReceiver extends MessageReceiver
{
	private static final String CHANNEL = "alerts";

	@Override
	public void onMessageReceived(Context context, Bundle data)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification must name a channel. Creating the alerts channel again on
		// each message does not add a second channel with the same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Alerts", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		}
		else
		{
			builder = new Notification.Builder(context);
		}

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The package manager's launch intent reopens the app's entry activity. FLAG_IMMUTABLE
		// states that the pending intent cannot be changed, which newer Android versions require
		// every pending intent to declare.
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentText(data.getString("message"))
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);

		// Each message gets its own notification
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
