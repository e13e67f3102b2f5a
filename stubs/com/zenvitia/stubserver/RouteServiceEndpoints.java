// Stand-in for Google's Directions web service (maps/api/directions/json), which can't be had
// here: it answers the route from origin through the waypoints to destination ("lat,lng" each) as
// one leg per stretch, each stretch cut into steps along the straight line between its ends,
// every step's points in Google's encoded polyline form. Without an origin or a destination the
// status is INVALID_REQUEST and there are no routes.
package com.zenvitia.stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouteServiceEndpoints {
	/** Steps each stretch is cut into. */
	private static final int STEPS = 3;

	RouteServiceEndpoints(StubServer server) {
		server.route("/maps/api/directions/json", this::directions);
	}

	private Object directions(StubServer.Request request) throws JSONException {
		JSONObject answer = new JSONObject();
		JSONArray routes = new JSONArray();
		answer.put("routes", routes);
		double[] origin = latLng(request.param("origin"));
		double[] destination = latLng(request.param("destination"));
		if (origin == null || destination == null) {
			answer.put("status", "INVALID_REQUEST");
			return answer;
		}
		List<double[]> stops = new ArrayList<double[]>();
		stops.add(origin);
		for (String waypoint : request.param("waypoints").split("\\|")) {
			double[] point = latLng(waypoint);
			if (point != null) {
				stops.add(point);
			}
		}
		stops.add(destination);
		JSONArray legs = new JSONArray();
		for (int i = 0; i + 1 < stops.size(); i++) {
			double[] from = stops.get(i);
			double[] to = stops.get(i + 1);
			JSONArray steps = new JSONArray();
			for (int s = 0; s < STEPS; s++) {
				double[] a = between(from, to, (double) s / STEPS);
				double[] b = between(from, to, (double) (s + 1) / STEPS);
				steps.put(new JSONObject().put("start_location", location(a)).put("end_location", location(b))
						.put("distance", new JSONObject().put("value", Math.round(meters(a, b))))
						.put("polyline", new JSONObject().put("points", encode(a, b))));
			}
			legs.put(new JSONObject().put("start_location", location(from)).put("end_location", location(to))
					.put("distance", new JSONObject().put("value", Math.round(meters(from, to)))).put("steps", steps));
		}
		routes.put(new JSONObject().put("legs", legs).put("summary", ""));
		answer.put("status", "OK");
		return answer;
	}

	private static double[] latLng(String text) {
		String[] parts = text.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double[] between(double[] from, double[] to, double f) {
		return new double[] { from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f };
	}

	private static JSONObject location(double[] p) throws JSONException {
		return new JSONObject().put("lat", p[0]).put("lng", p[1]);
	}

	private static double meters(double[] a, double[] b) {
		double rad = Math.PI / 180;
		double x = (b[1] - a[1]) * rad * Math.cos((a[0] + b[0]) / 2 * rad);
		double y = (b[0] - a[0]) * rad;
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	/** Google's encoded polyline: each coordinate in 1e-5 degrees, as a zig-zag delta in 5-bit chunks. */
	static String encode(double[]... points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5);
			long lng = Math.round(p[1] * 1e5);
			chunk(out, lat - lastLat);
			chunk(out, lng - lastLng);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void chunk(StringBuilder out, long delta) {
		long value = delta < 0 ? ~(delta << 1) : delta << 1;
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		out.append((char) (value + 63));
	}
}
