// Stand-in for the app's web server's posting endpoints, which can't be had here: a record's
// picture upload (media host interface/upload.php, multipart imgfile), a new record (index.php
// q=add, t=1), its share to Sina / QQ (add_wb.v3.php) and the scenic spots near a place
// (mobile/near_scenic.php). Registered on StubServer by its constructor; a posted record goes
// into StubServer's records, so the square lists it, and each answer is worked out from what
// was sent and stored before.
package com.zenvitia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostEndpoints {

	private static final Map<StubServer, PostEndpoints> registered = new WeakHashMap<StubServer, PostEndpoints>();

	/** A scenic spot: id, name, "lng,lat", description, type, en name. */
	static final class Scenic {
		String id, name, desc, type, enName = "";
		double lng, lat;
	}

	private final StubServer server;
	private final Map<String, StubServer.User> users;
	private final List<StubServer.Record> records;
	/** Uploaded pictures by id: their path on the image host. */
	private final Map<String, String> pictures = new HashMap<String, String>();
	private final List<Scenic> scenics = new ArrayList<Scenic>();
	/** The shares made: "towb:recordid". */
	private final List<String> shares = new ArrayList<String>();
	/** Per record id: its journey (colid), picture ids (pid first), place (sid) and position. */
	private final Map<String, JSONObject> details = new HashMap<String, JSONObject>();
	private int nextPictureId = 1;

	PostEndpoints(StubServer server, Map<String, StubServer.User> users, List<StubServer.Record> records) {
		this.server = server;
		this.users = users;
		this.records = records;
		server.route("/interface/upload.php", this::upload);
		server.route("/index.php", "add", this::addRecord);
		server.route("/add_wb.v3.php", this::share);
		server.route("/mobile/near_scenic.php", this::nearScenic);
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The posting endpoints of a server, for its test hooks. */
	public static PostEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	/** Adds a scenic spot at lng, lat; returns its id. */
	public String addScenic(String name, double lng, double lat, String desc) {
		synchronized (server) {
			Scenic scenic = new Scenic();
			scenic.id = String.valueOf(100 + scenics.size());
			scenic.name = name;
			scenic.lng = lng;
			scenic.lat = lat;
			scenic.desc = desc;
			scenic.type = "1";
			scenics.add(scenic);
			return scenic.id;
		}
	}

	/** Binds a Sina account (its uid) to a user, as the Sina sign-in would; the login reply then carries it. */
	public void bindSina(String uid, String sinaUid) {
		synchronized (server) {
			users.get(uid).sina = sinaUid;
		}
	}

	/** What a record was posted with: colid, pid, othpids, sid, sname, pos, issina, isqq. */
	public JSONObject details(String recordId) {
		synchronized (server) {
			return details.get(recordId);
		}
	}

	/** The scenic spots, for ScenicEndpoints (call while holding the server). */
	List<Scenic> scenics() {
		return scenics;
	}

	/** What each record was posted with (sid is its scenic spot), for ScenicEndpoints (call while holding the server). */
	Map<String, JSONObject> postedDetails() {
		return details;
	}

	/** The shares made so far, as "towb:recordid" (towb 1 Sina, 2 QQ). */
	public List<String> shares() {
		synchronized (server) {
			return new ArrayList<String>(shares);
		}
	}

	/** The number of pictures uploaded so far. */
	public int uploads() {
		synchronized (server) {
			return pictures.size();
		}
	}

	/** type=travelrecord, imgfile (a picture) with uid + pcode → id and img (its address); error -1 no session, -88 no file. */
	private Object upload(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		byte[] file = request.files.get("imgfile");
		if (file == null || file.length == 0) {
			return new JSONObject().put("id", -88);
		}
		String id = store(request.param("type"), file);
		return new JSONObject().put("id", id).put("img", pictures.get(id));
	}

	/** Serves a picture at /type/id.jpg on the image host and returns its id. */
	private String store(String type, byte[] file) {
		String id = String.valueOf(nextPictureId++);
		String path = "/" + type + "/" + id + ".jpg";
		server.route(path, r -> file);
		pictures.put(id, StubServer.IMAGE_HOST + path);
		return id;
	}

	/** Adds a picture to a record after its cover, as one more posted with it (othpids). */
	public void addPicture(String recordId, byte[] file) throws JSONException {
		synchronized (server) {
			String id = store("travelrecord", file);
			JSONObject posted = details.computeIfAbsent(recordId, r -> new JSONObject());
			posted.put("othpids", posted.optString("othpids", ",") + id + ",");
		}
	}

	/**
	 * A record's pictures after its cover (othpids) as getrecord.php lists them: "path::thumbnail
	 * path," each, on the app's own image host (call while holding the server).
	 */
	String morePictures(String recordId) {
		JSONObject posted = details.get(recordId);
		StringBuilder out = new StringBuilder();
		for (String id : posted == null ? new String[0] : posted.optString("othpids").split(",")) {
			String picture = pictures.get(id);
			if (picture != null) {
				String path = picture.substring(StubServer.IMAGE_HOST.length());
				out.append(path).append("::").append(path).append(",");
			}
		}
		return out.toString();
	}

	/**
	 * t=1 with uid + pcode: colid, pid (an uploaded picture or 0), othpids, desc, pos, sid, sname,
	 * issina, isqq, relayid (the record forwarded) → rlt (the new record's id), mark (the user's record count) and colid (the
	 * journey; 0 gives the user's own notes, numbered by the user id); rlt -1 no session, -2 no
	 * text and no picture, -3 an unknown picture.
	 */
	private Object addRecord(StubServer.Request request) throws JSONException {
		if (!"1".equals(request.param("t"))) {
			return null;
		}
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		String pid = request.param("pid");
		boolean hasPicture = pid.length() > 0 && !pid.equals("0");
		if (hasPicture && !pictures.containsKey(pid)) {
			return new JSONObject().put("rlt", -3);
		}
		String desc = request.param("desc");
		if (desc.trim().length() == 0 && !hasPicture) {
			return new JSONObject().put("rlt", -2);
		}
		String colid = request.param("colid");
		if (!colid.matches("[1-9][0-9]*")) {
			colid = request.user.id;
		}
		String id = server.addRecord(request.user.id, desc, desc, request.param("sname"));
		ProfileEndpoints.of(server).moveRecord(id, colid);
		int mark = 0;
		for (StubServer.Record record : records) {
			if (record.uid.equals(request.user.id)) {
				mark++;
			}
			if (record.id.equals(id)) {
				record.cover = hasPicture ? pictures.get(pid) : "";
				record.relay = request.param("relayid").matches("[1-9][0-9]*") ? request.param("relayid") : "0";
			}
		}
		details.put(id, new JSONObject().put("colid", colid).put("pid", pid).put("othpids", request.param("othpids"))
				.put("sid", request.param("sid")).put("sname", request.param("sname")).put("pos", request.param("pos"))
				.put("issina", request.param("issina")).put("isqq", request.param("isqq")));
		TrackEndpoints.of(server).addFootRecord(request.param("footpointid"), id, desc, hasPicture ? pictures.get(pid) : "");
		return new JSONObject().put("rlt", Integer.parseInt(id)).put("mark", mark).put("colid", colid);
	}

	/**
	 * towb (1 Sina, 2 QQ), recordid with uid + pcode → rlt 1 shared; -101 no such record, -102 no
	 * Sina account bound, -103 no QQ account bound, -104 no session or another towb.
	 */
	private Object share(StubServer.Request request) throws JSONException {
		String towb = request.param("towb");
		if (request.user == null || !(towb.equals("1") || towb.equals("2"))) {
			return new JSONObject().put("rlt", -104);
		}
		boolean found = false;
		for (StubServer.Record record : records) {
			found |= record.id.equals(request.param("recordid")) && record.uid.equals(request.user.id);
		}
		if (!found) {
			return new JSONObject().put("rlt", -101);
		}
		if ((towb.equals("1") ? request.user.sina : request.user.qq).length() == 0) {
			return new JSONObject().put("rlt", towb.equals("1") ? -102 : -103);
		}
		shares.add(towb + ":" + request.param("recordid"));
		return new JSONObject().put("rlt", 1);
	}

	/** l "lng,lat", num, d (metres) → scenicList rows [id, sname, en name, lng, lat, type, lng, lat], nearest first; error -1 a bad l. */
	private Object nearScenic(StubServer.Request request) throws JSONException {
		String[] at = request.param("l").split(",");
		if (at.length != 2) {
			return new JSONObject().put("error", -1);
		}
		double lng = Double.parseDouble(at[0]);
		double lat = Double.parseDouble(at[1]);
		int num = request.param("num").length() > 0 ? Integer.parseInt(request.param("num")) : 10;
		double d = request.param("d").length() > 0 ? Double.parseDouble(request.param("d")) : 10000;
		List<Scenic> near = new ArrayList<Scenic>();
		for (Scenic scenic : scenics) {
			if (distance(lng, lat, scenic.lng, scenic.lat) <= d) {
				near.add(scenic);
			}
		}
		near.sort((a, b) -> Double.compare(distance(lng, lat, a.lng, a.lat), distance(lng, lat, b.lng, b.lat)));
		JSONArray list = new JSONArray();
		for (int i = 0; i < near.size() && i < num; i++) {
			Scenic scenic = near.get(i);
			list.put(new JSONArray(new Object[] { scenic.id, scenic.name, scenic.enName, String.valueOf(scenic.lng),
					String.valueOf(scenic.lat), scenic.type, String.valueOf(scenic.lng), String.valueOf(scenic.lat) }));
		}
		return new JSONObject().put("scenicList", list);
	}

	/** Metres between two points (haversine). */
	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
