// Stand-in for the maker's Storm messaging library: the push messaging settings.
package com.garmerex.storm;

import android.content.Context;

import com.garmerex.storm.message.lib.receiver.MessageReceiver;

import lombok.Getter;

public class MessageSettings
{
	@Getter
	private static MessageSettings instance;

	private String projectNumber;
	@Getter
	private MessageReceiver messageReceiver;

	public static class Builder
	{
		private final MessageSettings settings = new MessageSettings();

		public Builder(Context context)
		{
		}

		public Builder projectNumber(String projectNumber)
		{
			settings.projectNumber = projectNumber;
			return this;
		}

		public Builder messageReceiver(MessageReceiver messageReceiver)
		{
			settings.messageReceiver = messageReceiver;
			return this;
		}

		public MessageSettings build()
		{
			return instance = settings;
		}
	}
}
