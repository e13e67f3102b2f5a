// Stand-in for the app's web server's user-space and profile endpoints, which can't be had here:
// a user's records, journeys and footprint collections (index.php q=showDrop / q=showOne, t=2),
// profile changes (w_update.php: name, sex and motto, or contact details), the motto alone
// (setdeclaration.php), the avatar (mobil_setface.php), the contact details (getusercontact_m.php)
// and finishing a temporary account with an e-mail (w_finishregedit.php). Registered on
// StubServer by its constructor; name, sex, motto and face go into StubServer's users, so
// getuserinfo.php reads them back; journeys and contact details are kept here in memory.
package com.zenvitia.stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileEndpoints {

	private static final Map<StubServer, ProfileEndpoints> registered = new WeakHashMap<StubServer, ProfileEndpoints>();

	/** A collection of a user: records (type "0") or footprint lines (type "1"). */
	static final class Journey {
		String id, uid, name, type, time;
		/** Who may see it (1 all to 4 oneself), record order (1 newest first, 2 oldest first), the record whose picture is the cover ("" the newest). */
		String per = "1", seq = "1", coverId = "";
		/** The user's own 随手记 or 我的足迹 collection, which holds what is in no other. */
		boolean special;
		final List<String> recordIds = new ArrayList<String>();
	}

	private final StubServer server;
	private final Map<String, StubServer.User> users;
	private final List<StubServer.Record> records;
	private final List<Journey> journeys = new ArrayList<Journey>();
	/** Contact details by user id: cname, cbirthday, cemail, cmobile, cphone, cqq, caddr. */
	private final Map<String, Map<String, String>> contacts = new HashMap<String, Map<String, String>>();
	private int nextJourneyId = 1;
	private int nextFaceId = 1;

	ProfileEndpoints(StubServer server, Map<String, StubServer.User> users, List<StubServer.Record> records) {
		this.server = server;
		this.users = users;
		this.records = records;
		server.route("/index.php", "showDrop", this::collections);
		server.route("/index.php", "showOne", this::journeyRecords);
		server.route("/w_update.php", this::update);
		server.route("/interface/setdeclaration.php", this::declaration);
		server.route("/interface/mobil_setface.php", this::face);
		server.route("/getusercontact_m.php", this::contact);
		server.route("/w_finishregedit.php", this::finishRegistration);
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The profile endpoints of a server, for its test hooks. */
	public static ProfileEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	/** Adds a journey of a user (footprints true: a footprint collection) holding these records; returns its id. */
	public String addJourney(String uid, String name, boolean footprints, String... recordIds) {
		synchronized (server) {
			Journey journey = newJourney(uid, name, footprints ? "1" : "0", false);
			for (String id : recordIds) {
				journey.recordIds.add(id);
			}
			return journey.id;
		}
	}

	/** A user's contact details as the app last saved them (empty when never saved). */
	public Map<String, String> contactOf(String uid) {
		synchronized (server) {
			return new HashMap<String, String>(contact(uid));
		}
	}

	// ---- the one journey store, also for JourneyEndpoints and EditEndpoints (call while holding the server) ----

	/** The journey of an id, or null. */
	Journey journey(String id) {
		for (Journey journey : journeys) {
			if (journey.id.equals(id)) {
				return journey;
			}
		}
		return null;
	}

	/** A user's own journeys of records, oldest first, without the special one. */
	List<Journey> ownJourneys(String uid) {
		List<Journey> list = new ArrayList<Journey>();
		for (Journey journey : journeys) {
			if (journey.uid.equals(uid) && journey.type.equals("0") && !journey.special) {
				list.add(journey);
			}
		}
		return list;
	}

	void removeJourney(Journey journey) {
		journeys.remove(journey);
	}

	/** The journey a record was put in ("0" for none, its owner's 随手记). */
	String journeyOf(String recordId) {
		for (Journey journey : journeys) {
			if (journey.recordIds.contains(recordId)) {
				return journey.id;
			}
		}
		return "0";
	}

	/** Puts a record in a journey of records, out of any other; "0", a special or an unknown journey leaves it in none. */
	void moveRecord(String recordId, String journeyId) {
		for (Journey journey : journeys) {
			journey.recordIds.remove(recordId);
		}
		Journey journey = journey(journeyId);
		if (journey != null && !journey.special && journey.type.equals("0")) {
			journey.recordIds.add(recordId);
		}
	}

	Journey newJourney(String uid, String name, String type, boolean special) {
		Journey journey = new Journey();
		journey.id = String.valueOf(nextJourneyId++);
		journey.uid = uid;
		journey.name = name;
		journey.type = type;
		journey.special = special;
		journey.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		journeys.add(journey);
		return journey;
	}

	/** The user's collections of a type, the special one first (made on first use). */
	List<Journey> journeysOf(String uid, String type) {
		List<Journey> list = new ArrayList<Journey>();
		for (Journey journey : journeys) {
			if (journey.uid.equals(uid) && journey.type.equals(type)) {
				list.add(journey.special ? 0 : list.size(), journey);
			}
		}
		if (list.isEmpty() || !list.get(0).special) {
			list.add(0, newJourney(uid, type.equals("0") ? "随手记" : "我的足迹", type, true));
			if (type.equals("0")) {
				// Numbered by the user id, as index.php q=add names the user's own notes.
				list.get(0).id = uid;
				nextJourneyId--;
			}
		}
		return list;
	}

	/** The records of a collection, newest first; the special one holds the user's records in no other. */
	List<StubServer.Record> recordsOf(Journey journey) {
		List<StubServer.Record> list = new ArrayList<StubServer.Record>();
		for (int i = records.size() - 1; i >= 0; i--) {
			StubServer.Record record = records.get(i);
			if (journey.special ? record.uid.equals(journey.uid) && !inJourney(record.id) : journey.recordIds.contains(record.id)) {
				list.add(record);
			}
		}
		return list;
	}

	private boolean inJourney(String recordId) {
		for (Journey journey : journeys) {
			if (journey.recordIds.contains(recordId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A record as a row of 39 entries (RecordLinearLayout.parseResponse, UserInfoPage's record
	 * tab): 0 id, 1 its picture's id (the record id; JourneyAlterCover offers it as a cover), 2 picture, 3 text, 4 "lng,lat" (none), 5 address, 9 time, 11 praise and
	 * 13 comment counts (not kept here: 0), 15 big picture, 16 thumbnail, 17 "0" (no old-style
	 * fields), 36 the pictures posted after the cover (PostEndpoints), 38 an original's (none).
	 */
	private JSONArray recordRow(StubServer.Record record) throws JSONException {
		Object[] row = new Object[39];
		Arrays.fill(row, "");
		row[0] = record.id;
		row[1] = record.id;
		row[2] = record.cover;
		row[3] = record.content;
		row[5] = record.address;
		row[9] = record.time;
		row[11] = "0";
		row[12] = "0";
		row[13] = "0";
		row[15] = record.cover;
		row[16] = record.cover;
		row[17] = "0";
		row[36] = PostEndpoints.of(server).morePictures(record.id);
		return new JSONArray(row);
	}

	/**
	 * A collection as the 13 entries of SquareBean's row constructor: 0 id, 1 name, 2 time, 3
	 * description, 4 the cover's record id, 5 "1" for the special collection, 6 per, 7 record
	 * count, 8 seq (JourneyAlterActivity reads 4, 6 and 8 so), 9 big and 10 small cover (the
	 * cover record's picture, else the newest one's), 11 "1" for footprints, 12 thumb.
	 */
	private JSONArray journeyRow(Journey journey) throws JSONException {
		List<StubServer.Record> list = recordsOf(journey);
		String cover = list.isEmpty() ? "" : list.get(0).cover;
		for (StubServer.Record record : list) {
			if (record.id.equals(journey.coverId)) {
				cover = record.cover;
			}
		}
		return new JSONArray(new Object[] { journey.id, journey.name, journey.time, "", journey.coverId, journey.special ? "1" : "0",
				journey.per, String.valueOf(list.size()), journey.seq, cover, cover, journey.type, cover });
	}

	private static int intParam(StubServer.Request request, String name, int otherwise) {
		String value = request.param(name);
		return value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
	}

	/**
	 * q=showDrop, t=2: u (else the session user), coltype (0 records, 1 journeys, 2 footprint
	 * collections, none both kinds of collection, as JourneyListView asks), num, page → tatol and
	 * data (rows as recordRow or journeyRow); an unknown user → error -20.
	 */
	private Object collections(StubServer.Request request) throws JSONException {
		String uid = request.param("u").length() == 0 && request.user != null ? request.user.id : request.param("u");
		if (users.get(uid) == null) {
			return new JSONObject().put("error", -20);
		}
		int num = intParam(request, "num", 10);
		int page = Math.max(intParam(request, "page", 1), 1);
		List<JSONArray> rows = new ArrayList<JSONArray>();
		String coltype = request.param("coltype");
		if (coltype.equals("0")) {
			for (StubServer.Record record : recordsOf(journeysOf(uid, "0").get(0))) {
				rows.add(recordRow(record));
			}
		} else {
			if (coltype.length() == 0) {
				for (Journey journey : journeysOf(uid, "0")) {
					rows.add(journeyRow(journey));
				}
			}
			for (Journey journey : journeysOf(uid, coltype.equals("1") ? "0" : "1")) {
				rows.add(journeyRow(journey));
			}
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * num; i < rows.size() && i < page * num; i++) {
			data.put(rows.get(i));
		}
		return new JSONObject().put("tatol", rows.size()).put("data", data);
	}

	/**
	 * q=showOne, t=2: id (a journey), num, page → col [id, owner's id, owner's name, name]
	 * (RecordLinearLayout: the owner's face and name, the title), tatol and the journey's
	 * records as recordRow in its order; an unknown journey → error -208.
	 */
	private Object journeyRecords(StubServer.Request request) throws JSONException {
		Journey journey = null;
		for (Journey each : journeys) {
			if (each.id.equals(request.param("id"))) {
				journey = each;
			}
		}
		if (journey == null) {
			return new JSONObject().put("error", -208);
		}
		int num = intParam(request, "num", 10);
		int page = Math.max(intParam(request, "page", 1), 1);
		List<StubServer.Record> list = recordsOf(journey);
		if (journey.seq.equals("2")) {
			java.util.Collections.reverse(list);
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * num; i < list.size() && i < page * num; i++) {
			data.put(recordRow(list.get(i)));
		}
		return new JSONObject()
				.put("col", new JSONArray(new Object[] { journey.id, journey.uid, users.get(journey.uid).name, journey.name }))
				.put("tatol", list.size()).put("data", data);
	}

	private boolean nameTaken(String name, StubServer.User user) {
		for (StubServer.User other : users.values()) {
			if (other != user && (other.name.equals(name) || name.equals(other.email))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With uid + pcode: action=updateinfom with uname, sex, declaration → rlt 1 (-101 the name is
	 * empty or another's); action=mupdatecontact with cname, cyear, cmonth, cdate, cemail,
	 * cmobile, cphone, cqq, caddr → rlt 1 (-111 the e-mail is another user's). No session → rlt
	 * -1, another action → rlt -2.
	 */
	private Object update(StubServer.Request request) throws JSONException {
		StubServer.User user = request.user;
		if (user == null) {
			return new JSONObject().put("rlt", -1);
		}
		if (request.param("action").equals("updateinfom")) {
			String name = request.param("uname");
			if (name.length() == 0 || nameTaken(name, user)) {
				return new JSONObject().put("rlt", -101);
			}
			user.name = name;
			user.sex = request.param("sex");
			user.declaration = request.param("declaration");
			return new JSONObject().put("rlt", 1);
		}
		if (request.param("action").equals("mupdatecontact")) {
			String email = request.param("cemail");
			for (Map.Entry<String, Map<String, String>> entry : contacts.entrySet()) {
				if (!entry.getKey().equals(user.id) && email.length() > 0 && email.equals(entry.getValue().get("cemail"))) {
					return new JSONObject().put("rlt", -111);
				}
			}
			Map<String, String> contact = contact(user.id);
			for (String key : new String[] { "cname", "cemail", "cmobile", "cphone", "cqq", "caddr" }) {
				contact.put(key, request.param(key));
			}
			contact.put("cbirthday", String.format("%04d-%02d-%02d", intParam(request, "cyear", 0),
					intParam(request, "cmonth", 0), intParam(request, "cdate", 0)));
			return new JSONObject().put("rlt", 1);
		}
		return new JSONObject().put("rlt", -2);
	}

	private Map<String, String> contact(String uid) {
		Map<String, String> contact = contacts.get(uid);
		if (contact == null) {
			contact = new HashMap<String, String>();
			contacts.put(uid, contact);
		}
		return contact;
	}

	/** With uid + pcode → rlt 1 and the contact details, a birthday never set as "0000-00-00"; no session → rlt -1. */
	private Object contact(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		Map<String, String> contact = contact(request.user.id);
		JSONObject answer = new JSONObject().put("rlt", 1);
		for (String key : new String[] { "cname", "cemail", "cmobile", "cphone", "cqq", "caddr" }) {
			answer.put(key, contact.containsKey(key) ? contact.get(key) : "");
		}
		return answer.put("cbirthday", contact.containsKey("cbirthday") ? contact.get("cbirthday") : "0000-00-00");
	}

	/** declaration with uid + pcode → rlt 1; more than 50 characters → rlt -2; no session → rlt -1. */
	private Object declaration(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		if (request.param("declaration").length() > 50) {
			return new JSONObject().put("rlt", -2);
		}
		request.user.declaration = request.param("declaration");
		return new JSONObject().put("rlt", 1);
	}

	/**
	 * The picture part facefile with uid + pcode in the query → status 1 and face, the new
	 * picture's address, which getuserinfo.php hands out from then on; no picture → status -2; no
	 * session → status -1.
	 */
	private Object face(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("status", -1);
		}
		byte[] picture = request.files.get("facefile");
		if (picture == null && request.params.containsKey("facefile")) {
			// A part whose header lacks the space before filename= arrives as a text field.
			picture = request.params.get("facefile").getBytes(StandardCharsets.ISO_8859_1);
		}
		if (picture == null || picture.length == 0) {
			return new JSONObject().put("status", -2);
		}
		String path = "/face/" + request.user.id + "_" + nextFaceId++ + ".jpg";
		byte[] stored = picture;
		server.route(path, r -> stored);
		request.user.face = StubServer.IMAGE_HOST + path;
		return new JSONObject().put("status", 1).put("face", request.user.face);
	}

	/**
	 * email, name, pwd, sex, id with uid + pcode of that temporary account → passcode, id, name
	 * (the account now signs in with the e-mail or name and pwd); -111 the e-mail is taken, -101
	 * the name is another's, error -1 no session or another id, error -3 a field missing.
	 */
	private Object finishRegistration(StubServer.Request request) throws JSONException {
		StubServer.User user = request.user;
		if (user == null || !user.id.equals(request.param("id"))) {
			return new JSONObject().put("error", -1);
		}
		String email = request.param("email");
		String pwd = request.param("pwd");
		if (email.length() == 0 || pwd.length() == 0) {
			return new JSONObject().put("error", -3);
		}
		if (nameTaken(email, user)) {
			return new JSONObject().put("rlt", -111);
		}
		if (nameTaken(request.param("name"), user)) {
			return new JSONObject().put("rlt", -101);
		}
		user.email = email;
		user.pwd = pwd;
		user.sex = request.param("sex");
		return new JSONObject().put("passcode", user.passcode).put("id", user.id).put("name", user.name);
	}
}
