/*
 * Runs a sign-in through the Weibo platform of ShareSDK: onCreate shows a progress dialog, clears
 * WebView cookies and asks the platform for the user, passing platform events to a
 * SinaAuthListener. handleSinaInfo copies nickname, gender and avatar into AppConfig.userInfo and
 * posts the Weibo id and token to the server; saveUserInfo stores account data from a server
 * reply, and completeLogin saves it and finishes. Every finish goes through finishWithResult,
 * which cancels open requests and sets RESULT_OK or RESULT_CANCELED for the caller. User data
 * lives in the static AppConfig.userInfo shared across screens.
 */
package com.calridor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.config.ToastController;
import com.calridor.common.ApiConstants;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.connection.ErrorReporter;
import com.calridor.dialog.ConfirmDialog;
import com.calridor.request.BaseRequest;
import com.calridor.request.BindUserRequest;
import com.calridor.request.LoginWeiboRequest;
import com.calridor.ui.TopMenuView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSinaBaseActivity extends Activity implements DialogInterface.OnKeyListener, TopMenuView.MenuClickListener {
	private final String logTag = "xy-RegisterSinaBaseActivity：";
	public static String SINA_AUTH_URL = "https://open.weibo.cn/oauth2/authorize";
	private ProgressDialog progressDialog;
	public TopMenuView topMenu;
	ConfirmDialog dialog;
	LoginWeiboRequest httpRequest;
	Platform platform = null;
	private boolean registered = false;
	boolean backLocked = false;// 是否禁用返回键
	BaseRequest.ResultListener responseCallback = new SinaLoginCallback(this);// 后台响应回调
	/**
	 * A bind request, if one was started; cancelRequests cancels it together with httpRequest and
	 * nulls both.
	 */
	BindUserRequest pendingTask = null;

	/**
	 * Static wrappers like this one let other classes in the package reach the private
	 * finishWithResult and dismissProgress paths.
	 */
	static void finishActivity(RegisterSinaBaseActivity activity, boolean resultOk) {
		activity.finishWithResult(resultOk);
	}

	/**
	 * 将新浪授权信息保存到当前用户，授权信息为空时返回false
	 */
	static boolean parseAuthData(PlatformDb db) {
		// Token, expiry (a number kept as its decimal string) and the value stored under "weibo"
		// go into the shared userInfo, created first if absent; only a null db returns false, even
		// when the stored fields are empty.
		boolean result;
		if (db == null) {
			result = false;
		} else {
			String token = db.getToken();
			String expiresIn = String.valueOf(db.getExpiresIn());
			String uid = db.get("weibo");
			DebugUtil.printWithTag("xy-RegisterSinaBaseActivity：",
					"expires_in == " + expiresIn + "uid == " + uid);
			if (AppConfig.userInfo == null) {
				AppConfig.userInfo = new UserInfoBean();
			}
			AppConfig.userInfo.setSinaCode(token);
			AppConfig.userInfo.setSinaId(uid);
			AppConfig.userInfo.setSinaDate(expiresIn);
			result = true;
		}
		return result;
	}

	static void dismissAndCancel(RegisterSinaBaseActivity activity) {
		activity.dismissProgress();
		activity.finishWithResult(false);
	}

	/**
	 * -6 is the msg.what a request sets when there is no network.
	 */
	static void onNoNetwork(RegisterSinaBaseActivity activity) {
		ToastController.showErrorToast(activity, -6);
		activity.finishWithResult(false);
	}

	static void cancelLogin(RegisterSinaBaseActivity activity) {
		activity.finishWithResult(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog cannot be cancelled by the user, but this activity is its key listener, so
		// the back key on it reaches onKey.
		if ((progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = new ProgressDialog(this, AppResources.Style.progressDialog);
			progressDialog.setMessage("读取中，请稍候……");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
		setContentView(AppResources.Layout2.registerSina);
		if(AppConfig.userInfo != null){
			DebugUtil.printWithTag(logTag, "id:" + AppConfig.userInfo.getUserIdOrDefault()
					+ "name:" + AppConfig.userInfo.getNickname());
		}
		// loggedIn is set by completeLogin, so registered marks a repeat login and
		// selects the relogin toast.
		if (AppConfig.loggedIn) {
			this.registered = true;
		}
		// createInstance comes first, as older Android versions need a CookieSyncManager before
		// CookieManager is used; removing every cookie means a sign-in page opened afterward
		// starts with none stored.
		CookieSyncManager.createInstance(RegisterSinaBaseActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		topMenu = (TopMenuView) findViewById(AppResources.Id.topMenu);
		if (topMenu == null) {
			System.out.println("xy-RegisterSinaBaseActivity：5:null");
		}
		topMenu.initView(RegisterSinaBaseActivity.this);
		topMenu.showMode(5);
		topMenu.setMenuListener(this);
		// The SDK is initialized before getPlatform, and the listener is attached before showUser
		// so the platform's answer reaches it.
		ShareSDK.initSDK(getApplicationContext());
		platform = ShareSDK.getPlatform(RegisterSinaBaseActivity.this,
				SinaWeibo.NAME);
		platform.setPlatformActionListener(new SinaAuthListener(this));
		platform.showUser(null);
	}
	/**
	 * JSON without an "error" field counts as success; profile fields fill userInfo only while its
	 * nickname is empty, so an account that already has a name keeps it. Gender "m" is stored as 1
	 * through setVipLevel and any other value as 0.
	 */
	public final void handleSinaInfo(String str) throws JSONException {
		DebugUtil.printWithTag(logTag,"调用handleSinaInfo");
		boolean result = false;
		JSONObject rawObject = new JSONObject(str);
		if(rawObject.isNull("error")){
			result = true;
			String name = rawObject.getString("nickname");
			String gender = rawObject.getString("gender");
			String picture = rawObject.getString("icon");
			if(AppConfig.userInfo.getNickname().length() <= 0){
				if(gender.equals("m")){
					AppConfig.userInfo.setVipLevel(1);//1代表男
				}
				else{
					AppConfig.userInfo.setVipLevel(0);//0表示女
				}
				AppConfig.userInfo.setNickname(name);
				AppConfig.userInfo.setFaceInfo(new NetImage(picture));
			}
		}
		if(result){//成功返回值
			DebugUtil.printWithTag("sinasdk", "handleSinaInfo返回true");
			// The server login sends the Weibo uid as code and the token as token with type "1";
			// any open request, including a bind request, is cancelled first, and the new one
			// reports to responseCallback.
			RequestParams params = new RequestParams();
			params.put("code", AppConfig.userInfo.getSinaId());
			params.put("token", AppConfig.userInfo.getSinaCode());
			params.put("type", "1");

			if (httpRequest != null) {
				cancelRequests();
			}
			httpRequest = new LoginWeiboRequest(RegisterSinaBaseActivity.this, params, ApiConstants.weiboLoginQueueMode);
			httpRequest.listener = responseCallback;
			httpRequest.execute();
		}
	}
	/**
	 * 返回是否成功解析到用户{@link UserInfoBean}信息
	 */
	public final boolean saveUserInfo(Object data) throws JSONException {
		// A reply with an error field yields false whatever its value. Otherwise passcode, id,
		// name, sina and qq must all be present and passcode and id non-empty; an empty name falls
		// back to the current nickname. A null userInfo gets a new bean, while an existing one
		// keeps its username and password and takes the new fields.
		boolean result = false;
		JSONObject rawObject = new JSONObject(data.toString());
		if(!rawObject.isNull("error")){
			if (rawObject.getInt("error") < 0) {
				// 错误码为负时不作处理
			}
		}
		else if (!rawObject.isNull("passcode") && !rawObject.isNull("id")
				&& !rawObject.isNull("name")
				&& !rawObject.isNull("sina")
				&& !rawObject.isNull("qq")) {
			String pcodeString = rawObject.getString("passcode");
			String idString = rawObject.getString("id");
			String nameString = rawObject.getString("name");
			String sinaString = rawObject.getString("sina");
			String sina_expires = rawObject.getString("sina_expires");
			String qqString = rawObject.getString("qq");
			String qq_openid = "qq_code";
			if(nameString.length() <= 0){//给昵称设置一个默认值
				nameString = AppConfig.userInfo.getNickname();
			}
			if (pcodeString.length() > 0 && idString.length() > 0) {
				if(AppConfig.userInfo == null){
					AppConfig.userInfo = new UserInfoBean(this, "",
							"", idString, pcodeString, nameString,
							sinaString, sina_expires, qqString, qq_openid);
				}else{//否则更新
					AppConfig.userInfo.updateUserInfo(this, AppConfig.userInfo.getUsername(),
							AppConfig.userInfo.getPassword(), idString, pcodeString, nameString,
							sinaString, sina_expires, qqString);//更新userInfo
				}
				result = true;
			}
		}
		return result;

	}
	public final void showLoginError(){
		dismissProgress();
		ToastController.showToast(RegisterSinaBaseActivity.this, UiStrings.loginFailed, 3);
	}
	public final void postToServer(String body) {
		dismissProgress();
		ToastController.showToast(this, UiStrings.requestFailed, 3);
		ErrorReporter errorReporter = new ErrorReporter();
		errorReporter.reportError(body);
	}
	/**
	 * 保存所有信息并返回成功
	 */
	public final void completeLogin() {
		// User data is saved and the login broadcast sent before loggedIn is set; registered,
		// fixed in onCreate, picks the first-login or relogin toast.
		AppConfig.userInfo.saveAll(this);
		dismissProgress();
		StringUtils.sendLoginBroadcast(this);
		AppConfig.loggedIn = true;
		if (!this.registered) {
			ToastController.showToast(RegisterSinaBaseActivity.this, UiStrings.loginSuccess, 2);
		} else {
			ToastController.showToast(RegisterSinaBaseActivity.this, UiStrings.reloginSuccess, 2);
		}
		finishWithResult(true);//退出
	}
	@Override
	public final void onMenuClick(int mode, View sender) {
		// Mode 5 is the one set by showMode(5) in onCreate; the refresh button only logs.
		if (mode == 5) {
			int id = sender.getId();
			if (id == AppResources.Id.backButton) {
				DebugUtil.printWithTag(logTag, "点击返回。");
				finishWithResult(false);
			}
			else if (id == AppResources.Id.refreshButton) {
				DebugUtil.printWithTag(logTag, "点击刷新。");
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumeEvent = false;
		// With backLocked the back key returns false without calling super, so the screen stays
		// open; any other key dismisses the progress dialog before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backLocked) {
				finishWithResult(false);
				consumeEvent = true;//返回消费事件
			}
		}
		else {
			dismissProgress();
			consumeEvent = super.onKeyDown(keyCode, event);
		}

		return consumeEvent;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on the progress dialog cancels the pending requests and closes the dialog, but the
		// activity stays open. Returning false leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRequests();
			dismissProgress();
		}
		return false;
	}
	/**
	 * Cancels any pending login request, sets the result code, closes the confirm dialog and
	 * finishes. The log line reads AppConfig.userInfo when it exists.
	 */
	private void finishWithResult(boolean resultOk) {
		if (AppConfig.userInfo != null) {
			DebugUtil.printWithTag(logTag, "id:" + AppConfig.userInfo.getUserIdOrDefault()
					+ "name:" + AppConfig.userInfo.getNickname());
		}
		cancelRequests();
		if (resultOk) {
			setResult(RESULT_OK);
		}
		else {
			setResult(RESULT_CANCELED);
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		finish();
	}
	/**
	 * Each field is nulled after cancel, so a second call does nothing.
	 */
	private void cancelRequests() {
		if (httpRequest != null) {
			httpRequest.cancel();
			httpRequest = null;
		}
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
	}
	/**
	 * While a login is pending elsewhere (the bind screen is open), the back key does not
	 * finish this screen.
	 */
	final void setLoginPending(boolean pending) {
		backLocked = pending;
	}
	final void dismissProgress() {
		// The field is nulled after dismiss, so later calls from key handlers and result paths do
		// nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bind screen (26) has finished the sign-in or given it up: so does this screen.
		if (requestCode == 26) {
			finishWithResult(resultCode == RESULT_OK);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeAccount clears the platform's stored sign-in whenever the screen is destroyed,
		// whatever its result.
		if(platform != null){
			platform.removeAccount();//退出sdk。
		}
	}
}
