// Stand-in for the app's web server's footprint-line (track) store, which can't be had here: one
// track with its stops (foots) and their records (i_traveltrack.php q=gettrack). Tracks come from
// the test hook addTrack or from an upload (i_traveltrack.php q=add|updatedata|updateinfo|
// uploadcover, i_footpoint.php q=add, records through PostEndpoints' index.php q=add with a
// footpointid); they are listed (q=gettracklist, and the uploaded ones in StubServer's square),
// shared (sharetrack.php), deleted (index.php q=deltrack) and moved between the user's track collections (gettrackcollist.php,
// movetraveltrack.php). Each answer is worked out from the stored tracks, their praise
// (FeedEndpoints) and their type 17 comments (DiscussEndpoints). Registered on StubServer by its
// constructor.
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
		/** The track collection it is in, "0" for none; when it was uploaded. */
		String colId = "0", uploaded = "";
		double[][] points;
		/** The points in the map's coordinates, "lng|lat,…" as the app sent them ("" for none). */
		String mapPoints = "";
		final List<Foot> foots = new ArrayList<Foot>();
	}

	private final StubServer server;
	private final DiscussEndpoints discuss;
	private final FeedEndpoints feed;
	private final Map<String, Track> tracks = new LinkedHashMap<String, Track>();
	private int nextId = 1;
	/** Track collections: {id, uid, name}. */
	private final List<String[]> collections = new ArrayList<String[]>();
	/** The track shares made: "towb:tid". */
	private final List<String> shares = new ArrayList<String>();

	TrackEndpoints(StubServer server, DiscussEndpoints discuss, FeedEndpoints feed) {
		this.server = server;
		this.discuss = discuss;
		this.feed = feed;
		server.route("/interface/i_traveltrack.php", "gettrack", this::track);
		server.route("/interface/i_traveltrack.php", "add", this::upload);
		server.route("/interface/i_traveltrack.php", "updatedata", this::upload);
		server.route("/interface/i_traveltrack.php", "updateinfo", this::updateInfo);
		server.route("/interface/i_traveltrack.php", "uploadcover", this::uploadCover);
		server.route("/interface/i_traveltrack.php", "gettracklist", this::trackList);
		server.route("/interface/i_footpoint.php", "add", this::addFoot);
		server.route("/sharetrack.php", this::share);
		server.route("/index.php", "deltrack", this::delete);
		server.route("/interface/gettrackcollist.php", this::collections);
		server.route("/interface/movetraveltrack.php", this::move);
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
	 * author's id, 4 and 10 the line type, 5 the points' seconds after the start, 6 altitudes, 7 the
	 * "longitude|latitude" points and 9 the same in the map's coordinates, 11 the start time, 15 and 16 the highest and lowest altitude, 17 the
	 * duration in seconds, 18 the length in metres, 21 the cover, 22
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
		String points = join(track.points, 1, 0, "|");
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
		row[9] = track.mapPoints.length() > 0 ? track.mapPoints : points;
		row[10] = track.type;
		row[11] = track.start;
		double maxAltitude = -1e9, minAltitude = 1e9, metres = 0;
		for (int i = 0; i < track.points.length; i++) {
			maxAltitude = Math.max(maxAltitude, track.points[i][2]);
			minAltitude = Math.min(minAltitude, track.points[i][2]);
			metres += i > 0 ? distance(track.points[i - 1], track.points[i]) : 0;
		}
		row[15] = String.valueOf(track.points.length == 0 ? 0 : maxAltitude);
		row[16] = String.valueOf(track.points.length == 0 ? 0 : minAltitude);
		row[17] = String.valueOf(Math.max(0, track.points.length - 1) * 60);
		row[18] = String.valueOf(Math.round(metres));
		row[21] = track.cover;
		row[22] = minLat + "," + minLon + "," + maxLat + "," + maxLon;
		row[24] = feed.count("t2:" + track.id);
		row[25] = comments;
		row[26] = 1;
		JSONArray foots = new JSONArray();
		JSONArray records = new JSONArray();
		for (Foot foot : track.foots) {
			foots.put(new JSONArray(new Object[] { Integer.parseInt(foot.id), foot.point, foot.records.size() }));
			// One record a stop, its cover: the detail screen pairs foot and record rows by position.
			for (String[] record : foot.records.subList(0, Math.min(1, foot.records.size()))) {
				records.put(new JSONArray(new Object[] { record[0], Integer.parseInt(foot.id), record[1], "" }));
			}
		}
		return new JSONObject().put("track", new JSONArray(row)).put("foot", foots).put("record", records)
				.put("total", records.length()).put("discussNum", comments);
	}

	// ---- upload, list and management of lines ----

	/** Adds a track collection of user uid (a footprint journey of ProfileEndpoints, as the user space lists them) holding these tracks, and returns its id. */
	public String addCollection(String uid, String name, String... trackIds) {
		synchronized (server) {
			String id = ProfileEndpoints.of(server).addJourney(uid, name, true);
			collections.add(new String[] { id, uid, name });
			for (String trackId : trackIds) {
				tracks.get(trackId).colId = id;
			}
			return id;
		}
	}

	/** The tracks of a user, oldest first, as {id, name, type, collection id, cover, stop count, record count}. */
	public List<String[]> tracksOf(String uid) {
		synchronized (server) {
			List<String[]> out = new ArrayList<String[]>();
			for (Track track : tracks.values()) {
				if (track.uid.equals(uid)) {
					int records = 0;
					for (Foot foot : track.foots) {
						records += foot.records.size();
					}
					out.add(new String[] { track.id, track.name, track.type, track.colId, track.cover,
							String.valueOf(track.foots.size()), String.valueOf(records) });
				}
			}
			return out;
		}
	}

	/** The tracks users uploaded (q=add), oldest first, as {id, uid, name, upload time, cover}, for the square (call while holding the server). */
	List<String[]> uploaded() {
		List<String[]> out = new ArrayList<String[]>();
		for (Track track : tracks.values()) {
			if (track.uploaded.length() > 0) {
				out.add(new String[] { track.id, track.uid, track.name, track.uploaded, track.cover });
			}
		}
		return out;
	}

	/** The texts of the records at a track's stops, in order. */
	public List<String> recordTexts(String trackId) {
		synchronized (server) {
			List<String> out = new ArrayList<String>();
			for (Foot foot : tracks.get(trackId).foots) {
				for (String[] record : foot.records) {
					out.add(record[1]);
				}
			}
			return out;
		}
	}

	/** A track's stops (null for an unknown track): each a row {stop id, point index} then its records {id, text, picture}. */
	public List<List<String[]>> stops(String trackId) {
		synchronized (server) {
			Track track = tracks.get(trackId);
			if (track == null) {
				return null;
			}
			List<List<String[]>> out = new ArrayList<List<String[]>>();
			for (Foot foot : track.foots) {
				List<String[]> stop = new ArrayList<String[]>();
				stop.add(new String[] { foot.id, String.valueOf(foot.point) });
				for (String[] record : foot.records) {
					stop.add(new String[] { record[0], record[1], record.length > 2 ? record[2] : "" });
				}
				out.add(stop);
			}
			return out;
		}
	}

	/** A track's point {latitude, longitude, altitude} at an index, or null. */
	public double[] point(String trackId, int index) {
		synchronized (server) {
			Track track = tracks.get(trackId);
			return track == null || index < 0 || index >= track.points.length ? null : track.points[index];
		}
	}

	public List<String> shares() {
		synchronized (server) {
			return new ArrayList<String>(shares);
		}
	}

	/** A record posted with footpointid (index.php q=add) joins that stop; other ids are ignored. */
	void addFootRecord(String footId, String recordId, String text, String picture) {
		for (Track track : tracks.values()) {
			for (Foot foot : track.foots) {
				if (foot.id.equals(footId)) {
					foot.records.add(new String[] { recordId, text, picture });
				}
			}
		}
	}

	/** The session user's track by id, or null. */
	private Track owned(StubServer.Request request, String id) {
		Track track = tracks.get(id);
		return request.user == null || track == null || !track.uid.equals(request.user.id) ? null : track;
	}

	/**
	 * q=add (name, type, trackpointdata "lng|lat,…", trackmapdata2 the same in the map's coordinates,
	 * trackaltitudedata, colid) makes a track of the
	 * session user; q=updatedata (id) replaces its points → mark (the id), cover (1 while it has no
	 * cover), colid; no session, no points or an unknown id → error -1.
	 */
	private Object upload(StubServer.Request request) throws JSONException {
		String[] coordinates = request.param("trackpointdata").split(",");
		String[] altitudes = request.param("trackaltitudedata").split(",");
		if (request.user == null || request.param("trackpointdata").length() == 0) {
			return new JSONObject().put("error", -1);
		}
		double[][] points = new double[coordinates.length][];
		for (int i = 0; i < coordinates.length; i++) {
			String[] lngLat = coordinates[i].split("\\|");
			double altitude = i < altitudes.length && altitudes[i].length() > 0 ? Double.parseDouble(altitudes[i]) : 0;
			points[i] = new double[] { Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]), altitude };
		}
		Track track;
		if (request.param("q").equals("add")) {
			track = tracks.get(addTrack(request.user.id, request.param("name"), request.param("type"), points));
			track.cover = "";
			track.colId = request.param("colid").matches("[1-9][0-9]*") ? request.param("colid") : "0";
			track.uploaded = track.start;
		} else {
			track = owned(request, request.param("id"));
			if (track == null) {
				return new JSONObject().put("error", -1);
			}
			track.points = points;
		}
		track.mapPoints = request.param("trackmapdata2");
		return new JSONObject().put("mark", track.id).put("cover", track.cover.length() == 0 ? 1 : 0)
				.put("colid", track.colId);
	}

	/** id, name, type → mark (the id); not the user's track → error -101. */
	private Object updateInfo(StubServer.Request request) throws JSONException {
		Track track = owned(request, request.param("id"));
		if (track == null) {
			return new JSONObject().put("error", -101);
		}
		track.name = request.param("name");
		track.type = request.param("type");
		return new JSONObject().put("mark", track.id).put("rlt", 1);
	}

	/** tid and a picture imgfile → mark (the id) and cover; no picture keeps the old cover. */
	private Object uploadCover(StubServer.Request request) throws JSONException {
		Track track = owned(request, request.param("tid"));
		if (track == null) {
			return new JSONObject().put("error", -101);
		}
		byte[] file = request.files.get("imgfile");
		if (file != null && file.length > 0) {
			String path = "/trackcover/" + track.id + "-" + nextId++ + ".jpg";
			server.route(path, r -> file);
			track.cover = StubServer.IMAGE_HOST + path;
		}
		return new JSONObject().put("mark", track.id).put("cover", track.cover);
	}

	/**
	 * colid (0 all), page, pagesize → col [colid], total and data: the session user's tracks,
	 * newest first, in rows as FootprintLineListLinearLayout.parseTrackListResponse reads them: 0
	 * id, 1 name, 2 type, 3 start, 4 end, 5 length in metres, 7 "lng|lat" of the start, 8 cover, 9
	 * the upload time; no session → error -1.
	 */
	private Object trackList(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		String colId = request.param("colid");
		List<Track> mine = new ArrayList<Track>();
		for (Track track : tracks.values()) {
			if (track.uid.equals(request.user.id) && (colId.equals("0") || colId.equals(track.colId))) {
				mine.add(0, track);
			}
		}
		int size = Math.max(1, Integer.parseInt(request.param("pagesize")));
		int from = (Math.max(1, Integer.parseInt(request.param("page"))) - 1) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < mine.size() && i < from + size; i++) {
			Track track = mine.get(i);
			double metres = 0;
			for (int j = 1; j < track.points.length; j++) {
				metres += distance(track.points[j - 1], track.points[j]);
			}
			Object[] row = new Object[10];
			java.util.Arrays.fill(row, "");
			row[0] = track.id;
			row[1] = track.name;
			row[2] = track.type;
			row[3] = track.start;
			row[4] = end(track);
			row[5] = String.valueOf(Math.round(metres));
			row[7] = track.points.length == 0 ? "" : track.points[0][1] + "|" + track.points[0][0];
			row[8] = track.cover;
			row[9] = track.uploaded;
			data.put(new JSONArray(row));
		}
		return new JSONObject().put("col", new JSONArray().put(Integer.parseInt(colId.matches("[0-9]+") ? colId : "0")))
				.put("data", data).put("total", mine.size());
	}

	/** When the track's last point was taken: its points are one a minute from the start. */
	private static String end(Track track) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.format(new Date(format.parse(track.start).getTime() + Math.max(0, track.points.length - 1) * 60000L));
		} catch (java.text.ParseException e) {
			return track.start;
		}
	}

	private static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
		return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
	}

	/** trackid, point "lat|lng", trackindex → mark (the new stop's id); not the user's track → error -101. */
	private Object addFoot(StubServer.Request request) throws JSONException {
		Track track = owned(request, request.param("trackid"));
		if (track == null) {
			return new JSONObject().put("error", -101);
		}
		Foot foot = new Foot();
		foot.id = track.id + "0" + (track.foots.size() + 1);
		foot.point = (int) Double.parseDouble(request.param("trackindex"));
		track.foots.add(foot);
		return new JSONObject().put("mark", foot.id);
	}

	/** towb (1 Sina, 2 QQ), tid → rlt 1; -101 not the user's track, -102 / -103 no such account bound, -104 no session. */
	private Object share(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -104);
		}
		if (owned(request, request.param("tid")) == null) {
			return new JSONObject().put("rlt", -101);
		}
		String towb = request.param("towb");
		if ((towb.equals("1") ? request.user.sina : request.user.qq).length() == 0) {
			return new JSONObject().put("rlt", towb.equals("1") ? -102 : -103);
		}
		shares.add(towb + ":" + request.param("tid"));
		return new JSONObject().put("rlt", 1);
	}

	/** t=2, id → mark (the user's tracks left + 1); not the user's track → error -101. */
	private Object delete(StubServer.Request request) throws JSONException {
		Track track = owned(request, request.param("id"));
		if (!"2".equals(request.param("t")) || track == null) {
			return new JSONObject().put("error", -101);
		}
		tracks.remove(track.id);
		return new JSONObject().put("mark", tracksOf(request.user.id).size() + 1);
	}

	/** id, colid → data: the session user's track collections {id, name, cover, url2}, rlt 1; no session → error -1. */
	private Object collections(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		JSONArray data = new JSONArray();
		for (String[] collection : collections) {
			if (collection[1].equals(request.user.id)) {
				String cover = "";
				for (Track track : tracks.values()) {
					if (track.colId.equals(collection[0]) && track.cover.length() > 0) {
						cover = track.cover;
					}
				}
				data.put(new JSONObject().put("id", collection[0]).put("name", collection[2]).put("cover", cover)
						.put("url2", cover));
			}
		}
		return new JSONObject().put("data", data).put("rlt", 1);
	}

	/** id ("0,12,15" or one id), colid → rlt: how many of the user's tracks moved; an unknown collection → rlt -1. */
	private Object move(StubServer.Request request) throws JSONException {
		String colId = request.param("colid");
		boolean known = false;
		for (String[] collection : collections) {
			known |= request.user != null && collection[0].equals(colId) && collection[1].equals(request.user.id);
		}
		if (!known) {
			return new JSONObject().put("rlt", -1);
		}
		int moved = 0;
		for (String id : request.param("id").split(",")) {
			Track track = owned(request, id.trim());
			if (track != null) {
				track.colId = colId;
				moved++;
			}
		}
		return new JSONObject().put("rlt", moved);
	}
}
