/*
 * Builds and sends a short record from a compose screen: text of up to 128 characters, an optional
 * picture, a picked location and on/off flags for sharing to two weibo accounts. onCreate reads
 * the intent to pick a mode (camera, gallery, image shared in from another app, restored draft or
 * continuous journey) and launches the matching picker. Picker results come back through
 * onActivityResult, which hands image paths to processImage. processImage decodes on a background
 * thread and posts imageDoneWhat to the shared handler, which also receives upload replies.
 * submitRecord either uploads a shared-in picture and adds the record once parseUploadResult
 * accepts the reply, or serializes the record into the local database, broadcasts its row id and
 * finishes.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.ui.FaceView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.discuss.RecordController;
import com.zenvitia.guide.GuideRecordAddDialog;
import com.zenvitia.thread.FootprintPicUploadThread;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for dialog keys, view clicks, the face panel's close and select
 * events, and top menu clicks. onClick therefore dispatches by view id, and onMenuClick dispatches
 * by button id.
 */
public class RecordShareActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener, FaceView.OnCloseListener,
		FaceView.OnFaceSelectListener, TopMenuView.MenuClickListener {

	private final String logTagXy = "xy-RecordAddActivity:";

	String logTag = "yzl-RecordAddActivity";

	/**
	 * 定义按钮状态
	 */

	// 图片
	ImageView picImage;

	// 图片默认
	ImageView picDefaultImage;

	// 添加图片文本
	TextView addPhotoText;

	// 美化按钮
	ImageView beautifyButton;

	// at按钮
	ImageView atButton;

	// 定位图标
	ImageView locationIcon;

	// 定位按钮
	TextView locationText;

	// 表情按钮
	ImageView faceButton;

	// 图标框
	LinearLayout faceLayout;

	// 新浪分享
	ImageView sinaShare;

	// 腾讯分享
	ImageView tencentShare;

	// 文本框剩余文字数量
	TextView textSizeView;

	// 内容编辑框
	EditText contentEdit;

	// 自定义的表情View
	private FaceView faceView;

	// 切换键盘按钮
	ImageView enterButton;

	// 处理后的图片
	Bitmap bitmap;
	// 分享的图片地址
	String imagePath;
	/**
	 * Holds the most recent decode thread. processImage interrupts it when a newer picture
	 * arrives, so a stale decode cannot overwrite bitmap or picturePath.
	 */
	ImageProcessThread imageThread;

	private TopMenuView topMenu;

	// 额外信息
	String extraText = "";

	// 是否是连续征途
	String journeyId = "0";

	// 上传后返回的图片ID
	String picId = "";

	// 足迹ID
	private String journalId = "0";

	// 定位的经纬度
	private String position = "";

	// 定位id
	private String locationId = "";

	// 定位名字
	private String locationName = "";

	// 定位英文名字
	private String locationEnName = "";

	// 时间
	Date recordDate;

	// 图片地址
	private String picturePath = "";

	// 类型 相机1，相册2，从别的应用分享图片3，连续征途6，草稿箱7
	private int recordType = 0;

	// 进行图片上传 加锁标志
	boolean uploading = false;

	// 展示列表
	private String showList;

	/**
	 * One dialog is shared by image decoding, uploading and local saving. The field is null
	 * whenever nothing is shown, and showProgress and dismissProgress rely on that.
	 */
	private ProgressDialog progressDialog;

	// 草稿箱记录
	ItemInfo draftRecord;

	// 是否是从别的应用分享图片
	private boolean fromShare = false;

	// 表情
	Html.ImageGetter imageGetter = new HtmlImageGetter(this);
	
	// 是否分享到新浪
	String sinaChecked = "0";

	// 是否是分享到腾讯
	String tencentChecked = "0";
	
	// 是否是从相机返回
	public boolean fromCamera = true;
	
	// 成功图片的状态
	int imageDoneWhat = 10000;
	
	// 默认标志
	String defaultFlag = "1";
	
	// 腾讯微博
	String qqFlag = "0";

	// 图片上传线程池
	private ExecutorService uploadExecutor = Executors.newFixedThreadPool(1);

	/**
	 * 图库选择图片返回
	 */
	private static final int IMAGE_CHOOSE_REQUEST = 8;

	/**
	 * Camera拍照返回
	 */
	private static final int IMAGE_CAPTURE_REQUEST = 9;

	/**
	 * 美化返回
	 */
	private static final int IMAGE_BEAUTIFY_REQUEST = 314;

	/**
	 * 微博账号同步返回
	 */
	private static final int REQUEST_USER_BIND = 4;

	/**
	 * 地图返回
	 */
	private static final int REQUEST_LOCATION = 328;

	/**
	 * 草稿箱返回
	 */
	private static final int REQUEST_DRAFT_BOX = 52;

	/**
	 * 登录返回
	 */
	private static final int REQUEST_LOGIN = 3;
	
	/**
	 * @ 好友返回返回
	 */
	private static final int REQUEST_AT = 83;
	

	/**
	 * Order matters here. requestWindowFeature must come before setContentView, and the init
	 * methods must run before the mode branches below, because those branches touch picImage,
	 * contentEdit and topMenu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 初始化发送数据对象
		recordSaver = new RecordController(getApplicationContext());

		// 无标题栏模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.record_add_new);

		// 唤醒要做的事
		Bundle extras = getIntent().getExtras();
		// Extras may be null for a bare intent, so each key check tests for that. When no type is
		// given, recordType stays 0 and none of the mode branches below run.
		if (null != extras && extras.containsKey("type")) {

			// 添加的类型
			recordType = extras.getInt("type");
		}

		if (null != extras && extras.containsKey("view_type")) {
			boolean card_or_list = extras.getBoolean("view_type");
		}

		if (null != extras && extras.containsKey("jId")) {
			// 直接从游记里面进入
			journalId = extras.getString("jId");
		}

		// A showList of "1" selects the quick-note title below. Any other value, or no value,
		// gives the plain record title.
		if (null != extras && extras.containsKey("showList")) {
			showList = extras.getString("showList");
		}

		// 从草稿箱进入发布记录
		if (null != extras && extras.containsKey("record_id")) {
			if (ThreesAndFours.debugLog)
				Log.e(logTag, "进入草稿箱处理的模块 " + extras.getString("record_id"));
			// This call runs before the views are bound. It only fills draftRecord, recordType
			// (set to 7), journalId and picturePath. The recordType 7 branch below later applies
			// the draft's text and picture to the views.
			dealWithDraftBox(extras.getString("record_id"));

		}

		if (ThreesAndFours.debugLog)
			Log.e(logTag, "typeInt" + recordType);
		// 加载头部
		initTop();

		// 加载视图
		initRecord();

		// 加载微博选项
		initShare();

		// 初始化文字框内容
		initEditText();
		
		// 加载表情
		initFace();

		// 标题文字
		if (showList != null && showList.equals("1")) {
			// The title goes to a static field here. Only the share-intent path below sets the top
			// menu text directly.
			StringResources.recordTitle = "创建随手记";
		} else {
			StringResources.recordTitle = "创建记录";
		}

		// Modes 1 to 3 stamp recordDate and make both image views clickable, so the picture can be
		// replaced through showOptionDialog. Mode 6 only reads the journey id, and mode 7 restores
		// the draft.
		if (1 == recordType) {
			// 相机的方式

			// 拍照
			recordDate = new Date();
			
			// start camera
			PhotoUtils.startCameraCapture(this);
			
			picImage.setOnClickListener(this);
			picDefaultImage.setOnClickListener(this);
			picDefaultImage.setVisibility(View.VISIBLE);

		} else if (2 == recordType) {
			// 相册的方式

			recordDate = new Date();

			PhotoUtils.pickFromGallery(this);

			picImage.setOnClickListener(this);
			picDefaultImage.setOnClickListener(this);
			picDefaultImage.setVisibility(View.VISIBLE);

		} else if (3 == recordType) {
			// 其他应用分享图的方式分享

			recordDate = new Date();

			picImage.setOnClickListener(this);
			picDefaultImage.setOnClickListener(this);
			picDefaultImage.setVisibility(View.VISIBLE);

		} else if (6 == recordType) {
			// 从连续征途过来的

			journeyId = extras.getString("id");

		} else if (7 == recordType) {
			// 草稿箱也做了各种处理

			if (ThreesAndFours.debugLog)
				Log.e(logTag, "草稿箱的相关处理" + recordType);
			// The stored subtitle is expanded into emoticon markup and rendered through
			// imageGetter, so emoticon images show inside the editor.
			String draftText = StringUtils.expandEmoticonTags(draftRecord
					.getSubtitle());
			contentEdit
					.setText(Html.fromHtml(draftText, imageGetter, null));

			// A decode starts only when the draft has a non-empty picture path. That path is kept
			// in the wantedPrice field.
			if (draftRecord.getWantedPrice() != null
					&& draftRecord.getWantedPrice().length() > 0)

			{
				processImage(draftRecord.getWantedPrice());
			}
			picImage.setOnClickListener(this);
			picDefaultImage.setOnClickListener(this);
			picDefaultImage.setVisibility(View.VISIBLE);
		}

		// 获取Intent
		Intent intent = getIntent();

		// An ACTION_SEND intent from another app overrides the type extra. It forces mode 3, a
		// quick note (showList "1") and journal "0". It also sets fromShare, so submitRecord
		// uploads at once instead of saving to the local database.
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals(Intent.ACTION_SEND)) {
			Bundle extras2 = intent.getExtras();
			if (extras2 != null && ThreesAndFours.debugLog) {
				// 截取的图片地址
				System.out.println("图片地址：" + intent.getData());
			}

			// 足迹分享的图片
			if (extras2.containsKey(Intent.EXTRA_STREAM)) {
				fromShare = true;
				recordType = 3;
				picImage.setOnClickListener(this);
				picDefaultImage.setOnClickListener(this);
				// 足迹的附加标识
				journalId = "0";
				showList = "1";
				topMenu.setCenterText("创建随手记");
				if(ThreesAndFours.debugLog){
					Log.i(logTagXy, "uri++="+extras2.get(Intent.EXTRA_STREAM));
				}

				// The stream URI is wrapped in a fresh Intent because getGalleryPath takes an
				// Intent and reads the image location from its data.
				Intent intent2 = new Intent();
				intent2.setData((Uri) extras2.get(Intent.EXTRA_STREAM));
				processImage(PhotoUtils.getGalleryPath(this, intent2));

				// 判断登录

				if (AppConfig.userInfo == null) {
					AppConfig.userInfo = new UserInfoBean();
				}
				
				// 用户信息刷一下
				AppConfig.userInfo.loadUserInfo(this);

				// The login screen opens only when neither the stored credentials nor the global
				// loggedIn flag show a login. Because fromShare is set, a login that does not
				// return RESULT_OK closes this screen in onActivityResult.
				if ((AppConfig.userInfo == null || !AppConfig.userInfo
						.hasIdAndPasscode()) && !ThreesAndFours.loggedIn) {

					Intent intentMain = new Intent("com.zenvitia.LoginActivity");
					Bundle extrasLogin = new Bundle();
					extrasLogin.putInt("type", 0);
					intentMain.putExtras(extrasLogin);
					startActivityForResult(intentMain, REQUEST_LOGIN);
				}

			}
		}
		// The add-record guide is shown only while the stored mark for guide_add_record is 0.
		if (FootprintUtils.getGuideMark(this, "guide_add_record") == 0) {
			guideDialog = new GuideRecordAddDialog(this);
			guideDialog.setListener(new com.zenvitia.deal.ShareGuideListener(this));
			guideDialog.show();
		}
	}

	/**
	 * 
	 * 指引弹窗
	 * 
	 */
	private class ShareGuideListener implements android.content.DialogInterface.OnClickListener{
				
				
				public ShareGuideListener(
						RecordShareActivity r) {
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This only dismisses the dialog. The constructor keeps no reference to the
					// activity it receives.
					dialog.dismiss();
				}
				

	}

	/**
	 * 指引
	 */
	GuideRecordAddDialog guideDialog;

	// job
	RecordController recordSaver;


	/**
	 * 处理从草稿箱推过来的
	 * 
	 * @param receivedId
	 */
	void dealWithDraftBox(String receivedId) {

		// 打开草稿箱
		FootprintDatabase footprintHelper = new FootprintDatabase(this);
		footprintHelper.open();

		// 查询数据

		Cursor c = footprintHelper.queryRecords(receivedId);
		// For each cursor row, the draft is marked unsent ("0") by its numeric id and the database
		// is closed. Column 0 is then deserialized as an ItemInfo. Every row overwrites
		// draftRecord, so the last row wins.
		while (c.moveToNext()) {
			// receivedId must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException.
			int thisId = Integer.valueOf(receivedId).intValue();
			footprintHelper.updateSendState(thisId, "0");
			footprintHelper.close();

			ObjectInputStream ois;
			ois = FootprintUtils.openObjectStream(c.getString(0));
			try {
				// 初始化
				draftRecord = (ItemInfo) ois.readObject();
				recordType = 7;
				journalId = draftRecord.getDescription();
				picturePath = draftRecord.getWantedPrice();
			} catch (OptionalDataException e) {
				// A failed read is only logged. draftRecord keeps its previous value and
				// recordType is left unchanged.
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 定义消息处理器
	 */
	private class ShareMessageHandler extends Handler {

		public ShareMessageHandler(RecordShareActivity activity) {
		}

		/**
		 * Every message first closes the progress dialog. A message whose what equals
		 * imageDoneWhat comes from ImageProcessThread and only swaps the placeholder for the
		 * decoded bitmap. Any other message is treated as an upload reply whose obj holds the
		 * server's JSON text.
		 */
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();

			// 图片处理完成
			if (msg.what == imageDoneWhat) {
				// The placeholder is hidden even when decoding returned null. In that case
				// picImage keeps whatever it showed before.
				picDefaultImage.setVisibility(View.GONE);
				if (bitmap != null) {
					picImage.setVisibility(View.VISIBLE);
					picImage.setImageBitmap(bitmap);
				}
				return;
			}

			if (ThreesAndFours.debugLog)
				Log.e(logTag, "上传成功后返回结果:" + msg.obj);

			try {
				// 截取返回的数据,并返回是否成功
				boolean returnBoolean = parseUploadResult(msg.obj);
				if (returnBoolean) {
					// RecordController.addRecord sends the uploaded picture's id from photoId.
					ThreesAndFours.photoId = picId;
					// 确定了插入的足迹id，更新插入的那数据
					recordSaver.addRecord(pendingRecord,
							Integer.valueOf(journalId), -1);
				} else {
					onSendFailed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onSendFailed();
			}
		}
	}

	/**
	 * 处理图片选择事件
	 */
	final class PhotoOptionListener implements DialogInterface.OnClickListener {

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// which is the item's index in the option dialog: 0 is camera, 1 is gallery, and 2 is
			// beautify. Item 2 only exists in dialogItemsWithImage, which is used once picturePath
			// is set.
			if (which == 0) {
				// 拍照
				recordDate = new Date();
				
				if (ThreesAndFours.debugLog)
					Log.e("yzl-RecordAddActivity", "照相功能");

				PhotoUtils.startCameraCapture(RecordShareActivity.this);
			}
			// 选择图片
			else if (which == 1) {
				if (ThreesAndFours.debugLog)
					Log.e("yzl-RecordAddActivity", "从相册选择");
				PhotoUtils.pickFromGallery(RecordShareActivity.this);
			}

			// 美化
			else if (which == 2) {
				if (ThreesAndFours.debugLog)
					Log.e("yzl-RecordAddActivity", "美化功能 path的值是 " + picturePath);
				// The beautify screen receives the current path. It reports success with result
				// code 1414, which onActivityResult handles.
				Intent intent = new Intent("com.calridor.deal.BeautifyMainActivity");
				intent.putExtra("path", picturePath);
				startActivityForResult(intent, IMAGE_BEAUTIFY_REQUEST);
			}

		}
	}

	/*
	 * 返回事件
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The handling depends on requestCode. Gallery and camera pictures go through
		// processImage. A beautified picture is decoded right here on the main thread.
		String photoAddressResult = "";

		if (requestCode == IMAGE_CHOOSE_REQUEST
				&& resultCode == Activity.RESULT_OK) {
			// 从相册选择
			photoAddressResult = PhotoUtils.getGalleryPath(getApplication(), data);

			// A path equal to "" counts as a failed pick. The method shows a toast and returns
			// without starting a decode.
			if (!photoAddressResult.equals("")) {
				
				// 不从相机拿图
				fromCamera = false;
				
				processImage(photoAddressResult);

			} else {
				ToastController.showToast(this, "图库选图失败，请重试", 4);
				return;
			}

		}

		else if (requestCode == IMAGE_CAPTURE_REQUEST) {

			// Camera results are used only on RESULT_OK. A cancelled capture changes nothing.
			if (resultCode == Activity.RESULT_OK) {
				// 从相机拍照

				photoAddressResult = PhotoUtils.getImagePath(data);
				if (!photoAddressResult.equals("")) {
					
					// 从相机拿图
					fromCamera = true;
					
					processImage(photoAddressResult);
				} else {
					ToastController.showToast(this, "拍照失败，请重试", 4);
					return;
				}

			}
		} else if (requestCode == IMAGE_BEAUTIFY_REQUEST) {
			// Success is signalled by the custom code 1414, not RESULT_OK. picturePath switches to
			// the beautified file at once, but the bitmap field still holds the earlier decode.
			if (resultCode == 1414) {
				// 美化返回
				picturePath = data.getStringExtra("key_for_photo_address");

				if (ThreesAndFours.debugLog)
					Log.e(logTag, "美化后返回 picPath is " + picturePath);

				File newPic = new File(picturePath);

				Bitmap bmp = PhotoUtils.decodeFileOptimized(picturePath);
				picDefaultImage.setVisibility(View.GONE);
				if (bmp != null) {
					picImage.setVisibility(View.VISIBLE);
					picImage.setImageBitmap(bmp);
				}

			}
		} else if (requestCode == REQUEST_USER_BIND) // 微博账号同步
		{
			/**
			 * 判断是否需要显示分享
			 */
			if (AppConfig.userInfo == null
					|| AppConfig.userInfo.getSinaId() == null
					|| AppConfig.userInfo.getSinaId().length() == 0) {
				// With no bound Sina id, the icon shows unchecked and sinaChecked keeps its
				// current value.
				sinaShare.setImageResource(R.drawable.setting_sina_uncheck);
			} else {
				if (ThreesAndFours.debugLog)
					Log.e(logTag, "新浪微博登录信息："
							+ AppConfig.userInfo.getSinaId() + "用户习惯是："
							+ AppConfig.userInfo.getSinaBright() + "用户名:"
							+ AppConfig.userInfo.getNickname() + "头像："
							+ AppConfig.userInfo.getFaceInfo().toString());
				
				// A newly bound account whose habit is still 0 is turned on and saved. After that,
				// a saved habit of 1 marks sinaChecked.
				if (AppConfig.userInfo.getSinaBright() == 0) {
					sinaShare.setImageResource(R.drawable.setting_sina_check);
					// saveBright's second argument picks the service (1 Sina, 2 Tencent), and
					// its third sets the habit (1 on, 2 off), as the toggle methods use them.
					AppConfig.userInfo.saveBright(this, 1, 1);
				} 
				if (AppConfig.userInfo.getSinaBright() == 1) {
					sinaChecked = "1";
				}
			}

			// The Tencent account follows the same steps, using service 2 and tencentChecked.
			if (AppConfig.userInfo == null
					|| AppConfig.userInfo.getQqId() == null
					|| AppConfig.userInfo.getQqId().length() == 0) {
				tencentShare
						.setImageResource(R.drawable.setting_tencent_uncheck);
			} else {
				if (AppConfig.userInfo.getQqBright() == 0) {
					tencentShare
							.setImageResource(R.drawable.setting_tencent_check);
					AppConfig.userInfo.saveBright(this, 2, 1);
				}
				if (AppConfig.userInfo.getQqBright() == 1) {
					tencentChecked = "1";
				}
			}

		} else if (requestCode == REQUEST_LOCATION) {
			if (resultCode == Activity.RESULT_OK) {
				// 定位
				locationId = data.getExtras().getString("id");
				locationName = data.getExtras().getString("gb_name");
				locationEnName = data.getExtras().getString("en_name");
				if (data.getExtras().containsKey("pos")) {
					position = data.getExtras().getString("pos");
				}

				// The map screen always returns id, gb_name and en_name; pos is read only when
				// present. An empty id resets the icon and shows grey prompt text. Any other id
				// shows the located icon with blue view text.
				if (locationId.equals("")) {
					locationIcon
							.setImageResource(R.drawable.record_add_no_position_icon);
					locationText.setText(StringResources.insertPositionAction);
					locationText.setTextColor(Color.parseColor("#aaaaaa"));
				} else {
					locationIcon
							.setImageResource(R.drawable.record_add_has_position_icon);
					locationText.setText(StringResources.viewPosition);
					locationText.setTextColor(Color.parseColor("#005ea2"));
				}

				if (ThreesAndFours.debugLog)
					Log.e(logTag, "获取的三个参数" + locationId + " para_sname "
							+ locationName + " en_name " + locationEnName);

			}

		}

		else if (requestCode == REQUEST_LOGIN) {
			// 获取结果

			if (resultCode != Activity.RESULT_OK) {
				// 失败了，加载默认值
				if (!ThreesAndFours.loggedIn && fromShare) {
					// A shared-in image needs a login. If login did not return RESULT_OK and the
					// global flag is still false, the screen closes.
					finish();
				}

			}
		} else if (requestCode == REQUEST_DRAFT_BOX) {

		} else if (requestCode == REQUEST_AT) {

			// The returned name plus a space goes in at the cursor. A selection start below 0, or
			// at or past the end, appends instead. For example, with text "hi" and the cursor at 0
			// the name goes before "hi"; with the cursor at 2 it is appended.
			if (data != null && data.getExtras().containsKey("name")) {

				String receivedName = data.getStringExtra("name");
				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "返回的数据是：" + receivedName);
				}

				
				
				
				String textAdded = receivedName+" ";

				int index = contentEdit.getSelectionStart();

				Editable editable = contentEdit.getEditableText();
				if (index < 0 || index >= editable.length()) {
					editable.append(textAdded);
				} else {
					editable.insert(index, textAdded);
				}

			}
		}

	}

	/**
	 * 加载头部
	 */
	private void initTop() {
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "菜单栏为空null");
		}
		// 加载布局
		topMenu.initView(this);

		// 显示右侧内容
		topMenu.showMode(317);

		// 监听事件
		topMenu.setMenuListener(this);

	}

	@Override
	public final void onMenuClick(int index, View view) {
		int id = view.getId();
		// 右侧
		if (id == R.id.llRightButton) {
			// Only the clicked view's id matters; the index argument is ignored. The right button
			// submits, and the left button asks before discarding.
			submitRecord();
		} else if (id == R.id.llLeftButton) {
			confirmDiscard();
		}
	}

	// 新浪标志
	String sinaFlag = "0";

	/**
	 * 分享到新浪的点击事件
	 */
	private class ShareSinaClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			toggleSinaShare();
		}

	}

	/**
	 * 切换是否分享到新浪，未绑定时前往绑定
	 */
	void toggleSinaShare() {
		// Checked state is kept as the strings "0" and "1". Turning sharing on needs a bound id
		// with non-blank text; otherwise the bind screen opens and its result comes back as
		// REQUEST_USER_BIND. Turning it off happens only while the saved habit is 1. If the state
		// is "1" with any other habit, the click does nothing.
		if (sinaChecked.equals("0")) {
			if (AppConfig.userInfo != null
					&& AppConfig.userInfo.getSinaId() != null
					&& AppConfig.userInfo.getSinaId().trim().length() != 0) {
				if (ThreesAndFours.debugLog)
					Log.e(logTag, "新浪没有亮着 但已经绑定");
				sinaShare.setImageResource(R.drawable.setting_sina_check);
				AppConfig.userInfo.saveBright(this, 1, 1);
				sinaChecked = "1";
			} else {
				if (ThreesAndFours.debugLog)
					Log.e(logTag, "新浪没有亮着 没有绑定");
				startActivityForResult(new Intent("com.zenvitia.RegisterSinaActivity"),
						REQUEST_USER_BIND);
			}
		} else if (AppConfig.userInfo != null
				&& AppConfig.userInfo.getSinaBright() == 1) {
			if (ThreesAndFours.debugLog)
				Log.e(logTag, "新浪用户习惯被取消");
			sinaChecked = "0";
			AppConfig.userInfo.saveBright(this, 1, 2);
			sinaShare.setImageResource(R.drawable.setting_sina_uncheck);
		}
	}

	/**
	 * 发送到腾讯的点击
	 */
	private class ShareTencentClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			toggleTencentShare();
		}
	}

	/**
	 * 切换是否分享到腾讯，未绑定时前往绑定
	 */
	void toggleTencentShare() {
		// Mirrors toggleSinaShare for the Tencent account. It uses service 2 in saveBright and the
		// QQ bind screen.
		if (tencentChecked.equals("0")) {
			if (AppConfig.userInfo != null
					&& AppConfig.userInfo.getQqId() != null
					&& AppConfig.userInfo.getQqId().trim().length() != 0) {
				tencentShare.setImageResource(R.drawable.setting_tencent_check);
				AppConfig.userInfo.saveBright(this, 2, 1);
				tencentChecked = "1";
			} else {
				startActivityForResult(new Intent("com.zenvitia.RegisterQQActivity"),
						REQUEST_USER_BIND);
			}
		} else if (AppConfig.userInfo != null
				&& AppConfig.userInfo.getQqBright() == 1) {
			AppConfig.userInfo.saveBright(this, 2, 2);
			tencentChecked = "0";
			tencentShare.setImageResource(R.drawable.setting_tencent_uncheck);
		}
	}

	// 提交的记录
	ItemInfo pendingRecord = null;
	
	// 是否正在提交记录
	private boolean submitting=  false;

	/**
	 * 提交記錄
	 */
	final void submitRecord() {
		if(!submitting){
			
			// submitting blocks re-entry from repeated taps. Every early return resets it, so a
			// failed check never leaves the button locked.
			submitting = true;
			// 验证内容是否超过标准
			int countValue = maxLength - contentEdit.getText().toString().length();
			if (countValue < 0) {
				ToastController.showToast(this, "内容超过128个字，请修改后重试！", 4);
				submitting = false;
				return;
			}
	
			// 选中图片，但是没有拿到数据
			if (uploading) {
				ToastController.showToast(this, StringResources.thirdPartyEmoji, 4);
				submitting = false;
				return;
			}
	
			// A record needs at least a picture or some non-blank text.
			if ((picturePath == null || picturePath.length() == 0)
					&& (contentEdit.getText().toString().trim().length() == 0)) {
				ToastController.showToast(this, "请添加图片或填写记录内容", 4);
				
				submitting = false;
				return;
			}
	
			String text = contentEdit.getText().toString().trim();
			// A record with only a picture gets a fixed hashtag as its text, so the subtitle sent
			// is never empty.
			if ((picturePath != null && picturePath.length() != 0)
					&& (text.length() == 0)) {
				text = "#分享图片#";
			}
	
			// 需要传的数据
			ItemInfo info = new ItemInfo();
			// ItemInfo fields are reused as follows: description holds journalId, mobile holds a
			// minute-precision timestamp, and wantedPrice holds the picture path. addressLine,
			// district and city hold the location id and names, and sellPrice and qq hold the two
			// share flags.
			info.setDescription(journalId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String timeText = sdf.format(new Date()).toString();
	
			info.setMobile(timeText);
	
			info.setWantedPrice(picturePath);
			info.setSubtitle(text);
	
			info.setBrief("0");
	
			info.setAddressLine(locationId);
			info.setDistrict(locationName);
			info.setCity(locationEnName);
	
			info.markChecked();
			
			DebugUtil.printWithTag(logTagXy , "分享到微博的标志为:"+sinaChecked+"  "+"分享到腾讯的标志为:"+tencentChecked);
	
			// 分享
			// 存放微博标志
			info.setSellPrice(sinaChecked);
			info.setQq(tencentChecked);
	
	
			// 从别的应用分享过来的
			if (fromShare) {
				
				// A shared-in record waits in pendingRecord until the upload reply reaches
				// ShareMessageHandler. Only then is it added, with wantedPrice replaced by the
				// server's picture id.
				pendingRecord = info;
	
				showProgress("发送记录中……");
	
				String localPic = pendingRecord.getWantedPrice();
				if (localPic != null && localPic.length() != 0) {
					// 有图片
	
					// 上传图片并添加数据
					DebugUtil.printWithTag(logTagXy, "直接提交图片");
	
					Map<String, String> imageInfo = new HashMap<String, String>();
					imageInfo.put("type", "travelrecord");
					DebugUtil.logError("图片提交线程 local_pic" + localPic);
					// The upload runs on the single-thread executor and reports to handler. The
					// progress dialog stays up until that reply arrives.
					FootprintPicUploadThread uploadPicThread = new FootprintPicUploadThread(
							getApplicationContext(), handler, imageInfo, localPic,
							"imgfile", 0);
					uploadExecutor.submit(uploadPicThread);
				} else {
					// 上传文章添加数据
					DebugUtil.printWithTag(logTagXy, "直接添加记录");

					// Without a picture, the record is added straight away under journal 0 and no
					// upload reply is awaited.
					recordSaver.addRecord(pendingRecord,
							Integer.valueOf("0"), -1);
				}
	
			} else {
				// 不是别的应用分享过来的
	
	
				// 转化数据
				String dataInfo = FootprintUtils.serialize(info);
	
				// 判断登录
				if (AppConfig.userInfo != null
						&& AppConfig.userInfo.hasIdAndPasscode()) {
					if (ThreesAndFours.debugLog)
						System.out.println(logTagXy + "已有登录");
				} else {
	
					// ThreesAndFours.loggedIn also counts as logged in, even when userInfo
					// reports otherwise.
					if (!ThreesAndFours.loggedIn) {
						// Login starts and this submit ends. The user has to tap send again after
						// logging in.
						Intent intent = new Intent("com.zenvitia.LoginActivity");
						Bundle extras = new Bundle();
						extras.putInt("type", 0);
						intent.putExtras(extras);
						startActivityForResult(intent, REQUEST_LOGIN);
						
						submitting = false;
						return;
					}
	
				}
	
				if (ThreesAndFours.debugLog)
					Log.e(logTag, "数据是" + dataInfo);
	
					// On the local path, the serialized record is stored under the user id, and
					// its new row id is read back and broadcast. The screen then closes.
					showProgress("保存记录中……");
	
					FootprintDatabase footprintHelper = new FootprintDatabase(this);
					footprintHelper.open();
	
					// 本地同步数据
					footprintHelper.insertRecord(AppConfig.userInfo.getUserIdOrDefault(), dataInfo);
	
					// 查询本条数据对应的ID
					int recordId = footprintHelper.lastInsertId();
					footprintHelper.close();
	
					// 发送广播
					Intent intent = new Intent();
					// Receivers get record_id as a decimal string and type set to "add".
					intent.setAction("android.intent.action.Zenvitia_Record");
					intent.putExtra("record_id", recordId + "");
					intent.putExtra("type", "add");
					sendBroadcast(intent);
					
					dismissProgress();
	
					// 关闭窗口
					finish();
				
			}
	
			// This reset runs after both branches, including while a shared-in upload is still
			// running.
			submitting = false;
		}
		
	}

	/**
	 * 文字输入时响应事件
	 */
	private class ShareTextWatcher implements TextWatcher {

		public ShareTextWatcher(RecordShareActivity recordAddActivity) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {


		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Saves the text as it was before each change into lastInput.
			lastInput = arg0.toString();
		}

		// 显示剩余的字数
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter is recomputed after every change, including emoticon insertions and
			// deletions.
			updateTextCount();
		}
	}

	// 上一次输入的文字
	String lastInput = "";

	/**
	 * The same limit is used by updateTextCount and submitRecord. Typing past it is allowed; it
	 * only recolors the counter and blocks the submit.
	 */
	int maxLength = 128;

	/**
	 * 显示剩余字数，超出时改变颜色
	 */
	void updateTextCount() {
		// Shows the remaining count, which goes negative past the limit. For example, 130 chars
		// shows -2 in the warning color, and 100 chars shows 28 in white.
		if (maxLength - contentEdit.getText().toString().length() < 0) {
			textSizeView.setTextColor(Color.parseColor("#ffdd3d"));
		} else {
			textSizeView.setTextColor(Color.parseColor("#FFFFFF"));
		}
		textSizeView.setText(String.valueOf(maxLength - contentEdit.getText().toString().length()));
	}
	
	/**
	 * 表情的选择
	 */
	@Override
	public final void onFaceSelected(View face) {
		// 插入表情
		StringUtils.insertEmoticon(((Integer) face.getTag()).intValue(), contentEdit, this);
	}

	@Override
	public final void onClose() {
		// The face panel's close key works as a backspace and removes one char before the cursor.
		// At position 0, or with no selection (-1), nothing is deleted.
		int index = contentEdit.getSelectionStart();

		Editable editable = contentEdit.getEditableText();
		if (index > 0) {
			editable.delete(index - 1, index);
		}
	}

	// handler
	public Handler handler = new ShareMessageHandler(this);

	/**
	 * 发送失败时的处理
	 */
	public final void onSendFailed() {
		ToastController.showToast(this, "记录发送失败，请稍后重试", 4);
		dismissProgress();
	}

	/**
	 * Two reply shapes are accepted, and both first need rlt to be missing or non-negative. With
	 * an id, success needs a positive integer, which is stored in picId and pendingRecord;
	 * otherwise picId is cleared. With mark and colid, colid always replaces journalId, and
	 * success needs both to be positive integers. For example, {"rlt":0,"id":"57"} returns true
	 * with picId "57", and {"id":"0"} returns false.
	 */
	public final boolean parseUploadResult(Object object) throws JSONException {

		boolean flag = false;
		// 获取返回的数据
		if (ThreesAndFours.debugLog)
			Log.e(logTag, "数据包已经进入解析");
		// object.toString must be JSON text. Anything else throws a JSONException, which the
		// caller turns into a send failure.
		JSONObject json = new JSONObject(object.toString());
		if (json.isNull("rlt")
				|| (json.getInt("rlt") >= 0)) {

			if (!json.isNull("id")) {
				String idShow = json.getString("id");
				// 数值不出意外的话是个数字
				if (!StringUtils.isInteger(idShow)) {
					return flag;
				} else {
					// 转数字，判断是否大于0
					int idInt = Integer.parseInt(idShow);
					if (idInt != -88
							&& idInt != -89
							&& idInt > 0) {
						flag = true;

						picId = idShow;

						pendingRecord.setWantedPrice(picId);
						if (ThreesAndFours.debugLog)
							Log.e(logTag, "上传后返回的图片的id是：" + picId);
					} else {
						picId = "";
					}
				}
			} else if (!json.isNull("mark")
					&& (!json.isNull("colid"))) {
				String markShow = json.getString("mark");

				// 判断是否是数字
				String idShow = json.getString("colid");
				journalId = idShow;

				if (ThreesAndFours.debugLog)
					Log.e(logTag, "colid是 " + idShow);
				// 验证是否是数字
				if (!StringUtils.isInteger(idShow)
						|| (!StringUtils.isInteger(markShow))) {
					return flag;
				}

				// 转成数值判断
				int idInt = Integer.parseInt(idShow);
				int idMark = Integer.parseInt(markShow);

				if (idInt > 0 && idMark > 0) {
					flag = true;
				}

			}

		}
		return flag;
	}

	private void showProgress(String message) {
		// A dialog that is already showing is kept with its old message, so repeated calls never
		// stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			// The dialog is not cancelable, so back does not close it. It stays until
			// dismissProgress runs.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}

	}

	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets the next showProgress build a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initRecord() {
		if (ThreesAndFours.debugLog)
			Log.e(logTag, "initRecord");

		// 获取元素
		picImage = (ImageView) findViewById(R.id.ivPic);
		// picImage starts hidden. Only the placeholder shows until a decode produces a bitmap.
		picImage.setVisibility(View.GONE);
		picDefaultImage = (ImageView) findViewById(R.id.ivPicDefault);
		picDefaultImage
				.setBackgroundResource(R.drawable.footprint_add_record_pic_default);

		faceButton = (ImageView) findViewById(R.id.ivFace);
		faceButton.setOnClickListener(this);

		enterButton = (ImageView) findViewById(R.id.ivEnter);
		enterButton.setOnClickListener(this);

		addPhotoText = (TextView) findViewById(R.id.tvAddPhoto);
		beautifyButton = (ImageView) findViewById(R.id.ivBeautify);

		atButton = (ImageView) findViewById(R.id.ivAt);
		atButton.setOnClickListener(this);

		// 定位
		locationIcon = (ImageView) findViewById(R.id.ivLocation);
		locationIcon
				.setBackgroundResource(R.drawable.footprint_add_record_location);

		locationText = (TextView) findViewById(R.id.tvLocation);
		locationText
				.setText(StringResources.insertPosition);

		locationText.setOnClickListener(this);

		// 分享到分割线
		findViewById(R.id.llAlterJourney);

		TextView shareText = (TextView) findViewById(R.id.tvShare);
		shareText.setText("分享到：");

	}

	/**
	 * 初始化微博选项
	 */
	private void initShare() {
		if (ThreesAndFours.debugLog) {
			if (AppConfig.userInfo != null){
				Log.e(logTag, "检测前的数据是：" + "新浪" + AppConfig.userInfo.getSinaBright()
						+ "腾讯：" + AppConfig.userInfo.getQqBright());
			}
		}
		// 腾讯已绑定但未选中时选中
		if (AppConfig.userInfo != null && (AppConfig.userInfo.getQqBright() == 0)
				&& AppConfig.userInfo.getQqId() != null
				&& AppConfig.userInfo.getQqId().length() > 0) {
			// Any bound account whose habit is 0 is saved as on before the icon states are read
			// below.
			AppConfig.userInfo.saveBright(RecordShareActivity.this, 2, 1);
		}

		// 新浪已绑定但未选中时选中
		if (AppConfig.userInfo != null && (AppConfig.userInfo.getSinaBright() == 0)
				&& AppConfig.userInfo.getSinaId() != null
				&& AppConfig.userInfo.getSinaId().length() > 0) {
			AppConfig.userInfo.saveBright(RecordShareActivity.this, 1, 1);
		}

		// 加载图标
		sinaShare = (ImageView) findViewById(R.id.ivSinaShare);

		// 判断是否需要显示分享
		if (AppConfig.userInfo != null && (AppConfig.userInfo.getSinaBright() == 1)) {
			// The icon and sinaChecked follow only the saved habit value. A habit other than 1
			// shows unchecked.
			sinaShare.setImageResource(R.drawable.setting_sina_check);
			sinaChecked = "1";
		}
		/************ 新浪微博 ******************* */
		else {

			sinaShare.setImageResource(R.drawable.setting_sina_uncheck);
			sinaChecked = "0";
		}

		sinaShare.setOnClickListener(new ShareSinaClick());

		/**
		 * 判断是否需要显示分享tencent
		 */
		tencentShare = (ImageView) findViewById(R.id.ivTencentShare);

		if (AppConfig.userInfo != null && (AppConfig.userInfo.getQqBright() == 1)) {

			tencentShare
					.setImageResource(R.drawable.setting_tencent_check);
			tencentChecked = "1";
		}
		/************* 腾讯微博 ********************* */
		else {

			tencentShare
					.setImageResource(R.drawable.setting_tencent_uncheck);
			tencentChecked = "0";
		}
		tencentShare.setOnClickListener(new ShareTencentClick());

	}

	/**
	 * 初始化文字数据
	 */
	private void initEditText() {
		// 编辑框
		contentEdit = (EditText) findViewById(R.id.tvRecord);

		// Tapping the editor goes to onClick, which hides the face panel and restores the face
		// button.
		contentEdit.setOnClickListener(this);

		// 监控事件
		contentEdit.addTextChangedListener(textWatcher);

		textSizeView = (TextView) findViewById(R.id.tvTextSize);

	}

	/**
	 * 文字处理事件
	 */
	private TextWatcher textWatcher = new ShareTextWatcher(this);

	/**
	 * 初始化表情图标
	 */
	private void initFace() {
		faceLayout = (LinearLayout) findViewById(R.id.llFace);

		// 加载自定义
		faceView = (FaceView) findViewById(R.id.fvFace);
		// The face panel reports picks to onFaceSelected and its close key to onClose.
		faceView.init(this);
		faceView.setSelectListener(this);
		faceView.setCloseListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 回收图片内存
		if(bitmap != null && !bitmap.isRecycled()){
			// The last decoded bitmap is recycled. shutdown stops new uploads, but a task already
			// submitted still runs.
			bitmap.recycle();
		}
		uploadExecutor.shutdown();
	}

	/**
	 * 对话框事件
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves each key on the progress dialog to the default handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Picture views open the source dialog. The editor and the enter
		// button hide the face panel. The face button swaps the keyboard for the face panel.
		// Location opens the map picker with the current id, and @ opens the friend picker.
		switch (v.getId()) {

		case R.id.ivPic:
		case R.id.ivPicDefault:
			showOptionDialog();
			break;

		case R.id.tvRecord:
			// 调出表情
			faceButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			faceView.setVisibility(View.GONE);

			break;
		case R.id.ivFace:

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// 显示表情并切换背景
			faceView.setVisibility(View.VISIBLE);
			faceButton.setVisibility(View.GONE);
			enterButton.setVisibility(View.VISIBLE);
			break;
		case R.id.ivEnter:

			faceView.setVisibility(View.GONE);

			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(contentEdit, 0);
			faceButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			break;
			
		case R.id.tvLocation:
			Intent intent = new Intent("com.zenvitia.deal.RecordAmapActivity");
			Bundle extras = new Bundle();
			extras.putString("id", locationId);
			intent.putExtras(extras);
			startActivityForResult(intent, REQUEST_LOCATION);
			break;
		case R.id.ivAt:
			Intent intent2 = new Intent("com.zenvitia.deal.AtFriendsActivity");
			startActivityForResult(intent2, REQUEST_AT);
		default:
			break;
		}
	}

	// dialog
	AlertDialog optionDialog = null;

	// 选项
	private String[] dialogItems = { StringResources.takePhotoAction,
			StringResources.chooseFromGallery };
	// With a picture the third item (which 2) opens the beautify screen.
	private String[] dialogItemsWithImage = { StringResources.takePhotoAction,
			StringResources.chooseFromGallery, StringResources.beautifyImage };
	// 事件
	PhotoOptionListener optionListener = new PhotoOptionListener();

	/**
	 * 选择图片来源的对话框
	 */
	public final void showOptionDialog() {

		// A new dialog is built on each call. The beautify item appears only once picturePath is
		// set.
		optionDialog = new AlertDialog.Builder(this)
				.setTitle(StringResources.imageSource)
				.setItems(picturePath == null || picturePath.length() == 0 ? dialogItems : dialogItemsWithImage, optionListener)
				.setNegativeButton(StringResources.cancel, new ShareDismissDialogListener(this))
				.create();
		optionDialog.show();
	}

	/**
	 * Starts a background decode of the picture at photoAddress. Any decode thread still running
	 * is interrupted first, and an interrupted thread ends after its decode without setting the
	 * picture or posting, so only the newest picture's result is posted to the handler. The progress
	 * dialog stays up until ShareMessageHandler receives that result.
	 */
	private void processImage(String photoAddress) {
		imagePath = photoAddress;
		showProgress("图片处理中");
		
		// 如果有该线程，且线程未死亡则把该线程给杀死
		if(imageThread != null && imageThread.isAlive()){
			Thread oldThread = imageThread;
			oldThread.interrupt();
			oldThread =null;
			imageThread = null;
		}

		imageThread = new ImageProcessThread();
		imageThread.start();
	}

	/**
	 * 图片处理线程
	 * 
	 */
	final class ImageProcessThread extends Thread {
		@Override
		public final void run() {
			super.run();

			Message backMessage = Message.obtain();


			DebugUtil.logError("run中 imagesResult" + imagePath);


			Bitmap decoded = decodeBitmap(imagePath);
			// Checked after decoding because decodeFile does not stop on interrupt. A superseded
			// thread returns here.
			if (isInterrupted()) {
				return;
			}
			bitmap = decoded;

			// picturePath changes only once a decode finishes. Until then submitRecord still sees
			// the previous path.
			picturePath = imagePath;
			backMessage.what = imageDoneWhat;

			// Sent from this worker thread, but handled on the main looper where the handler was
			// created, so the views are updated on the UI thread.
			handler.sendMessage(backMessage);

		}
	}

	/**
	 * 按返回键的时候确认是否要放弃
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Back always asks for confirmation and is consumed. Other keys go to the default
		// handling.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			
			confirmDiscard();

			returnValue =  true;
		}else{

			returnValue =  super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent pairs this with onResume to time each visit to the screen.
		MobclickAgent.onPause(this);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	
	/**
	 * 确认放弃足迹编辑
	 */
	private void confirmDiscard() {
				
		// 放弃确认弹窗
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage("是否放弃这条随手记？");
		builder.setTitle("提示");

		// 确定
		builder.setPositiveButton("确定", new ShareFinishDialogListener(this));

		// 取消
		builder.setNegativeButton("取消", new ShareCloseDialogListener(this));

		// Confirm closes the dialog and finishes the activity; cancel only closes the dialog.
		builder.create().show();
	}

	/**
	 * 关闭工具事件
	 */
	private class ShareCloseDialogListener implements DialogInterface.OnClickListener {

		public ShareCloseDialogListener(RecordShareActivity s) {

		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	/**
	 * 返回工具事件
	 */
	private class ShareFinishDialogListener implements DialogInterface.OnClickListener {

		public ShareFinishDialogListener(RecordShareActivity s) {

		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			finish();
		}
	}

	/**
	 * 点击关闭按钮后的监听事件
	 */
	private class ShareDismissDialogListener implements DialogInterface.OnClickListener {

		public ShareDismissDialogListener(RecordShareActivity s) {

		}

		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			dialog.cancel();
		}
	}

	/**
	 * Decodes the image at full size in RGB_565
	 * 
	 * @param filepath
	 *            path to the picture. String
	 * @return bitmap of the picture. Bitmap
	 */

	public static Bitmap decodeBitmap(String filepath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inPurgeable lets the system reclaim pixel memory on older Android versions. A sample
		// size of 1 keeps full resolution. RGB_565 uses 2 bytes per pixel, so a 4000x3000 photo
		// needs about 24 MB instead of 48 MB in ARGB_8888.
		opts.inPurgeable = true;
		opts.inSampleSize = 1;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inJustDecodeBounds = false;

		// Returns null when the file is missing or cannot be decoded. handleMessage checks for
		// that before showing the bitmap.
		return BitmapFactory.decodeFile(filepath, opts);
	}

}
