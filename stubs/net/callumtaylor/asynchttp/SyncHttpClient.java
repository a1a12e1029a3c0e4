// Stand-in for the AsyncHttp library's blocking client: a GET whose body streams to a Processor.
package net.callumtaylor.asynchttp;

import net.callumtaylor.asynchttp.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SyncHttpClient<T>
{
	private final String url;

	public SyncHttpClient(String url)
	{
		this.url = url;
	}

	/* The processor's content, or null when the request fails or answers other than 2xx */
	public T get(Processor<T> processor)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() / 100 != 2)
			{
				return null;
			}

			long total = connection.getContentLengthLong();
			long done = 0;
			byte[] chunk = new byte[8192];
			try (InputStream in = connection.getInputStream())
			{
				for (int count; (count = in.read(chunk)) != -1; )
				{
					done += count;
					processor.onPublishedDownloadProgress(chunk, count, done, total);
				}
			}
			return processor.getContent();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
