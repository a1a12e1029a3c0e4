// Stand-in for the AsyncHttp library's JSON request body.
package net.callumtaylor.asynchttp.obj.entity;

import com.google.gson.JsonElement;

public class JsonEntity
{
	private final JsonElement json;

	public JsonEntity(JsonElement json)
	{
		this.json = json;
	}

	/* The body as sent */
	@Override
	public String toString()
	{
		return json.toString();
	}
}
