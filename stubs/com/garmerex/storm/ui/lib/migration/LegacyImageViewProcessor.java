// Stand-in for the maker's Storm content library: reads images in the legacy form (one image, or just its src) as a list.
package com.garmerex.storm.ui.lib.migration;

import com.garmerex.storm.ui.model.property.ImageProperty;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LegacyImageViewProcessor implements JsonDeserializer<ArrayList<ImageProperty>>
{
	@Override
	public ArrayList<ImageProperty> deserialize(JsonElement json, Type type, JsonDeserializationContext context)
	{
		JsonArray array = new JsonArray();
		if (json.isJsonArray())
		{
			array = json.getAsJsonArray();
		}
		else
		{
			array.add(json);
		}

		ArrayList<ImageProperty> images = new ArrayList<>();
		for (JsonElement image : array)
		{
			if (image.isJsonPrimitive())
			{
				JsonObject src = new JsonObject();
				src.add("src", image);
				image = src;
			}
			images.add(context.deserialize(image, ImageProperty.class));
		}
		return images;
	}
}
