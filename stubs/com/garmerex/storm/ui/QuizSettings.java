// Stand-in for the maker's Storm content library: the quiz settings (the intent factory that opens quizzes).
package com.garmerex.storm.ui;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.factory.IntentFactory;

import lombok.Getter;

public class QuizSettings
{
	@Getter
	private static QuizSettings instance;

	@Getter
	private IntentFactory intentFactory;

	public static class Builder
	{
		private final QuizSettings settings = new QuizSettings();

		/* Quizzes open through the UI's intent factory unless another is given */
		public Builder(UiSettings uiSettings)
		{
			settings.intentFactory = uiSettings.getIntentFactory();
		}

		public Builder intentFactory(IntentFactory intentFactory)
		{
			settings.intentFactory = intentFactory;
			return this;
		}

		public QuizSettings build()
		{
			return instance = settings;
		}
	}
}
