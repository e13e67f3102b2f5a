// Stand-in for the app's web server's discussion endpoints, which can't be had here: one record
// with its header (getrecord.php), its comments (comment/commget.php, commpost.php, commdel.php),
// its forwards (getforwardlist.php), deleting an own record (index.php q=del, t=1) and following a
// user (connectuser.php), and the users one follows for the @-friend picker
// (i_getmyfollowmobile.php). Registered on StubServer by its constructor; it keeps the comments in
// memory next to StubServer's users and records and works each answer out from them.
package com.zenvitia.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiscussEndpoints {

	/** A comment (type 4 on a record, 17 on a footprint line), maybe replying to another. */
	private static final class Comment {
		String id, uid, type, dataId, replyId, text, time;
	}

	private final StubServer server;
	private final Map<String, StubServer.User> users;
	private final List<StubServer.Record> records;
	private final List<Comment> comments = new ArrayList<Comment>();
	private int nextCommentId = 1;

	DiscussEndpoints(StubServer server, Map<String, StubServer.User> users, List<StubServer.Record> records) {
		this.server = server;
		this.users = users;
		this.records = records;
		server.route("/interface/getrecord.php", this::record);
		server.route("/comment/commget.php", this::comments);
		server.route("/comment/commpost.php", this::post);
		server.route("/comment/commdel.php", this::delete);
		server.route("/interface/getforwardlist.php", this::forwards);
		server.route("/index.php", "del", this::deleteRecord);
		server.route("/interface/connectuser.php", this::follow);
		server.route("/interface/i_getmyfollowmobile.php", this::followed);
	}

	private StubServer.Record find(String id) {
		for (StubServer.Record record : records) {
			if (record.id.equals(id)) {
				return record;
			}
		}
		return null;
	}

	/** The comments, oldest first, each as { id, uid, type, dataId, replyId, text, time } (for MessageEndpoints). */
	List<String[]> commentRows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (Comment comment : comments) {
			rows.add(new String[] { comment.id, comment.uid, comment.type, comment.dataId, comment.replyId, comment.text,
					comment.time });
		}
		return rows;
	}

	private Comment comment(String id) {
		for (Comment comment : comments) {
			if (comment.id.equals(id)) {
				return comment;
			}
		}
		return null;
	}

	private int count(String type, String dataId) {
		int count = 0;
		for (Comment comment : comments) {
			if (comment.type.equals(type) && comment.dataId.equals(dataId)) {
				count++;
			}
		}
		return count;
	}

	private static int number(String value, int otherwise) {
		return value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
	}

	/**
	 * rid → data, the record in the 44 entries DiscussActivity.parseRecordResponse reads: 0 id, 1
	 * author id, 2 author face, 3 author name, 4 text, 5 and 10 picture, 6 time, 7 scenic id ("0"
	 * none), 8 place, 12 comment count, 19 praise count, 20 forwarded record ("0" none), 34 forward
	 * chain, 38/39 the original's counts, 41 its other pictures (PostEndpoints); an unknown record →
	 * an empty data array.
	 */
	private Object record(StubServer.Request request) throws JSONException {
		StubServer.Record record = find(request.param("rid"));
		if (record == null) {
			return new JSONObject().put("data", new JSONArray());
		}
		StubServer.User user = users.get(record.uid);
		Object[] data = new Object[44];
		java.util.Arrays.fill(data, "");
		data[0] = record.id;
		data[1] = user.id;
		data[2] = user.face;
		data[3] = user.name;
		data[4] = record.content;
		data[5] = record.cover;
		data[6] = record.time;
		data[7] = "0";
		data[8] = record.address;
		data[10] = record.cover;
		data[11] = "0";
		data[12] = String.valueOf(count("4", record.id));
		data[19] = "0";
		data[20] = "0";
		data[22] = "0";
		data[25] = "0";
		data[38] = "0";
		data[39] = "0";
		data[41] = PostEndpoints.of(server).morePictures(record.id);
		return new JSONObject().put("data", new JSONArray(data));
	}

	/**
	 * type, dataid, minid (only comments up to it when not 0), ps, pc → result 0, count and data:
	 * the comments, newest first, in rows of 21 entries as DiscussActivity.parseDiscussList reads
	 * them (0 id, 1 author id, 2 name, 3 face, 6 text, 8 time, 11-15 the comment replied to, 16/17/20
	 * the author's marks, 18 source 3 = Android); result 3 without type or dataid.
	 */
	private Object comments(StubServer.Request request) throws JSONException {
		String type = request.param("type");
		String dataId = request.param("dataid");
		if (type.length() == 0 || dataId.length() == 0) {
			return new JSONObject().put("result", 3);
		}
		int below = number(request.param("minid"), 0);
		int size = number(request.param("ps"), 10);
		int page = number(request.param("pc"), 1);
		List<Comment> found = new ArrayList<Comment>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment comment = comments.get(i);
			if (comment.type.equals(type) && comment.dataId.equals(dataId)
					&& (below == 0 || Integer.parseInt(comment.id) <= below)) {
				found.add(comment);
			}
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			Comment comment = found.get(i);
			StubServer.User author = users.get(comment.uid);
			Comment target = comment(comment.replyId);
			StubServer.User targetAuthor = target == null ? null : users.get(target.uid);
			data.put(new JSONArray(new Object[] { comment.id, author.id, author.name, author.face, comment.replyId, "",
					comment.text, "", comment.time, "", "", targetAuthor == null ? "" : targetAuthor.id,
					targetAuthor == null ? "" : targetAuthor.name, target == null ? "" : target.id,
					target == null ? "" : target.text, target == null ? comment.time : target.time, author.sixAndOne,
					author.vip, "3", "", author.doyen }));
		}
		return new JSONObject().put("result", 0).put("count", found.size()).put("data", data);
	}

	/**
	 * authorid, dataid, type, replyid ("0" none), c with uid + pcode → result 0 and insertid, the
	 * new comment's id; result 12 when the record is gone (the client takes it as done); -5 no
	 * session, -3 no type or dataid, -1 an empty text.
	 */
	private Object post(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("result", -5);
		}
		String type = request.param("type");
		String dataId = request.param("dataid");
		if (type.length() == 0 || dataId.length() == 0) {
			return new JSONObject().put("result", -3);
		}
		if (request.param("c").trim().length() == 0) {
			return new JSONObject().put("result", -1);
		}
		Comment comment = new Comment();
		comment.id = String.valueOf(nextCommentId++);
		if (type.equals("4") && find(dataId) == null) {
			return new JSONObject().put("result", 12).put("insertid", comment.id);
		}
		comment.uid = request.user.id;
		comment.type = type;
		comment.dataId = dataId;
		comment.replyId = request.param("replyid").length() == 0 ? "0" : request.param("replyid");
		comment.text = request.param("c");
		comment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		comments.add(comment);
		return new JSONObject().put("result", 0).put("insertid", Integer.parseInt(comment.id));
	}

	/**
	 * id, type, dataid with uid + pcode → result 0 deleted; 2 no id, 3 no type or dataid, 4 no uid
	 * or pcode, 5 no session, 6 no such comment on that data, 7 not the comment's author (the codes
	 * DiscussActivity.handleResultCode names).
	 */
	private Object delete(StubServer.Request request) throws JSONException {
		int result;
		Comment comment = comment(request.param("id"));
		if (number(request.param("id"), 0) == 0) {
			result = 2;
		} else if (request.param("type").length() == 0 || request.param("dataid").length() == 0) {
			result = 3;
		} else if (request.param("uid").length() == 0 || request.param("pcode").length() == 0) {
			result = 4;
		} else if (request.user == null) {
			result = 5;
		} else if (comment == null || !comment.type.equals(request.param("type"))
				|| !comment.dataId.equals(request.param("dataid"))) {
			result = 6;
		} else if (!comment.uid.equals(request.user.id)) {
			result = 7;
		} else {
			comments.remove(comment);
			result = 0;
		}
		return new JSONObject().put("result", result);
	}

	/**
	 * rid, ps, pc → count and data: the records posted as forwards of it (relayid), newest first,
	 * in rows of 8 entries as DiscussActivity.parseReplyList reads them: 0 id, 1 author id, 2 name,
	 * 3 face, 4/5 the author's marks (6and1, vip), 6 text, 7 time.
	 */
	private Object forwards(StubServer.Request request) throws JSONException {
		List<StubServer.Record> found = new ArrayList<StubServer.Record>();
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i).relay.equals(request.param("rid"))) {
				found.add(records.get(i));
			}
		}
		int size = number(request.param("ps"), 10);
		int page = number(request.param("pc"), 1);
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			StubServer.Record forward = found.get(i);
			StubServer.User author = users.get(forward.uid);
			data.put(new JSONArray(new Object[] { forward.id, author.id, author.name, author.face, author.sixAndOne,
					author.vip, forward.content, forward.time }));
		}
		return new JSONObject().put("count", found.size()).put("data", data);
	}

	/**
	 * t=1, id with uid + pcode → mark 1, the author's record and its comments deleted; error -1 no
	 * session, -2 not the author's record. Other t (journeys) are not kept here: 404.
	 */
	private Object deleteRecord(StubServer.Request request) throws JSONException {
		if (!request.param("t").equals("1")) {
			return null;
		}
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		StubServer.Record record = find(request.param("id"));
		if (record == null || !record.uid.equals(request.user.id)) {
			return new JSONObject().put("error", -2);
		}
		records.remove(record);
		for (Iterator<Comment> it = comments.iterator(); it.hasNext();) {
			Comment comment = it.next();
			if (comment.type.equals("4") && comment.dataId.equals(record.id)) {
				it.remove();
			}
		}
		return new JSONObject().put("mark", 1);
	}

	/**
	 * type (1 follow, 0 unfollow), fid with uid + pcode → rlt, the relation now: 1 following, 2
	 * following each other, 3 none; -1 no session, -2 an unknown user or oneself, -3 followed
	 * already.
	 */
	private Object follow(StubServer.Request request) throws JSONException {
		StubServer.User user = request.user;
		StubServer.User other = users.get(request.param("fid"));
		if (user == null) {
			return new JSONObject().put("rlt", -1);
		}
		if (other == null || other == user) {
			return new JSONObject().put("rlt", -2);
		}
		if (request.param("type").equals("1")) {
			if (user.follows.contains(other.id)) {
				return new JSONObject().put("rlt", -3);
			}
			user.follows.add(other.id);
			return new JSONObject().put("rlt", other.follows.contains(user.id) ? 2 : 1);
		}
		user.follows.remove(other.id);
		return new JSONObject().put("rlt", 3);
	}

	/**
	 * q=top or full → data, every user the session's user follows; q=search, w, page, pagesize →
	 * those whose name holds w, a page at a time. Rows of 8 entries as
	 * AtFriendsActivity.analyticFriendsList reads them: id, name, sort key (the name's pinyin), face, recent
	 * ("0": recent contacts are kept on the phone), vip, doyen, 6and1. No session → error "not login".
	 */
	private Object followed(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", "not login");
		}
		boolean search = request.param("q").equals("search");
		List<StubServer.User> found = new ArrayList<StubServer.User>();
		for (String id : request.user.follows) {
			StubServer.User user = users.get(id);
			if (!search || user.name.contains(request.param("w"))) {
				found.add(user);
			}
		}
		int size = search ? number(request.param("pagesize"), 20) : found.size();
		int page = search ? number(request.param("page"), 1) : 1;
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			StubServer.User user = found.get(i);
			data.put(new JSONArray(new Object[] { user.id, user.name, MessageEndpoints.pinyin(user.name), user.face, "0", user.vip, user.doyen,
					user.sixAndOne }));
		}
		return new JSONObject().put("data", data);
	}
}
