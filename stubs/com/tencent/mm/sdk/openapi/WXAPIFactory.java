// Stand-in for the WeChat SDK's WXAPIFactory: WeChat can't be had here. It counts as not
// installed (support API 0) until a test's own call to setWeChatApp gives one. A request sent to
// an installed WeChat is kept and answered the way WeChat answers: by starting the app's
// <package>.wxapi.WXEntryActivity, whose handleIntent then passes an ERR_OK BaseResp to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
	private static final String EXTRA_TRANSACTION = "wxapi_stand_in_transaction";

	private static int supportApi = 0;
	private static BaseReq lastRequest;
	private static String registeredApp;

	/** Test hook: the support API level of an installed WeChat; 0 means none is installed. */
	public static void setWeChatApp(int supportApiLevel) {
		supportApi = supportApiLevel;
		registeredApp = null;
	}

	/** Test hook: the app id last registered with an installed WeChat, or null. */
	public static String getRegisteredApp() {
		return registeredApp;
	}

	/** Test hook: the last request WeChat accepted, or null. */
	public static BaseReq getLastRequest() {
		return lastRequest;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			if (supportApi != 0) {
				registeredApp = appId;
			}
			return supportApi != 0;
		}

		@Override
		public int getWXAppSupportAPI() {
			return supportApi;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (supportApi == 0) {
				return false;
			}
			lastRequest = req;
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			answer.putExtra(EXTRA_TRANSACTION, req.transaction);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
