/*
 * Changes the account password. The title bar's right button checks the three inputs and, if they
 * pass, shows a modal progress dialog and sends an UpdatePasswordRequest with the old and new
 * passwords. Results of that request and of the follow-up login request both go to
 * responseListener, a PwdResponseHandler built with this activity. The non-private methods below
 * act on the activity's state: the errorMessage text, the progressDialog and the newPassword kept
 * from the submit. Pending requests are cancelled when the activity is destroyed or when back is
 * pressed while the progress dialog is showing.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.request.LoginRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.UpdatePasswordRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 */
public class SettingPwdActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener {
	public TopMenuView topMenu;

	EditText oldPwdInput;// 原始密码
	EditText confirmPwdInput;// 确认密码
	EditText newPwdInput;// 新密码
	/**
	 * Stays null until a submit passes validation; autoLogin sends this value as "pwd", so it
	 * relies on a prior submit.
	 */
	String newPassword;// 新密码的字符串
	private UpdatePasswordRequest changePwdRequest;
	LoginRequest autoLoginRequest;
	private final String debugTag = "xy-SettingPwdActivity:";
	private final String errorTag = "yc-SettingPwdActivity:";
	/**
	 * 修改密码失败时的提示
	 */
	String errorMessage;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pwd);
		// 获取标题框
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			System.out.println(errorTag + "菜单栏为空null");
		}
		topMenu.initView(this);
		topMenu.showMode(69);
		topMenu.setMenuListener(this);
		findViewById(R.id.llPwdMain);

		LinearLayout mainView = (LinearLayout) findViewById(R.id.llPwdMain);
		// 设置对应密码对应框
		oldPwdInput = (EditText) mainView.findViewById(R.id.evOldPwd);
		newPwdInput = (EditText) mainView.findViewById(R.id.evNewPwd);
		confirmPwdInput = (EditText) mainView.findViewById(R.id.evConfirmPwd);
		oldPwdInput.setHint(StringResources.oldPassword);
		newPwdInput.setHint(StringResources.newPassword);
		confirmPwdInput.setHint(StringResources.confirmPassword);

	}

	// 界面销毁时取消未完成的请求
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops both in-flight requests once the screen is gone.
		cancelRequests();
	}

	@Override
	public void onClick(View v) {
	}

	// 请求结果的回调
	BaseRequest.ResultListener responseListener = new PwdResponseHandler(this);

	// 标题栏按钮：左键返回，右键校验输入（长度6-20）后提交修改密码请求
	@Override
	public final void onMenuClick(int menuId, View v) {
		if (menuId == 69) {
			int id = v.getId();
			if (id == R.id.llLeftButton) {
				finish();
			} else if (id == R.id.llRightButton) {

				// 检验密码合法性第一个弹框
				if (oldPwdInput.getEditableText().toString().equals("")) {
					ToastController.showToast(this,
							StringResources.enterOldPassword,
							3);
				} else if (oldPwdInput.getEditableText().toString().length() < 6
						|| oldPwdInput.getEditableText().toString().length() > 20) {
					ToastController.showToast(this,
							StringResources.oldPasswordFormatWrong,
							3);
				} else if (newPwdInput.getEditableText().toString().equals("")) {
					ToastController.showToast(this,
							StringResources.enterNewPassword,
							3);
				} else if (newPwdInput.getEditableText().toString().length() < 6
						|| newPwdInput.getEditableText().toString().length() > 20) {
					ToastController.showToast(this,
							StringResources.newPasswordFormatWrong,
							3);
				} else if (!newPwdInput.getEditableText().toString()
						.equals(confirmPwdInput.getEditableText().toString())) {
					ToastController.showToast(this,
							StringResources.passwordInputMismatch,
							3);
				} else {
					String progressMessage = StringResources.changingPassword;
					// A new dialog is created only when none is showing. Because
					// setCancelable(false) is used, the back key reaches onKey in this class
					// instead of closing the dialog directly.
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = new ProgressDialog(this,
								R.style.mzh_Dialog);
						progressDialog.setMessage(progressMessage);
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.setOnKeyListener(this);
						progressDialog.show();
					}
					RequestParams params = new RequestParams();
					params.put("pwd", oldPwdInput.getEditableText().toString());
					newPassword = newPwdInput.getEditableText().toString();
					params.put("newpwd", newPassword);
					// Only one change request is kept: any earlier one is cancelled and dropped
					// before the new one is built.
					if (changePwdRequest != null) {
						changePwdRequest.cancel();
						changePwdRequest = null;
					}
					changePwdRequest = new UpdatePasswordRequest(this, params,
							ApiUrls.userUrl);
					// The listener is set before send() so the result has somewhere to go.
					changePwdRequest.listener = responseListener;
					changePwdRequest.send();
				}

			}
		}

	}

	// 解析修改密码请求返回的JSON，成功时返回true
	public final boolean parseResult(Object result) throws JSONException {
		boolean success = false;
		// Throws JSONException if the response text is not a JSON object.
		JSONObject json = new JSONObject(result.toString());
		// "error" is checked first, so it wins when both keys are present. For example,
		// {"error":-2} sets the old-password message and returns false, {"rlt":"1"} returns true,
		// and {"error":5} or {"rlt":"0"} return false without touching errorMessage.
		if (!json.isNull("error")) {
			int code = json.getInt("error");
			if (code == -2) {
				errorMessage = StringResources.oldPasswordWrong;
			}
		} else if (!json.isNull("rlt")) {
			if (json.getString("rlt").equals("1")) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * 弹出修改密码失败的提示
	 * 
	 * 关闭进度框后显示错误提示
	 */
	public final void showError() {
		dismissProgress();
		// Without a specific message from parseResult, the generic failure text is used.
		if (errorMessage == null) {
			errorMessage = StringResources.changePasswordFailed;
		}
		ToastController.showToast(this, errorMessage, 4);
		// Clearing the message stops a later failure from showing this message again.
		errorMessage = null;
	}

	/**
	 * 修改成功的提示
	 */
	public final void finishWithSuccess() {
		// Stores the new password, which the next start signs in with.
		AppConfig.userInfo.saveAll(this);
		dismissProgress();
		ToastController.showToast(this, StringResources.changePasswordSuccess,
				2);
		finish();
	}

	// 网络错误时提示并关闭进度框
	void handleNetworkError() {
		ToastController.showToast(this, StringResources.networkError, 4);
		dismissProgress();
	}

	// 用保存的账号和新密码自动重新登录
	void autoLogin() {
		// Needs a stored user with both username and password. The login sends the new password
		// from this screen, not the stored one.
		if (AppConfig.userInfo != null && AppConfig.userInfo.hasUsernameAndPassword()) {
			if (ThreesAndFours.DEBUG) {
				System.out.println(debugTag + "进入自动登录");
			}
			RequestParams params = new RequestParams();
			params.put("name", AppConfig.userInfo.getUsername());
			params.put("pwd", newPassword);
			if (autoLoginRequest != null) {
				autoLoginRequest.cancel();
				autoLoginRequest = null;
			}
			autoLoginRequest = new LoginRequest(this, params, ApiUrls.userUrl);
			// The login result arrives at the same listener as the password change.
			autoLoginRequest.listener = responseListener;
			autoLoginRequest.send();
		} else if (ThreesAndFours.DEBUG) {
			System.out.println(debugTag + "缺乏账号信息，无法自动登录");
		}
	}

	// 按错误码提示并关闭进度框
	void handleRequestError() {
		// Passes a fixed code of -6 to ToastController's error-code display.
		ToastController.showErrorCode(this, -6);
		dismissProgress();
	}

	// 请求失败时提示并关闭进度框
	void handleRequestFailed() {
		ToastController.showToast(this, StringResources.requestFailed, 3);
		dismissProgress();
	}

	// 取消密码的请求
	private void cancelRequests() {
		// Both request fields are cancelled and nulled, so calling this twice is harmless.
		if (changePwdRequest != null) {
			changePwdRequest.cancel();
			changePwdRequest = null;
		}
		if (autoLoginRequest != null) {
			autoLoginRequest.cancel();
			autoLoginRequest = null;
		}
	}

	// 关闭进度框
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets the next submit create a fresh dialog and makes repeated
			// calls do nothing.
			progressDialog = null;
		}
	}

	// 进度框显示时按返回键，取消请求并关闭进度框
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back cancels both requests and closes the dialog. Returning false still leaves the key
		// event unconsumed. The progressDialog field keeps the closed dialog, but isShowing() is
		// then false, so the next submit builds a new one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRequests();
			dialog.dismiss();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below for the analytics page session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
