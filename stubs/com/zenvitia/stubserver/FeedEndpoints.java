// Stand-in for the app's web server's feed endpoints, which can't be had here: praise of a record
// (index.php q=addPraise) or of a footprint line (updatetraveltrackscore.php), and the friends'
// news of a user (getmylog.php: comments on the user's records). Registered on StubServer by its
// constructor; it keeps the praise and the comments in memory next to StubServer's users and
// records and works each answer out from them.
package com.zenvitia.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedEndpoints {

	private static final Map<StubServer, FeedEndpoints> registered = new WeakHashMap<StubServer, FeedEndpoints>();

	/** A comment of a user on a record. */
	private static final class Comment {
		String id, uid, recordId, text, time;
	}

	private final StubServer server;
	private final Map<String, StubServer.User> users;
	private final List<StubServer.Record> records;
	/** "uid:recordId" of each praise of a record, "uid:t2:lineId" of a footprint line. */
	private final Set<String> praised = new HashSet<String>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private int nextCommentId = 1;

	FeedEndpoints(StubServer server, Map<String, StubServer.User> users, List<StubServer.Record> records) {
		this.server = server;
		this.users = users;
		this.records = records;
		server.route("/index.php", "addPraise", this::addPraise);
		server.route("/interface/updatetraveltrackscore.php", this::praiseLine);
		server.route("/interface/getmylog.php", this::news);
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The feed endpoints of a server, for its test hooks. */
	public static FeedEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	/** Adds a comment of user uid on a record, with a "19" notice (i_notice.php) for the record's owner; returns its id. */
	public String addComment(String uid, String recordId, String text) {
		synchronized (server) {
			Comment comment = new Comment();
			comment.id = String.valueOf(nextCommentId++);
			comment.uid = uid;
			comment.recordId = recordId;
			comment.text = text;
			comment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			comments.add(comment);
			server.addNotice(record(recordId).uid, "19");
			return comment.id;
		}
	}

	/** User uid follows user fid, as connectuser.php would record it (showFriendListV3 lists fid's records to uid). */
	public void follow(String uid, String fid) {
		synchronized (server) {
			users.get(uid).follows.add(fid);
		}
	}

	private StubServer.Record record(String id) {
		for (StubServer.Record record : records) {
			if (record.id.equals(id)) {
				return record;
			}
		}
		return null;
	}

	int count(String key) {
		int count = 0;
		for (String praise : praised) {
			if (praise.endsWith(":" + key)) {
				count++;
			}
		}
		return count;
	}

	/** t=1, id with uid + pcode → mark, the record's praise count; error -1 no session, -2 no such record, -3 praised already. */
	private Object addPraise(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		String id = request.param("id");
		if (record(id) == null) {
			return new JSONObject().put("error", -2);
		}
		if (!praised.add(request.user.id + ":" + id)) {
			return new JSONObject().put("error", -3);
		}
		return new JSONObject().put("mark", count(id));
	}

	/** t=2, id (a footprint line) with uid + pcode → rlt, the line's praise count, 0 praised already; error -1 no session. */
	private Object praiseLine(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		String key = "t2:" + request.param("id");
		return new JSONObject().put("rlt", praised.add(request.user.id + ":" + key) ? count(key) : 0);
	}

	/**
	 * uid + pcode, page, pagesize, minid (only older comments when not 0) → isNext, recordCount and
	 * data: the comments of others on the user's records, newest first, in rows of 26 entries as
	 * FriendTrendNewsActivity.parseResponse reads a type "5" row; no session → error -1.
	 */
	private Object news(StubServer.Request request) throws JSONException {
		StubServer.User user = request.user;
		if (user == null) {
			return new JSONObject().put("error", -1);
		}
		int page = request.param("page").length() > 0 ? Integer.parseInt(request.param("page")) : 1;
		int size = request.param("pagesize").length() > 0 ? Integer.parseInt(request.param("pagesize")) : 10;
		int below = request.param("minid").length() > 0 ? Integer.parseInt(request.param("minid")) : 0;
		List<Comment> mine = new ArrayList<Comment>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment comment = comments.get(i);
			StubServer.Record record = record(comment.recordId);
			if (record.uid.equals(user.id) && !comment.uid.equals(user.id)
					&& (below == 0 || Integer.parseInt(comment.id) < below)) {
				mine.add(comment);
			}
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
			Comment comment = mine.get(i);
			StubServer.User author = users.get(comment.uid);
			StubServer.Record record = record(comment.recordId);
			data.put(new JSONArray(new Object[] { "5", comment.id, author.id, author.name, author.face, comment.text,
					comment.time, record.id, record.content, record.cover, "0", "", "", "", "", "", "4", "0", "1",
					author.sixAndOne, author.vip, user.id, record.title, record.id, "", author.doyen }));
		}
		return new JSONObject().put("isNext", mine.size() > page * size ? 1 : 0).put("recordCount", mine.size())
				.put("data", data);
	}
}
