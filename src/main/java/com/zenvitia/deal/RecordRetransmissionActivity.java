/*
 * Composes a repost of an existing record, prefilled either from intent extras (type 0) or from a
 * stored draft, and then either queues it for sending or saves it as a draft. onCreate wires the
 * views and sets the two share toggles from the stored tokens and flags. It then fills the shared
 * fields (currRecordId, content, userName, userId, relayId, relayIds, selected, oldAuthor*), which
 * showRecordContent, saveDraft and sendRecord all read. typeInt set to 7 marks a draft origin.
 * That changes the prefilled text and stops the relay chain from being extended a second time.
 * Both sending and saving serialise an ItemInfo into FootprintDatabase and announce the change
 * with a broadcast.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.ui.FaceView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

//随手记转发
@SuppressWarnings({ "unused", "null", "deprecation" })
public class RecordRetransmissionActivity extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, FaceView.OnCloseListener, FaceView.OnFaceSelectListener,
		TopMenuView.MenuClickListener {
	// 绑定微博账号后返回的请求码
	private final static int SHARE_ACTION = 4;

	private TopMenuView topMenu;
	EditText etRecord;
	TextView tvTextSize;//显示剩余可输入的字数
	ImageView ivTencentShare;
	ImageView ivSinaShare;
	LinearLayout llFace;
	ImageView ivFace;
	ImageView ivEnter;
	ImageView ivAt;
	ImageView ivLocation;
	LinearLayout llMess;
	String logTag = "yzl-RecordAddActivity";
	TextView tvAuthorName;
	TextView tvOldContent;
	String emptyText = "";
	String zeroText = "0";
	private boolean hasEmoji = false;
	// Stays -1 until loadDraft reads a draft and sets it to 7; showRecordContent, handleBack,
	// saveDraft and sendRecord only test whether it equals 7.
	int typeInt = -1;
	// Passed to Html.fromHtml in showRecordContent so image tags in the original content's preview
	// are resolved by this getter.
	Html.ImageGetter imgGetter = new HtmlImageGetter(this);
	private String currRecordId; // 帖子id
	private String content; // 帖子内容
	private String userName; // 用户名称
	private String userId; // 用户id
	private String relayId; // 被转发的原始记录id
	private String relayIds; // 原始转发链
	// Mirrors the Sina button: "1" while it shows checked, "0" while unchecked; tencentState
	// follows the same rule for the other button.
	String sinaState = "0";
	String tencentState = "0";
	String oneText = "1";
	private FaceView mFaceSelectView;
	// 临时数据
	private String userFace = "";
	private int selected = 0; // 1 表示选中受监听，0 表示未选中
	SyncImageLoader mImageLoader = new SyncImageLoader();
	// 主楼信息
	private String oldAuthorName;
	private String oldAuthorFace;
	private String oldRecordContent;
	private int type; // 0 表示直接转发，其它表示从草稿箱进入
	private Vector<String> data_photos_big; // 大图
	private Vector<String> data_photos_sm; // 小图
	private ProgressDialog progressDialog;
	// Result of the friend picker; onActivityResult inserts the returned name at the cursor.
	protected static final int REQUEST_CODE_AT = 83;
	// onActivityResult sends the record for this code when login succeeded or a user id other than
	// "0" is already stored.
	protected static final int REQUEST_CODE_LOGIN = 3;
	// Guards sendRecord against running twice; it is reset to false only on the rejection paths,
	// since the success path finishes the activity.
	private boolean isSending = false;
	
	// 头像图片加载回调
	SyncImageLoader.ImageLoadListener showViewLoadListener = new RetransmissionImageCallback(this);

	// 输入内容变化时刷新剩余字数
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			updateTextSize();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	// Counted against the raw editor text, which includes any prefilled "//@name:content " prefix;
	// e.g. 140 characters leaves -12, shown in orange, and sendRecord refuses to send.
	int maxLength = 128;
	String zeroText2 = "0";
	String blankText = "";
	public Handler handler = new Handler();
	int counter = 0;

	/** 新浪分享按钮点击：未选中时选中或去绑定，已选中时取消 */
	void toggleSinaShare() {
		// In saveBright the second argument is the platform (1 Sina, 2 Tencent) and the
		// third is 1 to select or 2 to cancel. Without a token, the binding screen is opened
		// instead, and its result is handled in onActivityResult.
		if (sinaState.equals("0")) {
			// A non-blank token counts as a bound account, so the button can be checked at once; a
			// null userInfo or blank token goes to the binding screen instead.
			if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaCode() != null
					&& AppConfig.userInfo.getSinaCode().trim().length() != 0) {
				if (ThreesAndFours.isEmphasisDebug) {
					Log.e(logTag, "新浪没有亮着 但已经绑定");
				}
				ivSinaShare.setImageResource(R.drawable.setting_sina_check);
				AppConfig.userInfo.saveBright(RecordRetransmissionActivity.this, 1, 1);
				sinaState = "1";
			} else {
				if (ThreesAndFours.isEmphasisDebug) {
					Log.e(logTag, "新浪没有亮着 没有绑定");
				}
				startActivityForResult(new Intent("com.zenvitia.RegisterSinaActivity"), SHARE_ACTION);
			}
		} else if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaBright() == 1) {
			if (ThreesAndFours.isEmphasisDebug) {
				Log.e(logTag, "新浪用户习惯被取消");
			}
			sinaState = "0";
			AppConfig.userInfo.saveBright(RecordRetransmissionActivity.this, 1, 2);
			ivSinaShare.setImageResource(R.drawable.setting_sina_uncheck);
		}
	}

	/** 腾讯分享按钮点击：未选中时选中或去绑定，已选中时取消 */
	void toggleTencentShare() {
		// Same flow as toggleSinaShare, using the QQ token and platform code 2 for saveBright.
		if (tencentState.equals("0")) {
			if (AppConfig.userInfo != null && AppConfig.userInfo.getQqCode() != null
					&& AppConfig.userInfo.getQqCode().trim().length() != 0) {
				ivTencentShare.setImageResource(R.drawable.setting_tencent_check);
				AppConfig.userInfo.saveBright(RecordRetransmissionActivity.this, 2, 1);
				tencentState = "1";
			} else {
				startActivityForResult(new Intent("com.zenvitia.RegisterQQActivity"), SHARE_ACTION);
			}
		} else if (AppConfig.userInfo != null && AppConfig.userInfo.getQqBright() == 1) {
			AppConfig.userInfo.saveBright(RecordRetransmissionActivity.this, 2, 2);
			tencentState = "0";
			ivTencentShare.setImageResource(R.drawable.setting_tencent_uncheck);
		}
	}

	/** 刷新剩余字数，超出时标红 */
	void updateTextSize() {
		// The remainder can go negative; e.g. with maxLength 128 and 130 characters the counter
		// reads -2 in orange, and at 128 characters it reads 0 in grey.
		if (maxLength - etRecord.getText().toString().length() < 0) {
			tvTextSize.setTextColor(Color.parseColor("#ff6600"));
		} else {
			tvTextSize.setTextColor(Color.parseColor("#dcdcdc"));
		}
		tvTextSize.setText(String.valueOf(maxLength - etRecord.getText().toString().length()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_retransmission);

		DebugUtil.printWithTag(logTag, "是否已经登录:" + ThreesAndFours.loggedIn);

		// 注册接口 解析通过intent传送过来的数据
		Bundle params = getIntent().getExtras();

		// 注册设置顶部事件
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) { // 菜单栏为空null
			if (ThreesAndFours.isEmphasisDebug) {
				System.out.println(logTag + "菜单栏为空null");
			}
		}

		topMenu.initView(this);
		topMenu.showMode(334);
		// Clicks on the top menu arrive in onMenuClick, where the right button sends and the left
		// one goes through handleBack.
		topMenu.setMenuListener(this);

		if (ThreesAndFours.isEmphasisDebug) {
			Log.e(logTag, "initRecord");
		}
		// ivLocation gets no click listener; its icon shows the watched flag and is switched by
		// clicks on llMess and by showRecordContent.
		ivLocation = (ImageView) findViewById(R.id.ivLocation);
		ivFace = (ImageView) findViewById(R.id.ivFace);
		ivFace.setOnClickListener(this);
		// 键盘
		ivEnter = (ImageView) findViewById(R.id.ivEnter);
		ivEnter.setOnClickListener(this);
		// @图标按钮
		ivAt = (ImageView) findViewById(R.id.ivAt);
		ivAt.setOnClickListener(this);

		findViewById(R.id.llAlterJourney);

		TextView tvShare = (TextView) findViewById(R.id.tvShare);
		tvShare.setText("分享到：");
		if (ThreesAndFours.isEmphasisDebug) {
			if(AppConfig.userInfo != null) {
				Log.e(logTag, "检测前的数据是：新浪" + AppConfig.userInfo.getSinaBright() + "腾讯：" + AppConfig.userInfo.getQqBright());
			}
		}

		// A platform that has a token but is stored as off is switched on here. This must run
		// before the icons below read getSinaBright and getQqBright.
		if (AppConfig.userInfo != null) {
			if (AppConfig.userInfo.getQqBright() == 0 &&
					AppConfig.userInfo.getQqCode() != null &&
					AppConfig.userInfo.getQqCode().length() > 0) {
				AppConfig.userInfo.saveBright(this, 2, 1);
			}
		}

		if (AppConfig.userInfo != null &&
				AppConfig.userInfo.getSinaBright() == 0 &&
				AppConfig.userInfo.getSinaCode() != null &&
				AppConfig.userInfo.getSinaCode().length() > 0) {
			AppConfig.userInfo.saveBright(this, 1, 1);
		}

		// 拿到新浪分享按钮并且注册点击事件
		ivSinaShare = (ImageView) findViewById(R.id.ivSinaShare);
		// Read after the switch-on step above, so only a stored 1 shows the button checked and
		// sets sinaState to "1"; any other stored value leaves it unchecked.
		if (AppConfig.userInfo != null &&
				AppConfig.userInfo.getSinaBright() == 1) {
			ivSinaShare.setImageResource(R.drawable.setting_sina_check);
			sinaState = "1";
		} else {
			ivSinaShare.setImageResource(R.drawable.setting_sina_uncheck);
			sinaState = "0";
		}

		ivSinaShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSinaShare();
			}
		});

		// 拿到腾讯分享按钮并且注册点击事件
		ivTencentShare = (ImageView) findViewById(R.id.ivTencentShare);

		if (AppConfig.userInfo != null &&
				AppConfig.userInfo.getQqBright() == 1) {
			ivTencentShare.setImageResource(R.drawable.setting_tencent_check);
			tencentState = "1";
		} else {
			ivTencentShare.setImageResource(R.drawable.setting_tencent_uncheck);
			tencentState = "0";
		}

		ivTencentShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleTencentShare();
					}
				});

		// 写内容
		etRecord = (EditText) findViewById(R.id.tvRecord);
		// Tapping the editor hides the face panel again (see onClick), and the watcher keeps the
		// remaining-count label in step with every edit.
		etRecord.setOnClickListener(this);
		// 添加监听事件
		etRecord.addTextChangedListener(mTextWatcher);
		tvTextSize = (TextView) findViewById(R.id.tvTextSize);

		// 表情栏
		llFace = (LinearLayout) findViewById(R.id.llFace);

		// 受监控的
		llMess = (LinearLayout) findViewById(R.id.llMess);
		llMess.setOnClickListener(this);

		mFaceSelectView = (FaceView) findViewById(R.id.fvFace);
		// Face picks come back through onFaceSelected, and the panel's delete action comes back
		// through onClose; both edit etRecord at the cursor.
		mFaceSelectView.init(this);
		mFaceSelectView.setSelectListener(this);
		mFaceSelectView.setCloseListener(this);

		// 从Intent中取出type类型
		if (params.containsKey("type")) {
			// Type 0 prefills from the extras below; any other value loads a draft by record_id.
			// Without a "type" extra neither runs, so the editor stays empty and the shared fields
			// stay unset.
			type = params.getInt("type");
			if (ThreesAndFours.isEmphasisDebug) {
				Log.e(logTag, "type为" + type);
			}

			if (type == 0) {
				// 获取转发内容，结构是"//@用户名:转发内容"
				Bundle extrasData = getIntent().getExtras();
				// Both avatar extras are read; showRecordContent prefers oldAuthorFace and falls
				// back to userFace when it is empty.
				currRecordId = extrasData.getString("param_currRecordId");
				content = extrasData.getString("param_content");
				userName = extrasData.getString("param_userName");
				userId = extrasData.getString("param_userId");
				relayIds = extrasData.getString("param_relayids");
				userFace = extrasData.getString("param_userFace");
				oldAuthorFace = extrasData.getString("oldAuthorFace");

				if (extrasData.containsKey("data_photos_big")) {
					// The photo lists arrive as serialised ArrayLists and are copied into Vectors,
					// which sendRecord passes to setFiles and setVideos.
					data_photos_big = new Vector<String>(
							(ArrayList<String>)
									extrasData.getSerializable("data_photos_big"));
				}

				if (extrasData.containsKey("data_photos_sm")) {
					data_photos_sm = new Vector<String>(
							(ArrayList<String>)
									extrasData.getSerializable("data_photos_sm"));
				}

				// Only a repost of a repost carries param_relayid. Without it relayId stays null,
				// the editor starts empty, and saveDraft and sendRecord relay currRecordId itself.
				if (extrasData.containsKey("param_relayid")) {
					relayId = extrasData.getString("param_relayid");
					oldAuthorName = extrasData.getString("oldAuthorName");
					oldRecordContent = extrasData
							.getString("oldRecordContent");
				}

				//显示新页面
				showRecordContent();

			}
			// 从草稿箱进入
			else {
				// 加载草稿箱数据
				loadDraft();
				//显示草稿箱数据到新页面
				showRecordContent();
			}
		}
	}

	/** 初始化草稿箱数据里面的内容 */
	private void loadDraft() {
		// record_id must be numeric text, since it is parsed with new Integer below; a non-numeric
		// value throws NumberFormatException.
		Bundle extras = getIntent().getExtras();
		String id = extras.getString("record_id");

		// Column 0 of each matching row holds the serialised ItemInfo, which FootprintUtils turns
		// back into an object stream.
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		Cursor cursor = db.queryDraft(id);

		while (cursor.moveToNext()) {
			// The draft row's state is set to "0" as it is opened, identified by the numeric form
			// of record_id.
			db.updateState(
					new Integer(id).intValue(),
					"0");
			db.close();

			ObjectInputStream ois = FootprintUtils.openObjectStream(cursor.getString(0));
			try {
				if (ThreesAndFours.isEmphasisDebug) {
					Log.e(logTag, "进入草稿箱处理的模块 获取完localRecordBean");
				}

				// 把草稿箱里的数据取出来用于发送
				ItemInfo localRecordBean = (ItemInfo) ois.readObject();
				// Fields come back from the same ItemInfo slots that saveDraft writes them to
				// (e.g. userName from EndDate and the author name from Thumb), so the two methods
				// must change together.
				currRecordId = localRecordBean.getKeyword();
				content = localRecordBean.getSubtitle();
				userName = localRecordBean.getEndDate();
				userId = localRecordBean.getLocation();
				oldAuthorName = localRecordBean.getThumb();
				oldAuthorFace = localRecordBean.getExtraInfo();
				oldRecordContent = localRecordBean.getPublishTime();

				DebugUtil.logError("param_content "
						+ localRecordBean.getSubtitle() +
						" oldRecordContent:"
						+ localRecordBean.getPublishTime());

				// Restores the watched flag that saveDraft stored as the approval state (1
				// watched, 0 not).
				selected = localRecordBean.getApprovalState();

				if (ThreesAndFours.isEmphasisDebug) {
					Log.e(logTag, "param_isdiscuss从草稿箱返回的值是" +
							localRecordBean.getApprovalState());
				}

				relayId = localRecordBean.getContent();
				// The stored chain already ends with this draft's relay id, because saveDraft
				// appended it; that is why typeInt 7 stops it being appended again.
				relayIds = localRecordBean.getSummary();
				// Set only after a successful read; if reading fails, the exception is printed and
				// typeInt stays -1, so the screen behaves like a direct repost.
				typeInt = 7;
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Fills the editor, the comment label, the author avatar and name, the original-content
	// preview and the watched icon from the shared fields. The views it uses must already be bound
	// by onCreate.
	private void showRecordContent() {
		//加载用户数据
		// 绑定数据
		if (typeInt != 7) {
			// 做替换的时候需要多打一个空格增加间距
			if (relayId == null || relayId.equals("0")) {
				// A first-level repost (no relay id, or "0") starts with an empty editor.
				etRecord.setText("");
			} else {
				// For a repost of a repost with userName "amy" and content "hi", the editor starts
				// as "//@amy:hi "; emoticon images are turned into tags first so
				// applyEmoticonSpans can render them.
				content = StringUtils.emoticonImgToTags(content);
				StringUtils.applyEmoticonSpans(
						etRecord, "//@" + userName + ":" + content + " ",
						RecordRetransmissionActivity.this);
			}
		} else {
			// 添加中获取内容
			StringUtils.applyEmoticonSpans(
					etRecord, content + " ",
					RecordRetransmissionActivity.this);
		}

		// The label under the tvLocation id shows the comment-also text formatted with userName,
		// not a location.
		TextView alsoCommentText = (TextView) findViewById(R.id.tvLocation);
		alsoCommentText.setText(Html.fromHtml(String
				.format(StringResources.alsoCommentToFormat, userName)));

		// A loading background and a placeholder image stay visible until an avatar drawable is
		// set.
		ImageView authorImg = (ImageView) findViewById(R.id.ivCover);
		authorImg.setBackgroundResource(R.drawable.record_retransission_loading);
		authorImg.setImageResource(R.drawable.scenic_no_img);
		NetImage tmpImage = null;

		DebugUtil.logError("oldAuthorFace" + oldAuthorFace);
		DebugUtil.printWithTag(logTag, "oldAuthorFace " + userFace);

		// oldAuthorFace must not be null here; an empty value falls back to userFace, and if that
		// is null no image is loaded.
		if (oldAuthorFace.equals("")) {
			if (userFace != null) {
				tmpImage = new NetImage(userFace);
			}
		} else {
			tmpImage = new NetImage(oldAuthorFace);
		}

		// The NetImage is stored as the view's tag; an already loaded drawable is shown at once,
		// otherwise AsyncImageViewTask is run on the view.
		if (tmpImage != null) {
			authorImg.setTag(tmpImage);
			if (tmpImage.getDrawable() != null) {
				authorImg.setImageDrawable(tmpImage.getDrawable());
			} else {
				new AsyncImageViewTask()
						.execute(authorImg);
			}
		}

		// 设置作者名称
		tvAuthorName = (TextView) findViewById(R.id.tvAuthorName);
		// An empty relayId also counts as first-level here, whereas the editor prefill above
		// checks only null and "0".
		if (relayId == null || relayId.equals("0") || relayId.equals("")) {
			tvAuthorName.setText(userName);
		} else {
			tvAuthorName.setText(oldAuthorName);
		}

		// 设置主楼内容
		tvOldContent = (TextView) findViewById(R.id.tvOldContent);
		// The preview shows oldRecordContent when it is present and falls back to the post's own
		// content; both pass through tag conversion and expansion before Html.fromHtml.
		if (oldRecordContent == null || oldRecordContent.trim().equals("")) {
			tvOldContent.setText(Html.fromHtml(
					StringUtils.expandEmoticonTags(
							StringUtils.emoticonImgToTags(content)),
					imgGetter, null));
		} else {
			DebugUtil.logError("oldRecordContent -1:" + oldRecordContent);

			tvOldContent.setText(Html.fromHtml(
					StringUtils.expandEmoticonTags(
							StringUtils.emoticonImgToTags(oldRecordContent)),
					imgGetter, null));
		}

		// 受监听的控件
		if (selected == 1) {
			ivLocation.setImageResource(R.drawable.record_retransmission_seleted_icon);
		} else {
			ivLocation.setImageResource(R.drawable.record_retransmission_unseleted_icon);
		}
	}

	// For SHARE_ACTION the resultCode is ignored and both tokens are re-read, so returning from
	// either binding screen can check either button; a platform already stored as 1 keeps its
	// icon.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 绑定微博账号后返回
		if (requestCode == SHARE_ACTION) {
			// 判断用户是否登录或者拥有新浪微博信息
			if (AppConfig.userInfo != null
					&& AppConfig.userInfo.getSinaCode() != null
					&& AppConfig.userInfo.getSinaCode().length() != 0) {
				if (ThreesAndFours.isEmphasisDebug) {
					Log.e(logTag, "新浪微博登录信息："
							+ AppConfig.userInfo.getSinaCode() + "用户习惯是："
							+ AppConfig.userInfo.getSinaBright() + "用户名:"
							+ AppConfig.userInfo.getNickname() + "头像："
							+ AppConfig.userInfo.getAvatar().toString());
				}

				// Only a stored 0 is switched on; the icon, the stored flag and sinaState are
				// updated together.
				if (AppConfig.userInfo.getSinaBright() == 0) {
					// 1表示选择新浪微博 ;2表示腾讯微博
					ivSinaShare.setImageResource(R.drawable.setting_sina_check);

					//设置使用新浪微博发布
					AppConfig.userInfo.saveBright(
							RecordRetransmissionActivity.this, 1, 1);
					sinaState = "1";
				}
			} else {
				ivSinaShare.setImageResource(R.drawable.setting_sina_uncheck);
			}

			// 判断用户是否登录或者拥有腾讯微博信息
			if (AppConfig.userInfo != null
					&& AppConfig.userInfo.getQqCode() != null
					&& AppConfig.userInfo.getQqCode().length() != 0) {
				if (AppConfig.userInfo.getQqBright() == 0) {
					// 1表示选择新浪微博 ;2表示腾讯微博
					ivTencentShare.setImageResource(R.drawable.setting_tencent_check);
					//设置使用腾讯微博发布
					AppConfig.userInfo.saveBright(
							RecordRetransmissionActivity.this, 2, 1);

					tencentState = "1";
				}
			} else {
				ivTencentShare.setImageResource(R.drawable.setting_tencent_uncheck);
			}
		} else if (requestCode == REQUEST_CODE_AT) {
			// 选择好友之后返回的数据
			if (data != null && data.getExtras().containsKey("name")) {
				// The chosen name is inserted with a trailing space, so text typed next is kept
				// apart from it.
				String strResult = data.getStringExtra("name");

				if (ThreesAndFours.isEmphasisDebug) {
					Log.e(logTag, "返回的数据是：" + strResult);
				}
				insertText(etRecord, strResult + " ");
			}
		} else if (requestCode == REQUEST_CODE_LOGIN) {
			//登录成功或已有用户时发送
			if(resultCode == RESULT_OK || !"0".equals(AppConfig.userInfo.getUserIdOrDefault())){
				sendRecord();
			}
		}
	}

	@Override
	public final void onMenuClick(int nButtonIndex, View view) {
		// Buttons are told apart by view id, and nButtonIndex is not used; sending happens only
		// when requireLogin returns true.
		int id = view.getId();
		if (id == R.id.llRightButton) {
			if (ThreesAndFours.requireLogin(this)) {
				sendRecord();
			}
		} else if (id == R.id.llLeftButton) {
			handleBack();
		}
	}

	// When not logged in, the screen closes without saving. When opened from a draft (typeInt 7),
	// it saves silently, broadcasts and closes. Otherwise a dialog asks whether to save, with
	// ConfirmExit and DismissExit as its answers.
	private void handleBack() {
		if (!ThreesAndFours.loggedIn) {
			finish();
			return;
		} else if (etRecord.getText().toString().trim().length() == 0
				&& !ThreesAndFours.loggedIn) {
			finish();

		} else if (typeInt == 7) {
			DebugUtil.printWithTag(logTag, "typeInt == 7");
			// 如果判断草稿不为空
			saveDraft();
			// 通知刷新草稿箱 并且退出当前Activity
			Intent intent = new Intent();
			// Same action and extra that saveDraft broadcasts, so receivers of checkDarftBox
			// reload the draft box.
			intent.setAction("android.intent.action.Zenvitia_Record");
			intent.putExtra("type", "checkDarftBox");
			sendBroadcast(intent);
			finish();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					RecordRetransmissionActivity.this);
			dialog.setMessage("是否将内容保存到草稿箱?");
			dialog.setTitle("提示");
			dialog.setPositiveButton("确定", new ConfirmExit());
			dialog.setNegativeButton("取消", new DismissExit());
			dialog.create().show();
		}
	}


	// Positive answer of the save prompt: store the editor text as a draft, then close.
	class ConfirmExit implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			saveDraft();
			finish();
		}
	}

	// Builds an ItemInfo from the trimmed editor text and the shared fields, and stores it under
	// the current user id. The new row is marked with state "2". It then refreshes an open draft
	// page and broadcasts checkDarftBox.
	public final void saveDraft() {
		String draft = etRecord.getText().toString().trim();

		// ItemInfo实现Serializable接口
		ItemInfo localRecordBean = new ItemInfo();

		localRecordBean.setDescription("0");

		// The creation time goes into the Mobile slot with minute precision, in the pattern
		// yyyy-MM-dd HH:mm.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		java.util.Date dt = new Date();
		String createTime = formatter.format(dt).toString();
		localRecordBean.setMobile(createTime);

		localRecordBean.setSubtitle(draft);

		// A first-level repost relays the current record itself, so relayId is never left empty in
		// what gets stored.
		if (relayId == null || relayId.equals("") || relayId.equals("0")) {
			relayId = currRecordId;
		}

		localRecordBean.setLocation(userId);
		if (ThreesAndFours.isEmphasisDebug) {
			Log.e(logTag, "param_currRecordId" + currRecordId);
		}

		// relayIds null with relayId "42" gives ",42,"; ",7," becomes ",7,42,". The fields are
		// changed in place, not in a copy, and sendRecord repeats this step.
		if (typeInt != 7) {
			if (relayIds == null || relayIds.trim().length() == 0) {
				relayIds = "," + relayId + ",";
			} else {
				relayIds = relayIds + relayId + ",";
			}

		}
		localRecordBean.setContent(relayId);
		localRecordBean.setSummary(relayIds);

		// 对是否受监听的帖子进行预存储
		if (selected == 1) {
			// Both branches store the same Keyword and Cover; only the approval state differs, and
			// loadDraft reads it back as the watched flag.
			localRecordBean.setApprovalState(1);
			localRecordBean.setKeyword(currRecordId);
			localRecordBean.setCover(userId);

			if (ThreesAndFours.isEmphasisDebug) {
				Log.e(logTag, "param_currRecordId " + currRecordId + "param_userId " + userId);
			}

		} else {
			localRecordBean.setApprovalState(0);
			localRecordBean.setKeyword(currRecordId);
			localRecordBean.setCover(userId);
		}

		// EndDate, Location, Thumb, ExtraInfo and PublishTime are the slots loadDraft reads back,
		// so their meaning must stay in step with it.
		localRecordBean.setEndDate(userName);
		localRecordBean.setName(currRecordId);
		localRecordBean.setStartDate(userId);
		// 用来保存头像信息
		localRecordBean.setExtraInfo(oldAuthorFace);
		// Stores whichever author name showRecordContent put on screen: userName for a first-level
		// repost, otherwise oldAuthorName.
		localRecordBean.setThumb(tvAuthorName.getText().toString());

		// Same fallback as the preview: the original content when present, otherwise the post's
		// own content.
		if (oldRecordContent == null || oldRecordContent.trim().equals("")) {
			localRecordBean.setPublishTime(content);
		} else {
			localRecordBean.setPublishTime(oldRecordContent);
		}

		localRecordBean.setState(2);// 设置当前状态
		String serialized = FootprintUtils.serialize(localRecordBean);

		// 保存到草稿箱中去
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		// The row id is read right after the insert and before close, so it refers to this draft.
		db.saveRecord(AppConfig.userInfo.getUserIdOrDefault(), serialized);
		// 获取插入行的ID
		int id = db.lastInsertId();
		// The new row is marked with state "2".
		db.updateState(id, "2");
		db.close();

		// 重新刷新数据
		if (FootprintState.draftBoxPage != null) {
			// Refreshes the draft page directly when one is registered, in addition to the
			// broadcast below.
			FootprintState.draftBoxPage.refresh();
		}

		// 通知刷新草稿箱
		Intent intent = new Intent();
		intent.setAction("android.intent.action.Zenvitia_Record");
		intent.putExtra("type", "checkDarftBox");
		sendBroadcast(intent);
	}

	// Negative answer of the save prompt: close without saving.
	class DismissExit implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}

	// Validates the editor text, builds the same ItemInfo layout as saveDraft plus the photo
	// lists, stores it, and broadcasts its row id with type "add" before closing.
	private void sendRecord() {

		// A second call while one is in progress returns at once.
		if (!isSending) {
			isSending = true;
		} else {
			return;
		}

		// 检查输入内容长度
		if (maxLength - etRecord.getText().toString().length() < 0) {
			// The check uses the untrimmed text, including the prefilled prefix, so it matches
			// what the counter shows.
			ToastController.showToast(this,
					String.format("内容超过%1$d个字，请修改后重试！", maxLength),
					4);

			isSending = false;
			return;
		}

		// Emoticon images are turned into tags before the character check, so only what is left
		// after the conversion can trigger the rejection.
		String item = etRecord.getText().toString().trim();
		// 如果有emoji表情就做替换，否则默认不处理
		item = StringUtils.emoticonImgToTags(item);

		// 过滤用户输入字符串
		if (StringUtils.containsIllegalChars(item)) {
			if (ThreesAndFours.isEmphasisDebug) {
				Log.e(logTag, "包含有emoji字符");
			}
			hasEmoji = true;
		} else {
			if (ThreesAndFours.isEmphasisDebug) {
				Log.e(logTag, "不包含emoji字符");
			}
			hasEmoji = false;
		}

		if (hasEmoji) {
			ToastController.showToast(this,
					StringResources.thirdPartyEmoji,
					4);

			// On rejection the flag is cleared so the user can edit and try again.
			isSending = false;
		} else {
			// 构造BEAN对象
			ItemInfo localRecordBean = new ItemInfo();
			localRecordBean.setDescription("0");

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			java.util.Date dt = new Date();
			String createTime = formatter.format(dt).toString();
			localRecordBean.setMobile(createTime);

			// Text that is empty after trimming is replaced by a fixed default repost caption.
			if (item.equals(emptyText)) {
				item = "转发随手记";
			}

			localRecordBean.setSubtitle(item);

			// Same relay fallback and chain extension as saveDraft, and likewise skipped for a
			// draft origin.
			if (relayId == null || relayId.equals("") || relayId.equals("0")) {
				relayId = currRecordId;
			}

			localRecordBean.setContent(relayId);

			if (typeInt != 7) {
				if (relayIds == null || relayIds.trim().length() == 0) {
					relayIds = "," + relayId + ",";
				} else {
					relayIds = relayIds + relayId + ",";
				}

			}
			localRecordBean.setEndDate(userName);
			localRecordBean.setSummary(relayIds);

			// 对是否受监听的帖子进行预存储
			if (selected == 1) {
				// Same approval, keyword and cover slots as saveDraft, so a queued record and a
				// draft share one layout.
				localRecordBean.setApprovalState(1);
				localRecordBean.setKeyword(currRecordId);
				localRecordBean.setCover(userId);
			} else {
				localRecordBean.setApprovalState(0);
				localRecordBean.setKeyword(currRecordId);
				localRecordBean.setCover(userId);
			}

			localRecordBean.setName(currRecordId);
			localRecordBean.setStartDate(userId);
			localRecordBean.setExtraInfo(oldAuthorFace);
			localRecordBean.setThumb(tvAuthorName.getText().toString());

			if (oldRecordContent == null
					|| oldRecordContent.trim().equals("")) {
				localRecordBean.setPublishTime(content);
			} else {
				localRecordBean.setPublishTime(oldRecordContent);
			}

			localRecordBean.setState(2);// 设置当前状态

			// videos 为小图地址
			// files 为大图的地址
			if (data_photos_big != null) {
				localRecordBean.setFiles(data_photos_big);
			}

			if (data_photos_sm != null) {
				localRecordBean.setVideos(data_photos_sm);
				DebugUtil.print(logTag + " data_photos_sm不为空 长度是：" + data_photos_sm.size());
			} else {
				DebugUtil.print(logTag + " data_photos_sm为空");
			}

			String serialized = FootprintUtils.serialize(localRecordBean);

			// A new dialog is created only when none is showing; it cannot be cancelled by the
			// user.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(
						RecordRetransmissionActivity.this,
						R.style.mzh_Dialog);
				progressDialog.setMessage("保存记录中……");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				// The listener's onKey returns false, so key events on the dialog go through
				// normal handling.
				progressDialog.setOnKeyListener(this);
				progressDialog.show();
			}

			// 存入数据库中
			FootprintDatabase db = new FootprintDatabase(this);
			db.open();
			// Unlike saveDraft, no state update follows the insert; the row id is read before
			// close and sent as text in the broadcast.
			db.saveRecord(AppConfig.userInfo.getUserIdOrDefault(), serialized);
			int recordId = db.lastInsertId();

			DebugUtil.logError("score " + recordId);
			db.close();

			Intent intent = new Intent();
			intent.setAction("android.intent.action.Zenvitia_Record");
			intent.putExtra("record_id", recordId + "");
			intent.putExtra("type", "add");
			sendBroadcast(intent);

			//隐藏等待框
			dismissProgress();

			//退出当前页面
			finish();
		}
	}

	// 在光标处插入文本
	private void insertText(EditText editText, String text) {
		// getSelectionStart is -1 when there is no cursor; in that case, and when the cursor is at
		// the end, the text is appended.
		int start = editText.getSelectionStart();
		Editable edit = editText.getEditableText();

		// E.g. "abc" with the cursor at 1 and text "x " becomes "ax bc".
		if (start < 0 || start >= edit.length()) {
			edit.append(text);
		} else {
			edit.insert(start, text);
		}
	}

	// The selected face view's tag must hold an Integer, which insertEmoticon uses to insert at
	// the cursor.
	@Override
	public final void onFaceSelected(View v) {
		// 插入所选表情
		StringUtils.insertEmoticon(
				((Integer) v.getTag()).intValue(), etRecord,
				RecordRetransmissionActivity.this);
	}

	// Returning false leaves key events on the progress dialog unhandled here.
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	// Deletes backwards from the cursor: one character normally, or a whole bracketed tag when the
	// character before the cursor is ']'.
	@Override
	public final void onClose() {
		// 表情删除的处理
		Editable mText = this.etRecord.getEditableText();
		// No cursor (-1) means deleting from the end of the text.
		int length = etRecord.getSelectionStart();
		if (length == -1) {
			length = mText.length();
		}

		DebugUtil.printWithTag(logTag, "length的长度为:" + length);
		if (length > 0) {
			int i = length - 1;
			int startIndex = i;
			// E.g. "ab[smile]" with the cursor at 9: index 8 is ']', the scan finds '[' at 2, and
			// deleting 2..9 leaves "ab". With no '[' before it, only the ']' is removed.
			if (mText.charAt(i) == ']') {
				// 向前查找表情标签的开头，找不到时只删除一个字符
				for (int index = i; index >= 0; index--) {
					if (mText.charAt(index) == '[') {
						startIndex = index;
						break;
					}
				}
			}

			mText.delete(startIndex, length);
		}
	}

	// Parses response.toString() as JSON. Success needs "error" absent or non-negative, no "rlt"
	// key, and both "mark" and "colid" as integers above 0; e.g.
	// {"mark":"3","colid":"12","colname":"x"} gives true.
	public final boolean isSuccessResponse(Object response) throws JSONException {
		boolean tmpIsSuccess = false;

		if (ThreesAndFours.isEmphasisDebug) {
			Log.e(logTag, "数据包已经进入解析");
		}

		JSONObject tmpJson = new JSONObject(response.toString());

		// A negative "error" makes the result false; a present "rlt" also leaves it false,
		// whatever its value.
		if (tmpJson.isNull("error") || tmpJson.getInt("error") >= 0) {
			if (!tmpJson.isNull("rlt")) {
				if (tmpJson.getInt("rlt") < 0) {
					tmpIsSuccess = false;
				}
			} else if (!tmpJson.isNull("mark") && !tmpJson.isNull("colid")) {
				String mark = tmpJson.getString("mark");
				String collectionId = tmpJson.getString("colid");
				// colname is read but not used; when mark and colid are present it must exist too,
				// or getString throws JSONException.
				tmpJson.getString("colname");

				if (ThreesAndFours.isEmphasisDebug) {
					Log.e(logTag, "colid是 " + collectionId);
				}

				if (StringUtils.isInteger(collectionId) && StringUtils.isInteger(mark)) {
					int collectionIdNum = Integer.parseInt(collectionId);
					int markNum = Integer.parseInt(mark);

					if (collectionIdNum > 0 && markNum > 0) {
						tmpIsSuccess = true;
					}
				}

			}
		}

		return tmpIsSuccess;
	}

	// Clearing the field lets sendRecord's check create a fresh dialog next time.
	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume pair the analytics session calls with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key routes through the same save prompt as the left menu button, and is
			// consumed, so only the prompt's answers close the screen.
			handleBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// tvRecord, ivFace and ivEnter switch between keyboard and face panel, showing exactly one
		// of ivFace and ivEnter at a time.
		int id = v.getId();
		if (id == R.id.tvRecord) {
			ivFace.setVisibility(View.VISIBLE);
			ivEnter.setVisibility(View.GONE);
			mFaceSelectView.setVisibility(View.GONE);
		} else if (id == R.id.ivFace) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus must return a view here, since its window token is needed to hide
			// the keyboard.
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			mFaceSelectView.setVisibility(View.VISIBLE);
			ivFace.setVisibility(View.GONE);
			ivEnter.setVisibility(View.VISIBLE);
		} else if (id == R.id.ivEnter) {
			mFaceSelectView.setVisibility(View.GONE);
			// 显示软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etRecord, 0);
			ivFace.setVisibility(View.VISIBLE);
			ivEnter.setVisibility(View.GONE);
		} else if (id == R.id.ivLocation) {
			// 位置图标点击不做处理
		} else if (id == R.id.ivAt) {
			Intent intent = new Intent("com.zenvitia.deal.AtFriendsActivity");
			startActivityForResult(intent, REQUEST_CODE_AT);
		} else if (id == R.id.llMess) {
			// Toggles the watched flag, which saveDraft and sendRecord store as the approval
			// state, and updates the icon to match.
			if (selected == 1) {
				selected = 0;
				ivLocation.setImageResource(R.drawable.record_retransmission_unseleted_icon);
			} else {
				selected = 1;
				ivLocation.setImageResource(R.drawable.record_retransmission_seleted_icon);
			}
		}
	}
}
