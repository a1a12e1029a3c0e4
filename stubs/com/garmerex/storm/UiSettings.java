// Stand-in for the maker's Storm content library: the UI settings (content files, parsing, factories, text processing).
package com.garmerex.storm;

import android.content.Context;

import com.garmerex.storm.ui.ViewBuilder;
import com.garmerex.storm.ui.data.ContentSize;
import com.garmerex.storm.ui.lib.factory.IntentFactory;
import com.garmerex.storm.ui.lib.factory.ViewFactory;
import com.garmerex.storm.ui.lib.processor.TextProcessor;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.util.lib.FileFactory;
import com.garmerex.storm.util.lib.resolver.Resolver;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
public class UiSettings
{
	@Getter
	private static UiSettings instance;

	@Getter(AccessLevel.NONE)
	private final Map<String, Resolver> uriResolvers = new HashMap<>();
	private final FileFactory fileFactory = new FileFactory(uriResolvers);
	private ViewBuilder viewBuilder;
	private ViewFactory viewFactory;
	private IntentFactory intentFactory;
	private TextProcessor textProcessor;
	@Getter(AccessLevel.NONE)
	private ContentSize contentSize;
	@Setter
	private App app;

	public static class Builder
	{
		private final UiSettings settings = new UiSettings();
		/* Parses the content, with the type adapters registered */
		private final GsonBuilder gson = new GsonBuilder();

		public Builder(Context context)
		{
		}

		public Builder registerUriResolver(String scheme, Resolver resolver)
		{
			settings.uriResolvers.put(scheme, resolver);
			return this;
		}

		public Builder viewFactory(ViewFactory viewFactory)
		{
			settings.viewFactory = viewFactory;
			return this;
		}

		public Builder intentFactory(IntentFactory intentFactory)
		{
			settings.intentFactory = intentFactory;
			return this;
		}

		public Builder textProcessor(TextProcessor textProcessor)
		{
			settings.textProcessor = textProcessor;
			return this;
		}

		public Builder contentSize(ContentSize contentSize)
		{
			settings.contentSize = contentSize;
			return this;
		}

		public Builder registerType(Type type, Object adapter)
		{
			gson.registerTypeAdapter(type, adapter);
			return this;
		}

		public UiSettings build()
		{
			settings.viewBuilder = new ViewBuilder(gson.create(), settings.fileFactory);
			return instance = settings;
		}
	}
}
