// Stand-in for the maker's Storm content library: the content settings (app id, environment, where content files are found).
package com.garmerex.storm;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.util.lib.FileFactory;
import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
public class ContentSettings
{
	@Getter
	private static ContentSettings instance;

	private final Map<String, Resolver> uriResolvers = new HashMap<>();
	private final FileFactory fileFactory = new FileFactory(uriResolvers);
	private final String storagePath;
	private String appId;
	@Getter(AccessLevel.NONE)
	private String contentBaseUrl, contentVersion;
	@Setter
	private String authorizationToken;
	@Setter
	private Environment contentEnvironment;
	private UpdateListener updateListener;

	private ContentSettings(Context context)
	{
		storagePath = context.getFilesDir().getAbsolutePath();

		// cache://<path>: the downloaded file in the storage path, else the one bundled in the assets
		uriResolvers.put("cache", uri ->
		{
			String path = uri.getSchemeSpecificPart().substring(2);
			File file = new File(storagePath, path);
			try
			{
				return file.exists() ? new FileInputStream(file) : context.getAssets().open(path);
			}
			catch (IOException e)
			{
				return null;
			}
		});
	}

	public static class Builder
	{
		private final ContentSettings settings;

		public Builder(Context context)
		{
			settings = new ContentSettings(context);
		}

		public Builder appId(String appId)
		{
			settings.appId = appId;
			return this;
		}

		public Builder contentBaseUrl(String contentBaseUrl)
		{
			settings.contentBaseUrl = contentBaseUrl;
			return this;
		}

		public Builder contentVersion(String contentVersion)
		{
			settings.contentVersion = contentVersion;
			return this;
		}

		public Builder contentEnvironment(Environment contentEnvironment)
		{
			settings.contentEnvironment = contentEnvironment;
			return this;
		}

		public Builder updateListener(UpdateListener updateListener)
		{
			settings.updateListener = updateListener;
			return this;
		}

		public ContentSettings build()
		{
			return instance = settings;
		}
	}
}
