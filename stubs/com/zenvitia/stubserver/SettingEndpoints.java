// Stand-in for the passport host's password change (interface/updatepwd.php), which can't be had
// here: for the session user (uid, pcode) whose current password is pwd it stores newpwd in
// StubServer's users, so login.php takes the new password and refuses the old one. Answers
// rlt 1 when changed, error -2 for a wrong current password, error -1 without a session and
// error -3 for an empty new password. Registered on StubServer by its constructor.
package com.zenvitia.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingEndpoints {

	SettingEndpoints(StubServer server) {
		server.route("/interface/updatepwd.php", this::updatePassword);
	}

	private Object updatePassword(StubServer.Request request) throws JSONException {
		StubServer.User user = request.user;
		if (user == null) {
			return new JSONObject().put("error", -1);
		}
		if (!user.pwd.equals(request.param("pwd"))) {
			return new JSONObject().put("error", -2);
		}
		if (request.param("newpwd").length() == 0) {
			return new JSONObject().put("error", -3);
		}
		user.pwd = request.param("newpwd");
		return new JSONObject().put("rlt", "1");
	}
}
