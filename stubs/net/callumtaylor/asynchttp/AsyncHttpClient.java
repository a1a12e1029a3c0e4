// Stand-in for the AsyncHttp library's client: requests with HttpURLConnection on a background thread, answers on the main thread.
package net.callumtaylor.asynchttp;

import android.os.Handler;
import android.os.Looper;

import net.callumtaylor.asynchttp.obj.entity.JsonEntity;
import net.callumtaylor.asynchttp.response.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AsyncHttpClient
{
	private final String baseUrl;

	public AsyncHttpClient(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public void get(String path, AsyncHttpResponseHandler response)
	{
		get(path, null, null, response);
	}

	public void get(String path, List<NameValuePair> params, List<Header> headers, AsyncHttpResponseHandler response)
	{
		send("GET", path, params, null, headers, response);
	}

	public void post(String path, JsonEntity entity, List<Header> headers, AsyncHttpResponseHandler response)
	{
		send("POST", path, null, entity, headers, response);
	}

	public void put(String path, JsonEntity entity, List<Header> headers, AsyncHttpResponseHandler response)
	{
		send("PUT", path, null, entity, headers, response);
	}

	private void send(String method, String path, List<NameValuePair> params, JsonEntity entity, List<Header> headers, AsyncHttpResponseHandler response)
	{
		new Thread(() ->
		{
			boolean failed;
			try
			{
				StringBuilder query = new StringBuilder();
				if (params != null)
				{
					for (NameValuePair param : params)
					{
						query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getName(), "UTF-8"))
								.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
				}

				HttpURLConnection connection = (HttpURLConnection) new URL(new URL(baseUrl), path + query).openConnection();
				connection.setRequestMethod(method);
				if (headers != null)
				{
					for (Header header : headers)
					{
						connection.setRequestProperty(header.getName(), header.getValue());
					}
				}

				if (entity != null)
				{
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					try (OutputStream out = connection.getOutputStream())
					{
						out.write(entity.toString().getBytes(StandardCharsets.UTF_8));
					}
				}

				int code = connection.getResponseCode();
				InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
				byte[] body = new byte[0];
				if (in != null)
				{
					try (InputStream stream = in)
					{
						body = stream.readAllBytes();
					}
				}

				response.setResponse(code, body);
				failed = code / 100 != 2;
			}
			catch (IOException e)
			{
				failed = true;
			}

			boolean result = failed;
			new Handler(Looper.getMainLooper()).post(() ->
			{
				if (result)
				{
					response.onFailure();
				}
				else
				{
					response.onSuccess();
				}
				response.onFinish(result);
			});
		}).start();
	}
}
