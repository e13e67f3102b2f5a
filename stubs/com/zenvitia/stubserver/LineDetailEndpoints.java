// Stand-in for the app's web server's footprint-line detail endpoints, which can't be had here:
// the records at a line's stops, page by page (i_footpoint.php q=getfootrecord), and the lines of
// one footprint collection with its owner and name (i_traveltrack.php q=gettracklist with a
// colid; the user's own list, colid 0, is handed on to TrackEndpoints). Answers are worked out
// from the tracks and stops TrackEndpoints stores and the collections ProfileEndpoints keeps.
// Registered on StubServer by its constructor.
package com.zenvitia.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LineDetailEndpoints {

	private final StubServer server;
	private final Map<String, StubServer.User> users;

	LineDetailEndpoints(StubServer server, Map<String, StubServer.User> users) {
		this.server = server;
		this.users = users;
		server.route("/interface/i_footpoint.php", "getfootrecord", this::footRecords);
		StubServer.Endpoint ownLines = server.routed("/interface/i_traveltrack.php", "gettracklist");
		server.route("/interface/i_traveltrack.php", "gettracklist", request -> request.param("colid").matches("0?")
				? ownLines.answer(request) : collectionLines(request, ownLines));
	}

	private static int intParam(StubServer.Request request, String name, int otherwise) {
		return request.param(name).matches("\\d+") ? Integer.parseInt(request.param(name)) : otherwise;
	}

	/**
	 * tid, page, pagesize → total (the line's records), record rows {id, stop id, text, picture,
	 * ""} of the page in stop order, and foot rows {stop id, point index, record count} of the
	 * stops they are at, as FootprintLineDetailActivity.parseFootData reads them; an unknown line
	 * → error -1.
	 */
	private Object footRecords(StubServer.Request request) throws JSONException {
		List<List<String[]>> stops = TrackEndpoints.of(server).stops(request.param("tid"));
		if (stops == null) {
			return new JSONObject().put("error", -1);
		}
		List<String[]> all = new ArrayList<String[]>();
		for (List<String[]> stop : stops) {
			for (String[] record : stop.subList(1, stop.size())) {
				all.add(new String[] { record[0], stop.get(0)[0], record[1], record[2], stop.get(0)[1],
						String.valueOf(stop.size() - 1) });
			}
		}
		int size = Math.max(1, intParam(request, "pagesize", 10));
		int from = (Math.max(1, intParam(request, "page", 1)) - 1) * size;
		JSONArray records = new JSONArray();
		JSONArray foots = new JSONArray();
		String lastStop = "";
		for (int i = from; i < all.size() && i < from + size; i++) {
			String[] row = all.get(i);
			records.put(new JSONArray(new Object[] { row[0], Integer.parseInt(row[1]), row[2], row[3], "" }));
			if (!row[1].equals(lastStop)) {
				foots.put(new JSONArray(new Object[] { Integer.parseInt(row[1]), row[4], Integer.parseInt(row[5]) }));
				lastStop = row[1];
			}
		}
		return new JSONObject().put("foot", foots).put("record", records).put("total", all.size());
	}

	/**
	 * colid (a footprint collection), page, pagesize → the owner's lines in it as TrackEndpoints
	 * lists them, each row with entry 10, its last change (the upload time), and col {id, owner's
	 * id, owner's name, name, time, "", "", "0" (day labels shown)} as
	 * FootprintJourneyLineListActivity.parseLineList reads it; an unknown collection → error 0.
	 */
	private Object collectionLines(StubServer.Request request, StubServer.Endpoint ownLines) throws JSONException {
		ProfileEndpoints.Journey journey = ProfileEndpoints.of(server).journey(request.param("colid"));
		if (journey == null || !journey.type.equals("1")) {
			return new JSONObject().put("error", 0);
		}
		StubServer.Request asOwner = new StubServer.Request();
		asOwner.path = request.path;
		asOwner.remoteIp = request.remoteIp;
		asOwner.params.putAll(request.params);
		asOwner.user = users.get(journey.uid);
		JSONObject answer = (JSONObject) ownLines.answer(asOwner);
		JSONArray data = answer.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			data.getJSONArray(i).put(10, data.getJSONArray(i).getString(9));
		}
		return answer.put("col", new JSONArray(new Object[] { Integer.parseInt(journey.id), journey.uid,
				users.get(journey.uid).name, journey.name, journey.time, "", "", "0" }));
	}
}
