// Stand-in for ShareSDK's PlatformDb: the stored data of a platform's account.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final Map<String, String> fields;

	PlatformDb(Map<String, String> fields) {
		this.fields = fields == null ? new HashMap<String, String>() : fields;
	}

	public String get(String key) {
		return fields.get(key);
	}

	public String getToken() {
		return fields.get("token");
	}

	/** The "expiresIn" field as a number, 0 when missing. */
	public long getExpiresIn() {
		String value = fields.get("expiresIn");
		try {
			return value == null ? 0L : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/** All fields as a JSON object, or "" when there is no account. */
	public String exportData() {
		return fields.isEmpty() ? "" : new JSONObject(fields).toString();
	}
}
