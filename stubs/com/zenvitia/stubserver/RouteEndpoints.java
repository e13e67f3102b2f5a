// Stand-in for the app's travel-route server (route.* host: travel_list.php, travel_search.php,
// travel_hot_list.php, travel_info.php, tour.php), which can't be had here. Registered on
// StubServer by its constructor; it keeps agencies and their routes in memory and works each
// answer out from them. The favourites live in ScenicEndpoints, which asks this class for the
// row of a favourite route.
package com.zenvitia.stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouteEndpoints {

	private static final Map<StubServer, RouteEndpoints> registered = new WeakHashMap<StubServer, RouteEndpoints>();
	private static final int PAGE_SIZE = 10;

	static final class Agency {
		String id, name, logo, phone, address, intro;
	}

	/** One day of a route: title, hotel, notice and the names of the spots visited. */
	static final class Day {
		String title, hotel, notice;
		final List<String> spots = new ArrayList<String>();
	}

	static final class Route {
		String id, title, subtitle, price, childPrice, pic, desc, outCity, mode, setOutDay, agencyId;
		/** 1 = around, 2 = domestic, 3 = abroad (travel_list.php type). */
		int type;
		/** Departure kind and days handed to the app's calendar (outType, outDay). */
		String outType = "0", outDay = "";
		boolean validForever = true;
		/** yyyy-MM-dd, the last day the route is sold when not valid forever. */
		String lastValidDate = "";
		final List<String> spots = new ArrayList<String>();
		final List<String> themes = new ArrayList<String>();
		final List<Day> days = new ArrayList<Day>();
		/** Times travel_info.php was asked for it: the hot list's order. */
		int views;
	}

	private final StubServer server;
	private final Map<String, Agency> agencies = new LinkedHashMap<String, Agency>();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	/** Spot and theme names by id, as scenicdata / featuredata give them. */
	private final Map<String, String> spotNames = new LinkedHashMap<String, String>();
	private final Map<String, String> themeNames = new LinkedHashMap<String, String>();
	private int nextId = 1;

	RouteEndpoints(StubServer server) {
		this.server = server;
		server.route("/mobile/travel_list.php", this::list);
		server.route("/mobile/travel_search.php", this::search);
		server.route("/mobile/travel_hot_list.php", this::hot);
		server.route("/mobile/travel_info.php", this::info);
		server.route("/mobile/tour.php", this::agency);
		ScenicEndpoints favourites = ScenicEndpoints.of(server);
		if (favourites != null) {
			favourites.routeRow = this::favouriteRow;
		}
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The route endpoints of a server, for its test hooks. */
	public static RouteEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	// ---- test hooks ----

	/** Adds a travel agency and returns its id. */
	public String addAgency(String name, String phone, String address, String intro) {
		synchronized (server) {
			Agency agency = new Agency();
			agency.id = String.valueOf(nextId++);
			agency.name = name;
			agency.phone = phone;
			agency.address = address;
			agency.intro = intro;
			agency.logo = StubServer.IMAGE_HOST + "/agency/" + agency.id + ".png";
			agencies.put(agency.id, agency);
			return agency.id;
		}
	}

	/**
	 * Adds a route of an agency, sold for ever, of type 1 (around), 2 (domestic) or 3 (abroad),
	 * visiting spots under themes; returns its id.
	 */
	public String addRoute(String agencyId, int type, String title, String price, String[] spots, String[] themes) {
		synchronized (server) {
			Route route = new Route();
			route.id = String.valueOf(nextId++);
			route.agencyId = agencyId;
			route.type = type;
			route.title = title;
			route.subtitle = title;
			route.price = price;
			route.childPrice = "";
			route.pic = StubServer.IMAGE_HOST + "/route/" + route.id + ".png";
			route.desc = title;
			route.outCity = "";
			route.mode = "";
			route.setOutDay = "每天发团";
			for (String spot : spots) {
				route.spots.add(spot);
				nameId(spotNames, spot);
			}
			for (String theme : themes) {
				route.themes.add(theme);
				nameId(themeNames, theme);
			}
			routes.put(route.id, route);
			return route.id;
		}
	}

	/** Sets where and how a route sets out, its child price and its description. */
	public void describe(String routeId, String outCity, String mode, String childPrice, String desc) {
		synchronized (server) {
			Route route = routes.get(routeId);
			route.outCity = outCity;
			route.mode = mode;
			route.childPrice = childPrice;
			route.desc = desc;
		}
	}

	/** Adds a day to a route's itinerary. */
	public void addDay(String routeId, String title, String hotel, String notice, String... spots) {
		synchronized (server) {
			Day day = new Day();
			day.title = title;
			day.hotel = hotel;
			day.notice = notice;
			for (String spot : spots) {
				day.spots.add(spot);
				nameId(spotNames, spot);
			}
			routes.get(routeId).days.add(day);
		}
	}

	/** Sells a route only up to a day (yyyy-MM-dd), no longer for ever. */
	public void sellUntil(String routeId, String lastValidDate) {
		synchronized (server) {
			routes.get(routeId).validForever = false;
			routes.get(routeId).lastValidDate = lastValidDate;
		}
	}

	// ---- endpoints ----

	/**
	 * The getfavorites.php t=1 row of a route, or null for an unknown id: 0 id, 1 id, 2 title, 3
	 * picture, 4 price, 5 spot names, 6 picture, 7 type, 8 agency name, 9 subtitle, 10 departure
	 * city, 11 departure days, 12 themes.
	 */
	private JSONArray favouriteRow(String id) {
		Route route = routes.get(id);
		if (route == null) {
			return null;
		}
		return new JSONArray().put(route.id).put(route.id).put(route.title).put(route.pic).put(route.price)
				.put(String.join("→", route.spots)).put(route.pic).put(String.valueOf(route.type))
				.put(agencies.get(route.agencyId).name).put(route.subtitle).put(route.outCity)
				.put(route.setOutDay).put(String.join(",", route.themes));
	}

	/** type, page → traveldata{data, totalpage, trows}, scenicdata, featuredata. */
	private Object list(StubServer.Request request) throws JSONException {
		List<Route> found = new ArrayList<Route>();
		for (Route route : routes.values()) {
			if (String.valueOf(route.type).equals(request.param("type"))) {
				found.add(route);
			}
		}
		return page(found, request.param("page"));
	}

	/** key, page → the routes whose title, spots or themes hold the key. */
	private Object search(StubServer.Request request) throws JSONException {
		String key = request.param("key");
		List<Route> found = new ArrayList<Route>();
		for (Route route : routes.values()) {
			if (route.title.contains(key) || route.spots.toString().contains(key) || route.themes.toString().contains(key)) {
				found.add(route);
			}
		}
		return page(found, request.param("page"));
	}

	/** The ten routes most looked at, most first. */
	private Object hot(StubServer.Request request) throws JSONException {
		List<Route> found = new ArrayList<Route>(routes.values());
		found.sort((a, b) -> b.views - a.views);
		return page(found.subList(0, Math.min(PAGE_SIZE, found.size())), "1");
	}

	private JSONObject page(List<Route> found, String pageParam) throws JSONException {
		int page = pageParam.matches("\\d+") ? Math.max(1, Integer.parseInt(pageParam)) : 1;
		JSONArray data = new JSONArray();
		JSONObject scenicData = new JSONObject();
		JSONObject featureData = new JSONObject();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			Route route = found.get(i);
			data.put(listRow(route));
			for (String spot : route.spots) {
				scenicData.put(nameId(spotNames, spot), new JSONArray().put(spot));
			}
			for (String theme : route.themes) {
				featureData.put(nameId(themeNames, theme), new JSONArray().put(theme));
			}
		}
		JSONObject travel = new JSONObject().put("data", data)
				.put("totalpage", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE).put("trows", found.size());
		return new JSONObject().put("traveldata", travel).put("scenicdata", scenicData).put("featuredata", featureData);
	}

	/**
	 * A list row: 0 id, 1 title, 2 subtitle, 3 title, 4 departure city, 5 agency id, 6 hot level,
	 * 7 description, 8 price, 9 type, 10 child price, 11 picture, 12 last valid day, 13 spot ids,
	 * 14 theme ids, 15 departure days, 16 agency name, 17 times looked at.
	 */
	private JSONArray listRow(Route route) {
		JSONArray spotIds = new JSONArray();
		for (String spot : route.spots) {
			spotIds.put(nameId(spotNames, spot));
		}
		JSONArray themeIds = new JSONArray();
		for (String theme : route.themes) {
			themeIds.put(nameId(themeNames, theme));
		}
		return new JSONArray().put(route.id).put(route.title).put(route.subtitle).put(route.title).put(route.outCity)
				.put(route.agencyId).put("0").put(route.desc).put(route.price).put(String.valueOf(route.type))
				.put(route.childPrice).put(route.pic).put(route.lastValidDate).put(spotIds).put(themeIds)
				.put(route.setOutDay).put(agencies.get(route.agencyId).name).put(String.valueOf(route.views));
	}

	/** id → the route's tl_* fields, its validity, days, prices and agency; an unknown id → error -1. */
	private Object info(StubServer.Request request) throws JSONException {
		Route route = routes.get(request.param("id"));
		if (route == null) {
			return new JSONObject().put("error", -1);
		}
		route.views++;
		Agency agency = agencies.get(route.agencyId);
		JSONArray journey = new JSONArray();
		for (Day day : route.days) {
			JSONArray spots = new JSONArray();
			for (String spot : day.spots) {
				String id = nameId(spotNames, spot);
				spots.put(new JSONArray().put(id).put("spot" + id).put(spot).put(StubServer.IMAGE_HOST + "/scenic/" + id + ".png"));
			}
			journey.put(new JSONObject().put("journey_title", day.title).put("journey_hotel", day.hotel)
					.put("journey_notice", day.notice).put("journey_scenic_list", spots));
		}
		return new JSONObject().put("tl_id", route.id).put("tl_pic", route.pic).put("tl_title", route.title)
				.put("tl_subtitle", route.subtitle).put("tl_price", route.price).put("tl_childprice", route.childPrice)
				.put("traver_type_name", new String[] { "", "周边游", "国内游", "出境游" }[route.type])
				.put("tl_desc", route.desc).put("tl_setouttype", route.outType).put("tl_mode", route.mode)
				.put("tl_out_city", route.outCity).put("tourcompany_id", route.agencyId)
				.put("tl_setoutday", route.setOutDay).put("themes", String.join(",", route.themes))
				.put("isCurValid", route.validForever || !expired(route.lastValidDate))
				.put("isValidForever", route.validForever).put("lastValidDate", route.lastValidDate)
				.put("outType", route.outType).put("outDay", route.outDay).put("journey", journey)
				.put("typecount", "0").put("priceType", new JSONObject()).put("datePrice", new JSONObject())
				.put("company", new JSONArray().put(agency.id).put(agency.name).put(agency.logo).put(agency.phone));
	}

	/** id → the agency (company, address, tc_intro) and its routes (line); an unknown id → error -1. */
	private Object agency(StubServer.Request request) throws JSONException {
		Agency agency = agencies.get(request.param("id"));
		if (agency == null) {
			return new JSONObject().put("error", -1);
		}
		JSONArray lines = new JSONArray();
		JSONObject scenicData = new JSONObject();
		for (Route route : routes.values()) {
			if (route.agencyId.equals(agency.id)) {
				JSONArray spotIds = new JSONArray();
				for (String spot : route.spots) {
					spotIds.put(nameId(spotNames, spot));
					scenicData.put(nameId(spotNames, spot), new JSONArray().put(spot));
				}
				lines.put(new JSONArray().put(route.id).put(route.title).put(route.lastValidDate).put(route.pic)
						.put(spotIds).put(String.join(",", route.themes)).put(route.setOutDay).put(route.price)
						.put(String.valueOf(route.views)));
			}
		}
		return new JSONObject().put("id", agency.id).put("name", agency.name)
				.put("company", new JSONArray().put(agency.id).put(agency.name).put(agency.logo).put(agency.phone))
				.put("address", agency.address).put("tc_intro", agency.intro).put("scenicdata", scenicData)
				.put("line", lines);
	}

	/** The id of a spot or theme name, given on first sight. */
	private String nameId(Map<String, String> names, String name) {
		for (Map.Entry<String, String> entry : names.entrySet()) {
			if (entry.getValue().equals(name)) {
				return entry.getKey();
			}
		}
		String id = String.valueOf(nextId++);
		names.put(id, name);
		return id;
	}

	/** True when the day (yyyy-MM-dd) is before today. */
	private static boolean expired(String day) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.parse(day).before(format.parse(format.format(new Date())));
		} catch (ParseException e) {
			return true;
		}
	}
}
