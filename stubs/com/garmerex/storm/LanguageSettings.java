// Stand-in for the maker's Storm content library: the language settings; loads the language file (JSON key -> text).
package com.garmerex.storm;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.util.lib.FileFactory;
import com.garmerex.storm.util.lib.resolver.Resolver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

public class LanguageSettings
{
	private static final Type LANGUAGE = TypeToken.getParameterized(Map.class, String.class, String.class).getType();

	@Getter
	private static LanguageSettings instance;

	private final Map<String, Resolver> uriResolvers = new HashMap<>();
	private final FileFactory fileFactory = new FileFactory(uriResolvers);
	private Uri defaultLanguage;
	private Uri fallbackLanguage;
	@Getter
	private Map<String, String> language;

	/* Loads the default language, or the fallback one when the default does not load */
	public void reloadLanguage(Context context)
	{
		Gson gson = new Gson();
		language = fileFactory.loadJson(defaultLanguage, gson, LANGUAGE);
		if (language == null)
		{
			language = fileFactory.loadJson(fallbackLanguage, gson, LANGUAGE);
		}
		if (language == null)
		{
			language = Collections.emptyMap();
		}
	}

	public static class Builder
	{
		private final Context context;
		private final LanguageSettings settings = new LanguageSettings();

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder registerUriResolver(String scheme, Resolver resolver)
		{
			settings.uriResolvers.put(scheme, resolver);
			return this;
		}

		public Builder defaultLanguage(Uri uri)
		{
			settings.defaultLanguage = uri;
			return this;
		}

		public Builder fallbackLanguage(Uri uri)
		{
			settings.fallbackLanguage = uri;
			return this;
		}

		public LanguageSettings build()
		{
			settings.reloadLanguage(context);
			return instance = settings;
		}
	}
}
