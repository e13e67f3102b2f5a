// Stand-in for the app's web server's journey (旅程) endpoints, which can't be had here: creating
// a journey (index.php q=add, t=2), its settings (q=showOneInfo, t=2), saving them (q=edit, t=2)
// and deleting a journey or clearing the user's 随手记 (q=del, t=2). Registered on StubServer by
// its constructor; the journeys are ProfileEndpoints' (the one store, which also lists them and
// their records), and the uses of q=add, q=edit and q=del with another t are handed on to the
// endpoints that had them before.
package com.zenvitia.stubserver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class JourneyEndpoints {

	private final StubServer server;
	private final List<StubServer.Record> records;

	JourneyEndpoints(StubServer server, List<StubServer.Record> records) {
		this.server = server;
		this.records = records;
		journeysOnly("add", this::addJourney);
		journeysOnly("edit", this::editJourney);
		journeysOnly("del", this::deleteJourney);
		server.route("/index.php", "showOneInfo", this::journeyInfo);
	}

	/** Takes the uses of index.php's q with t=2, handing the others on. */
	private void journeysOnly(String q, StubServer.Endpoint journeys) {
		StubServer.Endpoint others = server.routed("/index.php", q);
		server.route("/index.php", q, request -> request.param("t").equals("2") ? journeys.answer(request)
				: others == null ? null : others.answer(request));
	}

	private ProfileEndpoints store() {
		return ProfileEndpoints.of(server);
	}

	/** The session user's own journey of the request's id, or null. */
	private ProfileEndpoints.Journey ownJourney(StubServer.Request request) {
		ProfileEndpoints.Journey journey = store().journey(request.param("id"));
		return request.user == null || journey == null || !journey.uid.equals(request.user.id) ? null : journey;
	}

	/**
	 * With uid + pcode: name, per (1 to 4), ctype=1 for a footprint collection → mark, the new
	 * journey's id; error -201 no session, error 0 no name.
	 */
	private Object addJourney(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -201);
		}
		if (request.param("name").trim().length() == 0) {
			return new JSONObject().put("error", 0);
		}
		ProfileEndpoints.Journey journey = store().newJourney(request.user.id, request.param("name"),
				request.param("ctype").equals("1") ? "1" : "0", false);
		if (request.param("per").matches("[1-4]")) {
			journey.per = request.param("per");
		}
		return new JSONObject().put("mark", Integer.parseInt(journey.id)).put("type", journey.type);
	}

	/**
	 * id → id, name, coverid (the cover's record id), cover (its picture), per, type, seq, as
	 * JourneyAlterActivity reads them; an unknown journey → id "".
	 */
	private Object journeyInfo(StubServer.Request request) throws JSONException {
		ProfileEndpoints.Journey journey = store().journey(request.param("id"));
		if (journey == null) {
			return new JSONObject().put("id", "").put("name", "").put("coverid", "").put("cover", "")
					.put("per", "").put("type", "").put("seq", "");
		}
		String cover = "";
		for (StubServer.Record record : store().recordsOf(journey)) {
			if (record.id.equals(journey.coverId)) {
				cover = record.cover;
			}
		}
		return new JSONObject().put("id", journey.id).put("name", journey.name).put("coverid", journey.coverId)
				.put("cover", cover).put("per", journey.per).put("type", journey.type).put("seq", journey.seq);
	}

	/**
	 * With uid + pcode: id, name, per, cover (a record id of the journey), seq (1 or 2) → mark, the
	 * journey's id. Not the user's journey → error -201; no name → error 0; a cover that is none of
	 * its records → error -1.
	 */
	private Object editJourney(StubServer.Request request) throws JSONException {
		ProfileEndpoints.Journey journey = ownJourney(request);
		if (journey == null) {
			return new JSONObject().put("error", -201);
		}
		if (request.param("name").trim().length() == 0) {
			return new JSONObject().put("error", 0);
		}
		String cover = request.param("cover");
		if (cover.length() > 0 && !cover.equals(journey.coverId)) {
			boolean found = false;
			for (StubServer.Record record : store().recordsOf(journey)) {
				found |= record.id.equals(cover);
			}
			if (!found) {
				return new JSONObject().put("error", -1);
			}
			journey.coverId = cover;
		}
		journey.name = request.param("name");
		if (request.param("per").matches("[1-4]")) {
			journey.per = request.param("per");
		}
		if (request.param("seq").matches("[12]")) {
			journey.seq = request.param("seq");
		}
		return new JSONObject().put("mark", Integer.parseInt(journey.id));
	}

	/**
	 * With uid + pcode: id → mark 1. A journey is deleted and its records go back to the 随手记;
	 * the 随手记 itself is cleared: the user's records in no journey are deleted (the lines of 我的足迹
	 * are not kept here). Not the user's journey → error -201.
	 */
	private Object deleteJourney(StubServer.Request request) throws JSONException {
		ProfileEndpoints.Journey journey = ownJourney(request);
		if (journey == null) {
			return new JSONObject().put("error", -201);
		}
		if (!journey.special) {
			store().removeJourney(journey);
		} else if (journey.type.equals("0")) {
			for (Iterator<StubServer.Record> it = records.iterator(); it.hasNext();) {
				StubServer.Record record = it.next();
				if (record.uid.equals(journey.uid) && store().journeyOf(record.id).equals("0")) {
					it.remove();
				}
			}
		}
		return new JSONObject().put("mark", 1);
	}
}
