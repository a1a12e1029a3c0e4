// Stand-in for the AsyncHttp library's JSON response handler: the body parsed with Gson, null when empty or not JSON.
package net.callumtaylor.asynchttp.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class JsonResponseHandler extends AsyncHttpResponseHandler<JsonElement>
{
	@Override
	protected JsonElement parse(byte[] body)
	{
		try
		{
			JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			return json.isJsonNull() ? null : json;
		}
		catch (JsonParseException e)
		{
			return null;
		}
	}
}
