// Stand-in for the app's web server's feedback and problem-report endpoints, which can't be had
// here: feedbacksave.php stores a feedback, getfeedback.php lists the session user's feedbacks back,
// uploadtargz.php keeps an uploaded system-log archive and userlog.php keeps an error report. All
// is kept in memory. Registered on StubServer by its constructor.
package com.zenvitia.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackEndpoints {

	private static final Map<StubServer, FeedbackEndpoints> SERVERS = Collections
			.synchronizedMap(new WeakHashMap<StubServer, FeedbackEndpoints>());

	/** One feedback as sent: its fields by name, plus "id", "uid" ("0" for a guest) and "time". */
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	/** The archive last uploaded by each uid. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** "type:txt" of each error report. */
	private final List<String> reports = new ArrayList<String>();
	private final StubServer server;

	FeedbackEndpoints(StubServer server) {
		this.server = server;
		server.route("/feedback/feedbacksave.php", this::save);
		server.route("/interface/getfeedback.php", this::list);
		server.route("/interface/uploadtargz.php", this::uploadLog);
		server.route("/interface/userlog.php", this::errorReport);
		SERVERS.put(server, this);
	}

	// ---- test hooks ----

	/** The endpoints registered on a server. */
	public static FeedbackEndpoints of(StubServer server) {
		return SERVERS.get(server);
	}

	/** The fields of every feedback stored, oldest first. */
	public List<Map<String, String>> feedbacks() {
		synchronized (server) {
			return new ArrayList<Map<String, String>>(feedbacks);
		}
	}

	/** The archive uploaded for uid, or null. */
	public byte[] upload(String uid) {
		synchronized (server) {
			return uploads.get(uid);
		}
	}

	/** "type:txt" of the error reports received, in order. */
	public List<String> reports() {
		synchronized (server) {
			return new ArrayList<String>(reports);
		}
	}

	// ---- endpoints ----

	/**
	 * fbType 0 (member, needs the uid + pcode session) or 1 (guest, needs name and email), type,
	 * subject, content, email, name, tel, httpinfo → result (the new feedback's id); error -1 no
	 * session for a member, -2 a guest without name or email, -3 no content.
	 */
	private Object save(StubServer.Request request) throws JSONException {
		boolean member = request.param("fbType").equals("0");
		if (member && request.user == null) {
			return new JSONObject().put("error", -1);
		}
		if (!member && (request.param("name").trim().length() == 0 || request.param("email").trim().length() == 0)) {
			return new JSONObject().put("error", -2);
		}
		if (request.param("content").trim().length() == 0) {
			return new JSONObject().put("error", -3);
		}
		Map<String, String> feedback = new HashMap<String, String>(request.params);
		feedback.put("id", String.valueOf(feedbacks.size() + 1));
		feedback.put("uid", member ? request.user.id : "0");
		feedback.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		feedbacks.add(feedback);
		return new JSONObject().put("result", feedbacks.size());
	}

	/**
	 * ps (page size), pc (1-based page) with the uid + pcode session → count (the number of pages)
	 * and data, newest first, rows [id, content, time, reply, reply time, type]; no replies are
	 * made here, so those two are "". No session → error -1.
	 */
	private Object list(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		List<Map<String, String>> own = new ArrayList<Map<String, String>>();
		for (Map<String, String> feedback : feedbacks) {
			if (feedback.get("uid").equals(request.user.id)) {
				own.add(0, feedback);
			}
		}
		int size = Math.max(1, parse(request.param("ps"), 10));
		int page = Math.max(1, parse(request.param("pc"), 1));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(own.size(), page * size); i++) {
			Map<String, String> feedback = own.get(i);
			data.put(new JSONArray().put(feedback.get("id")).put(feedback.get("content")).put(feedback.get("time"))
					.put("").put("").put(parse(feedback.get("type"), 0)));
		}
		return new JSONObject().put("count", (own.size() + size - 1) / size).put("data", data);
	}

	/** uid, file (multipart) → "1" when a file came, else "0". */
	private Object uploadLog(StubServer.Request request) {
		byte[] file = request.files.get("file");
		if (file == null) {
			return "0";
		}
		uploads.put(request.param("uid"), file);
		return "1";
	}

	/** type (1 empty reply, 2 bad format), txt, phone → "OK"; without a type or txt → "ERROR". */
	private Object errorReport(StubServer.Request request) {
		if (request.param("type").length() == 0 || request.param("txt").length() == 0) {
			return "ERROR";
		}
		reports.add(request.param("type") + ":" + request.param("txt"));
		return "OK";
	}

	private static int parse(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
