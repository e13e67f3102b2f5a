// Stand-in for the app's web server's record-editing endpoints, which can't be had here: the
// user's journeys (index.php q=showAll, t=2), editing a record's text (index.php q=edit, t=1) and
// moving a record to another journey (index.php q=mobile, t=1). Registered on StubServer by its
// constructor; the journeys and each record's journey are ProfileEndpoints' (the one store), and
// the edits go to StubServer's records.
package com.zenvitia.stubserver;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditEndpoints {

	/** Each server's endpoints, for the test hooks. */
	private static final Map<StubServer, EditEndpoints> SERVERS = java.util.Collections
			.synchronizedMap(new WeakHashMap<StubServer, EditEndpoints>());

	private final StubServer server;
	private final List<StubServer.Record> records;

	EditEndpoints(StubServer server, Map<String, StubServer.User> users, List<StubServer.Record> records) {
		this.server = server;
		this.records = records;
		server.route("/index.php", "showAll", this::journeyList);
		server.route("/index.php", "edit", this::editRecord);
		server.route("/index.php", "mobile", this::moveRecord);
		SERVERS.put(server, this);
	}

	// ---- test hooks ----

	/** The endpoints registered on a server. */
	public static EditEndpoints of(StubServer server) {
		return SERVERS.get(server);
	}

	/** Adds a journey of a user and returns its id. */
	public synchronized String addJourney(String uid, String name) {
		return ProfileEndpoints.of(server).addJourney(uid, name, false);
	}

	/** The journey a record is in ("0" for none). */
	public String journeyOf(String recordId) {
		synchronized (server) {
			return ProfileEndpoints.of(server).journeyOf(recordId);
		}
	}

	/** A record's text, or null for an unknown record. */
	public synchronized String textOf(String recordId) {
		StubServer.Record record = find(recordId);
		return record == null ? null : record.content;
	}

	// ---- endpoints ----

	private StubServer.Record find(String id) {
		for (StubServer.Record record : records) {
			if (record.id.equals(id)) {
				return record;
			}
		}
		return null;
	}

	/** The session user's own record of the request's id, or null. */
	private StubServer.Record ownRecord(StubServer.Request request) {
		StubServer.Record record = find(request.param("id"));
		return request.user == null || record == null || !record.uid.equals(request.user.id) ? null : record;
	}

	/**
	 * q=showAll, t=2: u → tatol and data, the journeys of user u as rows [id, name] in the order
	 * AlterRecordJourneyActivity.parseJourneys reads them, oldest first; error -1 without u.
	 */
	private Object journeyList(StubServer.Request request) throws JSONException {
		if (request.param("u").length() == 0) {
			return new JSONObject().put("error", -1);
		}
		JSONArray data = new JSONArray();
		for (ProfileEndpoints.Journey journey : ProfileEndpoints.of(server).ownJourneys(request.param("u"))) {
			data.put(new JSONArray().put(journey.id).put(journey.name));
		}
		return new JSONObject().put("tatol", data.length()).put("data", data);
	}

	/**
	 * q=edit, t=1 with uid + pcode: id, desc → the record's text becomes desc; mark is the record
	 * id. Not the user's record → error -201; no text → error 0; another t → error -1.
	 */
	private Object editRecord(StubServer.Request request) throws JSONException {
		if (!request.param("t").equals("1")) {
			return new JSONObject().put("error", -1);
		}
		StubServer.Record record = ownRecord(request);
		if (record == null) {
			return new JSONObject().put("error", -201);
		}
		if (request.param("desc").trim().length() == 0) {
			return new JSONObject().put("error", 0);
		}
		record.content = request.param("desc");
		return new JSONObject().put("mark", record.id);
	}

	/**
	 * q=mobile, t=1 with uid + pcode: id, colid → the record moves to the user's journey colid
	 * ("0" takes it out of any): mark 1. Not the user's record → error -201; another's or an
	 * unknown journey → error -1.
	 */
	private Object moveRecord(StubServer.Request request) throws JSONException {
		StubServer.Record record = ownRecord(request);
		if (record == null) {
			return new JSONObject().put("error", -201);
		}
		String colid = request.param("colid");
		ProfileEndpoints.Journey journey = ProfileEndpoints.of(server).journey(colid);
		if (!colid.equals("0") && (journey == null || !journey.uid.equals(record.uid))) {
			return new JSONObject().put("error", -1);
		}
		ProfileEndpoints.of(server).moveRecord(record.id, colid);
		return new JSONObject().put("mark", 1);
	}
}
