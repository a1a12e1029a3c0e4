// Stands in for the alerts API server and the weather feed/tile host (reached as an HTTP proxy): JDK HttpServer on 127.0.0.1.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer
{
	private static final List<String> LAYERS = List.of("radar", "sat", "clouds", "rain", "windspeed", "snow");
	private static final Pattern TILE = Pattern.compile("/TileServer/imgs/(\\w+)/u(\\d+)/([0-3]*)\\.png");

	private final HttpServer http;
	private final String prefix;
	private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
	private final List<JsonObject> alerts = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();

	/* version: the API version path, e.g. "v1.1/"; port 0 takes any free port */
	public StandInServer(int port, String version) throws IOException
	{
		prefix = "/" + version;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public void start()
	{
		http.start();
	}

	public void stop()
	{
		http.stop(0);
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public void addAlert(JsonObject alert)
	{
		alerts.add(alert);
	}

	public JsonObject getUser(String id)
	{
		return users.get(id);
	}

	/* "METHOD uri" of each request received, without the query: "POST /v1.1/users/", "GET http://weather-feed.example/" */
	public List<String> getRequests()
	{
		return new ArrayList<>(requests);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		URI uri = ex.getRequestURI();
		requests.add(ex.getRequestMethod() + " " + uri.toString().replaceFirst("\\?.*", ""));
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null)
		{
			for (String pair : uri.getRawQuery().split("&"))
			{
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}

		try
		{
			if (host.equals("weather-feed.example"))
			{
				feed(ex);
			}
			else if (host.equals("gima.weather.com"))
			{
				tile(ex, uri.getPath());
			}
			else if (uri.getPath().startsWith(prefix))
			{
				api(ex, ex.getRequestMethod() + " " + uri.getPath().substring(prefix.length()), query);
			}
			else
			{
				send(ex, 404, null);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			send(ex, 500, null);
		}
	}

	/* ===== Alerts API ===== */

	private void api(HttpExchange ex, String route, Map<String, String> query) throws IOException
	{
		String[] parts = route.split("[ /]+");
		if (route.equals("POST users/"))
		{
			JsonObject user = body(ex).getAsJsonObject();
			String id = String.valueOf(users.size() + 1);
			user.addProperty("id", id);
			users.put(id, user);
			send(ex, 201, user);
		}
		else if (route.startsWith("GET alerts/") && parts.length == 3)
		{
			JsonObject found = alerts.stream().filter(a -> a.get("id").getAsString().equals(parts[2])).findFirst().orElse(null);
			send(ex, found == null ? 404 : 200, found);
		}
		else if (route.equals("GET alerts/"))
		{
			double lat = Double.parseDouble(query.get("lat"));
			double lng = Double.parseDouble(query.get("lng"));
			JsonArray found = new JsonArray();
			alerts.stream().filter(a -> near(a.getAsJsonObject("location").getAsJsonObject("region"), lat, lng)).forEach(found::add);
			send(ex, 200, found);
		}
		else if (parts[1].equals("users") && parts.length >= 3)
		{
			JsonObject user = users.get(parts[2]);
			if (user == null)
			{
				send(ex, 404, null);
			}
			else if (!authorised(user, ex.getRequestHeaders().getFirst("Authorization")))
			{
				send(ex, 401, null);
			}
			else
			{
				userRoute(ex, route.replace("/" + parts[2] + "/", "/{id}/"), user, query);
			}
		}
		else
		{
			send(ex, 404, null);
		}
	}

	private void userRoute(HttpExchange ex, String route, JsonObject user, Map<String, String> query) throws IOException
	{
		switch (route)
		{
			case "PUT users/{id}/":
				JsonObject replaced = body(ex).getAsJsonObject();
				replaced.add("id", user.get("id"));
				users.put(user.get("id").getAsString(), replaced);
				send(ex, 200, replaced);
				break;
			case "PUT users/{id}/devices/":
			case "PUT users/{id}/locations/":
				user.add(route.split("/")[2], body(ex));
				send(ex, 200, user);
				break;
			case "GET users/{id}/alerts/":
				userAlerts(ex, user, query);
				break;
			default:
				send(ex, 404, null);
		}
	}

	private void userAlerts(HttpExchange ex, JsonObject user, Map<String, String> query) throws IOException
	{
		List<String> locations = new ArrayList<>();
		for (JsonElement location : array(user, "locations"))
		{
			locations.add(location.getAsJsonObject().get("identifier").getAsString());
		}

		long now = System.currentTimeMillis();
		long since = query.containsKey("timestamp") ? Long.parseLong(query.get("timestamp")) * 1000 : Long.MIN_VALUE;
		boolean active = "true".equals(query.get("active"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject alert : alerts)
		{
			long effective = time(alert, "effective");
			if (locations.contains(alert.getAsJsonObject("location").get("identifier").getAsString()) && effective >= since
					&& (!active || effective <= now && now < time(alert, "expires")))
			{
				found.add(alert);
			}
		}
		found.sort(Comparator.comparingLong(alert -> -time(alert, "effective")));

		int start = 0;
		int end = found.size() - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null)
		{
			String[] indices = range.replace("indices=", "").split("-");
			start = Integer.parseInt(indices[0]);
			end = Math.min(end, Integer.parseInt(indices[1]));
		}

		JsonArray page = new JsonArray();
		for (int i = start; i <= end; i++)
		{
			page.add(found.get(i));
		}
		ex.getResponseHeaders().set("Content-Range", "indices " + start + "-" + end + "/" + found.size());
		send(ex, 200, page);
	}

	private static boolean authorised(JsonObject user, String authorization)
	{
		for (JsonElement device : array(user, "devices"))
		{
			if (("Device " + device.getAsJsonObject().get("identifier").getAsString()).equals(authorization))
			{
				return true;
			}
		}
		return false;
	}

	private static JsonArray array(JsonObject object, String key)
	{
		return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
	}

	private static long time(JsonObject alert, String key)
	{
		try
		{
			String time = alert.getAsJsonObject("timestamps").get(key).getAsString();
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(time).getTime();
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/* Whether a GeoJSON region holds the point: Point within 50 km, Polygon / MultiPolygon outer ring, Circle radius */
	private static boolean near(JsonObject region, double lat, double lng)
	{
		JsonArray coordinates = region.getAsJsonArray("coordinates");
		switch (region.get("type").getAsString())
		{
			case "Point":
				return metres(coordinates, lat, lng) <= 50000;
			case "Circle":
				return metres(coordinates, lat, lng) <= region.get("radius").getAsDouble();
			case "Polygon":
				return inRing(coordinates.get(0).getAsJsonArray(), lat, lng);
			case "MultiPolygon":
				for (JsonElement polygon : coordinates)
				{
					if (inRing(polygon.getAsJsonArray().get(0).getAsJsonArray(), lat, lng))
					{
						return true;
					}
				}
		}
		return false;
	}

	private static double metres(JsonArray position, double lat, double lng)
	{
		double lat2 = position.get(1).getAsDouble();
		double dLat = Math.toRadians(lat2 - lat);
		double dLng = Math.toRadians(position.get(0).getAsDouble() - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/* Ray casting over [lng, lat] positions */
	private static boolean inRing(JsonArray ring, double lat, double lng)
	{
		boolean inside = false;
		for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++)
		{
			double xi = ring.get(i).getAsJsonArray().get(0).getAsDouble(), yi = ring.get(i).getAsJsonArray().get(1).getAsDouble();
			double xj = ring.get(j).getAsJsonArray().get(0).getAsDouble(), yj = ring.get(j).getAsJsonArray().get(1).getAsDouble();
			if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi)
			{
				inside = !inside;
			}
		}
		return inside;
	}

	/* ===== Weather feed and tiles ===== */

	/* The current series: now rounded down to 10 minutes, in seconds */
	private static long series()
	{
		return System.currentTimeMillis() / 600000 * 600;
	}

	private void feed(HttpExchange ex) throws IOException
	{
		JsonObject info = new JsonObject();
		for (String layer : LAYERS)
		{
			JsonObject attributes = new JsonObject();
			attributes.addProperty("unixDate", String.valueOf(series()));
			JsonObject entry = new JsonObject();
			entry.add("@attributes", attributes);
			JsonArray series = new JsonArray();
			series.add(entry);
			JsonObject layerInfo = new JsonObject();
			layerInfo.add("series", series);
			info.add(layer, layerInfo);
		}
		JsonObject answer = new JsonObject();
		answer.add("seriesInfo", info);
		send(ex, 200, answer);
	}

	/* A solid tile, its colour from the layer and quadkey; the tiles of the last hour's series are kept */
	private void tile(HttpExchange ex, String path) throws IOException
	{
		Matcher m = TILE.matcher(path);
		long age = m.matches() ? series() - Long.parseLong(m.group(2)) : -1;
		if (!m.matches() || !LAYERS.contains(m.group(1)) || age < 0 || age >= 3600 || age % 600 != 0)
		{
			send(ex, 404, null);
			return;
		}

		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color((m.group(1) + "/" + m.group(3)).hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 256, 256);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.size());
		ex.getResponseBody().write(png.toByteArray());
		ex.close();
	}

	/* ===== Plumbing ===== */

	private static JsonElement body(HttpExchange ex)
	{
		return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, JsonElement json) throws IOException
	{
		byte[] body = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
