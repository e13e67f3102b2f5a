/*
 * Signs the user in with QQ and binds that account on the app's server. onCreate shows a progress
 * dialog, drops any Tencent session and starts a Tencent login; LoginUiListener passes the reply
 * to doComplete, which stores the openid, access token and expiry in the shared AppConfig.userInfo
 * and asks for the simple user profile. doGetUserInfoComplete fills in the nickname, face and
 * level when no nickname is stored, then submitBinding sends the QQ id and token in a
 * LoginWeiboRequest whose result goes to the shared listener. parseBindResponse copies a bind
 * reply into AppConfig.userInfo, and onBindSuccess saves it and finishes with RESULT_OK. Failures
 * go through showError, which reports the detail and finishes with RESULT_CANCELED.
 */
package com.calridor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.ApiConstants;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.dialog.ConfirmDialog;
import com.calridor.request.BaseRequest;
import com.calridor.request.BindUserRequest;
import com.calridor.request.LoginWeiboRequest;
import com.calridor.ui.TopMenuView;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvitia.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterQQBaseActivity extends Activity implements DialogInterface.OnKeyListener, TopMenuView.MenuClickListener {
	Tencent tencent;
	private Dialog userInfoDialog;
	private Handler handler;

	/**
	 * Starts false, so the back key ends the screen through finishActivity; the three bind-error
	 * methods and setLoginPending change it.
	 */
	boolean backLocked;
	String activityTag = "MainActivity";
	public TopMenuView topMenu;
	private ProgressDialog progressDialog;
	final String logTag = "xy-RegisterQQBaseActivity：";
	/**
	 * Set in onCreate when the app is already logged in; onBindSuccess uses it only to pick the
	 * success toast.
	 */
	private boolean isDirectRegister = false;

	/**
	 * One result listener is shared by every LoginWeiboRequest that submitBinding creates.
	 */
	BaseRequest.ResultListener listener = new QQLoginCallback(this);

	LoginWeiboRequest httpTask;
	BindUserRequest bindTask = null;
	ConfirmDialog loadingDialog;

	/**
	 * 授权回调结果监听
	 */
	class LoginUiListener implements IUiListener {

		@Override
		public final void onComplete(JSONObject values) {
			DebugUtil.printWithTag(logTag, "onComplete:");
			DebugUtil.printWithTag(logTag, String.valueOf(values.names()));
			doComplete(values);
		}

		@Override
		public void onError(UiError error) {
			showError("xy-RegisterQQBaseActivity：" + "code:" + error.errorCode + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
		}

		@Override
		public void onCancel() {
			dismissProgress();
			finishActivity(false);
		}
	}

	/**
	 * 获取用户信息回调结果监听
	 */
	class UserInfoListener implements IRequestListener {
		final RegisterQQBaseActivity activity = RegisterQQBaseActivity.this;
		String requestName = "all";
		/**
		 * Set to false by the constructor and read by doGetUserInfoComplete to decide on a
		 * re-authorization.
		 */
		private Boolean IsRetry = false;

		public UserInfoListener(String requestName) {
			this.requestName = requestName;
			this.IsRetry = false;
		}

		@Override
		public final void onComplete(JSONObject response, Object state) {
			doGetUserInfoComplete(this, response);
		}

		@Override
		public final void onMalformedURLException(MalformedURLException e, Object state) {
			showError("xy-RegisterQQBaseActivity：" + "IRequestListener.onMalformedURLException" + e.toString());
		}

		@Override
		public final void onJSONException(JSONException e, Object state) {
			showError("xy-RegisterQQBaseActivity：" + "IRequestListener.onJSONException:" + e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0, Object arg1) {
			showError("xy-RegisterQQBaseActivity：" + "IRequestListener.onConnectTimeoutException:" + arg0.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
			showError("xy-RegisterQQBaseActivity：" + "IRequestListener.HttpStatusException:" + arg0.getMessage());
		}

		@Override
		public void onIOException(IOException arg0, Object arg1) {
			// Clears the QQ id, code and date that doComplete stored, so a failed profile request
			// does not leave them in the shared user info.
			if (AppConfig.userInfo != null) {
				AppConfig.userInfo.setQqId("");
				AppConfig.userInfo.resetQqBright();
				AppConfig.userInfo.setQqCode("");
				AppConfig.userInfo.setQqDate("");
			}
			showError("xy-RegisterQQBaseActivity：" + "onIOException异常:" + arg0.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException arg0, Object arg1) {
			showError("xy-RegisterQQBaseActivity：" + "IRequestListener.onNetworkUnavailableException:" + arg0.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0, Object arg1) {
			showError("xy-RegisterQQBaseActivity：" + "IRequestListener.SocketTimeoutException:" + arg0.getMessage());
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
			showError("xy-RegisterQQBaseActivity：" + "IRequestListener.onUnknowException:" + arg0.getMessage());
		}
	}

	/**
	 * Activity创建时
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 进度条
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, AppResources.Style.progressDialog);
			progressDialog.setMessage("读取中，请稍候……");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}

		// 初始化数据
		setContentView(R.layout.main_register_qq);

		if (AppConfig.userInfo != null) {
			DebugUtil.printWithTag(logTag, "id:" + AppConfig.userInfo.getUserIdOrDefault() + "name:" + AppConfig.userInfo.getNickname() + "pcode："
					+ AppConfig.userInfo.getPasscode());
		}

		// Logged in already means the success toast is registerSuccessMessage; otherwise it is
		// bindSuccessMessage.
		if (AppConfig.loggedIn) {
			isDirectRegister = true;
		}
		topMenu = (TopMenuView) findViewById(R.id.top_menu);
		if (topMenu == null) {
			System.out.println("xy-RegisterQQBaseActivity：" + "5:null");
		}
		topMenu.initView(this);
		// Mode 6 is the same mode that onMenuClick acts on.
		topMenu.showMode(6);
		topMenu.setMenuListener(this);

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		userInfoDialog = new ProgressDialog(this);
		handler = new Handler();
		// The logout discards any saved session, so the login below normally starts; if the
		// session still reports valid, the screen logs out again, shows a toast and finishes
		// without calling setResult.
		tencent.logout(this);
		if (!tencent.isSessionValid()) {
			tencent.login(this,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					new LoginUiListener());
		} else {
			tencent.logout(this);
			DebugUtil.printWithTag(logTag, "updateLoginButton:" + tencent.isSessionValid());
			ToastController.showToast(getApplicationContext(), "登录失败，请稍候重试", 4);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugUtil.printWithTag(logTag + "sample", "onActivityResult:" + requestCode);
		if (tencent != null) {
			// The Tencent SDK returns true when the result belongs to its own login or request,
			// and then nothing else is done here.
			if (tencent.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			if (data != null && requestCode != 1000 && requestCode == 2) {
				data.getData();
			}
		}
		// The bind screen (26) has finished the sign-in or given it up: so does this screen.
		if (requestCode == 26) {
			finishActivity(resultCode == RESULT_OK);
		}
	}

	/**
	 * 取QQ的信息，包括：openid，token，expires。
	 * 
	 * @param values
	 */
	private final void doComplete(JSONObject values) {
		DebugUtil.printWithTag(logTag, "进入：BaseUiListener");
		DebugUtil.printWithTag(logTag, "进入：doComplete");

		// 如果用户实例化为空时，重新实例化。
		if (AppConfig.userInfo == null) {
			// 实例化用户
			AppConfig.userInfo = new UserInfoBean();
			DebugUtil.printWithTag(logTag, "重新实例化用户bean");
		}
		DebugUtil.printWithTag(logTag, values == null ? "为空" : "不为空");
		if (values != null) {
			DebugUtil.printWithTag(logTag, "准备分析");
			// isNull is true both for a missing key and for a JSON null, and either one goes to
			// the error branch.
			if (!values.isNull("openid")) {
				DebugUtil.printWithTag(logTag, "进入分析");
				// Empty defaults: if parsing fails part way, showError finishes the activity and
				// nothing below is stored or requested.
				String openid = "";
				String token = "";
				String expires = "";
				try {
					// 解析
					openid = values.getString("openid");
					DebugUtil.printWithTag(logTag, "分析openid：" + openid);
					token = values.getString("access_token");
					DebugUtil.printWithTag(logTag, "分析token：" + (token.length() > 0 ? "***" : ""));
					expires = values.getString("expires_in");
					DebugUtil.printWithTag(logTag, "分析expires：" + expires);
				} catch (JSONException e) {
					e.printStackTrace();
					DebugUtil.printWithTag(logTag, "分析出错");
					showError("发生异常：" + e.getMessage());
					return;
				}
				DebugUtil.printWithTag(logTag, "开始保存");

				// The access token is stored as the QQ code and the openid as the QQ id;
				// submitBinding later sends them as token and code.
				AppConfig.userInfo.setQqCode(token);
				AppConfig.userInfo.setQqDate(expires);
				AppConfig.userInfo.setQqId(openid);

				DebugUtil.printWithTag(logTag, "获取:code:" + AppConfig.userInfo.getQqId() + "-token:***");
			} else {
				showError("xy-RegisterQQBaseActivity：" + "openid为空，返回的Json数据：" + values.toString());
				return;
			}
		} else {
			showError("xy-RegisterQQBaseActivity：" + "values为空");
			return;
		}
		DebugUtil.printWithTag(logTag, "进入：onClickUserInfo");
		// The profile reply goes to UserInfoListener.onComplete, which calls
		// doGetUserInfoComplete; userInfoDialog stays shown until dismissProgress or
		// finishActivity closes it.
		if (tencent.isSessionValid() && tencent.getOpenId() != null) {
			tencent.requestAsync("user/get_simple_userinfo", null, "GET", new UserInfoListener("get_simple_userinfo"), null);
			userInfoDialog.show();
		}
	}

	/**
	 * 取QQ的昵称和性别
	 * 
	 * @param requestListener
	 * @param json
	 */
	private void doGetUserInfoComplete(UserInfoListener requestListener, JSONObject json) {
		try {
			// getInt throws when "ret" is missing, which leads to the catch and showError. Code
			// 100030 with IsRetry set schedules a ReAuthTask on the UI thread, and processing
			// still goes on below.
			if (json.getInt("ret") == 100030 && requestListener.IsRetry) {
				ReAuthTask task = new ReAuthTask(requestListener);
				runOnUiThread(task);
			}
			if (!json.isNull("nickname") && !json.isNull("gender")) {
				String nickname = json.getString("nickname");
				String gender = json.getString("gender");
				// Turns escaped slashes into plain ones, for example "a\/b" becomes "a/b"; a
				// missing figureurl_2 throws and ends in showError.
				String figureurl = json.getString("figureurl_2").replace("\\/", "/");

				DebugUtil.printWithTag(logTag, "昵称:" + nickname + "性别：" + gender + "图片地址:" + figureurl);

				// Profile data is copied only when no nickname is stored yet: gender 男 sets level
				// 1, 女 sets level 0, and any other value leaves the level as it was.
				if (AppConfig.userInfo.getNickname().length() <= 0) {
					if (gender.equals("男")) {
						AppConfig.userInfo.setVipLevel(1);
					} else if (gender.equals("女")) {
						AppConfig.userInfo.setVipLevel(0);
					}
					AppConfig.userInfo.setNickname(nickname);
					AppConfig.userInfo.setFaceInfo(new NetImage(figureurl));
				}

				// 提交绑定
				submitBinding();
			} else {
				showError("xy-RegisterQQBaseActivity：" + "nickname 或 gender 为空，返回的Json数据:" + json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("devtest", json.toString());
			showError("xy-RegisterQQBaseActivity：" + "doComplete时发生异常");
		}
	}

	/**
	 * 提交绑定。
	 */
	public final void submitBinding() {
		DebugUtil.printWithTag(logTag, "提交绑定识别:code:" + AppConfig.userInfo.getQqId() + "-token:***");

		RequestParams params = new RequestParams();
		// Type "2" is sent with the QQ id and token; the server reply reaches the listener that is
		// attached below.
		params.put("code", AppConfig.userInfo.getQqId());
		params.put("token", AppConfig.userInfo.getQqCode());
		params.put("type", "2");
		// Cancelling and clearing any earlier request first keeps at most one bind request from
		// this method in flight.
		if (httpTask != null) {
			httpTask.cancel();
			httpTask = null;
		}

		// 创建请求对象
		httpTask = new LoginWeiboRequest(this, params, ApiConstants.bindQueueMode);
		httpTask.listener = listener;
		httpTask.execute();
	}

	/**
	 * 解析绑定接口。
	 * 
	 * @param obj
	 * @return boolean
	 * @throws JSONException
	 */
	public final boolean parseBindResponse(Object obj) throws JSONException {
		// The reply is parsed from its toString form. Any "error" key makes the method return
		// false, whatever the code is: a negative code returns at once, and zero or positive falls
		// through to the final return.
		JSONObject data = new JSONObject(obj.toString());
		if (!data.isNull("error")) {
			int errorCode = data.getInt("error");
			if (errorCode < 0) {
				return false;
			}
		} else if (!data.isNull("passcode") && !data.isNull("id") && !data.isNull("name") && !data.isNull("sina") && !data.isNull("qq")) {
			String passcode = data.getString("passcode");
			String userId = data.getString("id");
			String nickname = data.getString("name");
			String sina = data.getString("sina");
			String sina_expires = data.getString("sina_expires");
			String qq = data.getString("qq");

			if (nickname.length() <= 0) {
				// 使用原昵称
				nickname = AppConfig.userInfo.getNickname();
			}

			// Stores the reply only when both passcode and id are non-empty. An existing user
			// keeps its username and password, and a new one starts with empty ones.
			if (passcode.length() > 0 && userId.length() > 0) {
				if (AppConfig.userInfo == null) {
					AppConfig.userInfo = new UserInfoBean(this, "", "", userId, passcode, nickname,
							sina, sina_expires, qq, "qq_code");
				} else {
					AppConfig.userInfo.updateUserInfo(this, AppConfig.userInfo.getUsername(), AppConfig.userInfo.getPassword(), userId, passcode, nickname, sina,
							sina_expires, qq);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * 成功后回调。
	 */
	public final void onBindSuccess() {
		// 保存用户信息
		AppConfig.userInfo.saveAll(this);

		dismissProgress();
		StringUtils.sendLoginBroadcast(this);
		// 提示消息
		if (!isDirectRegister) {
			ToastController.showToast(this, UiStrings.bindSuccessMessage, 2);
		} else {
			ToastController.showToast(this, UiStrings.registerSuccessMessage, 2);
		}

		finishActivity(true);
	}

	/**
	 * 登录出错时，显示错误信息，并上报错误。
	 * 
	 * @param detail
	 */
	public final void showError(String detail) {
		// Each failure in the authorization, profile and parse steps ends here, with a generic
		// toast, an error report carrying the detailed text, and RESULT_CANCELED.
		dismissProgress();
		ToastController.showToast(this, UiStrings.loginErrorMessage, 3);
		ErrorReporter errorReporter = new ErrorReporter();
		errorReporter.reportError(detail);
		// 错误后，返回上个页面
		finishActivity(false);
	}

	/**
	 * 绑定失败（错误码-5）。
	 */
	final void onServerUnavailable() {
		// These bind errors keep the screen open and set backLocked, so onKeyDown no longer
		// consumes the back key.
		dismissProgress();
		ToastController.showCodeToast(this, -5);
		backLocked = true;
	}

	/**
	 * 绑定失败（错误码-6）。
	 */
	final void onNoNetwork() {
		// Same handling as onServerUnavailable and onRequestFailed, only with code -6 on the
		// toast.
		backLocked = true;
		ToastController.showCodeToast(this, -6);
		dismissProgress();
	}

	/**
	 * 绑定失败（错误码-4）。
	 */
	final void onRequestFailed() {
		dismissProgress();
		ToastController.showCodeToast(this, -4);
		backLocked = true;
	}

	/**
	 * While a login is pending elsewhere (the bind screen is open), or after a login error has
	 * been shown, the back key is no longer consumed.
	 */
	final void setLoginPending(boolean pending) {
		// Sets backLocked directly, so passing false makes back finish through finishActivity
		// again.
		backLocked = pending;
	}

	/**
	 * 点击菜单按钮事件。
	 * 
	 */
	@Override
	public final void onMenuClick(int mode, View view) {
		if (mode == 6) {
			int id = view.getId();
			// Back from the top menu ends the flow as a cancellation; refresh only logs.
			if (id == AppResources.Id.backButton) { // 返回
				DebugUtil.printWithTag(logTag, "点击返回。");
				finishActivity(false);
			} else if (id == AppResources.Id.refreshButton) {
				DebugUtil.printWithTag(activityTag, "点击刷新。");
			}
		}
	}

	/**
	 * 重载：按钮事件，返回键关闭页面。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			// Until backLocked is set, back finishes with RESULT_CANCELED instead of the default
			// handling.
			if (!backLocked) { // backLocked是标识
				finishActivity(false);
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重载：进度对话框中的返回键。
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			// Back on the progress dialog stops any running request and closes the dialog;
			// returning false leaves the event unconsumed by this listener.
			cancelHttpTask();
			dialog.dismiss();
		}
		return false;
	}

	/**
	 * 结束Activity，获取返回值。
	 * 
	 * @param result
	 */
	private void finishActivity(boolean result) {
		// Every exit through finishActivity dismisses the profile dialog, cancels the requests and
		// sets the result before finish.
		if (AppConfig.userInfo != null) {
			DebugUtil.printWithTag(logTag, "id:" + AppConfig.userInfo.getUserIdOrDefault() + "name:" + AppConfig.userInfo.getNickname() + "pcode："
					+ AppConfig.userInfo.getPasscode());
		}
		if (userInfoDialog != null) {
			userInfoDialog.dismiss();
		}

		cancelHttpTask();
		// true gives RESULT_OK, which only onBindSuccess and an OK result from request 26 pass;
		// each other path passes false.
		if (result) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		finish();
	}

	/**
	 * 取消请求任务。
	 */
	private void cancelHttpTask() {
		if (httpTask != null) {
			httpTask.cancel();
			// Clearing the fields after cancel means a later call, or submitBinding's own check,
			// finds nothing left to cancel.
			httpTask = null;
		}
		if (bindTask != null) {
			bindTask.cancel();
			bindTask = null;
		}
	}

	final void dismissProgress() {
		// userInfoDialog is kept and only dismissed, while progressDialog is set to null, so later
		// calls skip it.
		if (userInfoDialog != null) {
			userInfoDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
