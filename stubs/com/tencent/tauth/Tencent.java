// Stand-in for the QQ SDK's Tencent: a sign-in service that can't be had here. It holds no
// account until a test's own call to setAccount gives it one. Results reach the listeners on the
// main thread after the call returns, as they would from the QQ app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
	private static JSONObject accountLogin;
	private static JSONObject accountUserInfo;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private JSONObject session;

	/**
	 * Test hook: the account a sign-in gives. login holds openid, access_token and expires_in;
	 * userInfo is what a user info request returns. Null login removes the account.
	 */
	public static void setAccount(JSONObject login, JSONObject userInfo) {
		accountLogin = login;
		accountUserInfo = userInfo;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject login = accountLogin;
		if (login != null) {
			session = login;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (login == null) {
					listener.onError(new UiError(-1, "no QQ account", null));
				} else {
					listener.onComplete(login);
				}
			}
		});
		return login == null ? -1 : 0;
	}

	/** Re-authorization asks the same account as a sign-in. */
	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}

	public void logout(Context context) {
		session = null;
	}

	public boolean isSessionValid() {
		return session != null;
	}

	public String getOpenId() {
		return session == null ? null : session.optString("openid", null);
	}

	/** No QQ activity is ever started here, so no result is the SDK's. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, final IRequestListener listener,
			final Object state) {
		final JSONObject answer = session == null ? null : accountUserInfo;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (answer == null) {
					listener.onUnknowException(new IllegalStateException("no QQ session or user info"), state);
				} else {
					listener.onComplete(answer, state);
				}
			}
		});
	}
}
