/*
 * Screen for sending feedback: based on the launch intent and the login state, it shows an
 * error-report form, a plain form, or, for logged-in users, two tabs that switch between the form
 * and a FeedBackLinearLayout list. onCreate picks the mode. animateToTab slides the tab indicator,
 * and onAnimationEnd then swaps the visible panel, calling initForm whenever tab 0 ends up
 * selected. The top menu's right button either refreshes the list or validates the form, builds
 * RequestParams and starts an AddFeedBackRequest behind a non-cancelable progress dialog. The
 * progressDialog and submitTask fields are shared by these paths, and dismissProgress closes the
 * dialog once a response, a result toast or a key press arrives.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.AddFeedBackRequest;
import com.zenvitia.ui.FeedBackLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFeedbackActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener, Animation.AnimationListener,
		TopMenuView.MenuClickListener, FeedBackLinearLayout.OnFeedBackListener {

	String logTag = "tr-SettingFeedbackActivity:";

	public TopMenuView topMenu;
	private LinearLayout mainLayout;
	/**
	 * Set by onClick to "0" for the ivSuggest choice or "1" for the ivError choice, and sent as
	 * the "type" parameter; it also picks the subject text for non-error submissions.
	 */
	private String feedbackType = "0";
	private ImageView suggest, error;
	private TextView type;
	private TextView name;
	private LinearLayout llName;
	private EditText etName;
	private TextView email;
	private LinearLayout llEmail;
	private EditText etEmail;
	private LinearLayout llPhone;
	private EditText etPhone;
	private TextView title;
	private TextView content;
	private EditText etContent;
	private ImageView ivTip;
	private ProgressDialog progressDialog;
	/**
	 * Pixel width of the top_tab bitmap, used together with the screen width to place the
	 * indicator.
	 */
	private int tabImageWidth;
	FeedBackLinearLayout feedBackList;
	TextView newTab, recommendTab, thirdTab;
	private ImageView tabIndicator;
	/**
	 * Left margin that centres the indicator inside one tab, e.g. a 720 px screen and a 120 px
	 * bitmap give (360 - 120) / 2 = 120.
	 */
	private int indicatorOffset = 0;
	/**
	 * Index of the tab the indicator is moving to or sits on; animateToTab updates it as soon as
	 * the animation starts, so onAnimationEnd reads the new tab.
	 */
	private int currentTab = 0;
	/**
	 * Width of one tab, indicatorOffset * 2 + tabImageWidth; with the numbers above it is 120 * 2
	 * + 120 = 360, half the screen apart from integer rounding.
	 */
	private int tabWidth = 0;
	/**
	 * Tab shown first in the logged-in layout; it has to be set before onCreate runs, because it
	 * is read only there.
	 */
	public int initialTab = 0;
	/**
	 * At most one submission is kept here; a new one cancels the previous one, and onDestroy
	 * cancels whatever is still running.
	 */
	private AddFeedBackRequest submitTask = null;

	/**
	 * True when the activity was launched with an "error" extra; it switches both validation and
	 * request building to the content-only error path.
	 */
	boolean isError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.logError("意见反馈ThreesAndFours.newFeedbackInt "
				+ ThreesAndFours.feedbackCount);
		setContentView(R.layout.setting_feedback);

		// The top menu has to be wired before the mode branches, because every mode sets its text
		// or uses its buttons.
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		topMenu.initView(this);
		topMenu.showMode(ApiUrls.menuRequestCode);
		topMenu.setMenuListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.llFeedbackMain);
		// The form stays hidden until a mode has been chosen; each branch below makes it visible
		// again.
		mainLayout.setVisibility(View.GONE);

		Intent extra = this.getIntent();
		// Only the presence of the "error" key matters; its value is never read.
		if ((extra != null && extra.getExtras() != null && extra.getExtras()
				.containsKey("error"))) {
			topMenu.setCenterText("错误反馈");
			isError = true;
			FrameLayout top = (FrameLayout) findViewById(R.id.rlSquareTop);
			top.setVisibility(View.GONE);
			mainLayout = (LinearLayout) findViewById(R.id.llFeedbackMain);
			mainLayout.setVisibility(View.VISIBLE);
			// In error mode the type selector is hidden and initForm is never called, so only
			// etContent is looked up and the name, email and phone fields stay null.
			LinearLayout typeLayout = (LinearLayout) findViewById(R.id.llType);
			typeLayout.setVisibility(View.GONE);
			content = (TextView) findViewById(R.id.tvContent);
			content.setText("内容：");
			etContent = (EditText) findViewById(R.id.etContent);
		} else {
			// "0" stands for no logged-in user and covers both a missing userInfo and a null id.
			String userId = "0";
			if (AppConfig.userInfo != null) {
				if (AppConfig.userInfo.getUserIdOrDefault() != null) {
					userId = AppConfig.userInfo.getUserIdOrDefault();
				}
			}
			// An anonymous user gets no tab strip, just the form with the extra identity fields
			// added by initForm.
			if (userId.equals("0")) {
				DebugUtil.printWithTag(logTag, "未登录");
				FrameLayout top = (FrameLayout) findViewById(R.id.rlSquareTop);
				top.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				initForm();
			} else {
				DebugUtil.printWithTag(logTag, "initTop");
				FrameLayout top = (FrameLayout) findViewById(R.id.rlSquareTop);
				top.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab_bg));
				tabIndicator = (ImageView) top.findViewById(R.id.ivMainTopSelected);
				tabIndicator.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab));

				// The bitmap is decoded only to measure its width; the indicator itself shows the
				// drawable loaded above.
				Bitmap bmpSelectedIndicator = BitmapFactory.decodeResource(
						getResources(), R.drawable.top_tab);
				tabImageWidth = bmpSelectedIndicator.getWidth();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				indicatorOffset = ((screenWidth / 2) - tabImageWidth) / 2;
				if (ThreesAndFours.debugLog) {
					System.out.println(logTag + "分辨率宽度：" + screenWidth + "图片宽度："
							+ tabImageWidth + "偏移量：" + indicatorOffset + "总宽："
							+ top.getWidth());
				}

				tabWidth = indicatorOffset * 2 + tabImageWidth;
				Matrix matrix = new Matrix();
				// Shifts the indicator image right by indicatorOffset so that it starts centred
				// under the first tab.
				matrix.postTranslate(indicatorOffset, 0);
				tabIndicator.setImageMatrix(matrix);

				newTab = (TextView) top.findViewById(R.id.tvNew);
				newTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
				newTab.setOnClickListener(this);

				recommendTab = (TextView) top.findViewById(R.id.tvRecommend);
				recommendTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
				recommendTab.setOnClickListener(this);

				// Zero duration jumps straight to initialTab, and onAnimationEnd then shows either
				// the form or the list for that tab.
				animateToTab(0, initialTab);
				mainLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Looks up the form views and adapts them to the login state. onAnimationEnd calls it again
	 * every time tab 0 is reached, so it looks the views up again and reapplies the labels on each
	 * call.
	 */
	private void initForm() {
		suggest = (ImageView) findViewById(R.id.ivSuggest);
		suggest.setOnClickListener(this);
		error = (ImageView) findViewById(R.id.ivError);
		error.setOnClickListener(this);
		type = (TextView) findViewById(R.id.tvType);
		name = (TextView) findViewById(R.id.tvName);
		email = (TextView) findViewById(R.id.tvEmail);
		title = (TextView) findViewById(R.id.tvTitle);
		content = (TextView) findViewById(R.id.tvContent);
		ivTip = (ImageView) findViewById(R.id.ivTip);
		// Logged-in users only get the new-feedback marker, which is shown when
		// ThreesAndFours.feedbackCount is positive; the name, email and phone rows keep their
		// layout visibility.
		if (AppConfig.userInfo != null
				&& !AppConfig.userInfo.getUserIdOrDefault().equals("0")) {
			if (ThreesAndFours.debugLog) {
				Log.e(logTag, "该用户登录,用户id是 "
						+ AppConfig.userInfo.getUserIdOrDefault());
			}
			// 有新反馈主题，显示newTip
			if (ThreesAndFours.feedbackCount > 0) {
				ivTip.setVisibility(View.VISIBLE);
			} else {
				ivTip.setVisibility(View.GONE);
			}
		} else {
			if (ThreesAndFours.debugLog) {
				Log.e(logTag, "该用户没有登录");
			}
			// Each label is rendered from HTML so that a red asterisk precedes the field name,
			// marking these fields as required for anonymous users.
			type.setText(Html
					.fromHtml("<font size='3' color='#222222'></font><font size='3' color='red'>*</font><font size='3' color='#222222'>类型："
							+ "</font>"));
			name.setText(Html
					.fromHtml("<font size='3' color='#222222'></font><font size='3' color='red'>*</font><font size='3' color='#222222'>姓名："
							+ "</font>"));
			email.setText(Html
					.fromHtml("<font size='3' color='#222222'></font><font size='3' color='red'>*</font><font size='3' color='#222222'>邮箱："
							+ "</font>"));
			title.setText(Html
					.fromHtml("<font size='3' color='#222222'></font><font size='3' color='red'>*</font><font size='3' color='#222222'>标题："
							+ "</font>"));
			content.setText(Html
					.fromHtml("<font size='3' color='#222222'></font><font size='3' color='red'>*</font><font size='3' color='#222222'>内容："
							+ "</font>"));
			etName = (EditText) findViewById(R.id.etName);
			llName = (LinearLayout) findViewById(R.id.llName);
			llName.setVisibility(View.VISIBLE);
			etEmail = (EditText) findViewById(R.id.etEmail);
			llEmail = (LinearLayout) findViewById(R.id.llEmail);
			llEmail.setVisibility(View.VISIBLE);
			etPhone = (EditText) findViewById(R.id.etPhone);
			llPhone = (LinearLayout) findViewById(R.id.llPhone);
			llPhone.setVisibility(View.VISIBLE);
			// The input types are set directly: email and person-name variations for the text
			// fields and a plain number class for the phone.
			etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
			etName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		}

		// etContent is needed in every form mode because all three validation paths check it.
		etContent = (EditText) findViewById(R.id.etContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSuggest:
			feedbackType = "0";
			// The two images act as a radio pair: the selected one gets the journey_order
			// background and the other gets the _off variant.
			suggest.setBackgroundResource(R.drawable.journey_order);
			error.setBackgroundResource(R.drawable.journey_order_off);
			break;
		case R.id.ivError:
			feedbackType = "1";
			suggest.setBackgroundResource(R.drawable.journey_order_off);
			error.setBackgroundResource(R.drawable.journey_order);
			break;
		case R.id.tvNew:
			// Clicking the tab that is already selected does nothing, so no animation is
			// restarted.
			if (currentTab != 0) {
				// The right menu label follows the tab: the index-0 label belongs to the form's
				// submit action and the index-1 label to the list refresh.
				topMenu.setRightLabelIndex(0);
				animateToTab(300, 0);
			}
			break;
		case R.id.tvRecommend:
			if (currentTab != 1) {
				topMenu.setRightLabelIndex(1);
				animateToTab(300, 1);
				// Opening the list hides the new-feedback marker that initForm may have shown.
				ivTip.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public final void onMenuClick(int requestCode, View v) {
		if (requestCode == ApiUrls.menuRequestCode) {
			switch (v.getId()) {
			case R.id.llLeftButton:
				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "SettingFeedbackActivity的newFeebbackInt的值为"
							+ ThreesAndFours.feedbackCount);
				}
				setResult(1234);
				finish();
				break;
			case R.id.llRightButton:
				// On the list tab the right button scrolls to the top and reloads; on the form tab
				// it validates and submits.
				if (currentTab == 1) {
					feedBackList.listView.setSelection(0);
					feedBackList.onRefresh();
				} else {
					if (ThreesAndFours.debugLog) {
						Log.e(logTag, "确定按钮被点击");
					}
					// An empty msg means the input passed; otherwise it holds the first failed
					// check. Anonymous users are checked in the order name, email presence,
					// content, email format, e.g. a blank name reports the name error even if the
					// content is blank too.
					String msg = "";
					if (isError) {
						DebugUtil.logError("validate() isError is true");
						if (etContent.getText().toString().trim().length() > 0) {
						} else {
							msg = "内容必须填写";
						}
					} else {
						if (AppConfig.userInfo == null
								|| AppConfig.userInfo.getUserIdOrDefault().equals("0")) {
							if (etName.getText().toString().trim().length() <= 0) {
								msg = "姓名必须填写";
							} else if (etEmail.getText().toString().trim()
									.length() <= 0) {
								msg = "邮箱必须填写";
							} else if (etContent.getText().toString().trim()
									.length() <= 0) {
								msg = "内容必须填写";
							} else if (!StringUtils.isEmail(etEmail.getText()
									.toString().trim())) {
								msg = "邮箱格式不正确";
							}
						} else {
							if (etContent.getText().toString().trim().length() <= 0) {
								msg = "内容必须填写";
							}
						}
					}
					if (!msg.equals("")) {
						DebugUtil.logError("有错误");
						ToastController.showToast(this, msg, 4);
					} else {
						String strDialogTitle = StringResources.feedbackSending;
						// A dialog that is already showing is reused, so repeated taps do not
						// stack dialogs; it is non-cancelable and only onKey or dismissProgress
						// closes it.
						if (progressDialog == null || !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(this,
									R.style.mzh_Dialog);
							progressDialog.setMessage(strDialogTitle);
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.setOnKeyListener(this);
							progressDialog.show();
						}
						DebugUtil.logError("无错误");
						RequestParams parms = new RequestParams();
						// Three parameter sets follow: the error report with a fixed subject and
						// email, an anonymous submission with name, email and optional phone, and
						// a logged-in submission with code, uid and uname. Every set sends source,
						// type, fbType and content.
						if (isError) {
							DebugUtil.logError("-------1");
							parms.put("source", "android");
							parms.put("type", feedbackType);
							parms.put("subject", "帮助咨询");
							parms.put("content", etContent.getText().toString());
							parms.put("email", "无");
							if (AppConfig.userInfo == null
									|| AppConfig.userInfo.getUserIdOrDefault().equals(
											"0")) {
								// fbType is "1" for a guest and "0" for a logged-in user, matching
								// the branches below.
								parms.put("fbType", "1");
								parms.put("name", "游客");
							} else {
								parms.put("fbType", "0");
								parms.put("code", AppConfig.userInfo.getPasscode());
								parms.put("uid",
										AppConfig.userInfo.getUserIdOrDefault());
								parms.put("uname",
										AppConfig.userInfo.getNickname());
							}
							String packName = SettingFeedbackActivity.this
									.getPackageName();
							String phoneMode = ",机型：" + Build.MODEL + ",sdk："
									+ Build.VERSION.SDK + ",系统版本"
									+ Build.VERSION.RELEASE;
							// If the package lookup fails, httpinfo is left out and the request is
							// still sent.
							try {
								PackageInfo pinfo = SettingFeedbackActivity.this
										.getPackageManager().getPackageInfo(
												packName, 0);
								String info = "软件版本：" + pinfo.versionName
										+ phoneMode;
								parms.put("httpinfo", info);
								if (ThreesAndFours.debugLog) {
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						} else if (AppConfig.userInfo == null
								|| AppConfig.userInfo.getUserIdOrDefault().equals(
										"0")) {
							DebugUtil.logError("-------2");
							parms.put("fbType", "1");
							parms.put("source", "android");
							parms.put("type", feedbackType);
							// "1" (the ivError choice) selects the first subject string; any other
							// value selects the second.
							parms.put("subject", feedbackType.equals("1") ? "商务合作"
									: "帮助咨询");
							parms.put("content", etContent.getText().toString());
							parms.put("name", etName.getText().toString());
							parms.put("email", etEmail.getText().toString());
							String packName = SettingFeedbackActivity.this
									.getPackageName();
							String phoneMode = ",机型：" + Build.MODEL + ",sdk："
									+ Build.VERSION.SDK + ",系统版本"
									+ Build.VERSION.RELEASE;
							try {
								PackageInfo pinfo = SettingFeedbackActivity.this
										.getPackageManager().getPackageInfo(
												packName, 0);
								String info = "软件版本："  + pinfo.versionName
										+ phoneMode;
								parms.put("httpinfo", info);
								if (ThreesAndFours.debugLog) {
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							// tel is sent only when the phone field is non-empty, so a blank phone
							// adds no parameter.
							if (etPhone.getText().toString() != null
									&& !etPhone.getText().toString()
											.equals("")) {
								parms.put("tel", etPhone.getText().toString());
							}
						} else {
							DebugUtil.logError("-------3");
							parms.put("fbType", "0");
							parms.put("source", "android");
							parms.put("type", feedbackType);
							parms.put("subject", feedbackType.equals("1") ? "商务合作"
									: "帮助咨询");
							parms.put("content", etContent.getText().toString());
							parms.put("code", AppConfig.userInfo.getPasscode());
							parms.put("uid", AppConfig.userInfo.getUserIdOrDefault());
							parms.put("uname", AppConfig.userInfo
									.getNickname());
							String packName = SettingFeedbackActivity.this
									.getPackageName();
							String phoneMode = ",机型：" + Build.MODEL + ",sdk："
									+ Build.VERSION.SDK + ",系统版本"
									+ Build.VERSION.RELEASE;
							try {
								PackageInfo pinfo = SettingFeedbackActivity.this
										.getPackageManager().getPackageInfo(
												packName, 0);
								String info = "软件版本"
										+ pinfo.versionName + phoneMode;
								parms.put("httpinfo", info);
								if (ThreesAndFours.debugLog) {
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						// Cancels any earlier request before the new one starts, so only the
						// latest submission can deliver a result.
						if (submitTask != null) {
							submitTask.cancel();
							submitTask = null;
						}
						submitTask = new AddFeedBackRequest(
								SettingFeedbackActivity.this, parms,
								ApiUrls.feedbackRequestCode);
						submitTask.listener = submitListener;
						submitTask.execute();
					}
				}
				break;
			}
		}
	}

	/**
	 * Results of submitTask are passed to this listener, which is built with a reference to this
	 * activity.
	 */
	BaseRequest.ResultListener submitListener = new FeedbackResponseHandler(this);

	/**
	 * Each result toast also dismisses the progress dialog, so the dialog never outlives the
	 * outcome message.
	 */
	private void showSubmitSucceeded() {
		ToastController.showToast(this, StringResources.feedbackSubmitted, 4);
		dismissProgress();
	}

	void showNetworkError() {
		ToastController.showErrorToast(this, -6);
		dismissProgress();
	}

	void showSubmitFailed() {
		ToastController.showToast(this, StringResources.feedbackSubmitFailed, 4);
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished request so that its result is not delivered to a destroyed
		// activity.
		if (submitTask != null) {
			submitTask.cancel();
		}
	}

	/**
	 * Parses result.toString() as JSON and closes the dialog before deciding the outcome. It
	 * returns true only when "error" is absent or null and "result" is a number above zero, e.g.
	 * {"result":1} gives true, while {"result":0} and {"error":0,"result":1} give false. Text that
	 * is not a JSON object throws JSONException.
	 */
	public final boolean parseResponse(Object result) throws JSONException {
		boolean success = false;
		JSONObject json = new JSONObject(result.toString());
		dismissProgress();
		if (!json.isNull("error")) {
			// a response carrying an error code never counts as success
			if (json.getInt("error") < 0) {
			}
		} else if (!json.isNull("result") && json.getInt("result") > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * Nulling the field lets the submit path create a fresh dialog next time, and a second call
	 * does nothing.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		dismissProgress();
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Recolours the newly selected tab; animateToTab has already reset the previous tab to the
		// normal colour.
		switch (currentTab) {
		case 0:
			newTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			break;
		case 1:
			recommendTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			break;
		case 2:
			thirdTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			break;
		}

		switch (currentTab) {
		case 0:
			// The list is created lazily on tab 1, so it can still be null here on the first visit
			// to tab 0.
			if (feedBackList != null) {
				feedBackList.setVisibility(View.GONE);
			}
			mainLayout.setVisibility(View.VISIBLE);
			initForm();
			break;
		case 1:
			if (mainLayout != null) {
				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "动画停止了，llFeedbackMin不为空");
				}
				mainLayout.setVisibility(View.GONE);
			}
			// The list is looked up, given this activity as listener and initialised only on the
			// first visit, and later visits just show it.
			if (feedBackList == null) {
				feedBackList = (FeedBackLinearLayout) findViewById(R.id.llFeedBackList);
				feedBackList.setListener(this);
				feedBackList.init(this);
			}
			feedBackList.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Starts the indicator's slide from the current tab to index and updates currentTab straight
	 * away, while the panel swap waits for onAnimationEnd. For example, from tab 1 to tab 0 with
	 * tabWidth 360 the indicator moves from x = 360 to x = 0. A duration of 0 gives an immediate
	 * jump.
	 */
	public final void animateToTab(int duration, int index) {
		Animation animation;

		// From tab 0 the move starts at 0; from other tabs it starts at that tab's
		// multiple of tabWidth.
		if (currentTab == 0) {
			animation = new TranslateAnimation(0,
					tabWidth * index, 0, 0);
		} else {
			animation = new TranslateAnimation(tabWidth * currentTab,
					tabWidth * index, 0, 0);
		}
		// Resets the outgoing tab's text to the unselected colour before the move.
		switch (currentTab) {
		case 0:
			newTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;
		case 1:
			recommendTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;
		case 2:
			thirdTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;
		}
		// Fill-after keeps the indicator at its end position, because the view itself is never
		// moved.
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setAnimationListener(this);
		tabIndicator.startAnimation(animation);
		currentTab = index;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
