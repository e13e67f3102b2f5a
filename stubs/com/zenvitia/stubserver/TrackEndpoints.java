// Stand-in for the app's web server's footprint-line (track) store, which can't be had here: one
// track with its stops (foots) and their records (i_traveltrack.php q=gettrack). Tracks come from
// the test hook addTrack (the upload side is not kept here); each answer is worked out from the
// stored track, its praise (FeedEndpoints) and its type 17 comments (DiscussEndpoints). Registered
// on StubServer by its constructor.
package com.zenvitia.stubserver;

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

public final class TrackEndpoints {

	private static final Map<StubServer, TrackEndpoints> registered = new WeakHashMap<StubServer, TrackEndpoints>();

	/** A stop on a track: the index of its point and the texts of its records. */
	private static final class Foot {
		String id;
		int point;
		final List<String[]> records = new ArrayList<String[]>();
	}

	/** A footprint line: points of {latitude, longitude, altitude}, one a minute from start. */
	private static final class Track {
		String id, uid, name, type, start, cover;
		double[][] points;
		final List<Foot> foots = new ArrayList<Foot>();
	}

	private final StubServer server;
	private final DiscussEndpoints discuss;
	private final FeedEndpoints feed;
	private final Map<String, Track> tracks = new LinkedHashMap<String, Track>();
	private int nextId = 1;

	TrackEndpoints(StubServer server, DiscussEndpoints discuss, FeedEndpoints feed) {
		this.server = server;
		this.discuss = discuss;
		this.feed = feed;
		server.route("/interface/i_traveltrack.php", "gettrack", this::track);
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The track endpoints of a server, for its test hooks. */
	public static TrackEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	/** Adds a track of user uid, of a line type (an index of StringResources.activityTypes), with a cover; returns its id. */
	public String addTrack(String uid, String name, String type, double[]... points) {
		synchronized (server) {
			Track track = new Track();
			track.id = String.valueOf(nextId++);
			track.uid = uid;
			track.name = name;
			track.type = type;
			track.points = points;
			track.start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			String path = "/trackcover/" + track.id + ".png";
			byte[] png = StubServer.png(320, 240, path.hashCode());
			server.route(path, request -> png);
			track.cover = StubServer.IMAGE_HOST + path;
			tracks.put(track.id, track);
			return track.id;
		}
	}

	/** Adds a record with text at the stop on point index point of a track (the stop is made when new). */
	public void addStopRecord(String trackId, int point, String text) {
		synchronized (server) {
			Track track = tracks.get(trackId);
			Foot foot = null;
			for (Foot each : track.foots) {
				if (each.point == point) {
					foot = each;
				}
			}
			if (foot == null) {
				foot = new Foot();
				foot.id = trackId + "0" + (track.foots.size() + 1);
				foot.point = point;
				track.foots.add(foot);
			}
			foot.records.add(new String[] { foot.id + "0" + (foot.records.size() + 1), text });
		}
	}

	private static String join(double[][] points, int from, int to, String between) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < points.length; i++) {
			out.append(i > 0 ? "," : "").append(points[i][from]);
			if (to >= 0) {
				out.append(between).append(points[i][to]);
			}
		}
		return out.toString();
	}

	/**
	 * q=gettrack, tid → track, foot, record, total, discussNum; an unknown track → error -1.
	 * track holds 28 entries as DiscussActivity.parseTrackResponse and
	 * FootprintLineDetailActivity.parseTrackData read them: 0 and 3 the id, 1 the name, 2 the
	 * author's id, 4 and 10 the line type, 5 the points' seconds after the start, 6 altitudes, 7 and
	 * 9 "latitude|longitude" points, 11 the start time, 17 the end (epoch seconds), 21 the cover, 22
	 * the bounds, 24 the praise count, 25 the comment count, 26 resource type 1. foot rows: stop id,
	 * point index, record count; record rows: record id, stop id, text, picture.
	 */
	private Object track(StubServer.Request request) throws JSONException {
		Track track = tracks.get(request.param("tid"));
		if (track == null) {
			return new JSONObject().put("error", -1);
		}
		int comments = 0;
		for (String[] comment : discuss.commentRows()) {
			if (comment[2].equals("17") && comment[3].equals(track.id)) {
				comments++;
			}
		}
		StringBuilder seconds = new StringBuilder();
		double minLat = 90, minLon = 180, maxLat = -90, maxLon = -180;
		for (int i = 0; i < track.points.length; i++) {
			seconds.append(i > 0 ? "," : "").append(i * 60);
			minLat = Math.min(minLat, track.points[i][0]);
			maxLat = Math.max(maxLat, track.points[i][0]);
			minLon = Math.min(minLon, track.points[i][1]);
			maxLon = Math.max(maxLon, track.points[i][1]);
		}
		long end;
		try {
			end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(track.start).getTime() / 1000
					+ Math.max(0, track.points.length - 1) * 60;
		} catch (java.text.ParseException e) {
			throw new JSONException(e.toString());
		}
		String points = join(track.points, 0, 1, "|");
		Object[] row = new Object[28];
		java.util.Arrays.fill(row, "");
		row[0] = track.id;
		row[1] = track.name;
		row[2] = track.uid;
		row[3] = track.id;
		row[4] = track.type;
		row[5] = seconds.toString();
		row[6] = join(track.points, 2, -1, "");
		row[7] = points;
		row[9] = points;
		row[10] = track.type;
		row[11] = track.start;
		row[15] = "0";
		row[16] = String.valueOf(Math.max(0, track.points.length - 1) * 60);
		row[17] = String.valueOf(end);
		row[21] = track.cover;
		row[22] = minLat + "," + minLon + "," + maxLat + "," + maxLon;
		row[24] = feed.count("t2:" + track.id);
		row[25] = comments;
		row[26] = 1;
		JSONArray foots = new JSONArray();
		JSONArray records = new JSONArray();
		for (Foot foot : track.foots) {
			foots.put(new JSONArray(new Object[] { Integer.parseInt(foot.id), foot.point, foot.records.size() }));
			for (String[] record : foot.records) {
				records.put(new JSONArray(new Object[] { record[0], Integer.parseInt(foot.id), record[1], "" }));
			}
		}
		return new JSONObject().put("track", new JSONArray(row)).put("foot", foots).put("record", records)
				.put("total", records.length()).put("discussNum", comments);
	}
}
