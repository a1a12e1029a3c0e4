// Stand-in for the maker's GeoJSON library: Gson adapters that read and write GeoJSON shapes by "type".
package com.garmerex.geojson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class GeoJson
{
	private static final Class<?>[] TYPES = {Point.class, Polygon.class, MultiPolygon.class, Circle.class};

	/* Reads and writes the fields of a shape; the "type" member is added and read around it */
	private static final Gson FIELDS = new GsonBuilder().registerTypeAdapter(LngLatAlt.class, new PositionAdapter()).create();

	public static GsonBuilder registerAdapters(GsonBuilder builder)
	{
		return builder.registerTypeAdapter(LngLatAlt.class, new PositionAdapter())
				.registerTypeHierarchyAdapter(GeoJsonObject.class, new ShapeAdapter());
	}

	private static class ShapeAdapter implements JsonSerializer<GeoJsonObject>, JsonDeserializer<GeoJsonObject>
	{
		@Override
		public JsonElement serialize(GeoJsonObject src, Type typeOfSrc, JsonSerializationContext context)
		{
			JsonObject json = FIELDS.toJsonTree(src).getAsJsonObject();
			json.addProperty("type", src.getClass().getSimpleName());
			return json;
		}

		@Override
		public GeoJsonObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
		{
			JsonElement type = json.getAsJsonObject().get("type");
			for (Class<?> cls : TYPES)
			{
				if (type != null && cls.getSimpleName().equals(type.getAsString()))
				{
					return (GeoJsonObject) FIELDS.fromJson(json, cls);
				}
			}

			throw new JsonParseException("Unsupported GeoJSON type: " + type);
		}
	}

	private static class PositionAdapter extends TypeAdapter<LngLatAlt>
	{
		@Override
		public void write(JsonWriter out, LngLatAlt value) throws IOException
		{
			out.beginArray().value(value.getLongitude()).value(value.getLatitude());
			if (!Double.isNaN(value.getAltitude()))
			{
				out.value(value.getAltitude());
			}
			out.endArray();
		}

		@Override
		public LngLatAlt read(JsonReader in) throws IOException
		{
			in.beginArray();
			LngLatAlt position = new LngLatAlt(in.nextDouble(), in.nextDouble());
			if (in.hasNext())
			{
				position.setAltitude(in.nextDouble());
			}
			in.endArray();
			return position;
		}
	}
}
