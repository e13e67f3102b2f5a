// Stand-in for the app's web server's scenic-spot endpoints and for the weather service, which
// can't be had here: the popular cities (mobile/get_pop_city.php), the spot lists by place, area,
// type and city (mobile/get_scenic_list.php), search (scenic_search.php) and the hot list
// (get_hot_list.php), a spot's details (get_scenic.php) and the records posted at it
// (interface/getscenicrecord.php), the user's favourites of spots and routes
// (setfavourite.php, getfavorites.php, deletefavourite.php: the one favourites store; a route's
// row comes from RouteEndpoints through routeRow) and the weather forecast of a city
// (data/<cityId>.html, one route per city a test gives a forecast). The spots are PostEndpoints'
// (near_scenic.php); what a spot has beyond its name, place and description is kept here.
// Registered on StubServer by its constructor; each answer is worked out from what was sent and
// stored before.
package com.zenvitia.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScenicEndpoints {

	private static final Map<StubServer, ScenicEndpoints> registered = new WeakHashMap<StubServer, ScenicEndpoints>();

	/** What a spot has beyond PostEndpoints.Scenic: area 1 local, 2 domestic, 3 abroad; type id 20-25. */
	private static final class Spot {
		String enName, city, area = "2", typeId = "20", ticket = "-1", picture;
		int hits;
	}

	/** A user's favourite: type 12 a route, 13 a scenic spot; item is the route's or the spot's id. */
	static final class Favourite {
		String uid, item;
		int type;
	}

	/** A city's forecast for six days. */
	private static final class Forecast {
		String city;
		String[] weather;
		int[] high, low;
	}

	private static final int PAGE = 10;

	private final StubServer server;
	private final Map<String, StubServer.User> users;
	private final List<StubServer.Record> records;
	private final PostEndpoints post;
	private final Map<String, Spot> spots = new LinkedHashMap<String, Spot>();
	/** City ids by name, numbered as the cities are first seen. */
	private final Map<String, Integer> cities = new LinkedHashMap<String, Integer>();
	private final List<Favourite> favourites = new ArrayList<Favourite>();
	private final Map<String, Forecast> forecasts = new LinkedHashMap<String, Forecast>();
	/**
	 * The route endpoints' row of a favourite route for getfavorites.php t=1, from its id (null:
	 * no such route); without it route favourites are refused.
	 */
	Function<String, JSONArray> routeRow;

	ScenicEndpoints(StubServer server, Map<String, StubServer.User> users, List<StubServer.Record> records) {
		this.server = server;
		this.users = users;
		this.records = records;
		this.post = PostEndpoints.of(server);
		server.route("/mobile/get_pop_city.php", this::popularCities);
		server.route("/mobile/get_scenic_list.php", this::list);
		server.route("/mobile/scenic_search.php", this::search);
		server.route("/mobile/get_hot_list.php", this::hotList);
		server.route("/mobile/get_scenic.php", this::detail);
		server.route("/interface/getscenicrecord.php", this::scenicRecords);
		server.route("/interface/setfavourite.php", this::addFavourite);
		server.route("/interface/getfavorites.php", this::favouriteList);
		server.route("/interface/deletefavourite.php", this::deleteFavourites);
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The scenic endpoints of a server, for its test hooks and the route endpoints. */
	public static ScenicEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	// ---- test hooks ----

	/**
	 * Adds a spot (through PostEndpoints, so near_scenic.php finds it too) in a city, area (1 local,
	 * 2 domestic, 3 abroad) and type (20-25), with a new picture; returns its id.
	 */
	public String addScenic(String name, String enName, String city, int area, int typeId, double lng, double lat, String desc) {
		synchronized (server) {
			String id = post.addScenic(name, lng, lat, desc);
			Spot spot = spot(id);
			spot.enName = enName;
			scenic(id).enName = enName;
			spot.city = city;
			spot.area = String.valueOf(area);
			spot.typeId = String.valueOf(typeId);
			city(city);
			return id;
		}
	}

	/** The ticket price of a spot: "-1" free, "0" not known, else yuan. */
	public void setTicket(String scenicId, String ticket) {
		synchronized (server) {
			spot(scenicId).ticket = ticket;
		}
	}

	/** Adds a public record of a user posted at a spot, as index.php q=add with its sid would; returns its id. */
	public String addScenicRecord(String uid, String scenicId, String text) throws JSONException {
		synchronized (server) {
			PostEndpoints.Scenic scenic = scenic(scenicId);
			String id = server.addRecord(uid, text, text, scenic.name);
			post.postedDetails().put(id, new JSONObject().put("sid", scenicId).put("sname", scenic.name));
			return id;
		}
	}

	/** Sets a city's forecast for six days: weather ("晴", "小雨转阴" …), highs and lows in ℃. */
	public void setForecast(String cityId, String city, String[] weather, int[] high, int[] low) {
		if (weather.length != 6 || high.length != 6 || low.length != 6) {
			throw new IllegalArgumentException("six days");
		}
		synchronized (server) {
			Forecast forecast = new Forecast();
			forecast.city = city;
			forecast.weather = weather.clone();
			forecast.high = high.clone();
			forecast.low = low.clone();
			forecasts.put(cityId, forecast);
			server.route("/data/" + cityId + ".html", r -> weather(cityId));
		}
	}

	/** The ids of what a user keeps as favourites of a type (12 routes, 13 spots), oldest first. */
	public List<String> favourites(String uid, int type) {
		synchronized (server) {
			List<String> items = new ArrayList<String>();
			for (Favourite favourite : favourites) {
				if (favourite.uid.equals(uid) && favourite.type == type) {
					items.add(favourite.item);
				}
			}
			return items;
		}
	}

	// ---- spots ----

	private Spot spot(String id) {
		Spot spot = spots.get(id);
		if (spot == null) {
			spot = new Spot();
			spot.enName = "spot" + id;
			spot.city = "";
			String path = "/scenic/" + id + ".jpg";
			byte[] png = StubServer.png(160, 120, path.hashCode());
			server.route(path, r -> png);
			spot.picture = StubServer.IMAGE_HOST + path;
			spots.put(id, spot);
		}
		return spot;
	}

	private int city(String name) {
		Integer id = cities.get(name);
		if (id == null) {
			id = cities.size() + 1;
			cities.put(name, id);
		}
		return id;
	}

	private PostEndpoints.Scenic scenic(String id) {
		for (PostEndpoints.Scenic scenic : post.scenics()) {
			if (scenic.id.equals(id)) {
				return scenic;
			}
		}
		return null;
	}

	private static String typeName(String typeId) {
		String[] names = { "游园观光", "游山玩水", "名胜古迹", "寺庙宗教", "人文景观", "亲水娱乐" };
		int index = Integer.parseInt(typeId) - 20;
		return index >= 0 && index < names.length ? names[index] : "";
	}

	/** A list row as ScenicLinearLayout.parseListJson reads it: id, name, picture, ticket, city, description, area, type, "", en name, hot, area. */
	private JSONArray row(PostEndpoints.Scenic scenic) throws JSONException {
		Spot spot = spot(scenic.id);
		return new JSONArray(new Object[] { scenic.id, scenic.name, spot.picture, spot.ticket, spot.city, scenic.desc,
				spot.area, typeName(spot.typeId), "", spot.enName, String.valueOf(spot.hits), spot.area });
	}

	/** Page (1-based) of the spots as error-free list answer: totalpage, trows, data. */
	private JSONObject page(List<PostEndpoints.Scenic> found, int page, int size) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
			data.put(row(found.get(i)));
		}
		return new JSONObject().put("totalpage", (found.size() + size - 1) / size).put("trows", found.size()).put("data", data);
	}

	private static int number(StubServer.Request request, String name, int otherwise) {
		String value = request.param(name);
		return value.matches("[0-9]+") ? Integer.parseInt(value) : otherwise;
	}

	/** → chaoshan (local), guonei (domestic), guoji (abroad): rows [city id, name, a spot's picture] of the cities with spots. */
	private Object popularCities(StubServer.Request request) throws JSONException {
		JSONObject answer = new JSONObject();
		String[] keys = { "chaoshan", "guonei", "guoji" };
		for (int area = 1; area <= 3; area++) {
			JSONArray rows = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (PostEndpoints.Scenic scenic : post.scenics()) {
				Spot spot = spot(scenic.id);
				if (spot.area.equals(String.valueOf(area)) && spot.city.length() > 0 && !seen.contains(spot.city)) {
					seen.add(spot.city);
					rows.put(new JSONArray(new Object[] { String.valueOf(city(spot.city)), spot.city, spot.picture }));
				}
			}
			answer.put(keys[area - 1], rows);
		}
		return answer;
	}

	/**
	 * Near a place: l "lng,lat", d (metres), num, page, t (type) → the spots within d, nearest
	 * first; error -1 a bad l. Else area_type, page, type_id, city_id → the area's spots of that
	 * type and city, 10 a page.
	 */
	private Object list(StubServer.Request request) throws JSONException {
		int page = number(request, "page", 1);
		String type = request.param(request.params.containsKey("l") ? "t" : "type_id");
		List<PostEndpoints.Scenic> found = new ArrayList<PostEndpoints.Scenic>();
		if (request.params.containsKey("l")) {
			String[] at = request.param("l").split(",");
			if (at.length != 2 || !at[0].matches("-?[0-9.]+") || !at[1].matches("-?[0-9.]+")) {
				return new JSONObject().put("error", -1);
			}
			double lng = Double.parseDouble(at[0]);
			double lat = Double.parseDouble(at[1]);
			double d = number(request, "d", 10000);
			for (PostEndpoints.Scenic scenic : post.scenics()) {
				if (PostEndpoints.distance(lng, lat, scenic.lng, scenic.lat) <= d
						&& (type.length() == 0 || spot(scenic.id).typeId.equals(type))) {
					found.add(scenic);
				}
			}
			found.sort(Comparator.comparingDouble(s -> PostEndpoints.distance(lng, lat, s.lng, s.lat)));
			return page(found, page, number(request, "num", 20));
		}
		String city = request.param("city_id");
		for (PostEndpoints.Scenic scenic : post.scenics()) {
			Spot spot = spot(scenic.id);
			if (spot.area.equals(request.param("area_type")) && (type.length() == 0 || spot.typeId.equals(type))
					&& (city.length() == 0 || String.valueOf(city(spot.city)).equals(city))) {
				found.add(scenic);
			}
		}
		return page(found, page, PAGE);
	}

	/** key, page → the spots whose name, en name or city holds the key, 10 a page. */
	private Object search(StubServer.Request request) throws JSONException {
		String key = request.param("key").trim().toLowerCase();
		List<PostEndpoints.Scenic> found = new ArrayList<PostEndpoints.Scenic>();
		for (PostEndpoints.Scenic scenic : post.scenics()) {
			Spot spot = spot(scenic.id);
			if (key.length() > 0 && (scenic.name.toLowerCase().contains(key) || spot.enName.toLowerCase().contains(key)
					|| spot.city.contains(key))) {
				found.add(scenic);
			}
		}
		return page(found, number(request, "page", 1), PAGE);
	}

	/** num, page → the spots most looked at (get_scenic.php) first. */
	private Object hotList(StubServer.Request request) throws JSONException {
		List<PostEndpoints.Scenic> found = new ArrayList<PostEndpoints.Scenic>(post.scenics());
		found.sort((a, b) -> spot(b.id).hits - spot(a.id).hits);
		return page(found, number(request, "page", 1), number(request, "num", PAGE));
	}

	/** The records posted at a spot, newest first. */
	private List<StubServer.Record> recordsAt(String scenicId) {
		List<StubServer.Record> found = new ArrayList<StubServer.Record>();
		for (int i = records.size() - 1; i >= 0; i--) {
			JSONObject posted = post.postedDetails().get(records.get(i).id);
			if (posted != null && scenicId.equals(posted.optString("sid"))) {
				found.add(records.get(i));
			}
		}
		return found;
	}

	/** sid, or else en_name → the spot's si_* fields, record_count, si_intropic and pic_list (its records' pictures); error -1 no such spot. */
	private Object detail(StubServer.Request request) throws JSONException {
		PostEndpoints.Scenic scenic = scenic(request.param("sid"));
		for (int i = 0; scenic == null && i < post.scenics().size(); i++) {
			PostEndpoints.Scenic each = post.scenics().get(i);
			if (spot(each.id).enName.equals(request.param("en_name"))) {
				scenic = each;
			}
		}
		if (scenic == null) {
			return new JSONObject().put("error", -1);
		}
		Spot spot = spot(scenic.id);
		spot.hits++;
		List<StubServer.Record> at = recordsAt(scenic.id);
		JSONArray pictures = new JSONArray();
		for (StubServer.Record record : at) {
			if (record.cover.length() > 0) {
				pictures.put(new JSONArray(new Object[] { record.id, record.uid, record.cover, record.cover }));
			}
		}
		String lng = String.valueOf(scenic.lng);
		String lat = String.valueOf(scenic.lat);
		return new JSONObject().put("rlt", 1).put("si_id", scenic.id).put("si_name", scenic.name).put("si_subname", scenic.name)
				.put("si_enname", spot.enName).put("si_address", spot.city).put("si_ticket", spot.ticket).put("si_ticketinfo", "")
				.put("si_opentime", "").put("si_traffic", "").put("si_pic", spot.picture).put("si_intro", scenic.desc)
				.put("si_longitude", lng).put("si_latitude", lat).put("si_itudetype", "1").put("si_area", spot.area)
				.put("si_starlevel", "0").put("si_type", spot.typeId).put("si_tag", "").put("si_hot", String.valueOf(spot.hits))
				.put("si_hit", String.valueOf(spot.hits)).put("ai_name", spot.city).put("ai_type", spot.area)
				.put("st_name", typeName(spot.typeId)).put("si_longitude2", lng).put("si_latitude2", lat)
				.put("record_count", String.valueOf(at.size())).put("si_intropic", new JSONArray().put(spot.picture))
				.put("pic_list", pictures);
	}

	/** scenicid, pagesize, page → pagecount and data, the spot's records newest first in rows of 27 as ScenicRecordActivity reads them; error -1 no such spot. */
	private Object scenicRecords(StubServer.Request request) throws JSONException {
		if (scenic(request.param("scenicid")) == null) {
			return new JSONObject().put("error", -1);
		}
		List<StubServer.Record> at = recordsAt(request.param("scenicid"));
		int size = Math.max(1, number(request, "pagesize", 10));
		int page = number(request, "page", 1);
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < at.size() && i < page * size; i++) {
			StubServer.Record record = at.get(i);
			StubServer.User user = users.get(record.uid);
			String cover = record.cover.length() > 0 ? record.cover : "http://images.example";
			data.put(new JSONArray(new Object[] { record.id, user.id, cover, record.title, record.content, record.address,
					record.address, "", "", record.time, request.param("scenicid"), "0", "0", "0", "", cover, "", user.id,
					user.face, user.name, "1", 0, 0, "0", "", "", 0 }));
		}
		return new JSONObject().put("pagecount", (at.size() + size - 1) / size).put("data", data);
	}

	// ---- favourites ----

	/** t (12 route, 13 spot), id with uid + pcode → rlt 1; -1 no session, -101 no such route or spot, -102 kept already. */
	private Object addFavourite(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		String t = request.param("t");
		String id = request.param("id");
		boolean exists = t.equals("13") ? scenic(id) != null : t.equals("12") && routeRow != null && routeRow.apply(id) != null;
		if (!exists) {
			return new JSONObject().put("rlt", -101);
		}
		if (favourites(request.user.id, Integer.parseInt(t)).contains(id)) {
			return new JSONObject().put("rlt", -102);
		}
		Favourite favourite = new Favourite();
		favourite.uid = request.user.id;
		favourite.type = Integer.parseInt(t);
		favourite.item = id;
		favourites.add(favourite);
		return new JSONObject().put("rlt", 1);
	}

	/**
	 * t (1 routes, 2 spots) with uid + pcode → totalpage, trows and fdata, the user's favourites
	 * newest first (spots in rows of 14 as ScenicLinearLayout.parseFavoriteJson reads them, routes
	 * as routeRow gives them); error -1 no session.
	 */
	private Object favouriteList(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		boolean routes = request.param("t").equals("1");
		List<String> items = favourites(request.user.id, routes ? 12 : 13);
		JSONArray rows = new JSONArray();
		for (int i = items.size() - 1; i >= 0; i--) {
			PostEndpoints.Scenic scenic = routes ? null : scenic(items.get(i));
			JSONArray row = routes && routeRow != null ? routeRow.apply(items.get(i)) : null;
			if (scenic != null) {
				Spot spot = spot(scenic.id);
				row = new JSONArray(new Object[] { scenic.id, scenic.id, spot.enName, scenic.name, String.valueOf(spot.hits),
						spot.picture, scenic.desc, spot.picture, scenic.name, spot.city, spot.ticket, "", spot.area,
						typeName(spot.typeId) });
			}
			if (row != null) {
				rows.put(row);
			}
		}
		return new JSONObject().put("totalpage", 1).put("trows", rows.length()).put("fdata", rows);
	}

	/** t (12 routes, 13 spots), ids (comma-separated) with uid + pcode → rlt, how many went; -1 no session. */
	private Object deleteFavourites(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		List<String> ids = List.of(request.param("ids").split(","));
		int before = favourites.size();
		favourites.removeIf(f -> f.uid.equals(request.user.id) && String.valueOf(f.type).equals(request.param("t"))
				&& ids.contains(f.item));
		return new JSONObject().put("rlt", before - favourites.size());
	}

	// ---- weather ----

	/**
	 * weatherinfo: city, weather1-6, temp1-6 ("high℃~low℃"), index_tr (travel: not with rain,
	 * snow, dust or haze the first day, nor above 35℃) and index_d (clothing, by the first day's
	 * high).
	 */
	private Object weather(String cityId) throws JSONException {
		synchronized (server) {
			Forecast forecast = forecasts.get(cityId);
			JSONObject info = new JSONObject().put("city", forecast.city).put("cityid", cityId);
			for (int day = 1; day <= 6; day++) {
				info.put("weather" + day, forecast.weather[day - 1]);
				info.put("temp" + day, forecast.high[day - 1] + "℃~" + forecast.low[day - 1] + "℃");
			}
			String today = forecast.weather[0];
			int high = forecast.high[0];
			boolean bad = today.contains("雨") || today.contains("雪") || today.contains("沙") || today.contains("霾");
			info.put("index_tr", bad ? "不适宜" : high > 35 ? "较不宜" : "适宜");
			info.put("index_d", high >= 28 ? "炎热，建议着短衫、短裤" : high >= 18 ? "舒适，建议着长袖衬衫、单裤"
					: high >= 8 ? "较冷，建议着外套、毛衣" : "寒冷，建议着棉衣、羽绒服");
			return new JSONObject().put("weatherinfo", info);
		}
	}
}
