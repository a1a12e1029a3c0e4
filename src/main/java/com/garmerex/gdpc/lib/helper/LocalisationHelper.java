package com.garmerex.gdpc.lib.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerex.storm.language.lib.processor.LanguageTextProcessor;

/**
 * Replaces localisation keys (texts starting with "_") by the loaded language's text.
 */
public class LocalisationHelper
{
	private static final LanguageTextProcessor processor = new LanguageTextProcessor();

	/**
	 * The language's text for the key, else the key unchanged
	 */
	public static String localise(String key)
	{
		return processor.process(key);
	}

	/**
	 * Localises the key texts of every TextView (Buttons included) below the group
	 */
	public static void localise(ViewGroup group)
	{
		for (int index = 0; index < group.getChildCount(); index++)
		{
			View child = group.getChildAt(index);
			if (child instanceof ViewGroup)
			{
				localise((ViewGroup) child);
			}
			else if (child instanceof TextView)
			{
				String text = ((TextView) child).getText().toString();
				if (text.startsWith("_"))
				{
					((TextView) child).setText(localise(text));
				}
			}
		}
	}
}
