// Stand-in for the app's web server (the passport, u.*, data.* and media hosts), which can't be
// had here. It runs on the JDK's com.sun.net.httpserver at 127.0.0.1, keeps users, notices, the
// front cover and the ads in memory, and works each answer out from what was sent and stored
// before. It answers for any host: requests are dispatched by path, and multiplexed paths such
// as index.php by their q parameter. It holds no account until a test registers or adds one.
// Point the app at it with AppConfig.serverOverride (system property zenvitia.server).
package com.zenvitia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

	/** Host of the pictures the server hands out, one NetImage caches by folder and name. */
	public static final String IMAGE_HOST = "http://uimg.acme.example";

	/** Host of the ad pictures; ResponseHandler maps it to /mnt/sdcard/555_threes/. */
	public static final String AD_HOST = "http://img.travelapp.example";

	/** One endpoint: the answer to a request, or null for 404. */
	interface Endpoint {
		Object answer(Request request) throws JSONException;
	}

	/** A request's path, parameters (query, form or multipart body), uploaded files, remote address and session user. */
	static final class Request {
		String path;
		String remoteIp;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		User user;

		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	static final class User {
		String id, name, email, pwd, sex, passcode, face, regtime, logintime = "", loginip = "";
		String declaration = "", score = "0", level = "1", vip = "0", doyen = "0", sixAndOne = "0";
		/** The bound Sina and QQ accounts (their uid / openid), "" when none. */
		String sina = "", sinaExpires = "", qq = "";
		int logincount;
		/** Ids of the users this one follows. */
		final List<String> follows = new ArrayList<String>();
	}

	static final class Notice {
		final String uid, type;
		final long time = System.currentTimeMillis();

		Notice(String uid, String type) {
			this.uid = uid;
			this.type = type;
		}
	}

	/** A public record (随手记) of a user, with its cover picture. */
	static final class Record {
		String id, uid, title, content, address, time, cover;
		/** The record it forwards (index.php q=add relayid), "0" for none. */
		String relay = "0";
	}

	static final class AdGroup {
		final List<String> images = new ArrayList<String>();
		final List<String> links = new ArrayList<String>();
		final List<Integer> times = new ArrayList<Integer>();
		int reopen;
		boolean closable;
	}

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final Map<String, AdGroup> ads = new LinkedHashMap<String, AdGroup>();
	/** Public records, oldest first. */
	private final List<Record> records = new ArrayList<Record>();
	/** Pictures by path, e.g. "/cover/1.png". */
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private JSONObject cover;
	private int nextUserId = 10001;
	private int nextImageId = 1;
	private int nextRecordId = 1;

	private StubServer(int port) throws IOException {
		route("/interface/login.php", this::login);
		route("/interface/regedit.php", this::register);
		route("/interface/getuserinfo.php", this::userInfo);
		route("/interface/getmobindeximg.php", this::frontCover);
		route("/ggdata/android.php", this::ads);
		route("/interface/i_notice.php", this::noticeCounts);
		route("/interface/getnewrecord.php", this::newRecordCount);
		route("/interface/checkuname.php", this::checkUserName);
		route("/interface/checkemail.php", this::checkEmail);
		route("/interface/oauthlogin.php", this::oauthLogin);
		route("/w_tmpregedit.php", this::temporaryRegister);
		route("/interface/oauthbind.php", this::oauthBind);
		route("/interface/binduser.php", this::bindUser);
		route("/interface/oauthregedit.php", this::oauthRegister);
		route("/logout_m.php", this::logout);
		route("/interface/i_traveltrack.php", "getalltrack", this::publicRecords);
		route("/index.php", "showFriendListV3", this::friendRecords);
		DiscussEndpoints discuss = new DiscussEndpoints(this, users, records);
		new MessageEndpoints(this, users, records, discuss);
		new FeedEndpoints(this, users, records);
		new EditEndpoints(this, users, records);
		new ProfileEndpoints(this, users, records);
		new TrackEndpoints(this, discuss, FeedEndpoints.of(this));
		new PostEndpoints(this, users, records);
		new JourneyEndpoints(this, records);
		new ScenicEndpoints(this, users, records);
		new RouteEndpoints(this);
		new RouteServiceEndpoints(this);
		new InviteEndpoints(this);
		new LineDetailEndpoints(this, users);
		new StopRecordEndpoints(this, users);
		new SettingEndpoints(this);
		new BindEndpoints(this, users);
		new FeedbackEndpoints(this);
		for (String group : new String[] { "square", "scenic", "route" }) {
			ads.put(group, new AdGroup());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	/** The value for AppConfig.serverOverride, e.g. "http://127.0.0.1:8123". */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdown();
	}

	/** Port as the first argument, or a free one; prints the address. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.address());
	}

	/** Adds an endpoint; q, when not null, selects one use of a multiplexed path. */
	void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	void route(String path, String q, Endpoint endpoint) {
		routes.put(path + "?q=" + q, endpoint);
	}

	/** The endpoint of a path and q so far (null when none), for one that takes over some of its uses. */
	Endpoint routed(String path, String q) {
		return routes.get(path + "?q=" + q);
	}

	// ---- test hooks ----

	/** Adds an account as regedit.php would and returns its id. */
	public synchronized String addUser(String name, String pwd, String email, String sex) {
		return createUser(name, pwd, email, sex).id;
	}

	/** Makes a new front cover, with a new picture. */
	public synchronized void setCover(String name, String type, String desc) {
		String path = "/cover/" + nextImageId++ + ".png";
		byte[] png = png(480, 800, path.hashCode());
		images.put(path, png);
		try {
			cover = new JSONObject().put("img", IMAGE_HOST + path).put("name", name).put("type", type)
					.put("desc", desc).put("size", png.length);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds an ad with a new picture to a group ("square", "scenic" or "route"). */
	public synchronized void addAd(String group, String link, int ticks) {
		String path = "/555a_d/" + group + nextImageId++ + ".png";
		images.put(path, png(320, 50, path.hashCode()));
		AdGroup ad = ads.get(group);
		ad.images.add(AD_HOST + path);
		ad.links.add(link);
		ad.times.add(ticks);
	}

	/** How long a closed group stays away (ticks), and whether the user may close it. */
	public synchronized void setAdGroup(String group, int reopen, boolean closable) {
		ads.get(group).reopen = reopen;
		ads.get(group).closable = closable;
	}

	/** Adds a public record of a user, with a new cover picture, and returns its id. */
	public synchronized String addRecord(String uid, String title, String content, String address) {
		Record record = new Record();
		record.id = String.valueOf(nextRecordId++);
		record.uid = uid;
		record.title = title;
		record.content = content;
		record.address = address;
		record.time = now();
		String path = "/record/" + nextImageId++ + ".png";
		images.put(path, png(320, 240, path.hashCode()));
		record.cover = IMAGE_HOST + path;
		records.add(record);
		return record.id;
	}

	/** Records a notice of a type (i_notice.php tip type, or "record" for a friend's new record) for a user. */
	public synchronized void addNotice(String uid, String type) {
		notices.add(new Notice(uid, type));
	}

	// ---- dispatch ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request();
			request.path = exchange.getRequestURI().getPath();
			request.remoteIp = exchange.getRemoteAddress().getAddress().getHostAddress();
			parseForm(exchange.getRequestURI().getRawQuery(), request.params);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), request.params);
			} else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), request);
			}
			Object answer;
			byte[] image = images.get(request.path);
			if (image != null) {
				answer = image;
			} else {
				Endpoint endpoint = routes.get(request.path + "?q=" + request.param("q"));
				if (endpoint == null) {
					endpoint = routes.get(request.path);
				}
				synchronized (this) {
					request.user = sessionUser(request.param("uid"), request.param("pcode"));
					answer = endpoint == null ? null : endpoint.answer(request);
				}
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else if (answer instanceof byte[]) {
				send(exchange, 200, "image/png", (byte[]) answer);
			} else {
				String contentType = answer instanceof JSONObject ? "application/json" : "text/plain";
				send(exchange, 200, contentType + "; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/**
	 * Text parts go to params, parts with a filename to files. Lines may end in CRLF or, as
	 * NetThreadBasis writes its session fields (line.separator), in a bare LF.
	 */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (int start = raw.indexOf(delimiter); start >= 0;) {
			int headersStart = start + delimiter.length();
			headersStart += raw.startsWith("\r\n", headersStart) ? 2 : 1;
			int next = raw.indexOf(delimiter, headersStart);
			int crlf = raw.indexOf("\r\n\r\n", headersStart);
			int lf = raw.indexOf("\n\n", headersStart);
			int headersEnd = crlf >= 0 && (lf < 0 || crlf < lf) ? crlf : lf;
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = raw.substring(headersStart, headersEnd);
			int contentEnd = raw.startsWith("\r\n", next - 2) ? next - 2 : raw.charAt(next - 1) == '\n' ? next - 1 : next;
			byte[] content = raw.substring(headersEnd + (headersEnd == crlf ? 4 : 2), contentEnd).getBytes(StandardCharsets.ISO_8859_1);
			String name = headerField(headers, "name");
			if (name != null && headerField(headers, "filename") != null) {
				request.files.put(name, content);
			} else if (name != null) {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	/** The value of field="value" in a part's Content-Disposition header, or null. */
	private static String headerField(String headers, String field) {
		String key = field + "=\"";
		int at = headers.indexOf(key);
		// The field follows "; " or, as NetThreadBasis writes filename, a bare ";".
		while (at > 0 && headers.charAt(at - 1) != ' ' && headers.charAt(at - 1) != ';') {
			at = headers.indexOf(key, at + 1);
		}
		return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private User sessionUser(String uid, String pcode) {
		User user = users.get(uid);
		return user != null && user.passcode.equals(pcode) ? user : null;
	}

	// ---- passport ----

	private User createUser(String name, String pwd, String email, String sex) {
		User user = new User();
		user.id = String.valueOf(nextUserId++);
		user.name = name;
		user.pwd = pwd;
		user.email = email;
		user.sex = sex;
		user.passcode = UUID.randomUUID().toString().replace("-", "");
		user.regtime = now();
		user.face = IMAGE_HOST + "/face/" + user.id + ".png";
		images.put("/face/" + user.id + ".png", png(64, 64, user.id.hashCode()));
		users.put(user.id, user);
		return user;
	}

	private User findByName(String name) {
		for (User user : users.values()) {
			if (user.name.equals(name) || (user.email.length() > 0 && user.email.equals(name))) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject passport(User user) throws JSONException {
		return new JSONObject().put("passcode", user.passcode).put("id", user.id).put("name", user.name)
				.put("sina", user.sina).put("sina_expires", user.sinaExpires).put("qq", user.qq);
	}

	private static void signIn(User user, Request request) {
		user.logincount++;
		user.logintime = now();
		user.loginip = request.remoteIp;
	}

	/** name (or email), pwd → passcode, id, name; a wrong pair → error 1. */
	private Object login(Request request) throws JSONException {
		User user = findByName(request.param("name"));
		if (user == null || !user.pwd.equals(request.param("pwd"))) {
			return new JSONObject().put("error", 1);
		}
		signIn(user, request);
		return passport(user);
	}

	/** email, name, pwd, sex → passcode, id, name; -1 name taken, -2 email taken, -3 a field missing. */
	private Object register(Request request) throws JSONException {
		String name = request.param("name");
		String email = request.param("email");
		if (name.length() == 0 || request.param("pwd").length() == 0) {
			return -3;
		}
		if (findByName(name) != null) {
			return -1;
		}
		if (email.length() > 0 && findByName(email) != null) {
			return -2;
		}
		return passport(createUser(name, request.param("pwd"), email, request.param("sex")));
	}

	/** u (id) or n (name) → the profile fields of StringUtils.profileFields; unknown → rlt -20. */
	private Object userInfo(Request request) throws JSONException {
		User user = users.get(request.param("u"));
		if (user == null && request.param("n").length() > 0) {
			user = findByName(request.param("n"));
		}
		if (user == null) {
			return new JSONObject().put("rlt", -20);
		}
		int fans = 0;
		for (User other : users.values()) {
			if (other.follows.contains(user.id)) {
				fans++;
			}
		}
		User viewer = request.user;
		int rel;
		if (viewer == user) {
			rel = 0;
		} else if (viewer != null && viewer.follows.contains(user.id)) {
			rel = user.follows.contains(viewer.id) ? 2 : 1;
		} else {
			rel = 3;
		}
		return new JSONObject().put("id", user.id).put("name", user.name).put("sex", user.sex)
				.put("face", user.face).put("score", user.score).put("level", user.level)
				.put("photocapacit", "0").put("usescore", user.score)
				.put("logincount", String.valueOf(user.logincount)).put("regtime", user.regtime)
				.put("logintime", user.logintime).put("loginip", user.loginip)
				.put("c_count", String.valueOf(user.follows.size())).put("f_count", String.valueOf(fans))
				.put("declaration", user.declaration).put("isnew", user.logincount == 0 ? "1" : "0")
				.put("rel", String.valueOf(rel)).put("vip", user.vip).put("doyen", user.doyen)
				.put("6and1", user.sixAndOne);
	}

	/** uname → rlt 0 taken, 1 free (RegisterResponseCallback 102); -1 without a name. */
	private Object checkUserName(Request request) throws JSONException {
		String name = request.param("uname");
		return new JSONObject().put("rlt", name.length() == 0 ? -1 : findByName(name) == null ? 1 : 0);
	}

	/** email → a bare integer (RegisterResponseCallback 103 reads the body as one): 0 taken, 1 free, -1 none sent. */
	private Object checkEmail(Request request) {
		String email = request.param("email");
		return email.length() == 0 ? -1 : findByName(email) == null ? 1 : 0;
	}

	/** The user bound to the third-party account type (1 Sina, 2 QQ) + code, or null. */
	private User findByOAuth(String type, String code) {
		for (User user : users.values()) {
			if (code.equals("1".equals(type) ? user.sina : user.qq)) {
				return user;
			}
		}
		return null;
	}

	private static boolean validOAuth(Request request) {
		String type = request.param("type");
		return (type.equals("1") || type.equals("2")) && request.param("code").length() > 0;
	}

	/** Binds type + code to user, taking it from any user that held it. */
	private void bindOAuth(User user, String type, String code, String expires) {
		User holder = findByOAuth(type, code);
		if (type.equals("1")) {
			if (holder != null) {
				holder.sina = "";
				holder.sinaExpires = "";
			}
			user.sina = code;
			user.sinaExpires = expires;
		} else {
			if (holder != null) {
				holder.qq = "";
			}
			user.qq = code;
		}
	}

	/**
	 * code, token, type → the bound user's passcode, id, name, sina, sina_expires, qq; an account
	 * bound to no user → error 1, which the Sina/QQ callbacks take as "not bound yet"; a missing
	 * code or another type → error -1.
	 */
	private Object oauthLogin(Request request) throws JSONException {
		if (!validOAuth(request)) {
			return new JSONObject().put("error", -1);
		}
		User user = findByOAuth(request.param("type"), request.param("code"));
		if (user == null) {
			return new JSONObject().put("error", 1);
		}
		signIn(user, request);
		return passport(user);
	}

	/**
	 * uname, sex, type, code, token, source, photo → a new temporary account bound to type + code:
	 * type, passcode, id, name (uname, or uname + id when taken), sina, sina_expires, qq. An
	 * uploaded photo file becomes its face. A missing code → error -1; an account bound already
	 * → error -2.
	 */
	private Object temporaryRegister(Request request) throws JSONException {
		if (!validOAuth(request)) {
			return new JSONObject().put("type", request.param("type")).put("error", -1);
		}
		if (findByOAuth(request.param("type"), request.param("code")) != null) {
			return new JSONObject().put("type", request.param("type")).put("error", -2);
		}
		String name = request.param("uname");
		boolean taken = name.length() == 0 || findByName(name) != null;
		User user = createUser(name, UUID.randomUUID().toString(), "", request.param("sex"));
		if (taken) {
			user.name = name + user.id;
		}
		byte[] photo = request.files.get("photo");
		if (photo != null && photo.length > 0) {
			images.put("/face/" + user.id + ".png", photo);
		}
		bindOAuth(user, request.param("type"), request.param("code"), "");
		signIn(user, request);
		return passport(user).put("type", request.param("type"));
	}

	/** name, pwd, type, code, token → binds type + code to that user and answers as oauthlogin; a wrong pair → error 1. */
	private Object oauthBind(Request request) throws JSONException {
		if (!validOAuth(request)) {
			return new JSONObject().put("error", -1);
		}
		User user = findByName(request.param("name"));
		if (user == null || !user.pwd.equals(request.param("pwd"))) {
			return new JSONObject().put("error", 1);
		}
		bindOAuth(user, request.param("type"), request.param("code"), "");
		signIn(user, request);
		return passport(user);
	}

	/** expires, type, code, token with uid + pcode → binds to the signed-in user: rlt 1 and passport; no session → error -2. */
	private Object bindUser(Request request) throws JSONException {
		if (!validOAuth(request)) {
			return new JSONObject().put("error", -1);
		}
		if (request.user == null) {
			return new JSONObject().put("error", -2);
		}
		bindOAuth(request.user, request.param("type"), request.param("code"), request.param("expires"));
		return passport(request.user).put("rlt", 1);
	}

	/** email, name, pwd, sex, type, code, token → as regedit.php, the new user bound to type + code; -4 a missing code. */
	private Object oauthRegister(Request request) throws JSONException {
		if (!validOAuth(request)) {
			return -4;
		}
		Object answer = register(request);
		if (answer instanceof JSONObject) {
			User user = users.get(((JSONObject) answer).getString("id"));
			bindOAuth(user, request.param("type"), request.param("code"), "");
			answer = passport(user);
		}
		return answer;
	}

	/** Ends the session of uid + pcode by giving the user a new passcode: rlt 1, or 0 without a session. */
	private Object logout(Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("rlt", 0);
		}
		request.user.passcode = UUID.randomUUID().toString().replace("-", "");
		return new JSONObject().put("rlt", 1);
	}

	// ---- start page ----

	/** The front cover: img, name, type, desc, size (bytes of img); img "" when there is none. */
	private Object frontCover(Request request) throws JSONException {
		return cover == null ? new JSONObject().put("img", "") : cover;
	}

	/** The ad groups square, scenic and route: img, link, time arrays, reopen, close. */
	private Object ads(Request request) throws JSONException {
		JSONObject answer = new JSONObject();
		for (Map.Entry<String, AdGroup> entry : ads.entrySet()) {
			AdGroup ad = entry.getValue();
			answer.put(entry.getKey(), new JSONObject().put("img", new JSONArray(ad.images))
					.put("link", new JSONArray(ad.links)).put("time", new JSONArray(ad.times))
					.put("reopen", ad.reopen).put("close", ad.closable ? 1 : 0));
		}
		return answer;
	}

	/**
	 * newdate, tiptype "2,19,23" → the count of the user's notices of each type since newdate;
	 * "2" (messages) also counts the user's unread private messages, whenever they came.
	 */
	private Object noticeCounts(Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		JSONObject answer = new JSONObject();
		for (String type : request.param("tiptype").split(",")) {
			if (type.length() > 0) {
				int count = countNotices(request.user.id, type, request.param("newdate"));
				if (type.equals("2")) {
					count += MessageEndpoints.of(this).unreadPrivateMessages(request.user.id);
				}
				answer.put(type, count);
			}
		}
		return answer;
	}

	/** newdate → rlt, the count of friends' new records since newdate; -1 without a session. */
	private Object newRecordCount(Request request) throws JSONException {
		int count = request.user == null ? -1 : countNotices(request.user.id, "record", request.param("newdate"));
		return new JSONObject().put("rlt", count);
	}

	/**
	 * q=getalltrack (SquareRequest puts it over the list's showPublicV4): show (0 newest, 1 recommended: the same records here, the stand-in keeps no
	 * picks), lasttime (only rows before it), num → tatol and data, the records and the lines users
	 * uploaded (TrackEndpoints), newest first, in rows of 24 entries in the order
	 * SquareLinearLayout.parseShowData reads them; entry 20 is the kind, "0" a record, "1" a line
	 * (entry 7 its id).
	 */
	private Object publicRecords(Request request) throws JSONException {
		String before = request.param("lasttime");
		int num = request.param("num").length() > 0 ? Integer.parseInt(request.param("num")) : 10;
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = records.size() - 1; i >= 0; i--) {
			Record record = records.get(i);
			rows.add(squareRow(record.id, record.uid, record.title, record.time, record.content, record.cover, "",
					record.address, "0"));
		}
		List<String[]> lines = TrackEndpoints.of(this).uploaded();
		for (int i = lines.size() - 1; i >= 0; i--) {
			String[] line = lines.get(i);
			rows.add(squareRow(line[0], line[1], line[2], line[3], "", line[4], line[0], "", "1"));
		}
		rows.sort((a, b) -> ((String) b[3]).compareTo((String) a[3]));
		JSONArray data = new JSONArray();
		int total = 0;
		for (Object[] row : rows) {
			if (before.length() == 0 || ((String) row[3]).compareTo(before) < 0) {
				total++;
				if (data.length() < num) {
					data.put(new JSONArray(row));
				}
			}
		}
		return new JSONObject().put("tatol", total).put("data", data);
	}

	private Object[] squareRow(String id, String uid, String title, String time, String content, String cover,
			String lineId, String address, String kind) {
		User user = users.get(uid);
		return new Object[] { id, user.name, title, time, content, cover, cover, lineId, address, user.id, user.sixAndOne,
				user.vip, user.doyen, "1", time, "0", user.face, cover, "0", "", kind, "", "", "0" };
	}

	/**
	 * q=showFriendListV3 with uid + pcode: page, num → isnext and data, the records of the users
	 * the user follows, newest first, in rows of 20 entries as SquareLinearLayout.parseNextPage
	 * reads them (entry 0 is 1 for a record); no session → error -1.
	 */
	private Object friendRecords(Request request) throws JSONException {
		if (request.user == null) {
			return new JSONObject().put("error", -1);
		}
		int page = request.param("page").length() > 0 ? Integer.parseInt(request.param("page")) : 1;
		int num = request.param("num").length() > 0 ? Integer.parseInt(request.param("num")) : 10;
		List<Record> friends = new ArrayList<Record>();
		for (int i = records.size() - 1; i >= 0; i--) {
			if (request.user.follows.contains(records.get(i).uid)) {
				friends.add(records.get(i));
			}
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * num; i < friends.size() && i < page * num; i++) {
			Record record = friends.get(i);
			User user = users.get(record.uid);
			data.put(new JSONArray(new Object[] { 1, record.id, user.id, record.title, record.time, "0", record.content,
					"0", "", record.address, "0", "0", "0", "0", "0", "0", "0", user.sex, "0", "0" }));
		}
		return new JSONObject().put("isnext", friends.size() > page * num ? 1 : 0).put("data", data);
	}

	private int countNotices(String uid, String type, String since) {
		long from = 0;
		try {
			from = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(since).getTime();
		} catch (ParseException e) {
			// no date: every notice counts
		}
		int count = 0;
		for (Notice notice : notices) {
			if (notice.uid.equals(uid) && notice.type.equals(type) && notice.time >= from) {
				count++;
			}
		}
		return count;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- pictures ----

	/** A width x height RGB PNG of one colour taken from seed. */
	static byte[] png(int width, int height, int seed) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
			byte[] row = new byte[1 + width * 3];
			for (int x = 0; x < width; x++) {
				row[1 + x * 3] = (byte) (seed >> 16);
				row[2 + x * 3] = (byte) (seed >> 8);
				row[3 + x * 3] = (byte) seed;
			}
			for (int y = 0; y < height; y++) {
				deflater.write(row);
			}
			deflater.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
					.put((byte) 0).put((byte) 0).put((byte) 0).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(name);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
