/*
 * Edits the signed-in user's profile: nickname, sex, a declaration of at most 50 characters, an
 * avatar, and an email and password for accounts that have no display username. onCreate fills the
 * form from the shared AppConfig.userInfo. The right top-menu button validates the input, compares
 * it with that object and starts at most one action: an avatar upload thread when a cropped image
 * is pending, otherwise a profile update request. Requests report to one shared result listener
 * and the upload thread to uiHandler, and the public and static helpers below are their entry
 * points. onActivityResult returns the picked and cropped image and stores its saved path in
 * avatarPath, which the next submit reads.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.request.GetUserInfoRequest;
import com.calridor.ui.AlphanumericTextWatcher;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.thread.EditFaceThread;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.FinishRegistrationRequest;
import com.zenvitia.request.UpdateUserContactRequest;
import com.zenvitia.ui.AvatarTypeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

// 用户资料
public class UserDataActivity extends Activity
		implements DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener {

	/** logging tag */
	private final String logTag = "xy-UserDataActivity：";

	// 头像控件
	ImageView ivFace;

	// 用户昵称
	EditText etUserName;
	// 输入邮箱控件
	EditText etEmail;
	// 输入密码控件
	EditText etPassword;

	// 男性图标
	ImageView ivMale;
	// 女性图标
	ImageView ivFeMale;
	// 旅游宣言
	EditText etDeclare;
	// 旅游宣言字数阀值内容
	TextView tvDeclareTextNum;

	// 性别参数
	int sex;
	// 用户名参数
	String userName;
	// 邮箱
	String email;
	// 密码
	String password;
	// 官宣
	String declaration;

	/**
	 * At most one dialog is held here; showProgress reuses a visible one and dismissProgress
	 * clears the reference.
	 */
	private ProgressDialog progressDialog;

	// 请求参数
	RequestParams profileParams = new RequestParams();
	/** 头像提交线程 */
	public EditFaceThread uploadThread;

	/** 提交结果码 */
	private int submitResult;

	/** 注册的request */
	private FinishRegistrationRequest emailRegisterRequest;

	/** 更改用户信息的request */
	UpdateUserContactRequest userInfoRequest;

	/**
	 * 获取用户信息
	 */
	private GetUserInfoRequest pcodeRequest;

	/**
	 * 宣言字数监听
	 */
	private TextWatcher declareWatcher = new UserDataWatcher(this);

	/**
	 * Bound in onCreate to the view whose menu clicks arrive in onMenuClick with code 25.
	 */
	public TopMenuView topMenu;
	// 存放头像的图片路径
	String avatarPath = "";
	// 是否已经修改用户信息
	public boolean infoChanged = false;
	// 已存在的邮箱
	private Vector<String> registeredEmails = new Vector<String>();
	AvatarTypeDialog avatarDialog;

	/** edit user info callback */
	BaseRequest.ResultListener requestCallback = new UserDataResponseListener(this);

	/**
	 * Passed to EditFaceThread when an avatar upload starts.
	 */
	public Handler uiHandler = new UserDataHandler(this);

	// 是否需要补充邮箱和密码
	boolean needsAccountSetup;
	// 是否填写了邮箱和密码
	public boolean emailChanged = false;

	/**
	 * Package-level static helpers take the activity as an argument; each of the three below shows
	 * a toast and then closes the progress dialog.
	 */
	static void showProgressDialog(UserDataActivity activity, String message) {
		activity.showProgress(message);
	}

	static void showNoticeText(UserDataActivity activity) {
		ToastController.showToast(activity, StringResources.noticeText, 4);
		activity.dismissProgress();
	}

	static void showErrorCodeNotice(UserDataActivity activity) {
		ToastController.showErrorCode(activity, -6);
		activity.dismissProgress();
	}

	static void showAlertText(UserDataActivity activity) {
		ToastController.showToast(activity, StringResources.alertText, 4);
		activity.dismissProgress();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.main_user_data);

		// All form setup depends on a loaded user; without one the views stay unbound and submit
		// later stops at the null etUserName check.
		if (AppConfig.userInfo != null) {
			needsAccountSetup = false;
			LinearLayout llFace = (LinearLayout) findViewById(R.id.llFace);
			llFace.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.user_face_bg));
			llFace.setOnClickListener(this);
			ivFace = (ImageView) llFace.findViewById(R.id.ivFace);
			// The tag carries the user's NetImage so the image task started below can find what to
			// load for this view.
			ivFace.setTag(AppConfig.userInfo.getFaceInfo());
			ImageView ivCamera = (ImageView) findViewById(R.id.ivCamera);
			ivCamera.setOnClickListener(this);
			etUserName = (EditText) findViewById(R.id.etUserName);
			etUserName.setText(AppConfig.userInfo.getNickname());
			// 设置光标在末尾
			etUserName.setSelection(etUserName.length());
			etUserName.addTextChangedListener(new AlphanumericTextWatcher(etUserName));
			// A null or whitespace-only display username reveals the email and password fields and
			// sets needsAccountSetup; etEmail and etPassword are bound only in this case, and
			// submit validation tests the same condition before reading them.
			if (AppConfig.userInfo != null && (AppConfig.userInfo.getDisplayUsername() == null
					|| AppConfig.userInfo.getDisplayUsername().trim().length() <= 0)) {
				findViewById(R.id.llEmailAndPassWord).setVisibility(View.VISIBLE);
				etEmail = (EditText) findViewById(R.id.etEmail);
				etPassword = (EditText) findViewById(R.id.etPassword);
				needsAccountSetup = true;
			} else {
				// 邮箱布局不做显示
				findViewById(R.id.llEmailAndPassWord).setVisibility(View.GONE);
			}
			LinearLayout llMale = (LinearLayout) findViewById(R.id.llMale);
			llMale.setOnClickListener(UserDataActivity.this);
			ivMale = (ImageView) findViewById(R.id.ivMale);
			LinearLayout llFeMale = (LinearLayout) findViewById(R.id.llFeMale);
			llFeMale.setOnClickListener(UserDataActivity.this);
			ivFeMale = (ImageView) findViewById(R.id.ivFeMale);
			etDeclare = (EditText) findViewById(R.id.etDeclare);
			tvDeclareTextNum = (TextView) findViewById(R.id.tvDeclareTextNum);

			TextView tvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
			tvIntroduce.setText(Html.fromHtml("以下信息将作为您参加本站活动所需的联系资料，"
					+ "本站保证您的资料不对外公开，<font color=\"#25a2df\">仅个人可见</font>!"));
			// The selected sex starts from getVipLevel, and submit compares against the same
			// getter to decide whether it changed.
			sex = AppConfig.userInfo.getVipLevel();
			DebugUtil.printWithTag(logTag, "用户的宣言为：" + AppConfig.userInfo.getRemark());
			etDeclare.setText(AppConfig.userInfo.getRemark());
			// 设置字数监听
			etDeclare.addTextChangedListener(declareWatcher);
			// 设置光标在末尾
			etDeclare.setSelection(etDeclare.length());
			// Called once here because the watcher only fires on later edits, so the counter would
			// otherwise stay at its layout value.
			updateDeclareCount();
			Button btnInfo = (Button) findViewById(R.id.btnInfo);
			btnInfo.setOnClickListener(this);

			// Stays true only when none of the four checks below matches; in that case the whole
			// marker row is hidden.
			boolean markT = true;
			// 官方人员
			if (AppConfig.userInfo.getUserIdOrDefault().equals("10317")) {
				LinearLayout llOfficial = (LinearLayout) findViewById(R.id.llOfficial);
				llOfficial.setVisibility(View.VISIBLE);
				markT = false;
			}

			// 绿色1
			if (AppConfig.userInfo.getPushCount().equals("1")) {
				LinearLayout ll6And1 = (LinearLayout) findViewById(R.id.ll6And1);
				ll6And1.setVisibility(View.VISIBLE);
				markT = false;
			}
			// 蓝色2
			if (AppConfig.userInfo.getSinaAuthExpire().equals("1")) {
				LinearLayout llVip = (LinearLayout) findViewById(R.id.llVip);
				llVip.setVisibility(View.VISIBLE);
				markT = false;
			}
			// 紫色3
			if (AppConfig.userInfo.getQqAuthExpire().equals("1")) {
				LinearLayout llDaren = (LinearLayout) findViewById(R.id.llDaren);
				llDaren.setVisibility(View.VISIBLE);
				markT = false;
			}

			// 没有级别，则去除标记显示
			if (markT) {
				LinearLayout llMark = (LinearLayout) findViewById(R.id.llMark);
				llMark.setVisibility(View.GONE);
			}

			showSexSelection();
			NetImage netImage = AppConfig.userInfo.getFaceInfo();
			// When the image is already decoded it is shown at once; otherwise a placeholder is
			// set first and the async task is handed the tagged view to fill in.
			if (netImage != null) {
				ivFace.setTag(netImage);
				if (netImage.getDrawable() != null) {
					ivFace.setImageDrawable(netImage.getDrawable());
				} else {
					ivFace.setImageResource(R.drawable.user_no_img);
					new AsyncImageViewTask().execute(new ImageView[] { ivFace });
				}
			}
		}
		topMenu = (TopMenuView) findViewById(R.id.tmvUserDataMenu);
		if (topMenu == null)
			System.out.println(logTag + "5:null");
		topMenu.initView(this);
		// 用户资料页菜单
		topMenu.showMode(25);
		topMenu.setMenuListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps pending requests from reporting to a destroyed activity, and
		// dismissing the dialog avoids leaking its window.
		cancelPendingRequests();
		dismissProgress();
	}

	/**
	 * 刷新用户宣言剩余字数
	 */
	final void updateDeclareCount() {

		// Shows characters left out of 50, e.g. a 12-character declaration shows 38; past the
		// limit it goes negative, e.g. 53 characters shows -3, and submit rejects anything over
		// 50.
		tvDeclareTextNum.setText(String.valueOf(50 - etDeclare.getText().toString().length()));
	}

	/**
	 * 刷新性别选择显示
	 */
	public final void refreshSex() {
		showSexSelection();
	}

	private void showSexSelection() {
		// Only the value 1 selects male; any other value, not just 0, shows female as selected.
		if (this.sex == 1) {
			this.ivMale.setBackgroundResource(R.drawable.user_sex_male_seleted);
			this.ivFeMale.setBackgroundResource(R.drawable.user_sex_female_unseleted);
			return;
		}
		this.ivMale.setBackgroundResource(R.drawable.user_sex_male_unseleted);
		this.ivFeMale.setBackgroundResource(R.drawable.user_sex_female_seleted);
	}

	/**
	 * 解析登录返回数据，绑定邮箱
	 */
	public static int parseLoginResult(Object result, String mail) throws JSONException {
		// Checks run in a fixed order and the first match wins: an "rlt" value is returned as-is;
		// an "error" value is returned when negative and mapped to 0 otherwise, so {"error":-2}
		// gives -2 and {"error":3} gives 0.
		JSONObject jsonTask = new JSONObject(result.toString());
		if (!jsonTask.isNull("rlt"))
			return jsonTask.getInt("rlt");
		if (!jsonTask.isNull("error")) {
			int errorCode = jsonTask.getInt("error");
			if (errorCode < 0) {
				return errorCode;
			}
			return 0;
		}
		// A login needs passcode, id and name all present and non-empty; otherwise 0 is returned
		// and the user object is left unchanged.
		if ((jsonTask.isNull("passcode")) || (jsonTask.isNull("id")) || (jsonTask.isNull("name"))) {
			return 0;
		}
		String passcode = jsonTask.getString("passcode");
		String userId = jsonTask.getString("id");
		String userName = jsonTask.getString("name");
		if ((passcode.length() <= 0) || (userId.length() <= 0) || (userName.length() <= 0)) {
			return 0;
		}
		// Creates the shared user object when missing, then stores the login fields and the email
		// as alias before returning 1.
		if (AppConfig.userInfo == null) {
			AppConfig.userInfo = new UserInfoBean();
		}
		AppConfig.userInfo.setUserId(userId);
		AppConfig.userInfo.setPasscode(passcode);
		AppConfig.userInfo.setNickname(userName);
		AppConfig.userInfo.setAlias(mail);
		return 1;
	}

	public static int parseResultCode(Object result) throws JSONException {
		int rlt = 0;
		// With no user loaded, 0 is returned without parsing, so no JSONException can arise in
		// that case; otherwise the "rlt" value or 0 when it is absent.
		if (AppConfig.userInfo == null)
			return rlt;
		JSONObject json = new JSONObject(result.toString());
		if (!json.isNull("rlt")) {
			rlt = json.getInt("rlt");
		}
		return rlt;
	}

	public static boolean isStatusOk(Object result) throws JSONException {
		JSONObject json = new JSONObject(result.toString());
		// True only for a present, non-negative "status": 0 gives true, -1 gives false and a
		// missing key gives false.
		if (!json.isNull("status")) {
			int status = json.getInt("status");
			if (status >= 0)
				return true;
		}
		return false;
	}

	/**
	 * 修改用户信息的回调
	 */
	public final void onUpdateSuccess() {

		// Copies the values captured by the last changed submit into the shared user; these fields
		// are set only on that path, so this relies on a prior submit. The nickname is written to
		// both nickname and username.
		AppConfig.userInfo.setVipLevel(sex);
		AppConfig.userInfo.setNickname(userName);
		AppConfig.userInfo.setUsername(userName);
		AppConfig.userInfo.setRemark(declaration);
		dismissProgress();
		ToastController.showToast(UserDataActivity.this, "修改成功!", 2);
	}

	public final void sendPcodeRequest() {

		RequestParams params = new RequestParams();
		params.put("u", AppConfig.userInfo.getUserIdOrDefault());
		params.put("pcode", AppConfig.userInfo.getPasscode());
		// 取消之前未完成的请求
		if (pcodeRequest != null) {
			pcodeRequest.cancel();
			pcodeRequest = null;
		}

		pcodeRequest = new GetUserInfoRequest(this, params, ApiUrls.baseUrl);
		pcodeRequest.listener = requestCallback;
		pcodeRequest.send();
	}

	/**
	 * 更改失败的回调
	 */
	public final void onUpdateFailed() {
		dismissProgress();
		ToastController.showToast(this, "修改失败!", 2);
	}

	/**
	 * 显示错误信息
	 */
	public final void showErrorMessage(String error) {
		this.dismissProgress();
		ToastController.showToast(this, error, 3);
	}

	/**
	 * 显示网络错误
	 */
	public final void showNetworkError() {
		this.dismissProgress();
		ToastController.showToast(this, StringResources.networkError, 3);
	}

	@Override
	public void onClick(View v) {
		// Both the face area and the camera icon open the avatar source dialog; image picking and
		// cropping then return through onActivityResult.
		switch (v.getId()) {
			case R.id.llFace:
			case R.id.ivCamera:
				if (ThreesAndFours.debugLog) {
					System.out.println(logTag + "点击修改头像");
				}
				avatarDialog = new AvatarTypeDialog(UserDataActivity.this);
				avatarDialog.setDefaultType();
				avatarDialog.setTypeListener(new AvatarDialogClickListener(this));
				avatarDialog.show();
				break;
			case R.id.llMale:
				// The sex change only updates the field and the icons; nothing is sent until the
				// form is submitted.
				this.sex = 1;
				this.showSexSelection();
				break;
			case R.id.llFeMale:
				this.sex = 0;
				this.showSexSelection();
				break;
			case R.id.btnInfo:
				// 点击修改用户信息
				Intent userInfoIntent = new Intent("com.zenvitia.deal.UserRealDataActivity");
				// The request code 330 is not one of the codes that onActivityResult here handles.
				startActivityForResult(userInfoIntent, 330);
				break;
		}
	}

	@Override
	public final void onMenuClick(int code, View v) {
		if (code == 25) {
			switch (v.getId()) {
				case R.id.llLeftButton: {
					if (ThreesAndFours.debugLog)
						System.out.println(logTag + "点击返回。");

					finishWithCancel();
					break;
				}

				case R.id.llRightButton:
					// **************验证数据开始******************
					if (this.etUserName == null) {
						ToastController.showToast(this, "没有修改信息", 3);
						break;
					}
					String errorMessage = "";
					// Checks run in order and only the first failing message is shown; a name with
					// a counted length of 31 fails with its length, e.g. "当前为31个字符".
					int nLen = StringUtils.countWeightedLength(this.etUserName.getText().toString());
					if (nLen == 0) {
						errorMessage = "用户名不能为空";
					} else if (StringUtils.containsIllegalChars(this.etUserName.getText().toString())) {
						errorMessage = ("用户名" + StringResources.illegalCharsMessage);
					} else if (nLen > 30) {
						errorMessage = ("用户名不能大于30个字符,当前为" + nLen + "个字符");
					} else if (this.etDeclare.getText().toString().length() > 50) {
						errorMessage = "旅游宣言字数不能超过50";
					} else if (StringUtils.containsIllegalChars(this.etDeclare.getText().toString())) {
						errorMessage = ("宣言" + StringResources.illegalCharsMessage);
					} else if (AppConfig.userInfo != null && (AppConfig.userInfo.getDisplayUsername() == null
							|| AppConfig.userInfo.getDisplayUsername().trim().length() <= 0)) {
						email = etEmail.getText().toString();
						password = etPassword.getText().toString();
						// Emails shorter than 4 characters fail first; passwords must have 6 to 20
						// characters inclusive, so 5 or 21 characters fail.
						if (email.length() < 4) {
							errorMessage = "请输入邮箱";
						} else if (StringUtils.containsIllegalChars(this.etEmail.getText().toString())) {
							errorMessage = ("邮箱" + StringResources.illegalCharsMessage);
						} else if ((password.length() < 6) || (password.length() > 20)) {
							errorMessage = "密码请控制在6-20位之间";
						} else if (StringUtils.containsIllegalChars(this.etPassword.getText().toString())) {
							errorMessage = ("密码" + StringResources.illegalCharsMessage);
						} else if (email == null || email.equals(""))
							errorMessage = "请输入真实有效的邮箱";
						else if (!StringUtils.isEmail(email))
							errorMessage = "请输入真实有效的邮箱";
						else if (this.registeredEmails.contains(email)) {
							if (ThreesAndFours.debugLog)
								System.out.println(logTag + email + "已存在");
							errorMessage = "请输入真实有效的邮箱";
						}
					}
					if (!errorMessage.equals("")) {
						ToastController.showToast(this, errorMessage, 3);
						break;
					}
					// **************验证数据结束******************

					int result = 0;
					UserInfoBean user = AppConfig.userInfo;
					if (user != null) {
						// A change is any difference in nickname, declaration or sex from the
						// stored user, or, in account setup mode, both email and password being
						// non-empty.
						boolean changed = (!this.etUserName.getText().toString().equals(user.getNickname()));
						if (!this.etDeclare.getText().toString().equals(user.getRemark())) {
							changed = true;
						}
						if (this.sex != user.getVipLevel()) {
							changed = true;
						}
						if ((AppConfig.userInfo != null) && (this.needsAccountSetup)) {
							// 需要补充邮箱和密码时，判断邮箱字段
							this.email = etEmail.getText().toString();
							// 密码字段
							password = etPassword.getText().toString();
							// Both fields must be non-empty for the email to count as changed;
							// filling only one leaves emailChanged false.
							if ((email.length() > 0) && (password.length() > 0)) {
								this.emailChanged = true;
								changed = true;
							} else {
								this.emailChanged = false;
							}
						}
						if (changed) {
							this.infoChanged = true;
							this.declaration = etDeclare.getText().toString();
							this.userName = etUserName.getText().toString();
							// 添加请求
							profileParams.put("uid", AppConfig.userInfo.getUserIdOrDefault());
							profileParams.put("action", "updateinfom");
							profileParams.put("sex", String.valueOf(this.sex));
							profileParams.put("declaration", declaration);
							profileParams.put("uname", userName);
						} else {
							this.infoChanged = false;
							// 基本信息没有改变，也没有新头像，则提示没有修改信息
							if (this.avatarPath.length() <= 0) {
								result = -1;
							}
						}
					} else {
						result = -1;
					}
					this.submitResult = result;
					if (this.submitResult == -1) {
						ToastController.showToast(this, "没有修改信息", 3);
					} else if (this.submitResult == 0) {
						this.showProgress("正在修改，请稍等……");
						// The do-while(false) block runs once, and the break after starting the
						// upload skips the profile request, so a pending avatar takes priority
						// over field changes in this step.
						do {
							if (this.avatarPath.length() > 0) {
								HashMap<String, String> params = new HashMap<String, String>();
								uploadThread = new EditFaceThread(this, uiHandler, params, avatarPath);
								uploadThread.start();
								break;
							} else if (this.infoChanged) {

								// Cancelling the earlier update first keeps only the newest
								// profile request in flight.
								if (userInfoRequest != null) {
									userInfoRequest.cancel();
									userInfoRequest = null;
								}

								userInfoRequest = new UpdateUserContactRequest(this, profileParams, ApiUrls.baseUrl);

								userInfoRequest.listener = this.requestCallback;
								userInfoRequest.send();
							} else if (this.emailChanged) {
								submitEmailRegister();
							}
						} while (false);
					}
					break;
			}
		}
	}

	/**
	 * 提交邮箱注册
	 */
	public final void submitEmailRegister() {
		RequestParams params = new RequestParams();
		// The name and sex come from AppConfig.userInfo rather than the form, so this sends
		// whatever onUpdateSuccess last stored.
		params.put("email", this.email);
		params.put("name", AppConfig.userInfo.getNickname());
		params.put("pwd", password);
		UserInfoBean mUserDB = AppConfig.userInfo;
		params.put("sex", String.valueOf(mUserDB.getVipLevel()));
		params.put("id", mUserDB.getUserIdOrDefault());

		// 发送邮箱注册请求
		if (emailRegisterRequest != null) {
			emailRegisterRequest.cancel();
			emailRegisterRequest = null;
		}
		emailRegisterRequest = new FinishRegistrationRequest(this, params, ApiUrls.baseUrl);
		emailRegisterRequest.listener = requestCallback;
		emailRegisterRequest.send();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed by returning true and closes the screen as cancelled; other
				// keys close the progress dialog first and then get default handling.
				this.finishWithCancel();
				break;
			default:
				this.dismissProgress();
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	private void finishWithCancel() {
		// Pending requests are cancelled before finishing so none reports to the closed screen;
		// the avatar upload thread is not touched by this.
		this.cancelPendingRequests();
		UserDataActivity.this.setResult(Activity.RESULT_CANCELED);
		UserDataActivity.this.finish();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean processed = false;

		switch (keyCode) {
			// Runs as the progress dialog's key listener: back cancels the pending requests and
			// closes the dialog, yet false is returned, so the key is not reported as consumed.
			case KeyEvent.KEYCODE_BACK:
				this.cancelPendingRequests();
				dialog.dismiss();
				break;
		}

		return processed;
	}

	/**
	 * Cancel all pending asynchronous requests.
	 */
	private void cancelPendingRequests() {

		// Only the three request objects are cancelled; each reference is cleared so a later
		// cancel or send starts from null.
		if (this.emailRegisterRequest != null) {
			this.emailRegisterRequest.cancel();
			this.emailRegisterRequest = null;
		}
		if (this.userInfoRequest != null) {
			this.userInfoRequest.cancel();
			this.userInfoRequest = null;
		}
		if (this.pcodeRequest != null) {
			this.pcodeRequest.cancel();
			this.pcodeRequest = null;
		}
	}


	/**
	 * Show progress dialog. Progress dialog cannot be cancelled.
	 *
	 * @param message
	 */
	private void showProgress(String message) {		
		// A new dialog is built only when none is showing; a second call while one is visible
		// keeps the first message. It cannot be cancelled by back because key handling goes to
		// onKey instead.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	/**
	 * Dismiss progress dialog.
	 */
	final void dismissProgress() {
		// Safe to call repeatedly: after the first call the reference is null and later calls do
		// nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the Umeng analytics agent records when this screen is
		// paused and resumed.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 在选取图片或裁切完成后返回当前界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String filePath;
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 8 and 9 each resolve an image path with their own helper and then start cropping;
		// when the file is missing a toast is shown and no crop starts.
		if (requestCode == 8) {
			if (resultCode == Activity.RESULT_OK) {
				filePath = PhotoUtils.resolveGalleryImagePath(this, data);
				File tempFile = new File(filePath);
				if (tempFile.exists()) {
					// 裁切
					PhotoUtils.cropImage(tempFile, this);
				} else {
					ToastController.showToast(this, StringResources.networkError, 3);
				}
			}
		} else if (requestCode == 9) {
			if (resultCode == Activity.RESULT_OK) {
				// 获取文件路径
				filePath = PhotoUtils.handleImageResult(this, data);
				File tempFile = new File(filePath);
				if (tempFile.exists()) {
					// 裁切
					PhotoUtils.cropImage(tempFile, this);
				} else {
					ToastController.showToast(this, StringResources.networkError, 3);
				}
			}
		} else if (requestCode == 331 && resultCode == Activity.RESULT_OK && data != null
				&& data.getParcelableExtra("data") != null) {// 裁剪完成之后
			// 获取图片位图(从data对象提取)
			Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
			String faceUrl = "";
			// 保存图片
			try {
				// If saving throws, faceUrl stays empty, new File("") does not exist, and the
				// failure toast below is shown as well as the error toast.
				faceUrl = PhotoUtils.saveFaceImage(bmp);
				// 设置到当前用户对象
				AppConfig.userInfo.setAvatar(new BitmapDrawable(bmp));
			} catch (IOException e) {
				ToastController.showToast(this, StringResources.networkError, 3);
				dismissProgress();
			}
			File file = new File(faceUrl);
			// avatarPath is set only after the saved file is confirmed, so a failed save never
			// triggers an upload on the next submit.
			if (file.exists()) {
				avatarPath = faceUrl;
				// 直接设置图片
				ivFace.setImageDrawable(new BitmapDrawable(bmp));
			} else {
				ToastController.showToast(this, "头像编辑失败", 3);
				dismissProgress();
			}
			// The dialog is dismissed again after either branch; dismissProgress ignores a dialog
			// that is already gone.
			dismissProgress();
			if (avatarDialog != null)
				avatarDialog.dismiss();
		}
	}
}
