// Stand-in for the app's web server's QR code share, which can't be had here: send_weibo_2d.php
// posts the app's QR code to the user's bound Sina (type 1) or Tencent (type 2) Weibo. Registered
// on StubServer by its constructor; it answers from the bind state in StubServer's users and keeps
// what was sent for each user in memory.
package com.zenvitia.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteEndpoints {

	private static final Map<StubServer, InviteEndpoints> SERVERS = java.util.Collections
			.synchronizedMap(new WeakHashMap<StubServer, InviteEndpoints>());

	private final StubServer server;
	/** "uid:type" of each QR code sent. */
	private final List<String> sent = new ArrayList<String>();

	InviteEndpoints(StubServer server) {
		this.server = server;
		server.route("/interface/send_weibo_2d.php", this::sendQr);
		SERVERS.put(server, this);
	}

	// ---- test hooks ----

	/** The endpoints registered on a server. */
	public static InviteEndpoints of(StubServer server) {
		return SERVERS.get(server);
	}

	/** The types (1 Sina, 2 Tencent) of the QR codes sent for a user, in order. */
	public List<String> sentBy(String uid) {
		synchronized (server) {
			List<String> types = new ArrayList<String>();
			for (String one : sent) {
				if (one.startsWith(uid + ":")) {
					types.add(one.substring(uid.length() + 1));
				}
			}
			return types;
		}
	}

	// ---- endpoints ----

	/**
	 * type (1 Sina, 2 Tencent) with uid + pcode → rlt 1 sent; -102 no Sina account bound, -103 no
	 * Tencent account bound, -104 no session or another type.
	 */
	private Object sendQr(StubServer.Request request) throws JSONException {
		String type = request.param("type");
		if (request.user == null || !(type.equals("1") || type.equals("2"))) {
			return new JSONObject().put("rlt", -104);
		}
		if ((type.equals("1") ? request.user.sina : request.user.qq).length() == 0) {
			return new JSONObject().put("rlt", type.equals("1") ? -102 : -103);
		}
		sent.add(request.user.id + ":" + type);
		return new JSONObject().put("rlt", 1);
	}
}
