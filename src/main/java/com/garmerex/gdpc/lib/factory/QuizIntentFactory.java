/*
 * Wraps another intent factory and forwards each URI lookup to it unchanged, so callers get the
 * wrapped factory's intent.
 */
package com.garmerex.gdpc.lib.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garmerex.storm.ui.lib.factory.IntentFactory;

/**
 * Opens quizzes through the factory it wraps.
 */
public class QuizIntentFactory extends IntentFactory
{
	private final IntentFactory base;

	public QuizIntentFactory(IntentFactory base)
	{
		this.base = base;
	}

	@Override
	public Intent getIntentForUri(Context context, Uri uri)
	{
		return base.getIntentForUri(context, uri);
	}
}
