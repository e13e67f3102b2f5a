// Stand-in for the app's web server's message and people endpoints, which can't be had here: the
// system notices of a user (getsysteminfoformobie.php, opernotice.php), the comments a user got,
// wrote or was @-named in (getmycomment.php, getmycommentout.php, getmycommentat.php, read from
// DiscussEndpoints' comments), private messages (i_msgrefuse.php: a user's conversations, the
// conversation with one user, q=add sending one), the follows and fans of a user
// (getconnectedlist.php), finding users (user_search.php, user_recommed.php) and clearing the
// new-fans tip (cleartooptipinfo.php). Registered on StubServer by its constructor; it keeps the
// notices and private messages in memory next to StubServer's users and records and works each
// answer out from them.
package com.zenvitia.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageEndpoints {

	private static final Map<StubServer, MessageEndpoints> registered = new WeakHashMap<StubServer, MessageEndpoints>();

	/** A system notice to a user: kind (MessageNoticeBean's), html content, status (the id it points at). */
	private static final class SystemNotice {
		String id, uid, kind, content, status, time;
		boolean read;
	}

	/** A private message from one user to another; read once its receiver has opened the conversation. */
	private static final class PrivateMessage {
		String from, to, content, time;
		boolean read;
	}

	private final StubServer server;
	private final Map<String, StubServer.User> users;
	private final List<StubServer.Record> records;
	private final DiscussEndpoints discuss;
	private final List<SystemNotice> notices = new ArrayList<SystemNotice>();
	/** Oldest first. */
	private final List<PrivateMessage> privateMessages = new ArrayList<PrivateMessage>();
	/** When each user last cleared the new-fans tip. */
	private final Map<String, String> fansTipCleared = new HashMap<String, String>();
	private int nextNoticeId = 1;

	MessageEndpoints(StubServer server, Map<String, StubServer.User> users, List<StubServer.Record> records,
			DiscussEndpoints discuss) {
		this.server = server;
		this.users = users;
		this.records = records;
		this.discuss = discuss;
		server.route("/interface/getsysteminfoformobie.php", this::systemNotices);
		server.route("/interface/opernotice.php", this::operateNotice);
		server.route("/interface/getmycomment.php", request -> comments(request, "received"));
		server.route("/interface/getmycommentout.php", request -> comments(request, "sent"));
		server.route("/interface/getmycommentat.php", request -> comments(request, "at"));
		server.route("/interface/i_msgrefuse.php", this::privateMessages);
		server.route("/interface/i_msgrefuse.php", "add", this::sendPrivateMessage);
		server.route("/interface/getconnectedlist.php", this::relations);
		server.route("/interface/user_search.php", this::search);
		server.route("/interface/user_recommed.php", this::recommended);
		server.route("/interface/cleartooptipinfo.php", this::clearTip);
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The message endpoints of a server, for its test hooks. */
	public static MessageEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	/** Sends user uid a system notice, with a "2" notice (i_notice.php) for the count; returns its id. */
	public String addSystemNotice(String uid, int kind, String content, String status) {
		synchronized (server) {
			SystemNotice notice = new SystemNotice();
			notice.id = String.valueOf(nextNoticeId++);
			notice.uid = uid;
			notice.kind = String.valueOf(kind);
			notice.content = content;
			notice.status = status;
			notice.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			notices.add(notice);
			server.addNotice(uid, "2");
			return notice.id;
		}
	}

	/** How many system notices user uid has. */
	public int systemNoticeCount(String uid) {
		synchronized (server) {
			int count = 0;
			for (SystemNotice notice : notices) {
				if (notice.uid.equals(uid)) {
					count++;
				}
			}
			return count;
		}
	}

	/** How many private messages user from has sent user to. */
	public int privateMessageCount(String from, String to) {
		synchronized (server) {
			int count = 0;
			for (PrivateMessage message : privateMessages) {
				if (message.from.equals(from) && message.to.equals(to)) {
					count++;
				}
			}
			return count;
		}
	}

	/** How many private messages to user uid are unread (StubServer counts them among the "2" notices). */
	int unreadPrivateMessages(String uid) {
		int count = 0;
		for (PrivateMessage message : privateMessages) {
			if (message.to.equals(uid) && !message.read) {
				count++;
			}
		}
		return count;
	}

	/** When user uid last cleared the new-fans tip (cleartooptipinfo.php), or null. */
	public String fansTipCleared(String uid) {
		synchronized (server) {
			return fansTipCleared.get(uid);
		}
	}

	/** A name's sort key as the @-friend list sends it: its hanzi in toneless pinyin, other characters as they are. */
	static String pinyin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder key = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] spellings = null;
			try {
				spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// kept as it is
			}
			key.append(spellings == null || spellings.length == 0 ? String.valueOf(c) : spellings[0]);
		}
		return key.toString();
	}

	private static int number(String value, int otherwise) {
		return value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
	}

	/**
	 * start (the page, from 1), cnt, maxdate ("yyyy-MM-dd HH:mm": only notices up to that minute)
	 * with uid + pcode → rlt 1, scnt (the count) and sdata, the user's notices newest first in rows
	 * of 6 as MessageActivity.parseNotices reads them: id, kind, content, status, read (1 once
	 * listed before), time. No session → rlt -1.
	 */
	private Object systemNotices(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		String until = request.param("maxdate");
		List<SystemNotice> found = new ArrayList<SystemNotice>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			SystemNotice notice = notices.get(i);
			if (notice.uid.equals(request.user.id)
					&& (until.length() == 0 || notice.time.substring(0, 16).compareTo(until) <= 0)) {
				found.add(notice);
			}
		}
		int size = number(request.param("cnt"), 10);
		int page = number(request.param("start"), 1);
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			SystemNotice notice = found.get(i);
			data.put(new JSONArray(new Object[] { notice.id, notice.kind, notice.content, notice.status,
					notice.read ? "1" : "0", notice.time }));
			notice.read = true;
		}
		return new JSONObject().put("rlt", 1).put("scnt", found.size()).put("sdata", data);
	}

	/** id, oper (2 delete) with uid + pcode → rlt 1 done; -1 no session, -2 not the user's notice, -3 another oper. */
	private Object operateNotice(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		SystemNotice found = null;
		for (SystemNotice notice : notices) {
			if (notice.id.equals(request.param("id")) && notice.uid.equals(request.user.id)) {
				found = notice;
			}
		}
		if (found == null) {
			return new JSONObject().put("rlt", -2);
		}
		if (!request.param("oper").equals("2")) {
			return new JSONObject().put("rlt", -3);
		}
		notices.remove(found);
		return new JSONObject().put("rlt", 1);
	}

	private StubServer.Record record(String id) {
		for (StubServer.Record record : records) {
			if (record.id.equals(id)) {
				return record;
			}
		}
		return null;
	}

	/**
	 * page, pagesize, limitid (when not 0: only comments older than it, from the first of them)
	 * with uid + pcode → isNext, recordCount and data, newest first: "received" the comments of
	 * others on the user's records or replying to the user's comments, "sent" the user's own,
	 * "at" those of others naming "@" + the user. Rows of 26 entries as
	 * DiscussMessageActivity.parseDiscussList and AtMeMessageActivity.parseResponse read a "5"
	 * row: 1-6 the comment (id, author id, name, face, text, time), 7-9 the record (id, text,
	 * picture), 10-15 the comment replied to ("0" for the record itself; author "0" when it is
	 * gone), 16 type 4, 21/22 the record's owner, 23 the record id, 24 "1" when a reply to another
	 * names the user, 19/20/25 the author's marks. Comments on records no longer kept are left
	 * out. No session → error -1.
	 */
	private Object comments(StubServer.Request request, String box) throws JSONException {
		StubServer.User user = request.user;
		if (user == null) {
			return new JSONObject().put("error", -1);
		}
		List<String[]> all = discuss.commentRows();
		Map<String, String[]> byId = new HashMap<String, String[]>();
		for (String[] comment : all) {
			byId.put(comment[0], comment);
		}
		int below = number(request.param("limitid"), 0);
		List<String[]> found = new ArrayList<String[]>();
		for (String[] comment : all) {
			StubServer.Record record = record(comment[3]);
			if (record == null || !comment[2].equals("4") || (below > 0 && Integer.parseInt(comment[0]) >= below)) {
				continue;
			}
			String[] target = byId.get(comment[4]);
			boolean mine = comment[1].equals(user.id);
			boolean named = comment[5].contains("@" + user.name);
			if (box.equals("sent") ? mine
					: !mine && (box.equals("at") ? named
							: record.uid.equals(user.id) || (target != null && target[1].equals(user.id)))) {
				found.add(comment);
			}
		}
		Collections.reverse(found);
		int size = number(request.param("pagesize"), 10);
		int page = below > 0 ? 1 : number(request.param("page"), 1);
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			String[] comment = found.get(i);
			StubServer.User author = users.get(comment[1]);
			StubServer.Record record = record(comment[3]);
			StubServer.User owner = users.get(record.uid);
			boolean reply = !comment[4].equals("0");
			String[] target = byId.get(comment[4]);
			StubServer.User targetAuthor = target == null ? null : users.get(target[1]);
			boolean namesUser = reply && comment[5].contains("@" + user.name)
					&& (targetAuthor == null || !targetAuthor.id.equals(user.id));
			data.put(new JSONArray(new Object[] { "5", comment[0], author.id, author.name, author.face, comment[5],
					comment[6], record.id, record.content, record.cover, reply ? comment[4] : "0",
					!reply ? "" : targetAuthor == null ? "0" : targetAuthor.id, targetAuthor == null ? "" : targetAuthor.name,
					targetAuthor == null ? "" : targetAuthor.face, target == null ? "" : target[5],
					target == null ? "" : target[6], "4", "0", "1", author.sixAndOne, author.vip, owner.id, owner.name,
					record.id, namesUser ? "1" : "0", author.doyen }));
		}
		return new JSONObject().put("isNext", found.size() > page * size ? 1 : 0).put("recordCount", found.size())
				.put("data", data);
	}

	/**
	 * page, size with uid + pcode, and u for one conversation. Without u: cnt and data, the
	 * user's conversations, the latest first, rows as MessageCenterView.parseSummaries reads
	 * them: the other user's id, name, face, the last message, its time, how many of the other's
	 * messages are unread, "" (not blocked), 6and1, vip, doyen. With u: cnt and data, the messages
	 * between the two, newest first, rows { sender id, text, time }, as
	 * PrivateMessageActivity.parseMessages reads them; those to the user are read from then on.
	 * MessageCenterView also sends q, its page size, which changes nothing. No session → error -1.
	 */
	private Object privateMessages(StubServer.Request request) throws JSONException {
		StubServer.User user = request.user;
		if (user == null) {
			return new JSONObject().put("error", -1);
		}
		String with = request.param("u");
		Map<String, PrivateMessage> latest = new LinkedHashMap<String, PrivateMessage>();
		Map<String, Integer> unread = new HashMap<String, Integer>();
		List<PrivateMessage> found = new ArrayList<PrivateMessage>();
		for (int i = privateMessages.size() - 1; i >= 0; i--) {
			PrivateMessage message = privateMessages.get(i);
			String other = message.from.equals(user.id) ? message.to : message.to.equals(user.id) ? message.from : null;
			if (other == null) {
				continue;
			}
			if (!latest.containsKey(other)) {
				latest.put(other, message);
				unread.put(other, 0);
			}
			if (message.to.equals(user.id) && !message.read) {
				unread.put(other, unread.get(other) + 1);
			}
			if (other.equals(with)) {
				found.add(message);
			}
		}
		int size = number(request.param("size"), 10);
		int page = number(request.param("page"), 1);
		JSONArray data = new JSONArray();
		if (with.length() > 0) {
			for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
				PrivateMessage message = found.get(i);
				data.put(new JSONArray(new Object[] { message.from, message.content, message.time }));
				message.read |= message.to.equals(user.id);
			}
			return new JSONObject().put("cnt", found.size()).put("data", data);
		}
		List<String> others = new ArrayList<String>(latest.keySet());
		for (int i = (page - 1) * size; i < others.size() && i < page * size; i++) {
			StubServer.User other = users.get(others.get(i));
			PrivateMessage message = latest.get(other.id);
			data.put(new JSONArray(new Object[] { other.id, other.name, other.face, message.content, message.time,
					String.valueOf(unread.get(other.id)), "", other.sixAndOne, other.vip, other.doyen }));
		}
		return new JSONObject().put("cnt", others.size()).put("data", data);
	}

	/**
	 * q=add, u (the receiver), c (the text) with uid + pcode → rlt 1, the message kept; -1 no
	 * session, -2 no such receiver or the user self, -3 blank text.
	 */
	private Object sendPrivateMessage(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		StubServer.User to = users.get(request.param("u"));
		if (to == null || to == request.user) {
			return new JSONObject().put("rlt", -2);
		}
		if (request.param("c").trim().length() == 0) {
			return new JSONObject().put("rlt", -3);
		}
		PrivateMessage message = new PrivateMessage();
		message.from = request.user.id;
		message.to = to.id;
		message.content = request.param("c");
		message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		privateMessages.add(message);
		return new JSONObject().put("rlt", 1);
	}

	/** Users that follow user id. */
	private List<StubServer.User> fans(String id) {
		List<StubServer.User> fans = new ArrayList<StubServer.User>();
		for (StubServer.User other : users.values()) {
			if (other.follows.contains(id)) {
				fans.add(other);
			}
		}
		return fans;
	}

	/**
	 * A user as UserLinearLayout.parseResponse reads a row (UserInfoBean's 18 fields): id, name,
	 * sex, face, declaration, level, 6 empty, follows count, fans count, the relation of the viewer
	 * to the user (0 the viewer, 1 follows, 2 follow each other, 3 none), vip, doyen, 6and1.
	 */
	private JSONArray row(StubServer.User user, StubServer.User viewer) throws JSONException {
		int relation;
		if (viewer == user) {
			relation = 0;
		} else if (viewer != null && viewer.follows.contains(user.id)) {
			relation = user.follows.contains(viewer.id) ? 2 : 1;
		} else {
			relation = 3;
		}
		return new JSONArray(new Object[] { user.id, user.name, user.sex, user.face, user.declaration, user.level, "",
				"", "", "", "", "", String.valueOf(user.follows.size()), String.valueOf(fans(user.id).size()),
				String.valueOf(relation), user.vip, user.doyen, user.sixAndOne });
	}

	private JSONArray page(List<StubServer.User> found, int page, int size, StubServer.User viewer) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			data.put(row(found.get(i), viewer));
		}
		return data;
	}

	/**
	 * type (1 the users u follows, else u's fans), page, size, u → uid, fcnt (the count) and
	 * fdata, rows as row() with the relation seen by the session's user; an unknown u → error -1.
	 */
	private Object relations(StubServer.Request request) throws JSONException {
		StubServer.User user = users.get(request.param("u"));
		if (user == null) {
			return new JSONObject().put("error", -1);
		}
		List<StubServer.User> found = new ArrayList<StubServer.User>();
		if (request.param("type").equals("1")) {
			for (String id : user.follows) {
				found.add(users.get(id));
			}
		} else {
			found = fans(user.id);
		}
		return new JSONObject().put("uid", user.id).put("fcnt", found.size()).put("fdata",
				page(found, number(request.param("page"), 1), number(request.param("size"), 10), request.user));
	}

	/** key, page, pagesize → cnt and udata, the users whose name holds key (any case), oldest account first. */
	private Object search(StubServer.Request request) throws JSONException {
		String key = request.param("key").toLowerCase();
		List<StubServer.User> found = new ArrayList<StubServer.User>();
		for (StubServer.User user : users.values()) {
			if (key.length() > 0 && user.name.toLowerCase().contains(key)) {
				found.add(user);
			}
		}
		return new JSONObject().put("cnt", found.size()).put("udata",
				page(found, number(request.param("page"), 1), number(request.param("pagesize"), 10), request.user));
	}

	/**
	 * startindex (the page, as UserLinearLayout sends it), endindex (the page size) → cnt and
	 * udata, the users other than the session's one, most fans first.
	 */
	private Object recommended(StubServer.Request request) throws JSONException {
		List<StubServer.User> found = new ArrayList<StubServer.User>();
		for (StubServer.User user : users.values()) {
			if (user != request.user) {
				found.add(user);
			}
		}
		found.sort((a, b) -> fans(b.id).size() - fans(a.id).size());
		return new JSONObject().put("cnt", found.size()).put("udata", page(found,
				number(request.param("startindex"), 1), number(request.param("endindex"), 10), request.user));
	}

	/** t=1 with uid + pcode → rlt 1, the user's new-fans tip cleared; -1 no session, -2 another t. */
	private Object clearTip(StubServer.Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", -1);
		}
		if (!request.param("t").equals("1")) {
			return new JSONObject().put("rlt", -2);
		}
		fansTipCleared.put(request.user.id, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return new JSONObject().put("rlt", 1);
	}
}
