/*
 * Shows a form for the user's real contact details: name, mobile, email, birthday, phone, QQ and
 * address. onCreate starts a UserContactRequest for the stored contact data, builds the labels and
 * edit fields when AppConfig.userInfo is present, and sets the top menu to mode 25. The menu's
 * right button validates the form and compares it with the cached AppConfig.userInfo. Only when
 * something changed does it fill requestParams and send an UpdateUserContactRequest behind a
 * progress dialog; both requests report to the same responseCallback. applyUpdateResponse writes a
 * server reply into the cache and into the birth date fields that seed the date picker, and the
 * back key cancels both requests.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest.ResultListener;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.UpdateUserContactRequest;
import com.zenvitia.request.UserContactRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own key listener for the progress dialog, as a view click listener and as the top
 * menu's listener, so onKey, onClick and onMenuClick all run on this instance.
 */
public class UserRealDataActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener,
		TopMenuView.MenuClickListener {

	/**
	 * Initialised in onCreate with mode 25, the only mode onMenuClick responds to.
	 */
	public TopMenuView topMenuView;

	EditText nameEdit;
	EditText mobileEdit;
	EditText emailEdit;
	EditText birthdayEdit;
	EditText phoneEdit;
	EditText qqEdit;
	EditText addressEdit;

	/**
	 * Copied from onMenuClick's local result: 0 when no field differs from the cache, 1 when a
	 * save request is sent.
	 */
	int saveResult; // 1 表示用户修改了资料

	private ProgressDialog progressDialog;

	/**
	 * The pending save request; it is replaced on each save and cleared by cancelRequests.
	 */
	private UpdateUserContactRequest contactTask;

	// 日志TAG
	private final String logTag = "dev-UserDataActivity：";

	/**
	 * The save parameters are built once per activity, so every save puts the same keys on this
	 * one object again.
	 */
	public UserRealDataActivity() {

		requestParams = new RequestParams(); // 创建一个请求参数

	}

	// 初始化的日期

	int birthYear = 1980;
	/**
	 * Month is kept 1 to 12; onCreateDialog subtracts one for the picker.
	 */
	int birthMonth = 1;
	int birthDay = 1;

	/**
	 * Only the save uses this object; the fetch in onCreate builds its own.
	 */
	RequestParams requestParams; // 传递给服务器的请求参数

	// 获取用户资料的请求
	private UserContactRequest userInfoTask = null;

	// 联网请求回调监听
	ResultListener responseCallback = new UserDataCallback(this);

	// 用户提交的资料

	String mobile = "";
	/**
	 * Filled from the edit fields in onMenuClick just before they are put into requestParams.
	 */
	String email = "";
	String name = "";
	String phone = "";
	String qq = "";
	String address = "";
	String birthday = "";

	// 提示请求失败并关闭进度框
	static void showRequestFailed(UserRealDataActivity activity) {
		// Each of these static helpers takes the activity explicitly, shows a toast and then
		// closes the progress dialog through removeLoadingView.
		ToastController.showToast(activity, StringResources.requestFailedText, 4);
		activity.removeLoadingView();
	}

	// 按结果码提示并关闭进度框
	static void showErrorCode(UserRealDataActivity activity) {
		ToastController.showCodeToast(activity, -6);
		activity.removeLoadingView();
	}

	// 提示网络错误并关闭进度框
	static void showNetworkError(UserRealDataActivity activity) {
		ToastController.showToast(activity, StringResources.networkErrorText, 4);
		activity.removeLoadingView();
	}

	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		setContentView(R.layout.main_user_real_data);

		// This local shadows the field, so the fetch is sent with empty parameters kept apart from
		// the save parameters.
		RequestParams requestParams = new RequestParams();

		// Cancels any earlier fetch so only one can report to responseCallback.
		if (userInfoTask != null) {
			userInfoTask.cancel();
			userInfoTask = null;
		}

		userInfoTask = new UserContactRequest(this, requestParams,
				ApiUrls.contactUrl);

		// The listener is attached before execute so the result has somewhere to go.
		userInfoTask.listener = responseCallback;

		userInfoTask.execute();

		// The edit fields are looked up and bound only here. Without a cached user they stay null,
		// so populateFields and the save path in onMenuClick rely on AppConfig.userInfo being set.
		if (AppConfig.userInfo != null) {

			TextView textView = (TextView) findViewById(R.id.tvInfo);

			// Red asterisks mark name, mobile and email, the three fields onMenuClick treats as
			// required; the optional labels carry a white one.
			textView.setText(Html
					.fromHtml("<font size='3' color='#222222'>(</font>"
							+ "<font size='3' color='red'>*</font>"
							+ "<font size='3' color='#222222'>必须填写项)</font>"));

			textView = (TextView) findViewById(R.id.tvName);

			textView.setText(Html
					.fromHtml("<font size='3' color='red'>*</font>"
							+ "<font size='3' color='#343434'>真实姓名:</font>"));

			textView = (TextView) findViewById(R.id.tvMobile);

			textView.setText(Html
					.fromHtml("<font size='3' color='red'>*</font>"
							+ "<font size='3' color='#343434'>手机号码:</font>"));

			textView = (TextView) findViewById(R.id.tvEmail);

			textView.setText(Html
					.fromHtml("<font size='3' color='red'>*</font>"
							+ "<font size='3' color='#343434'>电子邮件:</font>"));

			textView = (TextView) findViewById(R.id.tvDate);

			textView.setText(Html
					.fromHtml("<font size='3' color='white'>*</font>"
							+ "<font size='3' color='#343434'>出生日期:</font>"));

			textView = (TextView) findViewById(R.id.tvQQ);

			textView.setText(Html
					.fromHtml("<font size='3' color='white'>*</font>"
							+ "<font size='3' color='#343434'>&nbsp;&nbsp;QQ号码:</font>"));

			textView = (TextView) findViewById(R.id.tvAddr);

			textView.setText(Html
					.fromHtml("<font size='3' color='white'>*</font>"
							+ "<font size='3' color='#343434'>联系地址:</font>"));

			textView = (TextView) findViewById(R.id.tvDate);

			textView.setText(Html
					.fromHtml("<font size='3' color='white'>*</font>"
							+ "<font size='3' color='#343434'>出生日期:</font>"));

			textView = (TextView) findViewById(R.id.tvPhone);

			textView.setText(Html
					.fromHtml("<font size='3' color='white'>*</font>"
							+ "<font size='3' color='#343434'>&nbsp;&nbsp;电话:</font>"));

			birthdayEdit = (EditText) findViewById(R.id.etBirthday);

			// The birthday field opens date dialog 1 on click instead of taking typed input.
			birthdayEdit
					.setOnClickListener(new BirthdayClickListener());

			nameEdit = (EditText) findViewById(R.id.etCName);

			// Only name and address get character filtering; mobile, email, phone and QQ are
			// checked on save instead.
			nameEdit.addTextChangedListener(new FilterTextWatcher(
					nameEdit));

			mobileEdit = (EditText) findViewById(R.id.etCMobile);

			emailEdit = (EditText) findViewById(R.id.etCEmail);

			phoneEdit = (EditText) findViewById(R.id.etCPhone);

			qqEdit = (EditText) findViewById(R.id.etCQQ);

			addressEdit = (EditText) findViewById(R.id.etCAddr);

			addressEdit.addTextChangedListener(new FilterTextWatcher(
					addressEdit));

		}

		topMenuView = (TopMenuView) findViewById(R.id.tmvUserDataMenu);

		if (topMenuView == null) {
			System.out.println(logTag + "5:null");
		}

		topMenuView.initView(this);

		// Mode 25 has to match the check in onMenuClick, or menu clicks are ignored.
		topMenuView.showMode(25);

		topMenuView.setMenuListener(this);

	}

	// 用缓存的用户资料初始化界面
	public final void populateFields() {

		// Every getter used below is trimmed, so this needs a non-null cache whose values are all
		// non-null. A field is written only when its cached value is non-blank, so blank values
		// leave the field as it is.
		UserInfoBean userInfoEntity = AppConfig.userInfo;

		// 真实姓名
		if (!userInfoEntity.getLastSyncTime().trim().equals("")) {
			nameEdit.setText(userInfoEntity.getLastSyncTime());
		}

		// 手机号不为空
		if (!userInfoEntity.getQqToken().trim().equals("")) {

			DebugUtil.printWithTag(logTag,
					"手机号码不为空:" + userInfoEntity.getQqToken());

			mobileEdit.setText(userInfoEntity.getQqToken());

		}

		// 邮件不为空
		if (!userInfoEntity.getLastFeedId().trim().equals("")) {

			DebugUtil.printWithTag(logTag,
					"邮箱不为空：" + userInfoEntity.getLastFeedId());

			emailEdit.setText(userInfoEntity.getLastFeedId());

		}

		// The birthday text comes from the value applyUpdateResponse stores from "cbirthday".
		if (!userInfoEntity.getQqOpenId().trim().equals("")) {

			birthdayEdit.setText(userInfoEntity.getQqOpenId());

		}

		if (!userInfoEntity.getSinaUid().trim().equals("")) {

			phoneEdit.setText(userInfoEntity.getSinaUid());

		}

		if (!userInfoEntity.getQqUid().trim().equals("")) {

			qqEdit.setText(userInfoEntity.getQqUid());

		}

		if (!userInfoEntity.getQqNickname().trim().equals("")) {

			addressEdit.setText(userInfoEntity.getQqNickname());

		}

	}

	// 保存修改的信息失败
	public final void onSaveFailed() {

		removeLoadingView();

		ToastController.showToast(this, "修改失败", 4);

	}

	// 解析服务器返回的用户资料并更新缓存
	public final boolean applyUpdateResponse(Object response) throws JSONException {

		// A missing or negative "rlt" returns false before anything is written, so the cache and
		// birth date stay as they were.
		JSONObject jsonObject = new JSONObject(response.toString());

		if (jsonObject.isNull("rlt")
				|| jsonObject.getInt("rlt") < 0) {
			return false;
		} else {

			// With no cached user nothing is stored, but a reply with a non-negative "rlt" still
			// returns true.
			UserInfoBean userInfoEntity = AppConfig.userInfo;

			if (userInfoEntity != null) {

				// 真实姓名
				userInfoEntity
						.setLastSyncTime(jsonObject.getString("cname"));

				userInfoEntity.setQqOpenId(jsonObject.getString("cbirthday"));

				// The date parts come from getQqOpenId, set from "cbirthday" just above. An empty one
				// (a birthday never set) keeps the initial date, as populateFields leaves its field
				// empty; any other must hold three numeric parts split by "-", or the parsing throws.
				String birthday = userInfoEntity.getQqOpenId();

				String[] dateParts = birthday.split("-");

				// For "1990-05-20" the parts are "1990", "05" and "20", giving 1990, 5 and 20,
				// because Integer.valueOf accepts the leading zero.
				if (!birthday.trim().equals("")) {
					// 将年月日各自分开出来
					birthYear = Integer.valueOf(dateParts[0]);

					// Stored 1 to 12, as the date listener stores it and the save sends it.
					birthMonth = Integer.valueOf(dateParts[1]);

					birthDay = Integer.valueOf(dateParts[2]);
				}

				// 邮箱
				userInfoEntity.setLastFeedId(jsonObject
						.getString("cemail"));

				// 联系方式 - 手机号码
				userInfoEntity.setQqToken(jsonObject.getString("cmobile"));

				// 联系方式 - 电话
				userInfoEntity.setSinaUid(jsonObject.getString("cphone"));

				// 联系方式 - QQ
				userInfoEntity.setQqUid(jsonObject.getString("cqq"));

				// 联系方式 - 地址
				userInfoEntity.setQqNickname(jsonObject.getString("caddr"));

			}

			return true;
		}

	}

	// 判断服务器返回结果是否成功
	public static boolean isResponseOk(Object jsonString)
			throws JSONException {

		// Line breaks are stripped before parsing. The success rule matches applyUpdateResponse:
		// "rlt" present and not negative. This static check touches no cache.
		jsonString = jsonString.toString().replace("\r", "");
		jsonString = jsonString.toString().replace("\n", "");
		jsonString = jsonString.toString().replace("\r\n", "");

		JSONObject jsonObject = new JSONObject(
				jsonString.toString());

		if (jsonObject.isNull("rlt")
				|| jsonObject.getInt("rlt") < 0) {
			return false;
		} else {
			return true;
		}
	}

	public void onClick(View view) {

		view.getId();

	}

	@Override
	public final void onMenuClick(int mode, View view) {

		if (mode == 25) {

			int id = view.getId();

			// The left button cancels both requests and finishes with RESULT_CANCELED.
			if (id == R.id.llLeftButton) {

				if (ThreesAndFours.debugLog) {

					System.out.println(logTag + "点击返回。");

				}

				cancelAndFinish();

			} else if (id == R.id.llRightButton) {

				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "点击了确定按钮");
				}

				// 检查用户填写的资料
				String name = nameEdit.getText().toString();
				String mobile = mobileEdit.getText().toString();
				String email = emailEdit.getText().toString();

				String phone = phoneEdit.getText().toString();

				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "真实用户名是："
							+ nameEdit.getText().toString());
				}

				String info = "";

				// 填写了任一必填项时，其余必填项也必须填写
				if (!name.equals("")
						|| !mobile.equals("")
						|| !email.equals("")) {

					if (name.equals("")) {
						info = "真实姓名必须填写";
					} else if (mobile.equals("")) {
						info = "真实手机号码必须填写";
					} else if (email.equals("")) {
						info = "邮箱必须填写";
					}
				}

				// Runs only when the required check passed. The first failing check wins, in this
				// order: illegal characters in name, mobile and email, then email format, then
				// phone digits.
				if (info.equals("")) {
					if (StringUtils.containsIllegalChars(name)) {
						info = "真实姓名" + StringResources.illegalCharsTip;
					} else if (StringUtils.containsIllegalChars(mobile)) {
						info = "真实手机" + StringResources.illegalCharsTip;
					} else if (StringUtils.containsIllegalChars(email)) {
						info = "真实邮箱" + StringResources.illegalCharsTip;
					} else if (!StringUtils.isEmail(email)) {
						info = "邮箱格式不合法，请填写真实邮箱";
					} else if (!(phone == null || phone.equals(""))) {

						// 是否为正整数的判定
						if (!StringUtils.isPositiveInteger(phoneEdit.getText()
								.toString())) {

							info = "请填写真实电话号码";

						}
					}
				}

				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "验证后信息是" + info);
				}

				// Any message stops the save here; nothing is sent.
				if (!info.equals("")) {

					Toast.makeText(this, info, Toast.LENGTH_SHORT)
							.show();

				} else {

					int result = 0;

					// 获取数据
					UserInfoBean userInfoEntity = AppConfig.userInfo;

					// With no cached user, result stays 0 and the user sees the no-change toast.
					if (userInfoEntity != null) {

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");

						if (ThreesAndFours.debugLog) {
							Log.e(logTag,
									"出生时间是："
											+ birthdayEdit.getText()
													.toString()
											+ " 用户原来的出生的时间是："
											+ userInfoEntity.getQqOpenId());
						}

						// 出生时间
						if (!birthdayEdit.getText().toString()
								.equals(userInfoEntity.getQqOpenId())) {
							result = 1;
						}

						// 姓名
						this.name = nameEdit.getText().toString();

						if (!this.name.equals(userInfoEntity
								.getLastSyncTime())) {

							result = 1;

						}

						// 手机号
						this.mobile = mobileEdit.getText().toString();

						if (!this.mobile.equals(userInfoEntity.getQqToken())) {
							result = 1;
						}

						// 邮件
						this.email = emailEdit.getText().toString();

						if (!this.email.equals(userInfoEntity
								.getLastFeedId())) {

							result = 1;

						}

						// 电话
						this.phone = phoneEdit.getText().toString();

						// Phone, QQ and address are compared only while no earlier change was
						// found. Their values are still copied into the fields, since that
						// assignment comes before each check.
						if (result != 1) {

							if (!this.phone.equals(userInfoEntity.getSinaUid())) {
								result = 1;
							}

						}

						// QQ
						qq = qqEdit.getText().toString();

						if (result != 1) {

							if (!qq.equals(userInfoEntity.getQqUid())) {
								result = 1;
							}
						}

						// 联系地址
						address = addressEdit.getText().toString();

						if (result != 1) {

							if (!address.equals(userInfoEntity
									.getQqNickname())) {
								result = 1;
							}
						}

						if (result == 1) {

							// Zero parts fall back to the initial date; for example, a "cbirthday"
							// of "0-0-0" parsed by applyUpdateResponse gives 0, 0 and 0, and 1980,
							// 1 and 1 are sent.
							if (birthYear == 0) {
								birthYear = 1980;
							}
							if (birthMonth == 0) {
								birthMonth = 1;
							}
							if (birthDay == 0) {
								birthDay = 1;
							}

							// Every field is sent, changed or not, and the birthday goes as three
							// numbers taken from the birth fields.
							requestParams.put("action", "mupdatecontact");

							requestParams.put("cmobile",
									this.mobile);

							requestParams.put("cemail",
									this.email);

							requestParams.put("cname",
									this.name);

							requestParams.put("cyear",
									String.valueOf(birthYear));

							requestParams.put("cmonth",
									String.valueOf(birthMonth));

							requestParams.put("cdate",
									String.valueOf(birthDay));

							requestParams.put("cphone",
									this.phone);

							requestParams.put("cqq",
									qq);

							requestParams.put("caddr", address);

						}

					}

					if (ThreesAndFours.debugLog) {
						Log.e(logTag, "返回的值是result" + result);
					}

					saveResult = result;

					if (saveResult == 0) {

						Toast.makeText(this, "没有修改信息", Toast.LENGTH_SHORT)
								.show();

					} else {

						// A dialog that is already showing is reused. It cannot be cancelled, and
						// back presses on it reach onKey through this activity.
						if (progressDialog == null
								|| !progressDialog.isShowing()) {

							progressDialog = new ProgressDialog(this,
									R.style.mzh_Dialog);

							progressDialog.setMessage("正在修改信息，请稍等……");
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);

							progressDialog.setOnKeyListener(this);

							progressDialog.show();
						}

						// Any earlier save still in flight is cancelled so only the newest reports
						// to responseCallback.
						if (!(contactTask == null)) {

							contactTask.cancel();
							contactTask = null;

						}

						contactTask = new UpdateUserContactRequest(this,
								requestParams, ApiUrls.contactUrl);

						contactTask.listener = responseCallback;

						contactTask.send();

					}

				}

			}
		}

	}

	// 过滤数字、字母、-、@、_ 和汉字以外的字符
	public final class FilterTextWatcher implements TextWatcher {
		/**
		 * The field whose own text this watcher rewrites.
		 */
		private EditText editText;

		/**
		 * Removes every character outside the allowed class, then trims; "a b!" becomes "ab". The
		 * setText below fires this method again, but that pass finds nothing to remove, so it ends
		 * there.
		 */
		public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			String text = editText.getText().toString();
			String str = text.toString();
			String pattern = "[^0-9a-zA-Z-@_\u4E00-\u9FA5]";

			Pattern p = Pattern.compile(pattern);

			Matcher m = p.matcher(str);

			String after = m.replaceAll("").trim();

			if (!text.equals(after)) {

				editText.setText(after);

				// setText moves the cursor to the start, so it is put back at the end.
				editText.setSelection(after.length());

			}

		}

		public final void beforeTextChanged(CharSequence arg0, int arg1,
				int arg2, int arg3) {

		}

		public final void afterTextChanged(Editable arg0) {

		}

		public FilterTextWatcher(EditText editText) {
			this.editText = editText;
		}
	}

	// 后退键关闭界面

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed after cancelling and finishing. Any other key first closes the progress
		// dialog, then goes to the default handling.
		boolean beHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			cancelAndFinish();

			beHandled = true;
		} else {

			removeLoadingView();

			beHandled = super.onKeyDown(keyCode, event);
		}

		return beHandled;
	}

	/**
	 * Requests are cancelled before finish, and the result is RESULT_CANCELED even after a
	 * successful save.
	 */
	private void cancelAndFinish() {

		cancelRequests();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Because the progress dialog is not cancelable, this is how a back press leaves it: both
	 * requests are cancelled and the dialog dismissed. Returning false leaves the event
	 * unconsumed.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			cancelRequests();
			dialog.dismiss();
		}
		return false;
	}

	/**
	 * Each task is set to null after cancel, so later null checks see nothing pending.
	 */
	private void cancelRequests() {

		if (userInfoTask != null) {
			userInfoTask.cancel();
			userInfoTask = null;
		}

		if (contactTask != null) {
			contactTask.cancel();
			contactTask = null;
		}

	}

	/**
	 * Does nothing when no dialog is open, so the failure helpers and onKeyDown can call it at any
	 * time.
	 */
	final void removeLoadingView() {

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * MobclickAgent.onPause here and onResume below are called in pairs to mark the analytics
	 * session around this screen.
	 */
	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 点击生日输入框时显示日期选择
	final class BirthdayClickListener implements View.OnClickListener {
		public final void onClick(View view) {
			// Id 1 matches the case in onCreateDialog. Activity.showDialog creates that dialog
			// only on first use and reuses it afterwards, so the picker's start date is read from
			// the birth fields once.
			showDialog(1);
		}
	}

	// 日期选择器显示
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			if (ThreesAndFours.debugLog) {
				Log.e(logTag, birthYear + " " + birthMonth + " " + birthDay);
			}
			// DatePickerDialog counts months from 0, so a stored month of 1 opens on January.
			dialog = new DatePickerDialog(this, dateSetListener, birthYear,
					birthMonth - 1, birthDay);
		}
		// Any id other than 1 yields null.
		return dialog;
	}

	// 日期选择监听
	DatePickerDialog.OnDateSetListener dateSetListener = new UserDateListener(this);

}
