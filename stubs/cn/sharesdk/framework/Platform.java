// Stand-in for ShareSDK's Platform: one sign-in/share platform. A share or user request reports
// to the listener at once: onComplete with the shared fields or the account's data while the
// platform holds an account (see ShareSDK.setAccount), onError when it holds none.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return new PlatformDb(ShareSDK.account(name));
	}

	public void removeAccount() {
		ShareSDK.removeAccount(name);
	}

	public void share(ShareParams params) {
		HashMap<String, Object> fields = new HashMap<String, Object>(params.fields);
		if (ShareSDK.account(name) == null) {
			report(ACTION_SHARE, null);
			return;
		}
		ShareSDK.recordShare(name, fields);
		report(ACTION_SHARE, fields);
	}

	/** Fetches the user of the signed-in account; the account argument is not used here. */
	public void showUser(String account) {
		Map<String, String> data = ShareSDK.account(name);
		report(ACTION_USER_INFOR, data == null ? null : new HashMap<String, Object>(data));
	}

	private void report(int action, HashMap<String, Object> result) {
		if (listener == null) {
			return;
		}
		if (result == null) {
			listener.onError(this, action, new IllegalStateException(name + " has no account"));
		} else {
			listener.onComplete(this, action, result);
		}
	}

	public static class ShareParams {
		final Map<String, Object> fields = new HashMap<String, Object>();

		public void setTitle(String title) {
			fields.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			fields.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			fields.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			fields.put("imageUrl", imageUrl);
		}

		public void setImageData(android.graphics.Bitmap imageData) {
			fields.put("imageData", imageData);
		}

		public void setSite(String site) {
			fields.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			fields.put("siteUrl", siteUrl);
		}
	}
}
