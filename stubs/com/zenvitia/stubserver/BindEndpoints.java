// Stand-in for the app's web server's binding endpoint, which can't be had here: cancelbind_m.php
// (t = 1 Sina, 2 QQ) unbinds that microblog account from the signed-in user (the session's uid +
// pcode) in StubServer's users. Registered on StubServer by its constructor.
package com.zenvitia.stubserver;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindEndpoints {

	private static final Map<StubServer, BindEndpoints> registered = new WeakHashMap<StubServer, BindEndpoints>();

	private final StubServer server;
	private final Map<String, StubServer.User> users;

	BindEndpoints(StubServer server, Map<String, StubServer.User> users) {
		this.server = server;
		this.users = users;
		server.route("/interface/cancelbind_m.php", this::cancelBind);
		synchronized (registered) {
			registered.put(server, this);
		}
	}

	/** The bind endpoints of a server, for its test hooks. */
	public static BindEndpoints of(StubServer server) {
		synchronized (registered) {
			return registered.get(server);
		}
	}

	/** Test hook: the Sina (type 1) or QQ (type 2) account bound to a user, "" when none. */
	public String boundAccount(String uid, int type) {
		synchronized (server) {
			StubServer.User user = users.get(uid);
			return type == 1 ? user.sina : user.qq;
		}
	}

	/** t → rlt 1 once the account is unbound, 0 when none was bound; no session → error -1; another t → error -2. */
	private Object cancelBind(StubServer.Request request) throws JSONException {
		StubServer.User user = request.user;
		if (user == null) {
			return new JSONObject().put("error", -1);
		}
		String type = request.param("t");
		if (type.equals("1")) {
			boolean bound = user.sina.length() > 0;
			user.sina = "";
			user.sinaExpires = "";
			return new JSONObject().put("rlt", bound ? 1 : 0);
		} else if (type.equals("2")) {
			boolean bound = user.qq.length() > 0;
			user.qq = "";
			return new JSONObject().put("rlt", bound ? 1 : 0);
		}
		return new JSONObject().put("error", -2);
	}
}
