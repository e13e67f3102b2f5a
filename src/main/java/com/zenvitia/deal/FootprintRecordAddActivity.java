/*
 * Lets the user write a short text entry, optionally with a photo, and attach it to a point of a
 * recorded route, either as a new entry or as an edit of an existing one. onCreate reads the
 * "type" extra: 1 to 3 start a new entry from a camera photo, a gallery image or text only, and 4
 * to 7 edit an entry loaded from a database row, the local footprint list, the server or a
 * serialized per-line record list. For new entries initLastPoint works out in advance which point
 * to attach to and keeps it in the save* fields. Chosen photos come back through onActivityResult,
 * are decoded on ImageLoadThread, and are reported to the handler with imageDoneMsg. The right
 * top-menu button in onMenuClick validates the text and then picks the save path from recordId and
 * type.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.FaceView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.ui.OkCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加脚印日志页面
 */
public class FootprintRecordAddActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
		FaceView.OnCloseListener, FaceView.OnFaceSelectListener, TopMenuView.MenuClickListener {
	/**
	 * Static, so it outlives any one instance. It holds the String[] entries read by
	 * loadEditedRecord and rewritten by updateRecordInList: index 0 is the id, 3 the point index
	 * text, 5 the text, 6 the image path, and 7 and 8 the share flags.
	 */
	public static Vector<String[]> recordList = new Vector<String[]>(); // 线路描写列表
	private TopMenuView topMenu;
	private FaceView faceView;
	private ProgressDialog progressDialog;// 进度视图
	ImageView photoView;
	ImageView defaultPhotoView;
	TextView addPhotoText; //用户回显照片
	ImageView beautifyIcon;//美化图片的入口按钮
	/**
	 * Built once, when the class loads, from the external storage root.
	 */
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/555_threes/";
	Bitmap photoBitmap;// 照片bitmap
	Date createTime;
	String imagePath; // 待处理图片路径
	EditText recordEdit; // 输入框
	ImageLoadThread imageThread; // 加载图片线程
	TextView locationText; // 位置
	ImageView sinaShareIcon; // 新浪微博分享按钮
	ImageView tencentShareIcon; // 腾讯微博分享按钮
	/**
	 * Raw Vector of double[] points filled by loadSharedPoints, where index 4 of each point is its
	 * time. It stays null until data is read, and linkToNearestPoint appends the current line's
	 * points to it.
	 */
	Vector pointList; // 路径点列表
	OkCancelDialog linkDialog; // 关联足迹点提示
	/**
	 * Taken from the database's last location or from FootPrint.lastPoint. The new-point save
	 * reads indexes 0, 1, 4 and 6 to 14 of it, so it needs at least 15 entries when a new point is
	 * created.
	 */
	private double[] lastLocation; // 待保存点位置
	TextView textSizeView; // 字数显示
	LinearLayout shareLayout; // 分享栏
	LinearLayout messLayout;
	ImageView faceIcon; // 表情图标
	ImageView enterIcon; // 输入键盘图标
	FrameLayout photoFrame;
	LinearLayout contentLayout;
	RelativeLayout recordContentLayout;
	View dividerView;
	DelJourneyListRequest requestTask; // 添加描写请求
	String logTag = "yc-FootprintRecordAddActivity";
	String imgPath = "";
	/**
	 * "0" means a new entry; any other value makes onMenuClick take the edit branch chosen by
	 * type.
	 */
	String recordId = "0";
	private String footId = "0";
	private String lineId = "0";
	private boolean hasPhoto = false;
	int sinaChecked = 0; // 新浪选中
	int tencentChecked = 0; // 腾讯选中
	private int type = 0;
	private String title = "";
	private String titleImgUrl = "";
	/**
	 * When true, the right button saves through saveNewFoot, which relies on nearestIndex and
	 * currentPoint, instead of the inline save that uses the save* fields.
	 */
	boolean isNewRecordSave = false;// 是否是最后一个保存闪脚印的日志点
	private TextWatcher textWatcher = new RecordAddTextWatcher(this);// 文本输入监听
	/**
	 * Compared with String.length(), so an emoticon code such as "[ab]" counts as four characters
	 * toward the limit.
	 */
	int maxTextLength = 128; // 最大字数
	String recordFootId = "0";
	String recordImgUrl = "";
	String recordTitle = "";
	private int recordIndex = 0;
	String locationName = "";
	BaseRequest.ResultListener requestListener = new RecordAddResponseCallback(this);
	public Handler handler = new RecordAddHandler(this);
	String uploadDir = "footprint/";
	/**
	 * Written together with takePhoto by setPic; ImageLoadThread reads takePhoto to choose how
	 * compressPhoto treats the file.
	 */
	int imageSource = 1; // 图片来源 1：拍照 2：本地图片
	boolean takePhoto = true;
	/**
	 * The what code ImageLoadThread sends to handler when decoding ends.
	 */
	int imageDoneMsg = 10000; // 图片处理完成消息
	/**
	 * The save* fields are written only by initLastPoint and read only by the new-entry branch of
	 * onMenuClick.
	 */
	private String saveLineId = "";
	private String savePointId = "";
	private double saveDistance = 0;
	private boolean saveIsNew = true;
	/**
	 * Cleared by initLastPoint when no saved points exist, which sends the later save through the
	 * local line list instead of the database point update.
	 */
	boolean hasLocalPoints = true;
	Vector<String[]> savedPoints = new Vector<String[]>();
	/**
	 * lastDistance and nextDistance are written by findNearestPointIndex as it scans point times;
	 * they hold times, not lengths.
	 */
	double lastDistance = 0;
	double nextDistance = 0;
	/**
	 * -1 means no point matched the image time; otherwise it indexes the list searched last,
	 * shifted as described in linkToNearestPoint.
	 */
	int nearestIndex = -1;
	boolean isNewLine = false;
	/**
	 * The point chosen by linkToNearestPoint; saveNewFoot reads its indexes 0 to 14 when it
	 * creates a new point.
	 */
	double currentPoint[] = null;
	String netRecordCount = "0";
	String netPointCount = "0";
	String netFootCount = "0";
	int recordCount = 0;
	int pointCount = 0;
	int footCount = 0;
	/**
	 * Used by onMenuClick to ignore a second tap within 1000 ms.
	 */
	long lastClickTime = 0;
	/**
	 * The item position becomes which in PhotoMenuListener: 0 takes a photo, 1 opens the gallery,
	 * and 2, present only in the with-image menu, opens the beautify screen.
	 */
	private String photoMenuItemsNoImage[] = {StringResources.takePhotoAction, StringResources.chooseFromGallery};//菜单项
	private String photoMenuItemsWithImage[] = {StringResources.takePhotoAction, StringResources.chooseFromGallery, StringResources.beautifyImage};//菜单项
	AlertDialog menuDialog = null; // 菜单
	PhotoMenuListener photoMenuListener = new PhotoMenuListener();

	/**
	 * 更新剩余字数显示
	 */
	static void updateTextCount(FootprintRecordAddActivity activity) {
		// The count goes grey only while it is positive. For example, 120 characters leave 8 in
		// grey, 128 leave 0 in orange, and 130 show -2 in orange.
		int remain = activity.maxTextLength - activity.recordEdit.getText().toString().length();
		if (remain > 0) {
			activity.textSizeView.setTextColor(Color.parseColor("#666666"));
		} else {
			activity.textSizeView.setTextColor(Color.parseColor("#ff6600"));
		}
		activity.textSizeView.setText(String.valueOf(remain));
	}

	/**
	 * 图片处理完成后显示图片，并提示是否关联到对应时间的足迹点
	 */
	static void onImageLoaded(FootprintRecordAddActivity activity, int source) {
		// The beautify label and icon are turned on first and turned off again below if decoding
		// produced no bitmap.
		activity.addPhotoText.setText("美化图片");
		activity.beautifyIcon.setVisibility(View.VISIBLE);
		if (activity.photoBitmap != null) {
			activity.photoView.setVisibility(View.VISIBLE);
			activity.photoView.setImageBitmap(activity.photoBitmap);
		} else {
			// On failure the placeholder is shown again and a toast reports the load error.
			System.gc();
			ToastController.showToast(activity.getApplicationContext(), StringResources.loadImageFailed, 4);
			activity.defaultPhotoView.setVisibility(View.VISIBLE);
			activity.addPhotoText.setText("");
			activity.beautifyIcon.setVisibility(View.INVISIBLE);
		}
		// With no last point, endTime is 0, so the link prompt below can appear only for an image
		// time below 0.
		double endTime = FootPrint.lastPoint != null ? FootPrint.lastPoint[4] : 0.0;
		double startTime = FootPrint.beginTime;
		// For line types 3 and 4 the start time becomes the time of the first stored point of the
		// current line, or, if that line has none, the first nonzero time among the points stored
		// under line id "0".
		if (FootprintState.footprint.lineType == 3 || FootprintState.footprint.lineType == 4) {
			Vector linePoints = new Vector();
			FootprintDatabase db = new FootprintDatabase(activity);
			db.open();
			linePoints = db.getPointsByLine(FootPrint.lineId);
			if (linePoints.size() > 0) {
				startTime = ((double[]) linePoints.get(0))[4];
			} else {
				Vector defaultPoints = db.getPointsByLine("0");
				if (defaultPoints.size() > 0) {
					for (int i = 0; i < defaultPoints.size(); i++) {
						double[] point = (double[]) defaultPoints.get(i);
						if (point[4] != 0.0) {
							startTime = point[4];
							break;
						}
					}
					System.out.println("yc0===3--" + startTime);
				}
			}
			db.close();
		}
		DebugUtil.printWithTag(activity.logTag, "type" + source + "---AllStatic.imgCreateTimeLong" + FootprintState.imgCreateTimeLong);
		// The prompt only appears for gallery images (source 2) whose file time lies strictly
		// between the start and end times. It carries result code 61 for RecordAddDialogListener.
		if (source == 2 && FootprintState.imgCreateTimeLong != 0.0 && FootprintState.imgCreateTimeLong > startTime
				&& FootprintState.imgCreateTimeLong < endTime) { // 本地图片的创建时间在线路时间内
			activity.linkDialog = new OkCancelDialog(activity, "是否将图片自动关联到其对应时间的足迹点?");
			activity.linkDialog.setResultCode(61);
			activity.linkDialog.setListener(new RecordAddDialogListener(activity));
			activity.linkDialog.show();
		}
	}

	/**
	 * Shows the network error toast, then closes the progress dialog; dismissAndShowError does the
	 * same with the dialog closed first.
	 */
	static void showErrorAndDismiss(FootprintRecordAddActivity activity) {
		ToastController.showToast(activity, StringResources.networkError, 4);
		activity.dismissProgress();
	}

	static void dismissAndShowError(FootprintRecordAddActivity activity) {
		activity.dismissProgress();
		ToastController.showToast(activity, StringResources.networkError, 4);
		activity.dismissProgress();
	}

	/**
	 * 获取当前线路长度
	 */
	static double getLineLength(FootprintRecordAddActivity activity) {
		// Double.valueOf throws if the stored length string is not numeric. PhotoUtils menu
		// actions are allowed only when this value is positive or the line type is 3.
		FootprintDatabase db = new FootprintDatabase(activity);
		db.open();
		String lineLength = db.getLineLength(activity.lineId);
		db.close();
		return Double.valueOf(lineLength);
	}

	/**
	 * 关联图片到时间最近的足迹点
	 */
	static void linkToNearestPoint(FootprintRecordAddActivity activity) {
		// Matches the image time against every stored point first. For line types 3 and 4 it also
		// loads the shared points into pointList and appends the current line's points, so that
		// list can be searched as a second source.
		FootprintDatabase db = new FootprintDatabase(activity);
		db.open();
		Vector points = db.getAllPoints();
		if (FootprintState.footprint.lineType == 3 || FootprintState.footprint.lineType == 4) {
			activity.loadSharedPoints();
			if (!FootPrint.lineId.equals("0")) {
				Vector linePoints = new Vector();
				linePoints = db.getPointsByLine(FootPrint.lineId);
				for (int i = 0; i < linePoints.size(); i++) {
					activity.pointList.add(linePoints.get(i));
				}
			}
		}
		// When pointList has points and the all-points search failed, pointList is searched
		// instead and isNewLine is set. When the all-points search succeeded, the index is shifted
		// past pointList, so index 2 with 5 shared points becomes 7.
		activity.nearestIndex = activity.findNearestPointIndex(points);
		if (activity.pointList != null && activity.pointList.size() > 0) {
			if (activity.nearestIndex == -1) {
				activity.nearestIndex = activity.findNearestPointIndex(activity.pointList);
				if (activity.nearestIndex != -1) {
					activity.currentPoint = (double[]) activity.pointList.get(activity.nearestIndex);
					activity.isNewLine = true;
				}
			} else {
				activity.currentPoint = (double[]) points.get(activity.nearestIndex);
				activity.nearestIndex += activity.pointList.size();
			}
		} else if (activity.nearestIndex != -1) {
			activity.currentPoint = (double[]) points.get(activity.nearestIndex);
		}
		db.close();
		// The location text is updated only when some point matched; otherwise the text set
		// earlier stays.
		if (activity.nearestIndex != -1) {
			activity.locationName = FootprintUtils.formatLonLat(activity.currentPoint[0], activity.currentPoint[1]);
			activity.locationText.setText(activity.locationName);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this call comes first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.record_add_new);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, because getExtras is used without a null check; "type"
		// picks the branch below, and an absent key reads as 0.
		type = bundle.getInt("type");
		if(bundle.containsKey("lineId")){
			lineId = bundle.getString("lineId");
		}
		topMenu=(TopMenuView)findViewById(R.id.tmvSettingMenu);
		if(topMenu == null && ThreesAndFours.debugLog)
			System.out.println(logTag + "菜单栏为空null");
		topMenu.initView(this);
		topMenu.showMode(59);		
		topMenu.setMenuListener(this);
		
		faceView = (FaceView)findViewById(R.id.fvFace);
		faceView.init(this);
		faceView.setSelectListener(this);
		faceView.setCloseListener(this);
		// New entries start with the database's last location as the shown place; point[0] and
		// point[1] are passed to formatLonLat in that order.
		if(type == 1 || type == 2 || type == 3){
			FootprintDatabase db = new FootprintDatabase(this);
			db.open();
			double[] point = db.getLastLocation();
			db.close();
			locationName = FootprintUtils.formatLonLat(point[0], point[1]); // 初始化位置
		}
		photoFrame = (FrameLayout)findViewById(R.id.FrameLayout1); // 图片布局
		contentLayout = (LinearLayout)findViewById(R.id.llContent); // 内容布局
		recordContentLayout = (RelativeLayout)findViewById(R.id.rlRecordCotent);
		dividerView = findViewById(R.id.viewDivider);
		photoView = (ImageView)findViewById(R.id.ivPic);
		photoView.setVisibility(View.GONE);
		defaultPhotoView = (ImageView)findViewById(R.id.ivPicDefault);
		defaultPhotoView.setBackgroundResource(R.drawable.record_add_photo_icon);
		LinearLayout faceLayout = (LinearLayout)findViewById(R.id.llFace); // 表情栏
		faceIcon = (ImageView)faceLayout.findViewById(R.id.ivFace); // 表情图标
		faceIcon.setOnClickListener(this);
		ImageView atIcon = (ImageView)findViewById(R.id.ivAt); // @按钮
		atIcon.setBackgroundDrawable(null);
		addPhotoText = (TextView)findViewById(R.id.tvAddPhoto);
		//美化图片的入口按钮
		beautifyIcon = (ImageView)findViewById(R.id.ivBeautify);
		enterIcon = (ImageView)faceLayout.findViewById(R.id.ivEnter); // 输入键盘图标
		enterIcon.setVisibility(View.GONE);
		enterIcon.setOnClickListener(this);
		messLayout = (LinearLayout)findViewById(R.id.llMess); //位置信息视图
		messLayout.setVisibility(View.GONE);
		ImageView locationIcon = (ImageView)findViewById(R.id.ivLocation); // 定位标志
		locationIcon.setBackgroundResource(R.drawable.footprint_add_record_location);
		locationText = (TextView)findViewById(R.id.tvLocation);
		locationText.setText(locationName);
		shareLayout = (LinearLayout)findViewById(R.id.llShare); // 分享布局
		shareLayout.setVisibility(View.GONE);
		TextView shareText = (TextView)findViewById(R.id.tvShare); // “分享到”文本
		shareText.setText(StringResources.shareToLabel);
		sinaShareIcon = (ImageView)findViewById(R.id.ivSinaShare); // 新浪微博分享
		sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_uncheck);
		sinaShareIcon.setOnClickListener(new SinaShareClickListener(this));
		tencentShareIcon = (ImageView)findViewById(R.id.ivTencentShare); // 腾讯微博分享
		tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_uncheck);
		tencentShareIcon.setOnClickListener(new TencentShareClickListener(this));
		recordEdit = (EditText)findViewById(R.id.tvRecord); // 日志输入框
		recordEdit.setOnClickListener(this);
		recordEdit.addTextChangedListener(textWatcher); // 文本改变监听
		textSizeView = (TextView)findViewById(R.id.tvTextSize); // 字数显示
		DebugUtil.printWithTag(logTag, "type" + type);
		// The type branches below set up the screen for each mode; types 1 to 3 also run
		// initLastPoint, which fixes the point the entry will attach to.
		if(type == 1 ){
			createTime = new Date();
			if(bundle.containsKey("img")){
				imgPath = bundle.getString("img");
			}
			// For type 1 the path comes from the "img" extra. With no such extra the path is empty
			// and setPic shows the failure state, but the next two lines turn the beautify label
			// and icon back on.
			setPic(imgPath, 1); //设置图片
			addPhotoText.setText("美化图片");
			beautifyIcon.setVisibility(View.VISIBLE);
			initLastPoint();
		}else if(type  == 2){
			createTime = new Date();
			String path = "";
			if (bundle.containsKey("img")) {
				path = bundle.getString("img");
			}
			addPhotoText.setText("美化图片");
			beautifyIcon.setVisibility(View.VISIBLE);
			imgPath = path;
			initLastPoint();
			// initLastPoint runs before setPic here, so the save point is already fixed when the
			// image starts loading.
			setPic(path, 2); // 本地读取图片
			if(ThreesAndFours.debugLog){
				System.out.println("yc---imgCreateTimeLong" + FootprintState.imgCreateTimeLong);
				System.out.println("yc---imgCreateTimeLong" + (FootprintState.imgCreateTimeLong - FootPrint.beginTime));
			}
		} else if(type == 3){
			createTime = new Date();
			initLastPoint();
		} else if(type == 4){ // 编辑描写
			resetTopMenu();
			// Edits read the database row for recordId. In that row 0 is the footprint id, 5 the
			// text, 6 the image path, and 7 and 8 the share flags, which are read only when the
			// row has more than 8 fields.
			recordId = bundle.getString("id");
			footId = bundle.getString("footId");
			if(!"".equals(recordId)){
				FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
				db.open();
				String mess[] = db.getRecord(recordId);
				recordFootId = mess[0];
				recordTitle = mess[5];
				StringUtils.applyEmoticonSpans(recordEdit, mess[5],this);
				recordImgUrl = mess[6];
				DebugUtil.printWithTag(logTag, "editRecord" + recordImgUrl);
				if(!"".equals(recordImgUrl)){
					defaultPhotoView.setVisibility(View.GONE);
					photoView.setVisibility(View.VISIBLE);
					// A stored image path is decoded at a reduced size on the main thread.
					Bitmap bitmap = PhotoUtils.decodeScaledFile(recordImgUrl); // 加载图片
					photoView.setImageBitmap(bitmap);
				}else{
					// Without an image the photo frame is hidden and the backgrounds change so the
					// text area stands alone.
					if(photoFrame != null){
						photoFrame.setVisibility(View.GONE);
						recordContentLayout.setBackgroundResource(R.xml.footprint_add_record_share);
						contentLayout.setBackgroundColor(Color.TRANSPARENT);
						dividerView.setVisibility(View.GONE);
					}
				}
				if(mess.length > 8){
					sinaChecked = Integer.valueOf(mess[7]);
					if(sinaChecked == 1){
						sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_check);
					}else{
						sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_uncheck);
					}
					tencentChecked = Integer.valueOf(mess[8]);
					if(tencentChecked == 1){
						tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_check);
					}else{
						tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_uncheck);
					}
				}
				db.close();
			}
		} else if(type == 5){ // 编辑本地脚印日志
			resetTopMenu();
			recordId = bundle.getString("id");
			footId = bundle.getString("footId");
			loadFootRecord();
		} else if(type == 6){ // 编辑网上脚印日志
			resetTopMenu();
			recordId = bundle.getString("id");
			footId = bundle.getString("footId");
			if(bundle.containsKey("title")){ // 获取编辑日志的标题
				title = bundle.getString("title");
			}
			if(bundle.containsKey("img")){ // 获取编辑日志的图片url
				titleImgUrl = bundle.getString("img");
			}
			// The server entry's title and image URL come only from the extras; nothing is read
			// from the database for type 6.
			if(!"".equals(recordId)){
				StringUtils.applyEmoticonSpans(recordEdit, title,this);
				StringUtils.applyEmoticonSpans(recordEdit, title,this);
				if(!"".equals(titleImgUrl)){
					defaultPhotoView.setVisibility(View.GONE);
					photoView.setVisibility(View.VISIBLE);
					NetImage netImage = new NetImage(titleImgUrl);
					// The NetImage is stored as the view's tag before any loading, so a cached
					// drawable can be used at once and otherwise the async task runs on that view.
					photoView.setTag(netImage);
					if (netImage.getDrawable() != null) {
						photoView.setImageDrawable(netImage.getDrawable());
					} else {
						// 异步加载链接上的缩略图
						new AsyncImageViewTask().execute(new ImageView[] { photoView });// 异步加载
					}
				}else{
					if(photoFrame != null){
						photoFrame.setVisibility(View.GONE);
					}
				}
				// Sharing is hidden when editing server entries.
				shareLayout.setVisibility(View.GONE);
			}
		} else if(type == 7){ // 编辑本地描写
			resetTopMenu();
			recordId = bundle.getString("id");
			footId = bundle.getString("footId");
			// Type 7 also needs the lineId extra, since loadEditedRecord reads that line's record
			// list.
			lineId = bundle.getString("lineId");
			loadEditedRecord();
		}
	}
	
	/**
	 * 重设标题栏
	 */
	private void resetTopMenu(){
		// Edits get the edit title, and the beautify entry is hidden because edits keep the stored
		// image.
		if (topMenu != null) {
			topMenu.setCenterText(StringResources.editRecord);
		}
		if(addPhotoText != null){
			addPhotoText.setText("美化图片");
			addPhotoText.setVisibility(View.GONE);
		}
		if(beautifyIcon != null){ //美化图片入口隐藏
			beautifyIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取最后的地点
	 */
	private void initLastPoint() {
		// Works out, for a new entry, which saved point to attach to and whether a new point must
		// be created. The results go into saveLineId, savePointId, saveIsNew, saveDistance and
		// lastLocation. The method also enables the photo views and sets the share icons.
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		savedPoints = db.getSavedPoints(); // 获取本地已保存的点
		// 获取线路足迹总数
		getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		netRecordCount = FootprintUtils.getSetting(this, "line_old_data_net_record_count_db", "0");
		netPointCount = FootprintUtils.getSetting(this, "line_old_data_net_point_count_db", "0");
		netFootCount = FootprintUtils.getSetting(this, "line_old_data_net_foot_count_db", "0");
		// Integer.valueOf throws if a stored count is not an integer; a missing setting reads as
		// "0".
		recordCount = Integer.valueOf(netRecordCount);
		pointCount = Integer.valueOf(netPointCount);
		footCount = Integer.valueOf(netFootCount);
		String lineCountStr = db.getLineLength(lineId);
		double[] point = db.getLastLocation();
		db.close();
		int lineCount = StringUtils.extractFirstNumber(lineCountStr);
		// 如果在网上获取已查看的脚印，需要计算足迹点数量
		if (FootprintState.footprint != null
				&& (FootprintState.footprint.lineType == 3 ||
						FootprintState.footprint.lineType == 4)) {
			if (pointList != null) {
				pointList = null;
			}
			loadSharedPoints(); // 获取点列表
		}
		// 待保存点序号
		String newPointIndexStr;
		// Gives the index a new point would get. For example, a line count of 10 with 4 shared
		// points gives "13", and with no shared points gives "9".
		if (pointList != null && pointList.size() > 0) {
			newPointIndexStr = String.valueOf(lineCount + pointList.size() - 1);
		} else {
			newPointIndexStr = String.valueOf(lineCount - 1);
		}
		hasLocalPoints = true;
		double lastLon = 0; // 最后点经度
		double lastLat = 0; // 最后点纬度
		String lastPointIndexStr = ""; // 最后点序号
		String lastLineId = ""; // 最后线ID
		double lastDistance = 0;
		// The newest saved point supplies the reference: index 0 is its line id, 1 its point
		// index, 2 and 3 its lon and lat, and 7 its distance.
		if (savedPoints != null && savedPoints.size() > 0) {
			System.out.println("yc--save-"+savedPoints.size());
			String[] latestPoint = savedPoints.get(savedPoints.size() - 1);
			lastLon = Double.valueOf(latestPoint[2]);
			lastLat = Double.valueOf(latestPoint[3]);
			lastDistance = Double.valueOf(latestPoint[7]);
			lastPointIndexStr = latestPoint[1];
			lastLineId = latestPoint[0];
		} else {
			// With no saved points, the last local line record is used, but only if its layer is
			// 0. There startY holds the lon, endX the lat, lineType the distance, startX the index
			// and color the line id.
			hasLocalPoints = false;
			Vector points = loadLocalPoints();
			if (points != null && points.size() > 0) {
				LineRecord lastPoint = (LineRecord)points.get(points.size() - 1);
				if(lastPoint != null && lastPoint.getLayer() == 0){
					lastLon = Double.valueOf(lastPoint.getStartY());
					lastLat = Double.valueOf(lastPoint.getEndX());
					lastDistance = Double.valueOf(lastPoint.getLineType());
					lastPointIndexStr = String.valueOf(lastPoint.getStartX());
					lastLineId = lastPoint.getColor();
				}
			}
			DebugUtil.printWithTag(logTag, "getTheLastPointMess" + points.size());
		}
		DebugUtil.printWithTag(logTag, "getTheLastPointMess" + hasLocalPoints);
		// A negative index from the text is clamped to 0.
		int pointIndex = StringUtils.extractFirstNumber(lastPointIndexStr);
		if(pointIndex < 0){ // pointIndex有错
			pointIndex = 0;
		}
		lastPointIndexStr = String.valueOf(pointIndex); // 最后点序号
		double lon = 0; // 当前点经度
		double lat = 0; // 当前点纬度
		double location[] = point; // 从数据库获取的定位点
		// The database location counts only if both coordinates are nonzero. Otherwise location
		// falls back to FootPrint.lastPoint while a footprint is active, and lon and lat stay 0,
		// so only the second distance check below can run.
		if(point.length > 1 && point[0] != 0 && point[1] != 0){ 
			lon = point[0];
			lat = point[1];
		}else if(FootprintState.footprint != null){
			location = FootPrint.lastPoint; // 获取实时定位点
		}
		// 保存新建点
		boolean isNew = true;
		System.out.println("yc--save-" + lon + "--" + lat + "--" + lastLon + "--" + lastLat + "==" + lastLineId);
		// If the current spot is closer than 50 by FootprintUtils.distance to the last point, the
		// last point's index is reused and no point is created. For example, 30 reuses it and 80
		// keeps the new index worked out above.
		if(lon != 0 && lat != 0 && lastLon != 0 && lastLat != 0 && !lastPointIndexStr.equals("") && hasLocalPoints){
			if(FootprintUtils.distance(lon, lat, lastLon, lastLat) < 50){ // 距离最后点较近时沿用最后点
				isNew = false;
				newPointIndexStr = lastPointIndexStr;
			}else{
				isNew = true;
			}
		}else if(lastLon != 0 && lastLat != 0 && !lastPointIndexStr.equals("")){
			double distance = FootprintUtils.distance(location[0], location[1], lastLon, lastLat);
			DebugUtil.printWithTag("yc--save- ++++", "" + distance);
			if(distance < 50){
				isNew = false;
				newPointIndexStr = lastPointIndexStr;
			}
		}
		// A negative stored distance is clamped to 0 before it is kept as the base for the next
		// point name.
		if(lastDistance < 0){
			lastDistance = 0;
		}
		saveLineId = lastLineId;
		savePointId = newPointIndexStr;
		saveIsNew = isNew;
		saveDistance = lastDistance;
		lastLocation = location;
		defaultPhotoView.setOnClickListener(this);
		defaultPhotoView.setVisibility(View.VISIBLE);
		photoView.setOnClickListener(this);
		photoView.setVisibility(View.VISIBLE);
		// If an account is bound (its code is non-empty) but sharing is off, sharing is switched
		// on and saved. The icons below then follow the stored setting.
		if (AppConfig.userInfo != null) {
			if (AppConfig.userInfo.getQqBright() == 0
					&& AppConfig.userInfo.getQqCode() != null && AppConfig.userInfo.getQqCode().length() > 0) { // 腾讯
				AppConfig.userInfo.saveBright(this, 2, 1);
			}
			if (AppConfig.userInfo.getSinaBright() == 0
					&& AppConfig.userInfo.getSinaCode() != null && AppConfig.userInfo.getSinaCode().length() > 0) { // 新浪
				AppConfig.userInfo.saveBright(this, 1, 1);
			}
		}
		if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaBright() == 1) { // 新浪分享开启
			sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_check);
		} else {
			sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_uncheck);
			// The checked field is only cleared here when sharing is off; it is not set to 1 in
			// this method.
			sinaChecked = 0;
		}
		if (AppConfig.userInfo != null && AppConfig.userInfo.getQqBright() == 1) { // 腾讯分享开启
			tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_check);
		} else {
			tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_uncheck);
			tencentChecked = 0;
		}
	}

	/**
	 * 加载待编辑描写
	 */
	private void loadEditedRecord(){
		// Reads the serialized record list of lineId into the static recordList and loads the
		// entry whose id equals recordId into the views.
		if(!"".equals(recordId)){
			if(ThreesAndFours.debugLog)
				System.out.println("yc---idStr" + recordId + "--" + footId + "--" + lineId);
			FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
			db.open();
			String objectString = db.getLineRecords(lineId);
			db.close();
			ObjectInputStream ois = null;
			if(!objectString.equals("")){
				ois = FootprintUtils.openObjectStream(objectString);
			}
			try {
				recordList = (Vector<String[]>) ois.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			for(int i = 0; i < recordList.size(); i++){
				String record[] = recordList.get(i);
				// Each id is parsed in turn, so a non-numeric id ends the scan with an exception
				// before any later entry is checked.
				Double.valueOf(record[0]).doubleValue(); // ID不是数字时抛出异常
				if(record[0].equals(recordId)){
					StringUtils.applyEmoticonSpans(recordEdit, record[5],this);
					recordImgUrl = record[6];
					if(!"".equals(recordImgUrl)){
						// recordIndex and the share flags are taken only for entries that have an
						// image; entries without one only hide the photo frame.
						recordIndex = i;
						defaultPhotoView.setVisibility(View.GONE);
						photoView.setVisibility(View.VISIBLE);
						Bitmap bitmap = PhotoUtils.decodeScaledFile(recordImgUrl);
						photoView.setImageBitmap(bitmap);
						if(record.length > 8){
							sinaChecked = Integer.valueOf(record[7]);
							if(sinaChecked == 1){
								sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_check);
							}else{
								sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_uncheck);
							}
							tencentChecked = Integer.valueOf(record[8]);
							if(tencentChecked == 1){
								tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_check);
							}else{
								tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_uncheck);
							}
						}
					}else{
						if(photoFrame != null){
							photoFrame.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Looks for recordId first in the serialized local footprint list stored under "1" and, if it
	 * is not found there, in the database row; matchRecord loads whichever matches into the views.
	 */
	private void loadFootRecord(){
		if(!"".equals(recordId)){
			String objectString = "";
			FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
			db.open();
			objectString = db.getLocalFootprints("1"); // 获取本地脚印
			ObjectInputStream ois = null;
			if(objectString != null && !objectString.equals("")){
				ois = FootprintUtils.openObjectStream(objectString);
			}
			Vector<String[]> footList = new Vector<String[]>();
			// When the data cannot be read, footList stays empty and the database fallback is
			// used.
			if(ois != null){
				try {
					footList = (Vector<String[]>) ois.readObject();
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			boolean hasRecord = false;
			if(footList != null){
				for(int i = 0; i < footList.size(); i++){
					String record[] = footList.get(i);
					hasRecord = matchRecord(record);
					if(hasRecord){
						break; // 已获取编辑日志
					}
				}
			}
			if(!hasRecord){ // 本地脚印中没有则从数据库获取
				String record[] = db.getRecord(recordId);
				hasRecord = matchRecord(record);
			}
			db.close();
		}
	}
	
	/**
	 * Needs a non-null record of at least 7 entries. When record[0] equals recordId it copies the
	 * image path (6) and text (5) into the fields and views and returns true; otherwise it changes
	 * nothing.
	 */
	private boolean matchRecord(String record[]){
		boolean hasRecord = false;
		if(record[0].equals(recordId)){ // 找到描写记录
			hasRecord = true;
			recordImgUrl = record[6];
			recordTitle = record[5];
			StringUtils.applyEmoticonSpans(recordEdit, record[5],this);
			if(!"".equals(recordImgUrl)){
				defaultPhotoView.setVisibility(View.GONE);
				photoView.setVisibility(View.VISIBLE);
				Bitmap bitmap = PhotoUtils.decodeScaledFile(recordImgUrl); // 加载图片
				photoView.setImageBitmap(bitmap);
			}else{
				// 隐藏图片框
				if(photoFrame != null){
					photoFrame.setVisibility(View.GONE);
				}
			}
		}
		return hasRecord;
	}
	
	/**
	 * 保存编辑脚印
	 */
	private void saveFootRecordEdit(){
		// Saves an edit of a database entry. Text that is only whitespace is stored as "".
		FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
		db.open();
		String footContent = "";
		if("".equals(recordEdit.getText().toString().trim())){
			footContent = "";
		}else{
			footContent = recordEdit.getText().toString();
		}
		String footMess[] = db.getFootprint(footId);
		DebugUtil.printWithTag(logTag, "footMess" + footMess[5] + "--" + footMess[6] + "===" + recordTitle + "-" + recordImgUrl);
		// The footprint row is updated too only when the stored footprint still shows this entry:
		// no image and an unchanged text, or the same image path (footMess[5] is its image and [6]
		// its text).
		if((recordImgUrl.equals("") && recordTitle.equals(footMess[6]))
					|| recordImgUrl.equals(footMess[5])){ // 脚印没变动
			DebugUtil.printWithTag(logTag, "footMess" + footMess[5] + "--" + footMess[6]);
			int count = db.updateFootprint(footId, footContent, recordImgUrl);
			if(count > 0 && FootprintState.footprint != null){
				FootprintState.footprint.refreshFootprints(); // 刷新脚印
			}
		}
		int count = db.updateRecord(footContent, String.valueOf(sinaChecked), String.valueOf(tencentChecked), recordId); // 更新描写
		db.close();
		// Result 59 is set and the screen closes only if the record row was updated; a count of 0
		// leaves the screen open with no message.
		if(count > 0){
			Intent intent = new Intent();
			setResult(59, intent);
			finish();
		}
	}
	
	/**
	 * 保存更新描写
	 */
	private void updateRecordInList(){
		// Finds the entry with recordId in recordList, writes the new text and share flags into
		// it, then recomputes each line record's text and label from the list and stores both
		// serialized lists back under lineId.
		String record[] = recordList.get(recordIndex);
		int editIndex = 0;
		// The scan stops at the first entry whose id matches.
		for(int i = 0; i < recordList.size(); i++){ // 获取编辑path
			record = recordList.get(i);
			if(record[0].equals(recordId)){
				editIndex = i;
				break;
			}
		}
		record[5] = recordEdit.getText().toString();
		record[7] = String.valueOf(sinaChecked);
		record[8] = String.valueOf(tencentChecked);
		recordList.set(editIndex, record);
		for(int i = 0; i < record.length; i++){
			DebugUtil.printWithTag(logTag, "recordMess" + record[i]);
		}
		FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
		db.open();
		Vector<LineRecord> lines = new Vector<LineRecord>();
		String objectString = "";
		objectString = db.getLineData(lineId);
		ObjectInputStream ois = null;
		if(!objectString.equals("")){
			ois = FootprintUtils.openObjectStream(objectString);
		}
		try {
			if (ois != null) {
				lines = (Vector<LineRecord>) ois.readObject();
			}
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for(int i = 0; i < lines.size(); i++){ // 更新描写索引
			LineRecord line = lines.get(i);
			boolean firstUpdateLine = true;
			for(int j = 0; j < recordList.size(); j++){
				record = recordList.get(j);
				if(line.getStartX() == StringUtils.extractFirstNumber(record[3])){
					if(!record[6].equals("")){
						line.setText(record[5]);
						line.setLabel(record[6]);
						lines.set(i, line);
						break;
					}
					if(firstUpdateLine){
						line.setText(record[5]);
						firstUpdateLine = false;
						lines.set(i, line);
					}
				}else if(!firstUpdateLine){
					break;
				}
			}
			if(line.getStartX() == StringUtils.extractFirstNumber(record[3])){
				DebugUtil.printWithTag(logTag, "foot_line_index" + line.getColor() + "--" + line.getStartX() + "recordMess" + record[3]);
			}
		}
		// Both lists are saved in one call; a positive count triggers the refresh, a detail
		// broadcast with type 1, result 59 and closing.
		int count = db.updateLine(lineId, FootprintUtils.serialize(recordList), FootprintUtils.serialize(lines));
		db.close();
		if(count > 0){
			if(FootprintState.footprint != null){
				FootprintState.footprint.refreshFootprints(); // 刷新脚印
			}
			Intent intent = new Intent();
			intent.setAction("android.intent.action.FP_FOOTPRINT_DETAIL");
			intent.putExtra("type", 1);
			sendBroadcast(intent);
			setResultOk();
			finish();
		}
	}
	
	/**
	 * 加载本地生活股迹
	 * 
	 * @return
	 */
	private Vector loadLocalPoints() {
		// Returns the serialized local line list stored under "1", or an empty Vector when the
		// data is missing or cannot be read; it does not return null.
		Vector footprints = new Vector();
		FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
		db.open();
		String objectString = "";
		ObjectInputStream ois = null;
		objectString = db.getLocalLines("1");
		if (objectString != null && !objectString.equals("")) {
			ois = FootprintUtils.openObjectStream(objectString);
		}
		try {
			if (ois != null) {
				footprints = (Vector) ois.readObject();
			}
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.close();
		return footprints;
	}
	
	/**
	 * 更新本地编辑
	 */
	private void modifyLocalRecord(){
		// Edits an entry kept in the local footprint list. The line list is read only when the
		// footprint list could be read, and is used to keep the matching line's text in step.
		FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
		db.open();
		String lineString = db.getLocalLines("1");
		String footString = db.getLocalFootprints("1");
		db.close();
		ObjectInputStream footOis = null;
		if(!footString.equals("")){
			footOis = FootprintUtils.openObjectStream(footString);
		}
		ObjectInputStream lineOis = null;
		if(!lineString.equals("")){
			lineOis = FootprintUtils.openObjectStream(lineString);
		}
		Vector<String[]> footList = new Vector<String[]>();
		Vector<LineRecord> lineList = new Vector<LineRecord>();
		if(footOis != null){
			try {
				footList = (Vector<String[]>) footOis.readObject();
				if(lineOis != null){
					lineList = (Vector<LineRecord>) lineOis.readObject();
				}
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String lineId = "";
		boolean hasRecord = false;
		boolean hasLineRecord = false;
		DebugUtil.printWithTag(logTag, "修改本地");
		if(footList != null){
			for(int i = 0; i < footList.size(); i++){
				if(hasRecord){
					break;
				}
				for(int j = 0; j < footList.size(); j++){
					String record[] = footList.get(j);
					// On a match the entry's text (5) and share flags (7, 8) are replaced, index 1
					// is overwritten with the serialized form of the whole array, and record[4] is
					// taken as the line id.
					if(record[0].equals(recordId)){
						ObjectInputStream ois = FootprintUtils.openObjectStream(record[1]);
						if("".equals(recordEdit.getText().toString().trim())){
							record[1] = "";
						}else{
							record[1] = recordEdit.getText().toString();
						}
						record[1] = FootprintUtils.serialize(record);
						record[5] = recordEdit.getText().toString();
						record[7] = String.valueOf(sinaChecked);
						record[8] = String.valueOf(tencentChecked);
						lineId = record[4]; // 获取关联线ID
						footList.set(j, record);
						hasRecord = true;
						break;
					}
				}
			}
			// The line record whose color equals that id gets the new text, but only if it still
			// shows the old entry: no image and the old text, or the same image path.
			if(!lineId.equals("")){ // 关联线ID存在，更新对应描写和索引
				for(int i = 0; i < lineList.size(); i++){
					LineRecord line = lineList.get(i);
					if(line.getColor().equals(lineId)){
						if (recordImgUrl.equals("") && recordTitle.equals(line.getText())) { // 描写没变动
							hasLineRecord = true;
						} else if (recordImgUrl.equals(line.getLabel())) { // 图片没变动
							hasLineRecord = true;
						}
						if(hasLineRecord){
							line.setText(recordEdit.getText().toString());
							lineList.set(i, line);
						}
						break;
					}
				}
			}
		}
		// A match saves both lists, sets result 59 and closes. Without a match the edit goes to
		// the database row through saveFootRecordEdit.
		if(hasRecord){ // 更新脚印
			DebugUtil.printWithTag(logTag, "修改本地1");
			FootprintDatabase dbSave = new FootprintDatabase(FootprintRecordAddActivity.this);
			dbSave.open();
			dbSave.saveLocalFootprints(FootprintUtils.serialize(footList), "1");
			if(lineList.size() > 0){ // 更新索引
				dbSave.saveLocalLines(FootprintUtils.serialize(lineList), "1");
			}
			if(hasLineRecord && FootprintState.footprint != null){
				FootprintState.footprint.refreshFootprints(); // 刷新脚印
			}
			dbSave.close();
			setResultOk();
			finish();
		}else{
			saveFootRecordEdit();
		}
	}
	
	/**
	 * 判断Result的结果是否正确
	 */
	public static boolean isRequestSuccess(Object result) throws JSONException {
		// The "error" key wins when present, and then the result is always false. Otherwise "mark"
		// decides. For example {"error":0} gives false, {"mark":0} gives true, {"mark":-1} gives
		// false, and an object with neither key gives false. Text that is not a JSON object throws
		// JSONException.
		boolean isSuccess = false;
		JSONObject json = new JSONObject(result.toString());
		if (!json.isNull("error")) {
			int code = json.getInt("error");
			if (code < 0) { // 请求结果返回失败
				isSuccess = false;
			}
		} else if (!json.isNull("mark")) {
			int code = json.getInt("mark");
			if (code >= 0) { // 请求结果返回成功
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	/*
	 * 获取照片返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 8 is the gallery, 9 the camera, 314 with result 1414 the beautify screen, and 4
		// a share-account binding.
		String path = ""; // 图片地址
		if (requestCode == 8) { // 相册
			if(data!=null){
				if(ThreesAndFours.debugLog)
					System.out.println("yc-相册返回：resultCode:" + resultCode + "图片地址：" + data.getData());
			}
			if (resultCode == RESULT_OK) { // 处理结果返回成功
				if (data != null && data.getData() != null) {
					String img_path = data.getData().toString();
					// A content URI is resolved to a file path through the MediaStore DATA column;
					// when that column or row is missing, the path ends up empty and setPic shows
					// the failure state.
					if (img_path.indexOf("content") != -1) {
						Uri uri = data.getData();
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor actualimagecursor = getApplicationContext().getContentResolver().query(uri, proj, null, null, null);
						img_path = null;
						if (actualimagecursor != null) {
							try {
								int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
								if (actualimagecursor.moveToFirst() && actual_image_column_index >= 0) {
									img_path = actualimagecursor.getString(actual_image_column_index);
								}
							} finally {
								actualimagecursor.close();
							}
						}
						DebugUtil.printWithTag(logTag, "img_path content方式获取到的东西是" + img_path);
					} else {
						img_path = img_path.substring(img_path.indexOf("file") + 7);
						DebugUtil.printWithTag(logTag, "img_path用file方式获取：" + img_path);
					}
					if(img_path == null)img_path = "";
					else {
						File imgFile = new File(img_path);
						// The file's modification time is stored in seconds, so 12345 ms becomes
						// 12. A missing file gives 0, which keeps the link prompt in onImageLoaded
						// from appearing.
						Long dataFileDate = imgFile.lastModified(); // 图片修改时间
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(dataFileDate);
						long time = cal.getTime().getTime() / 1000; // 秒
						FootprintState.imgCreateTimeLong = time;
					}
					path = img_path;
				} else { // 返回数据错误
					DebugUtil.printWithTag(logTag, "取不到东西");
					path = "";
				}
				setPic(path, 2);
			}
		} else if (requestCode == 9) { // 相机
			if(ThreesAndFours.debugLog){
				if(data!=null){
					System.out.println("yc-照相返回：resultCode:"+resultCode + "图片地址："+data.getData());
				}else{
					System.out.println("yc-照相返回：resultCode:"+resultCode);
				}
			}
			if (resultCode == RESULT_OK) { // 处理结果返回成功
				// When the camera result has no URI, the path prepared before capture in
				// PhotoUtils.capturedImageFile is used.
				if (data != null && data.getData() != null) {
					DebugUtil.printWithTag(logTag, "getImageUrlFromCamera == 1");
					File file = PhotoUtils.uriToFile(data.getData());
					DebugUtil.printWithTag(logTag, "getImageUrlFromCamera 方法1取到的东西为:" + file.getPath());
					path = file.getPath();
				} else {
					DebugUtil.printWithTag(logTag, "getImageUrlFromCamera == 2");
					DebugUtil.printWithTag(logTag, "getImageUrlFromCamera 方法2取到的东西为:" + PhotoUtils.capturedImageFile.getPath());
					path = PhotoUtils.capturedImageFile.getPath();
				}
				setPic(path, 1);
			}
		} else if(requestCode == 314 && resultCode == 1414){
			// The returned intent is read without a null check, so this path expects the beautify
			// screen to send data back.
			String picPath = data.getStringExtra("key_for_photo_address"); // 返回美化后的图片
			if(picPath != null){
				Log.e("yzl-RecordAddActivity",picPath);
			}
			imgPath = picPath;
			Bitmap bm = PhotoUtils.decodeFileOptimized(picPath);
			defaultPhotoView.setVisibility(View.GONE);
			// If the new file cannot be decoded, the placeholder stays hidden and the old image
			// remains in the view.
			if(bm != null){
				Log.e("yzl-RecordAddActivity","bm 不为空");
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageBitmap(bm);
			}
		}else if(requestCode == 4){ // 绑定过微博
			// After binding, sharing is switched on for each account that now has a code and had
			// sharing off; the icon turns unchecked for an account with no code.
			if(AppConfig.userInfo != null && AppConfig.userInfo.getSinaCode() != null && AppConfig.userInfo.getSinaCode().length() != 0){ // 新浪已绑定
				if(AppConfig.userInfo.getSinaBright() == 0){ // 新浪未开启分享
					sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_check);
					sinaChecked = 1;
					AppConfig.userInfo.saveBright(this, 1, 1);
				}
			}else{ // 新浪未绑定
				sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_uncheck);
			}
			if(AppConfig.userInfo != null && AppConfig.userInfo.getQqCode() != null && AppConfig.userInfo.getQqCode().length() != 0){ // 腾讯已绑定
				if(AppConfig.userInfo.getQqBright() == 0){ // 腾讯未开启分享
					tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_check);
					AppConfig.userInfo.saveBright(this, 2, 1);
					tencentChecked = 1;
				}
			}else{ // 腾讯未绑定
				tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_uncheck);
			}
		}
	}
	
	/**
	 * 设置图片
	 * 
	 * @param imagePath
	 * @param source
	 */
	private void setPic(String imagePath, int source) {
		// Stores the path and source for ImageLoadThread to read. An empty path shows the load
		// failure at once and starts no thread.
		if (source == 1) {
			takePhoto = true;
		} else {
			takePhoto = false;
		}
		this.imagePath = imagePath;
		imageSource = source;
		DebugUtil.printWithTag(logTag, "调用setPic");
		if (imagePath.equals("")) { // 无照片
			ToastController.showToast(getApplicationContext(), StringResources.loadImageFailed, 4);
			defaultPhotoView.setVisibility(View.VISIBLE);
			addPhotoText.setText("");
			beautifyIcon.setVisibility(View.INVISIBLE);
		} else { // 有照片
			// The progress dialog stays up until dismissProgress is called.
			showProgress("图片处理中");
			photoView.setImageResource(R.drawable.record_add_photo_icon); // 隐藏上次小图片
			// Only one loader thread runs at a time; a running one is interrupted and replaced.
			if (imageThread != null && imageThread.isAlive()) {
				imageThread.interrupt();
				imageThread = null;
			}
			imageThread = new ImageLoadThread();
			imageThread.start();
		}
	}
	
	/**
	 * 保存新脚印
	 */
	private void saveNewFoot(){
		// Saves the entry against nearestIndex. It needs text or an image, and uses an existing
		// point when FootPrint.records has one at that index with a nonzero startY and a layer
		// other than 1.
		if (!"".equals(recordEdit.getText().toString())
				|| !"".equals(imgPath)) { // 闪脚印描写
			boolean saved = false;
			FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
			db.open();
			int pointIndex = -1; // 当前点索引
			for(int i = 0; i < FootPrint.records.size(); i++){
				LineRecord record = FootPrint.records.get(i);
				if (record.getStartX() == nearestIndex && record.getStartY() != 0 && record.getLayer() != 1) { // 最近点已生成脚印
					pointIndex = i;
					break;
				}
			}
			String footPrintId = String.valueOf(nearestIndex); //脚印ID
			String lineId = "0";
			int pointName = 0; // 点名 
			if(pointIndex >= 0){ // 存在最近点索引
				LineRecord pointLine = FootPrint.records.get(pointIndex);
				lineId = pointLine.getColor(); 
				pointName = pointLine.getLineType();
			}
			// 插入描写
			String footprint[] = new String[4];
			// The footprint array is filled only when a point was matched; with nearestIndex -1
			// its entries stay null.
			if (nearestIndex != -1) {
				footprint[0] = footPrintId;
				if("".equals(recordEdit.getText().toString().trim())){
					footprint[1] = "";
				}else{
					footprint[1] = recordEdit.getText().toString();
				}
				if ("".equals(imgPath)) {
					footprint[2] = "";
				} else {
					footprint[2] = imgPath;
				}
				footprint[3] = FootprintUtils.currentTimestamp();
			}
			if(pointIndex >= 0){
				if(ThreesAndFours.debugLog){
					System.out.println("yc--save-更新成功you");
				}
				// For an existing point the entry is inserted under that point's line id and the
				// point name is raised by one. The line row then gets the text and image only if
				// it had no image or this entry has none; otherwise only the name changes.
				if (db.insertRecord("", footPrintId, footprint[1], footprint[2], lineId, String.valueOf(sinaChecked), String.valueOf(tencentChecked)) > 0) { // 保存脚印成功
					pointName += 1;
					if (!isNewLine) { // 不是新线
						int count = 0; // 操作影响的条数
						if ("".equals(db.getFootprintImage(lineId)) || footprint[2].equals("")) { // 更新路线
							count = db.updateFootprintContent(lineId, footprint[1], footprint[2], String.valueOf(pointName));
						} else { // 路线存在并含图片，生成新关联点（强制）
							count = db.updatePointName(lineId, String.valueOf(pointName));
						}
						if (count > 0) {
							FootprintState.footprint.refreshFootprints(); // 刷新脚印
							if (ThreesAndFours.debugLog) {
								System.out.println("yc--save-更新成功" + count + "---===__-" + pointIndex);
							}
							saved = true;
							setResultOk();
						} else {
							saved = false;
							showSaveError();
						}
					} else {
						// For a line marked new, the local line list is updated instead of the
						// database row.
						updateLinePoint(lineId);
						saved = true;
						setResultOk();
					}
				} else {
					saved = false;
					showSaveError();
				}
			}else{ // 不存在最近点索引
				if(ThreesAndFours.debugLog){
					System.out.println("yc--save-更新成功wu");
				}
				// 先保存点
				String mess[] = new String[]{
						footPrintId,
						String.valueOf(currentPoint[0]),
						String.valueOf(currentPoint[1]),
						String.valueOf(currentPoint[8]),
						String.valueOf(currentPoint[9]),
						String.valueOf(currentPoint[4]),
						"1",
						"0",
						"0",
						footprint[2],
						footprint[1],
						String.valueOf(currentPoint[6]),
						String.valueOf(currentPoint[7]),
						String.valueOf(currentPoint[10]),
						String.valueOf(currentPoint[11]),
						String.valueOf(currentPoint[12]),
						String.valueOf(currentPoint[13]),
				};
				// The array built above takes id, lon, lat, currentPoint[8] and [9], the time at
				// [4], three fixed flags, image, text, then [6], [7] and [10] to [13]. A new row
				// then marks the point whose id is currentPoint[14] and inserts the entry under
				// the new row id.
				long lineRecordId = db.insertPoint(mess);
				if (lineRecordId > 0) {
					db.updatePointState(String.valueOf(currentPoint[14]), "1");
					long footId = db.insertRecord("", footPrintId, footprint[1], footprint[2], String.valueOf(lineRecordId), String.valueOf(sinaChecked), String.valueOf(tencentChecked));
					if (footId > 0) {
						FootprintState.footprint.refreshFootprints();
						if(ThreesAndFours.debugLog)
							System.out.println("yc--save-保存脚印成功" + lineRecordId);
						saved = true;
						setResultOk();
					} else {
						saved = false;
						showSaveError();
					}
				} else {
					saved = false;
					showSaveError();
				}			
			}
			db.close();
			// The screen stays open on any failure so the user can try again.
			if(saved){
				finish();
			}
		} else {
			ToastController.showToast(this, StringResources.enterContent, 3);
		}
	}
	
	/**
	 * 加载本地点
	 * 
	 * @return
	 */
	private Vector loadLocalPointsForSave() {
		// Same read as loadLocalPoints: the local line list stored under "1", or an empty Vector
		// when it cannot be read.
		Vector footprints = new Vector();
		FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
		db.open();
		ObjectInputStream ois = null;
		String objectString = "";
		objectString = db.getLocalLines("1");
		if (!objectString.equals("")) {
			ois = FootprintUtils.openObjectStream(objectString);
		}
		try {
			if (ois != null) {
				footprints = (Vector) ois.readObject();
			}
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.close();
		return footprints;
	}
	
	/**
	 * 更新保存点位
	 * 
	 */
	private void updateLinePoint(String lineId){
		// Raises the point name (lineType) of the first local line record whose color equals
		// lineId, but only when it is above 1, so 3 becomes 4 and 1 stays 1. The whole list is
		// saved back even when nothing matched.
		FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
		db.open();
		Vector<LineRecord> points = loadLocalPointsForSave();
		for(int i = 0; i < points.size(); i++){
			LineRecord record = points.get(i);
			if(record.getColor().equals(lineId)){
				int pointName = record.getLineType();
				if(pointName > 1){
					record.setLineType(pointName + 1);
					points.set(i, record);
				}
				break;
			}
		}
		db.saveLocalLines(FootprintUtils.serialize(points), "1");
		db.close();
	}
	
	/**
	 * 判断图片时间对应所有点的最近点
	 * 
	 * @param points
	 */
	private int findNearestPointIndex(Vector points){
		// Returns the index of the last point whose time is strictly earlier than the image time,
		// or -1 when the list is empty or the image is older than the first point. Times above
		// 1e12 are treated as milliseconds and divided by 1000. For example, times 100, 200 and
		// 300 with an image at 250 give 1, and an image at 50 gives -1. lastDistance ends as the
		// chosen point's time.
		int index = -1;
		if(points.size() > 0){
			double time = ((double[])(points.get(0)))[4];
			if(time > 1000000000000.0){
				time = time/1000;
			}
			if(FootprintState.imgCreateTimeLong >= time){ // 不早于第一个点
				for(int i = 0; i < points.size(); i++){
					double pointTime = ((double[])(points.get(i)))[4];
					if(pointTime > 1000000000000.0){
						pointTime = pointTime/1000;
					}
					if(FootprintState.imgCreateTimeLong > pointTime){
						if(FootprintState.imgCreateTimeLong > pointTime){
							lastDistance = pointTime;
							index = i;
						}else{
							if(nextDistance == 0){
								nextDistance = pointTime;
								if(nextDistance - FootprintState.imgCreateTimeLong < FootprintState.imgCreateTimeLong - lastDistance){ // 时间差最小
									index = i;
								}
								break;
							}
						}
					}
				}
			}
		}
		return index;
	}
	
	/**
	 * 加载网上脚印
	 */
	final void loadSharedPoints() {
		// Leaves pointList unchanged when no shared data is stored or it cannot be read, so
		// callers that need a fresh list set it to null first.
		ObjectInputStream ois = null;
		getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
		db.open();
		String objectString = "";
		objectString = db.getNetPoints("1");
		db.close();
		if (objectString != null && !objectString.equals("")) {
			ois = FootprintUtils.openObjectStream(objectString);
		}
		if(ois != null){
			try {
				pointList = (Vector) ois.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 提示保存错误
	 */
	private void showSaveError(){
		ToastController.showToast(this, StringResources.saveFailed, 4);
	}
	
	/*
	 * 顶部点击监听
	 */
	@Override
	public final void onMenuClick(int index, View view) {
		// Only the right button saves. A second tap less than 1000 ms after the last accepted one
		// is ignored, so taps at 0 and 600 ms save once.
		int id = view.getId();
		if (id == R.id.llRightButton) {
			if(System.currentTimeMillis() - lastClickTime > 1000){
				lastClickTime = System.currentTimeMillis();
				// When editing an entry that already has an image and no new one was picked, the
				// old path is used, so an entry with only an image passes the empty check.
				if(!recordImgUrl.equals("") && "".equals(imgPath)){ // 有原图，新图未保存
					imgPath = recordImgUrl;
				}
				// The checks run in this order: nothing at all, whitespace-only text without an
				// image, emoji the editor cannot show, then the length limit. The first failing
				// check shows its toast and stops the save.
				if ("".equals(recordEdit.getText().toString())
						&& "".equals(imgPath)) { // 空输入
					ToastController.showToast(this, StringResources.enterContent, 3);
				} else if("".equals(recordEdit.getText().toString().trim()) &&
						 "".equals(imgPath)){ // 空描写无图
					ToastController.showToast(this, StringResources.recordEmpty, 3);
				} else if(StringUtils.containsIllegalChars(recordEdit.getText().toString())){ // 含有非法字符（第三方emoji）
					ToastController.showToast(this, StringResources.thirdPartyEmoji, 4);
				}else if (maxTextLength - recordEdit.getText().toString().length() < 0) { // 超字数限制
					ToastController.showToast(this, String.format(StringResources.wordLimitFormat, maxTextLength), 3);
				} else {
					if(recordId.equals("0")){ // 新增描写
						if(!isNewRecordSave){
							if ("".equals(recordEdit.getText().toString())
									&& "".equals(imgPath)) {
								ToastController.showToast(this, StringResources.enterContent, 3);
							}else{
								// The values worked out by initLastPoint are copied into locals
								// for this save.
								String tempPointId = savePointId;
								String tempLineId = saveLineId;
								double tempTime = saveDistance;
								boolean tempIsNew = saveIsNew;
								double[] tempPoint = lastLocation; // 获取待保存数据
								boolean saved = false;
								String footPrint[] = new String[4];
								if (tempPointId != null && !tempPointId.equals("")) {
									footPrint[0] = tempPointId;
									if("".equals(recordEdit.getText().toString().trim())){
										footPrint[1] = "";
									}else{
										footPrint[1] = recordEdit.getText().toString();
									}
									if ("".equals(imgPath)) {
										footPrint[2] = "";
									} else {
										footPrint[2] = imgPath;
									}
									footPrint[3] = FootprintUtils.currentTimestamp();
								}
								FootprintDatabase db = new FootprintDatabase(FootprintRecordAddActivity.this);
								db.open();
								// For a reused point the entry is inserted under the saved line
								// id, and the point name becomes saveDistance plus one as text, so
								// 3 gives "4.0".
								if (!tempIsNew) { // 不是新建点
									if (db.insertRecord("", tempPointId, footPrint[1], footPrint[2], tempLineId, String.valueOf(sinaChecked), String.valueOf(tencentChecked)) > 0) { // 保存描写成功
										tempTime += 1;
										if (hasLocalPoints) { // 存在本地点
											saved = true;
											try {
												int count = 0; // 操作影响的条数
												if ("".equals(db.getFootprintImage(tempLineId)) || footPrint[2].equals("")) {
													count = db.updateFootprintContent(tempLineId, footPrint[1], footPrint[2],
															String.valueOf(tempTime));
												} else { // 路线存在并含图片，生成新关联点（强制）
													count = db.updatePointName(tempLineId, String.valueOf(tempTime));
												}
												if (count > 0) {
													if (ThreesAndFours.debugLog)
														System.out.println("yc--save-更新成功" + count + "--"
																+ tempLineId);
													setResultOk();
													saved = true;
												} else {
													saved = false;
													showSaveError();
												}
											} catch (Exception e) {
												e.printStackTrace();
												showSaveError();
											}
										} else {
											// Without local saved points, the last local line
											// record gets its lineType raised by one and, if it
											// had no image, this entry's image, and then the list
											// is saved back.
											Vector points = loadLocalPoints();
											if (points.size() > 0) {
												saved = true;
												try {
													LineRecord pointRecord = (LineRecord)points.get(points.size() - 1);
													pointRecord.setLineType(pointRecord.getLineType() + 1);
													if(pointRecord.getLabel().equals("")){ // 没有图片
														pointRecord.setLabel(footPrint[2]);
													}
													points.set(points.size() - 1, pointRecord);
													db.saveLocalLines(FootprintUtils.serialize(points), "1");
													saved = true;
													setResultOk();
												} catch (Exception e) {
													e.printStackTrace();
													showSaveError();
												}
											} else {
												saved = false;
												showSaveError();
											}
										}
									} else {
										saved = false;
										showSaveError();
									}

								} else { // 新建点
									// 保存点
									String mess[] = new String[]{
											tempPointId,
											String.valueOf(tempPoint[0]),
											String.valueOf(tempPoint[1]),
											String.valueOf(tempPoint[8]),
											String.valueOf(tempPoint[9]),
											String.valueOf(tempPoint[4]),
											"1",
											"0",
											"0",
											footPrint[2],
											footPrint[1],
											String.valueOf(tempPoint[6]),
											String.valueOf(tempPoint[7]),
											String.valueOf(tempPoint[10]),
											String.valueOf(tempPoint[11]),
											String.valueOf(tempPoint[12]),
											String.valueOf(tempPoint[13]),
									};
									// The new point row is built from lastLocation in the same
									// order as in saveNewFoot, with savePointId as its index.
									long lineRecordId = db.insertPoint(mess);
									if (lineRecordId > 0) {
										saved = true;
										try {
											db.updatePointState(String.valueOf(tempPoint[14]), "1");
											long footId = db.insertRecord("", tempPointId, footPrint[1], footPrint[2],
													String.valueOf(lineRecordId), String.valueOf(sinaChecked), String.valueOf(tencentChecked));
											if (footId > 0) {
												if (ThreesAndFours.debugLog)
													System.out.println("yc--save-保存脚印成功" + lineRecordId);
												saved = true;
												setResultOk();
											} else {
												saved = false;
												showSaveError();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										saved = false;
										showSaveError();
									}
								}
								db.close();
								if(saved){
									finish(); // 成功返回日志列表
								}
							}
						}else{
							saveNewFoot(); //保存闪脚印
						}
					} else {
						if(type == 4){ // 编辑脚印日志
							saveFootRecordEdit();
						}else if(type == 5){ // 编辑本地脚印日志
							modifyLocalRecord();
						}else if (type == 6) { // 编辑网上脚印日志
							// Server edits send q=edit, t=1, the id and the text. Any earlier
							// pending request is cancelled first, and requestListener receives the
							// response.
							showProgress("请稍后");
							RequestParams params = new RequestParams();
							params.put("q", "edit");
							params.put("t", "1");
							params.put("id", recordId);
							params.put("desc", recordEdit.getText().toString());
							if (requestTask != null) {
								requestTask.cancel();
								requestTask = null;
							}
							requestTask = new DelJourneyListRequest(this,
									params, 225,
									ApiUrls.editRecordUrl);
							requestTask.listener = requestListener;
							requestTask.execute();
						}else if(type == 7){ // 编辑本地描写
							updateRecordInList();
						}
					}
				}
			}
		} else if (id == R.id.llLeftButton) {
			finish();
		}
	}
	
	@Override
	public final void onFaceSelected(View popWindow) {
		// The chosen emoticon's id is stored as an Integer tag on the clicked view.
		StringUtils.insertEmoticon((Integer)popWindow.getTag(), recordEdit, this);
	}

	@Override
	public final void onClose() {
		// Works like backspace: it deletes the character before the cursor, or the whole "[...]"
		// token when that character is ']'. For example, "hi[ab]" with the cursor at the end
		// becomes "hi". With no selection the end of the text is used.
		int iCursorEnd = recordEdit.getSelectionStart();
		if (iCursorEnd == -1) {
			iCursorEnd = recordEdit.getEditableText().length();
		}
		if (iCursorEnd > 0) {
			int lastIndex = iCursorEnd - 1;
			int iCursorStart = lastIndex; // 默认删除一个字符
			if (recordEdit.getEditableText().charAt(lastIndex) == ']') { // 表情整体删除
				for (int i = lastIndex; i >= 0; i--) {
					if (recordEdit.getEditableText().charAt(i) == '[') {
						iCursorStart = i;
						break;
					}
				}
			}
			recordEdit.getEditableText().delete(iCursorStart, iCursorEnd);
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param message
	 *            显示的信息
	 */
	private void showProgress(String message) {
		// A new dialog is created only when none is showing, so a second call does not change the
		// shown message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(
					FootprintRecordAddActivity.this,
					R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}
	
	/**
	 * Setting the field to null lets showProgress create a fresh dialog next time.
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 加载图片
	 */
	final class ImageLoadThread extends Thread {

		@Override
		public final void run() {
			super.run();
			// Message.obtain reuses a pooled message; the null check is a fallback.
			Message message = Message.obtain(); // 保存消息对象
			// 消息初始化
			if (message == null) {
				message = new Message();
			}
			// The previous bitmap is released on the main thread, which owns the view showing it;
			// the release is queued before the new one is decoded.
			if (photoBitmap != null) {
				final Bitmap shownBitmap = photoBitmap;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						photoView.setImageResource(R.drawable.record_add_photo_icon);
						recycleBitmap(shownBitmap);
					}
				});
			}
			// The decode runs off the main thread; only the handler message and the queued release
			// touch the views.
			DebugUtil.printWithTag(logTag, "image" + "isTakePhoto=="+ takePhoto);
			if(takePhoto){
				photoBitmap = PhotoUtils.compressPhoto(FootprintRecordAddActivity.this, new File(imagePath), true);
			}else{
				photoBitmap = PhotoUtils.compressPhoto(FootprintRecordAddActivity.this, new File(imagePath), false);
			}
			// A thread replaced by a newer selection does not report.
			if (imageThread != this) {
				return;
			}
			// PhotoUtils.processedImagePath is read right after compressPhoto, and that value
			// becomes the path saved with the entry.
			imgPath = PhotoUtils.processedImagePath;
			DebugUtil.printWithTag(logTag, " ImagesThread = " + imgPath);
			// 将结果传递回主线程
			message.what = imageDoneMsg;
			handler.sendMessage(message);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves key events to the dialog's default handling; the dialog was made
		// not cancelable in showProgress.
		return false;
	}

	@Override
	public void onClick(View view){
		int id = view.getId();
		// Showing emoticons hides the soft keyboard, and showing the keyboard hides the emoticon
		// panel; faceIcon and enterIcon switch places so only one of them is visible.
		if (id == R.id.llFace) { // 点击显示表情
			faceView.setVisibility(View.VISIBLE);
			StringUtils.hideKeyboard(this);
		} else if (id == R.id.ivPicDefault) { // 添加图片
			showPhotoMenu();
		} else if (id == R.id.ivPic) { // 添加或编辑图片
			showPhotoMenu();
		} else if (id == R.id.tvRecord) { // 描写
			faceView.setVisibility(View.GONE);
			faceIcon.setVisibility(View.VISIBLE);
			enterIcon.setVisibility(View.GONE);
		} else if (id == R.id.ivFace) { // 点击显示表情
			StringUtils.hideKeyboard(this);
			faceView.setVisibility(View.VISIBLE);
			faceIcon.setVisibility(View.GONE);
			enterIcon.setVisibility(View.VISIBLE);
		} else if (id == R.id.ivEnter) { // 点击显示输入框
			faceView.setVisibility(View.GONE);
			StringUtils.showKeyboard(this, recordEdit);
			faceIcon.setVisibility(View.VISIBLE);
			enterIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示添加图片菜单
	 */
	private void showPhotoMenu(){
		// The placeholder set in setPic is also a drawable, so the beautify item appears once
		// loading has started even if decoding later fails.
		if(photoView.getDrawable() == null){ // 没有图片
			DebugUtil.logErrorWithTag(logTag, "没有图片");
			hasPhoto = false;
		}else{
			DebugUtil.logErrorWithTag(logTag, "有图片");
			hasPhoto = true;
		}
		//若有临时照片，“美化”菜单项可见
		if(hasPhoto){
			menuDialog = new AlertDialog.Builder(this)
			.setTitle(StringResources.imageSource)
			.setItems(photoMenuItemsWithImage, photoMenuListener)
			.setNegativeButton(StringResources.cancel, photoMenuListener)
			.create(); 
			menuDialog.show();
		}else{
			menuDialog = new AlertDialog.Builder(this)
			.setTitle(StringResources.imageSource)
			.setItems(photoMenuItemsNoImage, photoMenuListener)
			.setNegativeButton(StringResources.cancel, photoMenuListener)
			.create(); 
			menuDialog.show();
		}
	}
	
	/**
	 * 图片菜单选择监听
	 */
	final class PhotoMenuListener implements DialogInterface.OnClickListener{
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// The cancel button reports a negative which, so only list items get past this check.
			// A non-positive line length requires FootprintState.footprint to be non-null.
			if(which >= 0){
				//检查有无脚印点可用
				double length = getLineLength(FootprintRecordAddActivity.this);
				if(length > 0 || FootprintState.footprint.lineType == 3 )
				{
					if(which == 0)//拍照
					{
						createTime = new Date();
						PhotoUtils.startCameraCapture(FootprintRecordAddActivity.this);
					}else if(which == 1)//相册
					{
						PhotoUtils.pickFromGallery(FootprintRecordAddActivity.this);
					}else if ( which == 2 )
					{
						//美化
						if(ThreesAndFours.debugLog){
							Log.e("yzl-RecordAddActivity", "美化功能 path的值是 " + imgPath);
						}
						//进入BeautifyMainActivity
						Intent intent = new Intent("com.calridor.deal.BeautifyMainActivity");
						intent.putExtra("path", imgPath);
						startActivityForResult(intent, 314);
					}
				}else
				{
					ToastController.showToast(FootprintRecordAddActivity.this, StringResources.noFootprintPoints, 3);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The bitmap is recycled after the activity has been torn down.
		super.onDestroy();
		recycleBitmap(photoBitmap);
	}
	
	/**
	 * 添加描写成功
	 */
	final void setResultOk(){
		Intent intent = new Intent();
		// 59 is the result code every successful save and edit reports to the caller.
		setResult(59, intent);
	}
	
	/**
	 * 回收图片
	 * 
	 * @param bitmap
	 */
	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	@Override 
	public void onResume() { 
	  super.onResume(); 
	  // MobclickAgent's onResume and onPause calls are paired so the analytics library can track
	  // time on this screen.
	  MobclickAgent.onResume(this); 
	} 
	  
	@Override 
	public void onPause() { 
	  super.onPause(); 
	  MobclickAgent.onPause(this); 
	} 
}
