// Stand-in for the app's web server's list of the records at one stop of an uploaded footprint
// line, which can't be had here (i_footpoint.php q=getrecord). Answers are worked out from the
// stops and records TrackEndpoints stores with the uploaded lines. Registered on StubServer by
// its constructor.
package com.zenvitia.stubserver;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StopRecordEndpoints {

	private final StubServer server;
	private final Map<String, StubServer.User> users;

	StopRecordEndpoints(StubServer server, Map<String, StubServer.User> users) {
		this.server = server;
		this.users = users;
		server.route("/interface/i_footpoint.php", "getrecord", this::stopRecords);
	}

	/**
	 * fid (a stop), page, pagesize → foot, the stop's row (3 "longitude|latitude" of its point,
	 * 6 its address), record, the page's rows of its records (0 id, 2 and 15 the picture, 3 the
	 * text, 9 the time, 11 its praise count (FeedEndpoints), 13 comments, left 0), and total, as
	 * FootprintRecordShowActivity.parseFootResponse reads them; an unknown stop → error -1.
	 */
	private Object stopRecords(StubServer.Request request) throws JSONException {
		TrackEndpoints tracks = TrackEndpoints.of(server);
		for (String uid : users.keySet()) {
			for (String[] track : tracks.tracksOf(uid)) {
				for (List<String[]> stop : tracks.stops(track[0])) {
					if (stop.get(0)[0].equals(request.param("fid"))) {
						return answer(request, stop, tracks.point(track[0], Integer.parseInt(stop.get(0)[1])));
					}
				}
			}
		}
		return new JSONObject().put("error", -1);
	}

	private Object answer(StubServer.Request request, List<String[]> stop, double[] point) throws JSONException {
		Object[] foot = new Object[7];
		java.util.Arrays.fill(foot, "");
		foot[0] = stop.get(0)[0];
		foot[3] = point == null ? "0|0" : point[1] + "|" + point[0];
		int size = request.param("pagesize").matches("\\d+") ? Math.max(1, Integer.parseInt(request.param("pagesize"))) : 10;
		int from = ((request.param("page").matches("\\d+") ? Math.max(1, Integer.parseInt(request.param("page"))) : 1) - 1) * size;
		JSONArray records = new JSONArray();
		for (int i = from + 1; i < stop.size() && i <= from + size; i++) {
			String[] record = stop.get(i);
			Object[] row = new Object[16];
			java.util.Arrays.fill(row, "");
			row[0] = record[0];
			row[2] = record[2];
			row[3] = record[1];
			row[11] = String.valueOf(FeedEndpoints.of(server).count(record[0]));
			row[13] = "0";
			row[15] = record[2];
			records.put(new JSONArray(row));
		}
		return new JSONObject().put("foot", new JSONArray(foot)).put("record", records).put("total", stop.size() - 1);
	}
}
