// Stand-in for the maker's Storm content library: loads content files through the resolvers registered by scheme.
package com.garmerex.storm.util.lib;

import android.net.Uri;

import com.garmerex.storm.util.lib.resolver.Resolver;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FileFactory
{
	private final Map<String, Resolver> resolvers;

	public FileFactory(Map<String, Resolver> resolvers)
	{
		this.resolvers = resolvers;
	}

	public InputStream loadFromUri(Uri uri)
	{
		Resolver resolver = resolvers.get(uri.getScheme());
		return resolver == null ? null : resolver.resolve(uri);
	}

	/* The file parsed as JSON, null when it is missing or unparsable */
	public <T> T loadJson(Uri uri, Gson gson, Type type)
	{
		try (InputStream stream = loadFromUri(uri))
		{
			return stream == null ? null : gson.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), type);
		}
		catch (IOException | JsonParseException e)
		{
			return null;
		}
	}
}
