package com.calridor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.calridor.common.ApiConstants;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.calridor.request.LoginRequest;
import com.calridor.ui.ClearPasswordView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with user name and password. The subclass handles the buttons of the layout (login,
 * Sina, QQ, forgotten password) and calls doLogin; this class sends LoginRequest and reports
 * the result.
 */
public class LoginActivityBase extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, TopMenuView.MenuClickListener {

	public TopMenuView topMenu;

	ClearPasswordView userNameInput;
	ClearPasswordView passwordInput;

	/**
	 * Credentials of the login in flight. They are stored in the user's profile once the
	 * server accepts them.
	 */
	String userName;
	String password;

	// 登陆类型
	public int loginType = 0;

	private ProgressDialog progressDialog;
	private LoginRequest loginTask;

	private final String logTag = "xy-LoginActivityBase：";

	/**
	 * One listener serves the login request (100) and the user-info request (108).
	 */
	BaseRequest.ResultListener loginCallback = new LoginBaseCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_login);

		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle && bundle.containsKey("type")) {
			loginType = bundle.getInt("type");
		}

		topMenu = (TopMenuView) findViewById(AppResources.Id.topMenu);
		topMenu.initView(this);
		topMenu.showMode(3);
		topMenu.setMenuListener(this);

		userNameInput = (ClearPasswordView) findViewById(R.id.cpvUserNameView);
		userNameInput.init(this);
		userNameInput.setupMode(4, AppResources.DrawableIcons.userNameIcon, UiStrings.usernameHint);
		passwordInput = (ClearPasswordView) findViewById(R.id.cpvPasswordView);
		passwordInput.init(this);
		passwordInput.setupMode(3, AppResources.DrawableIcons.passwordIcon, UiStrings.passwordHint);

		findViewById(R.id.tvLogin).setOnClickListener(this);
		findViewById(R.id.ivSinaView).setOnClickListener(this);
		findViewById(R.id.ivQQView).setOnClickListener(this);
		findViewById(R.id.tvForgetPassword).setOnClickListener(this);
	}

	/**
	 * The subclass handles the buttons of the layout.
	 */
	@Override
	public void onClick(View view) {
	}

	/**
	 * The register button of the top menu. The subclass opens the register screen.
	 */
	public void onRegisterClick() {
	}

	@Override
	public void onMenuClick(int mode, View v) {
		// Mode 3 matches showMode(3) in onCreate: back cancels, the right button registers.
		if (mode == 3) {
			int viewId = v.getId();
			if (viewId == AppResources.Id.menuBackButton) {
				DebugUtil.printWithTag(logTag, "点击返回。");
				onLoginResult(false);
			} else if (viewId == AppResources.Id.menuConfirmButton) {
				onRegisterClick();
			}
		}
	}

	/**
	 * Sends the user name and password. Empty fields only show a hint.
	 */
	public final void doLogin() {
		userName = userNameInput.getText();
		password = passwordInput.getText();
		if (userName == null || userName.equals("") || password == null || password.equals("")) {
			ToastController.showToast(this, UiStrings.inputUsernameAndPassword, 4);
			return;
		}
		showProgress(UiStrings.loadingText);
		RequestParams params = new RequestParams();
		params.put("name", userName);
		params.put("pwd", password);
		// At most one login request is held. An earlier one is cancelled before it is replaced.
		cancelLoginTask();
		loginTask = new LoginRequest(this, params, ApiConstants.serverQueueMode);
		loginTask.listener = loginCallback;
		loginTask.execute();
	}

	/**
	 * True when the server accepted the login: no "error" key, and a user id and passcode are
	 * present. The user itself is read by StringUtils.parseUserInfo. Throws JSONException when
	 * the response is not a JSON object.
	 */
	public static boolean parseLoginResponse(String response) throws JSONException {
		JSONObject jObject = new JSONObject(response);
		return jObject.isNull("error") && !jObject.isNull("id") && !jObject.isNull("passcode");
	}

	/**
	 * The profile, with the credentials of this login when there are any, is saved before the
	 * login broadcast is sent.
	 */
	public void onLoginSuccess() {
		if (userName != null && password != null) {
			AppConfig.userInfo.saveUserInfo(this, userName, password,
					AppConfig.userInfo.getUserIdOrDefault(), AppConfig.userInfo.getPasscode(),
					AppConfig.userInfo.getNickname(), AppConfig.userInfo.getSinaId(),
					AppConfig.userInfo.getQqId());
		}
		AppConfig.userInfo.saveAll(this);
		dismissProgress();
		StringUtils.sendLoginBroadcast(this);
		AppConfig.loggedIn = true;
		ToastController.showToast(this, UiStrings.loginSucceeded, 2);
		onLoginResult(true);
	}

	/** The server refused the user name or password. */
	public final void onLoginFailed() {
		dismissProgress();
		ToastController.showToast(this, UiStrings.wrongUsernameOrPassword, 4);
	}

	/** Failures are only reported and never retried. */
	public final void handleLoginFailure(String errorMsg) {
		dismissProgress();
		ToastController.showToast(this, UiStrings.loginFailed, 3);
		ErrorReporter reporter = new ErrorReporter();
		reporter.reportError(errorMsg);
	}

	// Called from the request callback: show error tip -5 and hide the progress dialog
	void onServerUnavailable() {
		ToastController.showErrorTip(this, -5);
		dismissProgress();
	}

	// Called from the request callback: show error tip -6 and hide the progress dialog
	void onNoNetwork() {
		ToastController.showErrorTip(this, -6);
		dismissProgress();
	}

	// Called from the request callback: show error tip -4 and hide the progress dialog
	void onRequestFailed() {
		ToastController.showErrorTip(this, -4);
		dismissProgress();
	}

	/**
	 * Leaves the screen with RESULT_OK after a login and RESULT_CANCELED otherwise.
	 */
	public final void onLoginResult(boolean success) {
		cancelLoginTask();
		dismissProgress();
		setResult(success ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLoginResult(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back pressed while the progress dialog is up cancels the login request.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLoginTask();
			dialog.dismiss();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		cancelLoginTask();
		dismissProgress();
		super.onDestroy();
	}

	private void cancelLoginTask() {
		if (loginTask != null) {
			loginTask.cancel();
			loginTask = null;
		}
	}

	private void showProgress(String message) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, AppResources.Style.progressDialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
