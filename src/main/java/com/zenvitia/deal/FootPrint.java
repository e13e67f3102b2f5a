/*
 * Runs the footprint recording screen: it hosts a domestic (AMap) or Google map child activity
 * inside this ActivityGroup, drives the start, pause and finish state machine, and turns location
 * broadcasts into track points and on-map notes. Much of the state sits in public static fields
 * (points, records, lineState, currentPoint, beginTime) that the map child activities and the
 * listener classes read and write through FootprintState.footprint. lineState (0 idle, 1
 * recording, 2 paused) is saved after each change so a restarted screen can resume, and starting
 * or pausing sends op 1 or op 2 to LocationService and arms or cancels a repeating alarm. Elapsed
 * time is kept in a time table row as accumulated seconds plus an offset timestamp, and
 * getElapsedSeconds adds now minus the offset while the offset is nonzero. loadPoints rebuilds the
 * track and registers the location receiver, so new points are only handled after it has run once.
 */
package com.zenvitia.deal;

import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.calridor.bean.FootprintLine;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.guide.GuideController;
import com.zenvitia.guide.GuideRunningDialog;
import com.zenvitia.map.AmapActivity;
import com.zenvitia.map.gmap.GmapActivity;
import com.zenvitia.receiver.LocationReceiver;
import com.zenvitia.service.LocationService;
import com.zenvitia.ui.AddStopDialog;
import com.zenvitia.ui.FootprintBottomMenuView;
import com.zenvitia.ui.OkCancelDialog;
import com.zenvitia.ui.SaveConfirmDialog;
import com.zenvitia.ui.TickNoticeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class FootPrint extends ActivityGroup implements
		DialogInterface.OnKeyListener, View.OnClickListener, View.OnTouchListener,
		TopMenuView.MenuClickListener, GuideController.GuideStepListener,
		FootprintBottomMenuView.OnMenuItemClickListener {

	// 请求码
	private static final int PHOTO_LIBRARY = 8;// 相册
	private static final int PHOTO_CAMERA = 9;// 照相
	private static final int VIEW_MAP_SETTING = 58;// 地图设置页面
	/**
	 * Also the result code the note page must return: onActivityResult reloads records only when
	 * both the request and the result code equal this value.
	 */
	private static final int VIEW_MAP_PHOTO_INT = 59;// 保存页面照片请求值
	private static final int VIEW_LINE_LIST = 61;// 足迹列表
	private static final int VIEW_MAP_FINISH = 63;// 保存足迹页面
	private static final int VIEW_DATA = 73;// 路线数据

	/**
	 * Sent to mapHandler by switchToGmap and switchToAmap, right after a progress dialog is shown,
	 * so that the map swap happens from the message queue.
	 */
	public final static int MSG_GMAP_SHOW = 2; // 显示谷歌地图
	public final static int MSG_AMAP_SHOW = 3; // 显示高德地图

	/**
	 * Set by LocationReceiver2 from the "addPoint" extra. The code reads [2] as altitude, [3] as
	 * speed, [4] as time, [5] as the mileage step added to totalMileage, and [6] and [7] as the
	 * coordinates sent to the Google geocode query.
	 */
	public static double[] currentPoint;// 最新收到的定位点
	/**
	 * Kept static so that scheduleLocationAlarm can cancel the previous pending intent before it
	 * arms a new repeating alarm.
	 */
	static AlarmManager alarmManager;
	public static String mapPointShow;// 地图点显示
	// 记录设置数据
	public static int timeoutSeconds = 15;
	/**
	 * Overwritten in onCreate from the stored setting (default "10") and passed to LocationService
	 * as the "distanceInt" extra when recording starts.
	 */
	public static float minDistance = 5.0F;// 参数：移动的最小距离，单位 m
	public static long minTimeMillis = 10000L;// 参数：位置提供者更新的最小时间，单位是毫秒
	public static int readType = 1;
	/**
	 * Seconds of recording. onCreate fills it from getElapsedSeconds, and a pause
	 * (updateRecordTime(0)) fills it again.
	 */
	public static long totalTime = 0L;
	public static String beginAddress = ""; // 起点地址
	public static String endAddress = ""; // 终点地址
	// 数据部分
	public static Vector points = new Vector(); // 存储点的数组
	/**
	 * Cleared and replaced with a new Vector in onDestroy, together with points and records, so
	 * the next instance of the screen starts empty.
	 */
	public static Vector pointsBackup = new Vector(); // 点的备份
	/**
	 * refreshDataPanel widens these bounds from the points. A minimum of 0.0 counts as unset, so
	 * the first point replaces it.
	 */
	public static double maxLongitude = 0.0;
	public static double minLongitude = 0.0;
	public static double maxLatitude = 0.0;
	public static double minLatitude = 0.0;
	/**
	 * Seconds since the epoch, held as a double. 0.0 means unknown: updateRecordTime(1) and
	 * loadPoints then take it from the first point's [4] or from the current time.
	 */
	public static double beginTime = 0.0;// 记录开始时间
	public static long pauseTime = 0L;// 记录暂停时间
	/**
	 * saveLineState writes this value through FootprintUtils.putLineState, and loadSettings reads
	 * it back with "1" as the default when nothing is stored.
	 */
	public static int lineState = 0; // 记录线路录制状态 0为初始状态，1录制中，2暂停
	public static String snapshotPath = "";
	/**
	 * "0" means no known line; resetRecording updates the line state in the database only when the
	 * id differs from "0".
	 */
	public static String lineId = "0";
	public static String mapType = "0";
	public static double[] lastPoint = null;
	/**
	 * Index into records for the note shown on the map; the next and previous buttons change it by
	 * one, and showFootRecord wraps it into range.
	 */
	public static int footIndex = 0;
	/**
	 * Points received since the last map redraw. refreshMapPoints hands them to the active map and
	 * then clears the list, while points keeps the whole track.
	 */
	public static Vector pendingPoints = new Vector();
	/**
	 * Toggled by the location button in the bottom menu and set back to true in onDestroy, so a
	 * fresh screen starts with location shown.
	 */
	public static boolean locationVisible = true;
	public static FootprintLine mapCache = null;
	/**
	 * Rebuilt by loadRecords, sorted by each note's index, and walked by footIndex.
	 */
	public static Vector<LineRecord> records = new Vector<LineRecord>();

	/**
	 * Runs startRunnable; onCreate starts it once, after the buttons and the map type have been
	 * set up.
	 */
	public Thread recordThread;
	String provider;
	public FootprintBottomMenuView bottomMenu;
	OkCancelDialog saveFailDialog;
	OkCancelDialog discardDialog;
	AddStopDialog hintDialog;
	TickNoticeDialog pauseDialog;
	SaveConfirmDialog finishDialog;
	LinearLayout beginLayout;
	LinearLayout finishLayout;
	LinearLayout selectMapLayout;// 选择地图的标签
	LinearLayout mapSelectorLayout;// 选择地图的列表
	FrameLayout stopLayout;
	TextView beginText;
	TextView amapText;
	TextView gmapText;
	ImageView beginIcon;
	ImageView stopIcon;
	LinearLayout nextFootLayout;// 下个足迹布局
	LinearLayout footUpLayout;// 上个足迹布局
	TextView gprsNoticeText;
	private TimerTask shareTask;
	private ProgressDialog progressDialog;
	private TimeNoticeReceiver timeReceiver;
	GuideController footDialog;// 足迹操作提示对话框
	GuideRunningDialog guideDialog;
	Date shareDate;
	OkCancelDialog recordWarningDialog;
	OkCancelDialog foreignDialog;
	TopMenuView topMenu;
	private LocationReceiver2 locationReceiver;
	float mapZoom;
	boolean googleSupported;// 是否支持谷歌地图
	private TimerTask pointTask;
	private TimerTask refreshTask;
	String logTag = "dev-FootPrint";
	// 地图部分
	private LinearLayout mapContainer = null;
	private boolean selectorShown = false;
	String currentMap = "";// 地图记录是高德还是谷歌
	/**
	 * The point count on the data panel. onNewLocation adds one for each accepted point, and a
	 * type 2 broadcast to LocationReceiver2 takes one away.
	 */
	public long pointCount = 0L;// 记录录制点的个数
	public String lastLocation = "";
	public String lastSpeed = "";
	public String firstTime = "--";
	public String lastAltitude = "--";
	/**
	 * Set by startRecording; startLine then cancels the old notification before posting it again
	 * and clears the flag.
	 */
	boolean isRecording = false;
	public double totalMileage = 0.0;
	double maxHeight = 0.0; // 获取的点中最高的高度
	double minHeight = 0.0; // 最小的高度
	String oldTime = "0";
	String oldMileage = "0"; // 累积的里程
	public final int maxRetry = 3;
	Message message = new Message();
	private ArrayList<String[]> dataRows = new ArrayList<String[]>(); // 底部的数据列表
	public int lineType = 0; // 记录线类型
	public int lastType = 0;// 记录上次开启线类型
	double[] firstPoint = null;// 起始点
	public String addStopMode = "1";// 停止时间，1、停止时间计入，0、停止时间不计入
	long lastRefreshTime = 0L;
	/**
	 * Id sent with the last point broadcast; -1 means none, and onNewLocation copies point values
	 * only when the id is above -1.
	 */
	long addPointId = -1L;
	public boolean gpsDisabled = false;
	public boolean firstLoad = true;
	int networkType = 1;
	/**
	 * Count of consecutive network-provider points with network type 0; any other point resets it
	 * to 0. onNewLocation hides the notice at 2 or fewer, and the settings return shows it above
	 * 5.
	 */
	int gprsCount = 0;
	boolean cameraNotice = true;// 照相提示
	boolean addStopMark = true;// 暂停笔记提示
	AmapActivity amapActivity = null; // 高德地图
	GmapActivity gmapActivity = null;// 谷歌地图
	double centerLatitude = 0.0;// 中间点的纬度
	double centerLongitude = 0.0;// 中间点的经度
	boolean googlePlayAvailable = true;
	int googleSupportCode = 0;// 谷歌地图状态码
	public String areaType = "0";// 是否国内外：0表示国内，1表示国外
	/**
	 * Set when the screen opens on an existing line. The next saveStartTime adds the gap since the
	 * last point to the stored time once and then clears it.
	 */
	public boolean needAdjustTime = false;
	public boolean timeAdjusted = false;
	int netRecordCount = 0;// 一开始就有的记录个数，用来判断显不显示上下脚印
	public double[] recentPoint = null; // 上次添加的点，用来计算距离
	private boolean pointsLoaded = false;
	Vector pointList = new Vector();
	String lastPointIndex = "-1";
	boolean firstGoogleCheck = true;// 第一次检测谷歌地图
	public boolean dataPanelShown = false;
	String oldRecordCount = "0";
	String oldPointCount = "0";
	public String oldFootCount = "0";
	int recordCount = 0;
	int pointCount2 = 0;
	int footCount = 0;
	/**
	 * cancelPathTimer cancels it and sets it to null, so later calls find nothing to cancel.
	 */
	private Timer pathTimer = new Timer();
	private Timer refreshTimer;
	Handler mapHandler = new FootPrintHandler(this);
	ListView dataList = null;
	LinearLayout dataLayout = null;
	/**
	 * Built once for the screen and shown with the fixed id 123789 while recording;
	 * cancelNotification uses the same id.
	 */
	Notification notification = new Notification(R.drawable.threesandfours,
			StringResources.notificationTicker, System.currentTimeMillis());
	/**
	 * Horizontal offset of the slide-to-pause knob, clamped to 0..113 during a move; releasing it
	 * past 80 pauses the recording.
	 */
	float sliderX = 0.0F;// 拖动位置
	/**
	 * The item order must match DataMenuListener: index 0 takes a photo, 1 opens the gallery, 2
	 * adds a text note.
	 */
	private String[] mapMenuItems = { StringResources.takePhotoAction,
			StringResources.chooseFromGallery, StringResources.plainText };
	AlertDialog mapMenuDialog = null;
	DataMenuListener mapMenuListener = new DataMenuListener();
	/**
	 * The item order must match SnapshotDialogListener: index 0 saves the track with a map cover,
	 * 1 asks to discard it.
	 */
	private String[] dataMenuItems = { StringResources.endAndSaveFootprint,
			StringResources.discardFootprint };
	AlertDialog dataMenuDialog = null;
	SnapshotDialogListener snapshotListener = new SnapshotDialogListener();
	private Timer shareTimer;// 定点分享
	public boolean snapshotEnabled = true;
	Runnable startRunnable = new MapModeRunnable(this);
	Handler delayHandler = new FootPrintDelayHandler(this);
	/**
	 * Caps the showGmap attempts that refreshMapPoints makes while the Google map child is
	 * missing; two attempts are made at most.
	 */
	int mapRetryCount = 0;
	public boolean showFootMark = true;
	public boolean showPointMark = true;
	String imagePath = "";

	/**
	 * The stored value is a millisecond timestamp; TimeNoticeReceiver subtracts it from the
	 * current time to measure how long recording has gone on without a break.
	 */
	static void saveStartRecordTime(FootPrint print, long time) {
		FootprintUtils.putSettingIfAbsent(print, "line_start_record_time",
				String.valueOf(time));
	}

	// 删除照片记录对应的文件
	static void deleteRecordFiles(FootPrint print) {
		// Column 6 of each photo row holds a file path. Rows with a null or empty path are
		// skipped, and the others go to PhotoUtils.deleteFile.
		FootprintDatabase database = new FootprintDatabase(print);
		database.open();
		Vector rows = database.getPhotoRecords();
		database.close();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			if (row[6] != null && !row[6].equals("")) {
				PhotoUtils.deleteFile(row[6]);
			}
		}
	}

	static void resetRecordState(FootPrint print) {
		FootprintDatabase database = new FootprintDatabase(print);
		database.open();
		database.updateRecordState("0", "1");
		database.close();
	}

	static void showGuideNextStep(FootPrint print) {
		print.showGuide(3);
	}

	static void showPausedGuide(FootPrint print) {
		print.showGuide(5);
	}

	// 连续录制提示
	static void showRecordWarning(FootPrint print) {
		// The warning dialog is built once and reused, while the dismiss listener is attached
		// again on each call before it is shown.
		if (print.recordWarningDialog == null) {
			print.recordWarningDialog = new OkCancelDialog(print,
					StringResources.continuousRecordWarning,
					StringResources.warning, 2);
			print.recordWarningDialog.setResultCode(1);
			print.recordWarningDialog
					.setListener(new FootPrintLocationDialogListener(print));
		}
		print.recordWarningDialog
				.setOnDismissListener(new FootPrintDismissListener(print));
		print.recordWarningDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.footprint_main);
		// Other classes reach the live screen through this static reference; onDestroy clears it.
		FootprintState.footprint = this; // 保存当前FootPrint引用
		DebugUtil.printWithTag(logTag, "页面初始化");
		// loadSettings also sets lineType, lineId, beginTime, addStopMode, lineState and
		// currentMap as side effects. Its array holds [0] minimum time, [1] minimum distance, [2]
		// elapsed seconds, [3] start address, [4] end address.
		String[] sets = loadSettings();
		// 组装必要的参数
		minDistance = Float.parseFloat(sets[1]);
		// Long.parseLong throws on a non-numeric stored setting, which would stop onCreate here.
		minTimeMillis = Long.parseLong(sets[0]);
		totalTime = Long.parseLong(sets[2]);
		beginAddress = sets[3];
		endAddress = sets[4];
		// A "type" extra means an existing line is being opened. The state is forced to paused
		// (2), and needAdjustTime makes the first resume add the gap since the last point.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				lineType = bundle.getInt("type");
				needAdjustTime = true;
				timeAdjusted = true;
				lineState = 2;
				saveLineState();
			}
			if (bundle.containsKey("lineId")) {
				lineId = bundle.getString("lineId");
			}
			// Written even when the extras lack type or id, in which case the values loaded by
			// loadSettings are stored.
			FootprintUtils.putSettingIfAbsent(this, "line_write_type_db",
					String.valueOf(lineType));
			FootprintUtils.putSettingIfAbsent(this, "line_id_db", lineId);
			if (bundle.containsKey("areaType")) {
				areaType = bundle.getString("areaType");
				FootprintUtils.putSettingIfAbsent(this, "line_map_area_type", areaType);
			}
		}
		// 项目线路和上次补录线路
		if (lineType == 4 || lineType == 3) {
			// Types 3 and 4 continue earlier data: the old mileage, start address and begin time
			// are loaded before the map is shown.
			loadOldLineData();
		}

		// 初始化顶部菜单栏
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "菜单栏为空null");
			}
		}
		topMenu.initView(this);
		topMenu.showMode(57);
		topMenu.setMenuListener(this);

		bottomMenu = (FootprintBottomMenuView) findViewById(R.id.fbmvBottom);
		if (bottomMenu == null) {
			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "底部菜单栏为空null");
			}
		}
		bottomMenu.initMyView(this);
		bottomMenu.setLocationSelected(locationVisible);
		bottomMenu.setListener(this);
		// Two separate checks. googleSupported decides whether Google maps may be chosen;
		// googlePlayAvailable is true only when the status code equals 2.
		googleSupported = StringUtils.isPlayServicesAvailable(this);
		googleSupportCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		googlePlayAvailable = (2 == googleSupportCode);
		// 获取当前地区区域
		areaType = FootprintUtils.getLineMapAreaType(this);
		// AppConfig.defaultMap "gmap" forces the Google map and area "1". Otherwise the Google map
		// is used only when it is supported and the stored area is "1", so area "1" without
		// support falls back to AMap.
		if (AppConfig.defaultMap.equals("gmap")) {
			currentMap = "gmap";
			areaType = "1";
		} else {
			if (googleSupported && areaType.equals("1")) {
				currentMap = "gmap";
			} else {
				currentMap = "amap";
			}
		}
		// getCurrentMapType later compares this stored value with currentMap to decide whether a
		// settings return needs a map switch.
		FootprintUtils.putSettingIfAbsent(this, "map_type", currentMap);

		mapPointShow = FootprintUtils.getSetting(this, "line_map_point_show",
				"1");
		mapContainer = (LinearLayout) findViewById(R.id.containerBody);

		// 按钮
		beginLayout = (LinearLayout) findViewById(R.id.llBegin);// 开始按钮
		beginText = (TextView) beginLayout.findViewById(R.id.tvBegin);
		beginText.setText("开始");
		beginIcon = (ImageView) beginLayout.findViewById(R.id.ivBegin);
		beginLayout.setOnClickListener(this);
		stopLayout = (FrameLayout) findViewById(R.id.flStop);// 暂停按钮
		TextView pauseText = (TextView) stopLayout.findViewById(R.id.tvStop);
		pauseText.setText("滑动暂停");
		stopIcon = (ImageView) stopLayout.findViewById(R.id.ivStop); // 滑动按钮
		finishLayout = (LinearLayout) findViewById(R.id.llFinish);// 结束按钮
		TextView finishText = (TextView) finishLayout.findViewById(R.id.tvFinish);
		finishText.setText("结束");
		ImageView finishIcon = (ImageView) finishLayout
				.findViewById(R.id.ivFinish);
		finishIcon.setImageResource(R.drawable.footprint_map_finish);
		finishLayout.setOnClickListener(this);

		// 选择地图
		selectMapLayout = (LinearLayout) findViewById(R.id.llSelectMap);// 选择地图按钮
		ImageView selectMapIcon = (ImageView) selectMapLayout
				.findViewById(R.id.ivSelectMap);
		selectMapIcon.setImageResource(R.drawable.footprint_map_select);
		selectMapLayout.setOnClickListener(this);
		mapSelectorLayout = (LinearLayout) findViewById(R.id.llMapSelector);
		amapText = (TextView) mapSelectorLayout.findViewById(R.id.tvAmap);// 国内地图
		gmapText = (TextView) mapSelectorLayout.findViewById(R.id.tvGmap);// 国外地图
		amapText.setText(StringResources.domesticMap);
		gmapText.setText(StringResources.foreignMap);
		amapText.setOnClickListener(this);
		gmapText.setOnClickListener(this); // 设置点击监听
		amapText.setTextColor(Color.parseColor("#24abe4"));
		amapText.setBackgroundResource(R.xml.footprint_map_selected);// 通过配置文件设置

		// 当前地图样式
		if (!googleSupported && !googlePlayAvailable) {
			// The map-selector button is hidden only when both Google checks fail.
			selectMapLayout.setVisibility(View.GONE);
		} else {
			if ("gmap".equals(currentMap)) {
				gmapText.setBackgroundResource(R.xml.footprint_map_selected);// 通过配置文件设置
				gmapText.setTextColor(ThreesAndFours
						.getColorRes(R.color.footprintSelected));
				amapText.setTextColor(ThreesAndFours
						.getColorRes(R.color.footprintSelectorDefault));

				gmapText.setTextColor(Color.parseColor("#24abe4"));
				amapText.setTextColor(Color.parseColor("#ffffff"));
				amapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
		}
		// The tab highlight follows areaType and overrides the styling chosen just above; an area
		// other than "0" or "1" leaves that styling unchanged.
		if (areaType.equals("0")) {// 默认是国内
			selectAmapTab();
		} else if (areaType.equals("1")) {
			selectGmapTab();
		}

		nextFootLayout = (LinearLayout) findViewById(R.id.llNextFoot);
		footUpLayout = (LinearLayout) findViewById(R.id.llFootUp);
		// State 1 at creation means recording was live before a restart, so startLine posts the
		// notification again and restarts the location service and alarm; otherwise only the
		// buttons are drawn.
		if (lineState == 1) {
			startLine(); // 如果之前正在录制，继续录制
		} else {
			refreshButtons(); // 初始化按钮
		}

		gprsNoticeText = (TextView) findViewById(R.id.tvGetGprsPointNotice);
		gprsNoticeText.setText("您连续获取到5个gprs的坐标点，gprs的坐标可能偏差比较大。");
		isGpsEnabled(); // 检查是否开启GPS
		lastType = lineType;
		recordThread = new Thread(startRunnable);
		recordThread.start();
		refreshTimer = new Timer();
		refreshTask = new FootPrintRefreshTask(this);
		// The refresh task first runs after 1 s and then every second until cancelRefreshTimer
		// stops it.
		refreshTimer.schedule(refreshTask, 1000L, 1000L);// 每秒刷新一次界面
		// Guide mode: 1 in the idle state without Google support, 2 idle with support, 5 while
		// paused; recording gets the separate running guide.
		if (lineState == 0) {
			if (!googleSupported && !googlePlayAvailable) {
				showGuide(1);
			} else {
				showGuide(2);
			}
		} else if (lineState == 1) {
			showRunningGuide();
		} else if (lineState == 2) {
			showGuide(5);
		}

		// 连续录制时长提醒
		if (timeReceiver == null) {
			// The receiver is registered once per instance and unregistered in onDestroy.
			timeReceiver = new TimeNoticeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.FP_RECRIVER_FOOTPRINT_TIME_NOTICE");
			registerReceiver(timeReceiver, filter);
		}
	}

	/**
	 * For type 3 and 4 lines, netRecordCount is the number of layer-1 records plus one, and it
	 * becomes the lowest index showFootRecord cycles to. Example: 2 layer-1 records among 6 gives
	 * netRecordCount 3, so navigation covers indices 3..5. These line types need more than one
	 * record before the buttons are enabled.
	 */
	public final void initFootButtons() {
		// 上下个足迹按钮管理
		DebugUtil.printWithTag(logTag, "功能：初始化上下脚印按钮==" + mapPointShow);
		netRecordCount = 0;
		if (lineType == 4 || lineType == 3) {
			for (int i = 0; i < records.size(); i++) {
				if (records.get(i).getLayer() == 1) {
					netRecordCount++;
				}
			}
			netRecordCount = netRecordCount + 1;
		}
		DebugUtil.printWithTag(logTag, "recordList==" + records.size()
				+ " netRecordCountInt==" + netRecordCount);
		// The buttons are enabled only when there are records and the "line_map_point_show"
		// setting is "1". Types 3 and 4 need at least two records, because records below
		// netRecordCount are skipped.
		if (records.size() > 0 && mapPointShow.equals("1")) {
			if (lineType == 4 || lineType == 3) {
				if (records.size() > 1) {
					enableFootButtons();
				} else {
					disableFootButtons();
				}
			} else {
				enableFootButtons();
			}
		} else {
			disableFootButtons();
		}
	}

	/**
	 * 禁用上下脚印按钮
	 */
	private void disableFootButtons() {
		DebugUtil.printWithTag(logTag, "地图==禁用足印");
		nextFootLayout
				.setBackgroundResource(R.drawable.footprint_map_select_off_bg);
		footUpLayout
				.setBackgroundResource(R.drawable.footprint_map_select_off_bg);
		nextFootLayout.setOnClickListener(null);
		footUpLayout.setOnClickListener(null);
	}

	/**
	 * 启用上下脚印按钮
	 */
	private void enableFootButtons() {
		DebugUtil.printWithTag(logTag, "地图==开启足印");
		nextFootLayout
				.setBackgroundResource(R.xml.footprint_map_record_bg);
		footUpLayout
				.setBackgroundResource(R.xml.footprint_map_record_bg);
		nextFootLayout.setOnClickListener(this);
		footUpLayout.setOnClickListener(this);
	}

	// 在地图上显示当前序号的脚印，越界时循环
	private void showFootRecord() {
		// Wrapping: with netRecordCount 3 and 6 records, index 2 becomes 5 and index 6 becomes 3.
		// For other types netRecordCount is 0, so -1 goes to the last record and the size goes to
		// 0. With no records the index ends at 0 and nothing is shown.
		if (footIndex < netRecordCount) {
			footIndex = records.size() - 1;
		}
		if (footIndex > records.size() - 1) {
			footIndex = netRecordCount;
		}
		LineRecord line = new LineRecord();
		if (footIndex < 0) {
			footIndex = 0;
		}
		if (footIndex < records.size()) {
			line = records.get(footIndex);
			if ("amap".equals(currentMap)) {
				if (amapActivity != null) {
					amapActivity.showRecordWindow(line);
				}
			} else if ("gmap".equals(currentMap)) {
				if (gmapActivity != null) {
					gmapActivity.showRecordPopup(line);
				}
			}
		}
	}

	/**
	 * 根据不同状态初始化按钮
	 */
	private void refreshButtons() {
		// Each state sets which of the begin, slider and finish controls are visible; state 1
		// hides both begin and finish.
		switch (lineState) {
		case 0: { // 初始状态
			beginLayout.setVisibility(View.VISIBLE);
			stopLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.GONE);
			beginText.setText("开始");
			beginIcon.setImageResource(R.drawable.footprint_map_begin);
			break;
		}
		case 1: { // 录制中
			topMenu.setCenterText(StringResources.recording);
			beginLayout.setVisibility(View.GONE);
			stopLayout.setVisibility(View.VISIBLE);
			finishLayout.setVisibility(View.GONE);
			// The slider gets its touch listener only when state 1 is drawn.
			stopIcon.setOnTouchListener(this);
			break;
		}
		case 2: { // 暂停
			topMenu.setCenterText(StringResources.paused);
			beginLayout.setVisibility(View.VISIBLE);
			stopLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.VISIBLE);
			beginText.setText("继续");
			beginIcon.setImageResource(R.drawable.footprint_map_continue);
			break;
		}
		default:
			break;
		}
		// Every button refresh also redraws the map, which flushes pendingPoints.
		refreshMapPoints();
	}

	private String[] loadSettings() {
		String[] result = new String[5];
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		// The defaults of 10000 ms and 10 m apply when no setting is stored.
		String minTime = FootprintUtils.getSettingFrom(database,
				"line_setting_min_time", "10000");
		String minDistance = FootprintUtils.getSettingFrom(database,
				"line_setting_min_distance", "10");
		// Read from the time table instead of a stored setting, so it includes the running span
		// when the offset is nonzero.
		String totalTime = String.valueOf(getElapsedSeconds());
		String startAdd = FootprintUtils.getSettingFrom(database,
				"line_begin_add", "");
		String endAdd = FootprintUtils.getSettingFrom(database,
				"line_end_add", "");
		mapType = getMapType();
		String lineTypeStr = FootprintUtils.getSettingFrom(database,
				"line_write_type_db", "0");
		// The stored type string goes through extractFirstNumber instead of a plain integer parse.
		lineType = StringUtils.extractFirstNumber(lineTypeStr);
		lineId = FootprintUtils.getSetting(this, "line_id_db", "0");
		String begTimeStr = FootprintUtils.getSettingFrom(database,
				"line_begin_time", "0");
		// Double.valueOf throws on a non-numeric stored begin time.
		beginTime = Double.valueOf(begTimeStr); // 开始时间
		// 暂停后时间是否进行计算
		addStopMode = FootprintUtils.getSettingFrom(database,
				"line_map_add_stop", "1");
		// Boolean.valueOf yields false for any text other than "true", ignoring case, so a bad
		// value turns the notice off.
		cameraNotice = Boolean.valueOf(FootprintUtils.getSettingFrom(database,
				"camera_time_setting_notice", "true"));
		// 是否显示暂停后的图标
		addStopMark = Boolean.valueOf(FootprintUtils.getSettingFrom(database,
				"line_map_add_stop_mark", "true"));
		database.close();
		result[0] = minTime;
		result[1] = minDistance;
		result[2] = totalTime;
		result[3] = startAdd;
		result[4] = endAdd;
		// Integer.parseInt throws if the stored state is not numeric.
		String lineStr = FootprintUtils.getLineState(this, "1");
		lineState = Integer.parseInt(lineStr);
		currentMap = PlaceRecordUtil.getMapType(this);
		return result;
	}

	/**
	 * 获取地图模式
	 * 
	 * @return 地图模式
	 */
	private String getMapType() {
		return FootprintUtils.getSetting(this, "line_map_type", "0");
	}

	/**
	 * 保存录制状态，供APP重启使用
	 */
	private void saveLineState() {
		// Persisted at once so that a restart of the app can resume the same state; the map is
		// redrawn as well.
		FootprintUtils.putLineState(this, String.valueOf(lineState));
		refreshMapPoints();
	}

	/**
	 * 清空当前足迹的记录信息
	 */
	private void clearLineData() {
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "删除记录的信息，保存的信息");
		}
		// The in-memory counters are reset first, then the stored defaults are written; the
		// persisted state goes back to "0".
		totalMileage = 0.0;
		pointCount = 0L;
		lastLocation = "";
		lastSpeed = "";
		firstTime = "--";
		lastAltitude = "--";
		beginAddress = "";
		endAddress = "";
		lastType = 0;
		lineType = 0;
		firstPoint = null;
		lastPoint = null;
		totalTime = 0L;
		pauseTime = 0L;
		beginTime = 0.0;
		pendingPoints.clear();

		// Each key goes through putSettingIfAbsent in a single database session, which is closed
		// before the state is written.
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		FootprintUtils.putSettingIfAbsent(database, "line_begin_time", "0");
		FootprintUtils.putSettingIfAbsent(database, "line_begin_add", "");
		FootprintUtils.putSettingIfAbsent(database, "line_end_add", "");
		FootprintUtils.putSettingIfAbsent(database, "line_state", "0");
		FootprintUtils.putSettingIfAbsent(database, "line_map_stop_distance", "0");
		FootprintUtils.putSettingIfAbsent(database, "line_write_type_db", "0");
		FootprintUtils.putSettingIfAbsent(database, "line_id_db", "0");
		database.close();
		FootprintUtils.putLineState(this, "0");
		topMenu.setCenterText(StringResources.notStartedRecording);
	}

	/**
	 * 录制时间计算
	 * 
	 * @param type 0:暂停,1:开始,2:停止
	 */
	private void updateRecordTime(int type) {
		// Type 0 (pause) draws the start mark, takes the elapsed seconds and stamps the pause
		// second; type 2 stamps the pause and then draws the mark; type 1 only sets the begin
		// time.
		if (type == 0) {
			drawMark(1);
			totalTime = getElapsedSeconds();
			pauseTime = System.currentTimeMillis() / 1000L;
		} else if (type == 1) {
			long now = System.currentTimeMillis();// 获取时间
			// The begin time is set once: from the first point's [4] when that point has more than
			// four values, otherwise from the current time in seconds.
			if (beginTime == 0.0) {
				if (firstPoint != null && firstPoint.length > 4) {
					beginTime = firstPoint[4];
				} else {
					beginTime = System.currentTimeMillis() / 1000L;
				}
			}
			if (beginTime != 0.0) {
				FootprintUtils.putSettingIfAbsent(this, "line_begin_time",
						String.valueOf(beginTime));
			}
		} else if (type == 2) {
			pauseTime = System.currentTimeMillis() / 1000L;
			drawMark(1);
		}
	}

	public final void loadOldLineData() {
		// The old line data comes from the "line_old_data" preferences that resetRecording later
		// empties.
		SharedPreferences oldData = getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		oldTime = String.valueOf(getElapsedSeconds());
		oldMileage = oldData.getString("line_old_mileage", "0");
		beginAddress = oldData.getString("line_old_start_add", "");
		long elapsedSeconds = Long.valueOf(oldTime);
		// Type 3 stores the begin time as a number; other types parse "yyyy-MM-dd HH:mm:ss", and a
		// parse failure leaves beginTime unchanged.
		if (lineType == 3) {
			beginTime = Double.valueOf(oldData.getString("line_begin_time", "0"));
		} else {
			try {
				beginTime = Double.valueOf(FootprintUtils.parseTimestamp(
						oldData.getString("line_begin_time", "0"),
						"yyyy-MM-dd HH:mm:ss"));
			} catch (Exception e) {
			}
		}
		if (ThreesAndFours.debugLog) {
			System.out.println("dev---startTime--" + beginTime + "---"
					+ oldData.getString("line_begin_time", "0"));
		}

		// Adds the elapsed seconds to "line_time" in footprint_setting. Example: a stored "120"
		// with 30 s elapsed becomes "150". A non-numeric stored value throws.
		long lineTime = Long.valueOf(getSharedPreferences("footprint_setting", Context.MODE_PRIVATE)
				.getString("line_time", "0")) + elapsedSeconds;
		SharedPreferences.Editor editor = getSharedPreferences(
				"footprint_setting", Context.MODE_PRIVATE).edit();
		editor.putString("line_time", String.valueOf(lineTime));
		editor.commit();

		SharedPreferences.Editor oldDataEditor = getSharedPreferences(
				"line_old_data", Context.MODE_PRIVATE).edit();
		// "line_long_time" is reset to "0" once the elapsed time has been added to line_time.
		oldDataEditor.putString("line_long_time", "0");
		oldDataEditor.commit();
	}

	public final void loadPoints() {
		// The progress dialog stays up until the end of the method, where hideProgressDialog
		// closes it.
		showProgressDialog(StringResources.loadingMap);
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "dev----读取点--");
		}
		// This flag lets onNewLocation set firstPoint and draw the start mark when the first point
		// arrives.
		pointsLoaded = true;
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		// 本地数据库的点
		Vector pointsLocal = database.getPoints();
		database.close();

		// The static track and notes are cleared before the old points are loaded; loadOldPoints
		// may replace the points vector.
		points.clear();
		lastPointIndex = "-1";
		records.clear();
		if (lineType == 3) {
			loadOldPoints();
		} else if (lineType == 4) {
			loadOldPoints();
		}
		// Mileage starts at the old mileage and adds [5] of the local points only. Example: old
		// "1500" and local steps 10 and 20 give 1530.
		totalMileage = Double.valueOf(oldMileage);
		for (int i = 0; i < pointsLocal.size(); i++) {
			double[] p = (double[]) pointsLocal.get(i);
			totalMileage += p[5];
			points.add(p);
		}
		// Counts both old and local points, since points holds both.
		pointCount = points.size();
		// The last location, speed and altitude come from the last local point, not from old
		// points; with no local point the location shows "--".
		if (pointsLocal.size() > 0) {
			lastLocation = FootprintUtils.formatLonLat(
					((double[]) pointsLocal.get(pointsLocal.size() - 1))[0],
					((double[]) pointsLocal.get(pointsLocal.size() - 1))[1]);
			lastSpeed = FootprintUtils.formatTwoDecimals(
					((double[]) pointsLocal.get(pointsLocal.size() - 1))[3]);
			lastAltitude = FootprintUtils.formatTwoDecimals(
					((double[]) pointsLocal.get(pointsLocal.size() - 1))[2]);
		} else {
			lastLocation = "--";
		}
		// The departure time and firstPoint use points[0], which may be an old point for types 3
		// and 4.
		if (points.size() > 0) {
			firstTime = FootprintUtils.formatDateSecond(((double[]) points
					.get(0))[4]);
			// 取轨迹线上第一个点的时间作为开始时间
			if (beginTime == 0.0) {
				beginTime = ((double[]) points.get(0))[4];
			}
			lastPoint = (double[]) points.get(points.size() - 1);
			firstPoint = (double[]) points.get(0);
			recentPoint = (double[]) points.get(points.size() - 1);
		}
		loadRecords();
		refreshDataPanel();// 底部数据显示
		drawMark(1);
		refreshMapPoints();
		initFootButtons();
		hideProgressDialog(); // 清除对话框
		// The receiver is registered only once, so location broadcasts are handled only after the
		// first loadPoints.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver2();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.FP_LOCATION_RECEIVER");
			registerReceiver(locationReceiver, filter);
		}
	}

	// 刷新脚印, as after the note page returns
	public final void refreshFootprints() {
		loadRecords();
		refreshMapPoints();
		initFootButtons();
	}

	// 获取足迹
	public final void loadRecords() {
		// Notes come from two sources merged by index: the serialized vector for types 3 and 4,
		// then the database rows.
		records.clear();
		ObjectInputStream objectIn = null;
		if (lineType == 3 || lineType == 4) {
			FootprintDatabase database = new FootprintDatabase(this);
			database.open();
			String recordStr = database.getRecordData("1");
			database.close();
			if (recordStr != null && !recordStr.equals("")) {
				objectIn = FootprintUtils.openObjectStream(recordStr);
			}
			if (objectIn != null) {
				try {
					// A failed read prints the stack trace and leaves records empty, because it
					// was cleared above.
					records = (Vector) objectIn.readObject();
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ArrayList<Double> list = new ArrayList<Double>();
		// Keyed by index, so two notes with the same index keep only the later one in the map,
		// while the list holds the index twice. Example: serialized 2.0 and row 2.0 put the row
		// object into records twice.
		HashMap<Double, LineRecord> desMap = new HashMap<Double, LineRecord>();
		for (int i = 0; i < records.size(); i++) {
			LineRecord record = records.get(i);
			double index = record.getStartX();
			desMap.put(index, record);
			DebugUtil.printWithTag(logTag, "indexInt--" + Double.valueOf(index));
			list.add(Double.valueOf(index));
		}
		// Cleared again before the rows are read; the serialized notes now survive only in desMap.
		records.clear();
		FootprintDatabase database = new FootprintDatabase(this); // 再次从数据库读取record数据
		database.open();
		Vector recordRows = database.getRecords();
		database.close();
		for (int i = 0; i < recordRows.size(); i++) {
			String[] rowsRecord = (String[]) recordRows.get(i);
			// Row columns used: [0] foot id, [1] index, [2],[3] lat/lng, [6] time, [4]/[5] offsets,
			// [7] count, [10] image (label), [11] content (text), [12]/[13] map lat/lng (height,
			// width). A non-numeric column throws NumberFormatException.
			LineRecord record = new LineRecord(
					rowsRecord[0],
					Double.valueOf(rowsRecord[1]).doubleValue(),
					Double.valueOf(rowsRecord[2]).doubleValue(),
					Double.valueOf(rowsRecord[3]).doubleValue(),
					Double.valueOf(rowsRecord[6]).doubleValue());
			record.setOffsetX(Double.valueOf(rowsRecord[4]).doubleValue());
			record.setOffsetY(Double.valueOf(rowsRecord[5]).doubleValue());
			record.setHeight(Double.valueOf(rowsRecord[12]).doubleValue());
			record.setWidth(Double.valueOf(rowsRecord[13]).doubleValue());
			record.setLineType(StringUtils.extractFirstNumber(rowsRecord[7]));
			record.setText(rowsRecord[11]);
			record.setLabel(rowsRecord[10]);
			DebugUtil.printWithTag(logTag, "indexInt"
					+ Double.valueOf(rowsRecord[1]));
			desMap.put(Double.valueOf(rowsRecord[1]), record);
			list.add(Double.valueOf(rowsRecord[1]));
		}
		// Sorted in ascending order, so indices 5, 1, 3 give records in the order 1, 3, 5.
		Collections.sort(list); // 排序
		for (int i = 0; i < list.size(); i++) {
			records.add(desMap.get(list.get(i))); // 重新组装数据
		}
	}

	// 处理新收到的定位点
	public final void onNewLocation() {
		// The notice is hidden unless the gprs-points setting is "1" and more than two consecutive
		// network points have arrived; onActivityResult shows it when the count is above 5.
		if (!FootprintUtils.getLineGetGprsPoints(this).equals("1")
				|| gprsCount <= 2) {
			gprsNoticeText.setVisibility(View.GONE);
		}
		// Points with 13 or fewer values are ignored, and only the redraw throttle below runs.
		if (currentPoint != null && currentPoint.length > 13) {
			double[] point = new double[15];
			// Copies up to 14 values and puts the id in the slot after them. Example: a 14-value
			// point fills [0..13] and puts the id in [14]; a 20-value point is cut to 14 with the
			// same result.
			if (addPointId > -1L) {
				int count = Math.min(currentPoint.length, point.length - 1);
				for (int i = 0; i < count; i++) {
					point[i] = currentPoint[i];
				}
				point[count] = addPointId;
			}
			if (currentPoint != null && currentPoint.length > 1) {
				double lat = currentPoint[0];
				double lon = currentPoint[1];
				// 按经纬度范围粗略判断是否在国内
				if (!(lat > 18.068956 && lat < 53.55
						&& lon > 73.66666666666667 && lon < 135.04166666666666)) {
					// Outside the range on a domestic area, the foreign notice is shown; inside
					// the range on a foreign area, the domestic notice is shown. Either notice
					// appears only while foreignDialog is null.
					if (areaType.equals("0")) {
						showAreaNotice(1);
						DebugUtil.printWithTag(logTag, "地区国外");
					}
				} else if (areaType.equals("1")) { // 只有原先是国外的时候提示国内
					showAreaNotice(0);
					DebugUtil.printWithTag(logTag, "地区国内");
				}
			}

			// In mode "1", when the new point's step is 0 and no stop distance is stored yet, the
			// distance to recentPoint is stored as the stop distance; the added getStopDistance()
			// is 0 at that point.
			if (addStopMode.equals("1")) {
				if (currentPoint[5] == 0.0 && getStopDistance() == 0.0
						&& recentPoint != null) {
					FootprintUtils.putSettingIfAbsent(this, "line_map_stop_distance",
							String.valueOf(FootprintUtils.distance(
									currentPoint[0], currentPoint[1],
									recentPoint[0], recentPoint[1])
									+ getStopDistance()));
				}
			}
			// recentPoint keeps the raw broadcast array; the copied array goes into the track.
			recentPoint = currentPoint;
			totalMileage += point[5];
			pointCount++;
			lastLocation = FootprintUtils.formatLonLat(point[0], point[1]);
			lastSpeed = FootprintUtils.formatTwoDecimals(point[3]);
			lastAltitude = FootprintUtils.formatTwoDecimals(point[2]);
			lastPoint = point;
			// The point goes both to pendingPoints, which is drawn at the next redraw, and to the
			// full track.
			pendingPoints.add(point);
			points.add(point);

			// firstPoint is set once, only after loadPoints has run, and then the start mark is
			// requested.
			if (firstPoint == null && pointsLoaded && points.size() > 0) {
				firstPoint = (double[]) points.get(0);
				drawMark(1); // 绘制开始标志
			}
		}
		long tstamp = System.currentTimeMillis();
		// Redraws at most once every 5 s. Example: after a redraw at t, a point at t+3 s is only
		// stored and one at t+6 s redraws.
		if (tstamp - lastRefreshTime > 5000L) { // 5秒更新一次
			refreshMapPoints();
			lastRefreshTime = tstamp;
		}
	}

	/**
	 * 获取暂停期间累计的距离
	 */
	private double getStopDistance() {
		// Double.valueOf throws on a non-numeric stored distance.
		return Double.valueOf(FootprintUtils.getSetting(this,
				"line_map_stop_distance", "0"));
	}

	// 读取之前保存的点
	private void loadOldPoints() {
		getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		// A stored serialized vector replaces the static points; on a read failure the earlier
		// vector stays.
		String pointStr = database.getPointData("1");
		ObjectInputStream objectIn = null;
		if (pointStr != null && !pointStr.equals("")) {
			objectIn = FootprintUtils.openObjectStream(pointStr);
		}
		if (objectIn != null) {
			try {
				points = (Vector) objectIn.readObject(); // 读取旧的点
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 项目线路
		if (lineType == 3) {
			// For project lines the database points of lineId are added after the old points.
			Vector vectorRecord = new Vector();
			vectorRecord = database.getLinePoints(lineId);
			for (int i = 0; i < vectorRecord.size(); i++) {
				DebugUtil.printWithTag(logTag, "i==" + i);
				points.add(vectorRecord.get(i));
			}
		}
		database.close();
	}

	private void drawMark(int type) { // 1是起点标志
		// Type 1 requests a start mark only while beginAddress is empty and firstPoint exists.
		// Other types use lastPoint. AMap gets only the type, while Google gets the coordinates in
		// [6] and [7].
		if (type == 1) {
			if (beginAddress.equals("") && firstPoint != null) {
				if ("amap".equals(currentMap)) {
					if (amapActivity != null) {
						amapActivity.setGeocodeType(type);
					}
				} else if ("gmap".equals(currentMap)) {
					double lat = firstPoint[6];
					double lng = firstPoint[7];
					if (gmapActivity != null) {
						gmapActivity.startPointQuery(lat, lng, type);
					}
				}
			}
		} else if (lastPoint != null) {
			if ("amap".equals(currentMap)) {
				if (amapActivity != null) {
					amapActivity.setGeocodeType(type);
				}
			} else if ("gmap".equals(currentMap)) {
				double lat = lastPoint[6];
				double lng = lastPoint[7];
				if (gmapActivity != null) {
					gmapActivity.startPointQuery(lat, lng, type);
				}
			}
		}
	}

	public final void showAmap() {
		if (mapContainer != null) {
			// The child is started under the id "amap"; its window's decor view replaces
			// everything in mapContainer, and lastType is passed as "type".
			Intent mapIntent = new Intent("com.zenvitia.map.AmapActivity");
			Bundle bundle = new Bundle();
			bundle.putInt("type", lastType);
			mapIntent.putExtras(bundle);
			mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window window = getLocalActivityManager().startActivity("amap",
					mapIntent);
			mapContainer.setBackgroundColor(Color.WHITE);
			mapContainer.removeAllViews();
			mapContainer.addView(window.getDecorView(),
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			currentMap = "amap";
			FootprintUtils.putSettingIfAbsent(this, "map_type", currentMap);
		}
		// Looked up even when the container is missing, so amapActivity may stay null; the map
		// calls check it for null.
		amapActivity = (AmapActivity) getLocalActivityManager().getActivity(
				"amap");
	}

	final void showGmap() {
		// Without Google support, the first call only shows the service error; after that, calls
		// go on to show the map.
		if (!googleSupported && firstGoogleCheck) {
			// 开始时检查一次
			firstGoogleCheck = false;
			StringUtils.showMapServiceError(this, googleSupportCode);
		} else {
			// The first-run network notice is checked before the Google child is started.
			showGoogleFirstRunNotice();
			if (mapContainer != null) {
				Intent mapIntent = new Intent(
						"com.zenvitia.map.gmap.GmapActivity");
				Bundle bundle = new Bundle();
				bundle.putInt("type", lastType);
				mapIntent.putExtras(bundle);
				mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window window = getLocalActivityManager().startActivity("gmap",
						mapIntent);
				mapContainer.setBackgroundColor(Color.WHITE);
				mapContainer.removeAllViews();
				mapContainer.addView(window.getDecorView(),
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				currentMap = "gmap";
				FootprintUtils.putSettingIfAbsent(this, "map_type", currentMap);
			}
			gmapActivity = (GmapActivity) getLocalActivityManager()
					.getActivity("gmap");
		}
	}

	@Override
	public final void onMenuClick(int index, View view) {
		if (view.getId() == R.id.llLeftButton) {
			finish();
		}
	}

	@Override
	public final void onMenuItemClick(View view) {
		int id = view.getId();
		// Each press flips locationVisible; AMap then calls refreshLocation and Google calls
		// restoreLocation.
		if (id == R.id.llLocationBg) { // 显示当前位置
			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "当前位置");
			}
			if (locationVisible) {
				locationVisible = false;
			} else {
				locationVisible = true;
			}
			bottomMenu.setLocationSelected(locationVisible);
			if ("amap".equals(currentMap)) {
				if (amapActivity != null) {
					amapActivity.refreshLocation();
				}
			} else if ("gmap".equals(currentMap)) {
				if (gmapActivity != null) {
					gmapActivity.restoreLocation();
				}
			}
		} else if (id == R.id.llSettingBg) { // 足迹设置
			Intent settingIntent = new Intent(
					"com.zenvitia.map.MapSettingActivity");
			startActivityForResult(settingIntent, VIEW_MAP_SETTING);
		} else if (id == R.id.llCamera) { // 照相
			// The old counts from preferences are copied into the "_db" settings only when nonzero
			// and then read back from those settings, so each setting keeps its last nonzero
			// value. Example: preference "0" with setting "4" gives 4.
			SharedPreferences oldDataPrefs = getSharedPreferences(
					"line_old_data", Context.MODE_PRIVATE);
			oldRecordCount = oldDataPrefs.getString(
					"line_old_data_net_record_count", "0");
			oldPointCount = oldDataPrefs.getString(
					"line_old_data_net_point_count", "0");
			oldFootCount = oldDataPrefs.getString(
					"line_old_data_net_foot_count", "0");

			if (!oldRecordCount.equals("0")) {
				FootprintUtils.putSettingIfAbsent(this,
						"line_old_data_net_record_count_db", oldRecordCount);
			}
			oldRecordCount = FootprintUtils.getSetting(this,
					"line_old_data_net_record_count_db", "0");
			if (!oldPointCount.equals("0")) {
				FootprintUtils.putSettingIfAbsent(this,
						"line_old_data_net_point_count_db", oldPointCount);
			}
			oldPointCount = FootprintUtils.getSetting(this,
					"line_old_data_net_point_count_db", "0");
			if (!oldFootCount.equals("0")) {
				FootprintUtils.putSettingIfAbsent(this,
						"line_old_data_net_foot_count_db", oldFootCount);
			}
			oldFootCount = FootprintUtils.getSetting(this,
					"line_old_data_net_foot_count_db", "0");

			// Integer.valueOf throws if any of the three stored counts is not a whole number.
			recordCount = Integer.valueOf(oldRecordCount);
			pointCount2 = Integer.valueOf(oldPointCount);
			footCount = Integer.valueOf(oldFootCount);
			double savedMileage = getSavedMileage();
			// The image-source menu opens only when the saved mileage is positive or the line is
			// type 3; otherwise a toast explains why, depending on the state and the type.
			if (savedMileage > 0.0 || lineType == 3) {
				try {
					// An open menu is dismissed before a new one is built, so only one is shown at
					// a time.
					if (mapMenuDialog != null && mapMenuDialog.isShowing()) {
						mapMenuDialog.dismiss();
					}
					mapMenuDialog = new AlertDialog.Builder(this)
							.setTitle(StringResources.imageSource)
							.setItems(mapMenuItems, mapMenuListener)
							.setNegativeButton(StringResources.cancel,
									mapMenuListener).create();
					mapMenuDialog.show();
				} catch (Exception e) {
				}
			} else if (lineState == 0) {
				ToastController.showToast(this,
						StringResources.recordFirstHint, 3);
			} else if (lineType == 3 || lineType == 4) {
				ToastController.showToast(this,
						StringResources.noNewFootprintPoints, 3);
			} else {
				ToastController.showToast(this,
						StringResources.noFootprintPoints, 3);
			}
		} else if (id == R.id.llLocusBg) { // 足迹列表
			// A guest (user id "0") gets the local line list; a signed-in user returns RESULT_OK
			// and closes. With no user info nothing happens.
			if (AppConfig.userInfo != null) {
				// A guest (user id "0") goes to the local line list; a signed-in user returns
				// RESULT_OK and this screen closes.
				if (AppConfig.userInfo.getUserIdOrDefault().equals("0")) {
					Intent intent = new Intent(
							"com.zenvitia.deal.FootprintLineListActivity");// 去往足迹列表
					startActivityForResult(intent, VIEW_LINE_LIST);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		} else if (id == R.id.llDataBg) { // 路线数据
			Intent dataIntent = new Intent(
					"com.zenvitia.deal.FootprintDataShow");
			startActivityForResult(dataIntent, VIEW_DATA);
		}
	}

	public final void hideLocation() {
		locationVisible = false;
		bottomMenu.setLocationSelected(locationVisible);
	}

	/**
	 * 获取数据库中保存的累计里程
	 * 
	 * @return 累计里程
	 */
	final double getSavedMileage() {
		// Each call opens and closes its own database session; a null or non-numeric mileage
		// string makes Double.valueOf throw.
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		String mileage = database.getMileage(lineId);
		database.close();
		return Double.valueOf(mileage);
	}

	private void cancelPathTimer() {
		if (pathTimer != null) {
			pathTimer.cancel();
			pathTimer = null;
		}
		if (pointTask != null) {
			pointTask.cancel();
			pointTask = null;
		}
	}

	/**
	 * 统计最高点、最低点和经纬度范围，并刷新底部数据列表
	 */
	final void refreshDataPanel() {
		SharedPreferences oldDataPrefs = getSharedPreferences(
				"line_old_data", Context.MODE_PRIVATE);
		// The height extremes start from the old line values, so continued lines keep their
		// earlier heights.
		maxHeight = Double.parseDouble(oldDataPrefs.getString(
				"line_old_max_height", "0"));
		minHeight = Double.parseDouble(oldDataPrefs.getString(
				"line_old_min_height", "0"));
		for (int i = 0; i < points.size(); i++) {
			double[] p = (double[]) points.get(i);
			if (p[2] > maxHeight) {
				maxHeight = p[2];
			}
			// Altitude 0 never becomes the minimum. Example: with a 0 seed and heights 0, 50, 30,
			// the maximum is 50 and the minimum is 30.
			if (minHeight == 0.0 || p[2] < minHeight) {
				if (p[2] != 0.0) {
					minHeight = p[2];
				}
			}
			if (p[0] > maxLongitude) {
				maxLongitude = p[0];
			}
			if (minLongitude == 0.0 || p[0] < minLongitude) {
				minLongitude = p[0];
			}
			if (p[1] > maxLatitude) {
				maxLatitude = p[1];
			}
			if (minLatitude == 0.0 || p[1] < minLatitude) {
				minLatitude = p[1];
			}
		}

		dataRows.clear();
		String[] currentCoordinate = new String[] {
				StringResources.currentCoordinates, lastLocation };// 当前坐标
		dataRows.add(currentCoordinate);
		String[] pointCountRow = new String[] {
				StringResources.recordPointCount,
				String.format(StringResources.pointCountFormat, pointCount) };// 录制点数
		dataRows.add(pointCountRow);
		String distanceText = StringResources.totalDistance;// 累积里程
		// Shown distance includes the stored stop distance; above 1000 m it is in km. Example:
		// 1530 gives "1.53km", 800 gives "800.00m".
		double distance = totalMileage + getStopDistance();
		String distanceStr = "";
		if (distance > 1000.0) {
			distanceStr = FootprintUtils.formatTwoDecimals(distance / 1000.0)
					+ "km";
		} else {
			distanceStr = FootprintUtils.formatTwoDecimals(distance) + "m";
		}
		String[] currentDistance = new String[] { distanceText, distanceStr };
		dataRows.add(currentDistance);
		// This local value hides the static totalTime and is read fresh from the time table.
		double totalTime = getElapsedSeconds();
		String totalTimeText = StringResources.elapsedTime;// 总计时长
		String totalTimeStr = FootprintUtils.formatDuration(String
				.valueOf(totalTime));
		String[] durationRow = new String[] { totalTimeText, totalTimeStr };
		dataRows.add(durationRow);
		String averageSpeedText = StringResources.averageSpeed;// 平均时速
		// Speed in km/h is metres times 3.6 divided by seconds, without the stop distance.
		// Example: 1800 m over 600 s gives "10.80 km/h"; zero seconds gives "--".
		String averageSpeedStr = totalTime != 0.0 ? FootprintUtils
				.formatTwoDecimals(totalMileage * 3.6 / totalTime) + " km/h"
				: "--";
		String[] averageSpeedRow = new String[] { averageSpeedText,
				averageSpeedStr };
		dataRows.add(averageSpeedRow);

		String[] firstTimeRow = new String[] {
				StringResources.departureTime, firstTime };
		dataRows.add(firstTimeRow);
		// A new adapter is built on each refresh and reads dataRows as rebuilt above.
		LineDataAdapter adapter = new LineDataAdapter(this);
		dataList = (ListView) findViewById(R.id.lvLineData);
		dataList.setAdapter(adapter);
		// 初始化数据栏
		dataLayout = (LinearLayout) findViewById(R.id.llLineData);
		dataLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llBegin) {
			topMenu.setCenterText(StringResources.recording);
			if (ThreesAndFours.debugLog) {
				System.out.println("dev--line statue" + lineState);
			}
			if (ThreesAndFours.debugLog) {
				System.out.println("dev--line statue" + lineState);
			}
			// The millisecond start stamp is what TimeNoticeReceiver measures continuous recording
			// against.
			FootprintUtils.putSettingIfAbsent(this, "line_start_record_time",
					String.valueOf(System.currentTimeMillis()));
			startRecording();// 开始键
		} else if (id == R.id.flStop) {// 暂停键
			// The click path pauses before saving the pause time; the slider path in onTouch saves
			// the time first.
			topMenu.setCenterText(StringResources.paused);
			stopLine();
			savePauseTime();
		} else if (id == R.id.llFinish) {// 结束键
			DebugUtil.printWithTag(logTag, "llfinish");
			finishRecording();
		} else if (id == R.id.llSelectMap) {// 切换地图
			View mSettingMapLayout = findViewById(R.id.llMapSelector);
			if (!selectorShown) {
				showMapSelector();
			} else {
				hideMapSelector();
			}
		} else if (id == R.id.tvAmap) {// 国内地图切换
			// The tab is highlighted, the map is switched if needed, and area "0" is stored.
			selectAmapTab();
			switchToAmap();
			FootprintUtils.putSettingIfAbsent(this, "line_map_area_type", "0");
		} else if (id == R.id.tvGmap) {// 国外地图切换
			// The Google status is queried again on each tap, because services may have changed
			// since onCreate.
			googleSupportCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			googleSupported = StringUtils.isPlayServicesAvailable(this);
			DebugUtil.printWithTag(logTag, "googleSupportCode"
					+ googleSupportCode);
			DebugUtil.printWithTag(logTag, "googleSupportCode--"
					+ StringUtils.isGooglePlayInstalled(this));
			selectGmapTab();
			FootprintUtils.putSettingIfAbsent(this, "line_map_area_type", "1");
			// With support, status code 2 shows the service error and closes the selector; any
			// other code switches to Google. Without support, only the error is shown.
			if (googleSupported) {
				if (2 == googleSupportCode) {
					StringUtils.showMapServiceError(this, googleSupportCode);
					hideMapSelector();
				} else {
					switchToGmap();
				}
			} else {
				StringUtils.showMapServiceError(this, googleSupportCode);
			}
		} else if (id == R.id.llLineData) { // 底部数据栏收起
			// Collapsing the data panel also stops the path timer.
			if (dataPanelShown) {
				dataLayout.setVisibility(View.GONE);
				dataPanelShown = false;
				cancelPathTimer();
			}
		} else if (id == R.id.llNextFoot) {
			// The index is moved first and showFootRecord then wraps it into range.
			footIndex++;
			showFootRecord();
		} else if (id == R.id.llFootUp) {
			footIndex--;
			showFootRecord();
		}
	}

	private void switchToGmap() {
		// google地图操作
		AppConfig.defaultMap = "gmap";
		// AppConfig.defaultMap is changed globally even when no switch happens; the swap itself is
		// posted to mapHandler only when the current map differs.
		if (!currentMap.equals("gmap")) {
			showProgressDialog(StringResources.switchMap);
			Message msg = new Message();
			msg.what = MSG_GMAP_SHOW;
			mapHandler.sendMessage(msg);
		}
		hideMapSelector();
	}

	private void selectGmapTab() {
		gmapText.setBackgroundResource(R.xml.footprint_map_selected);// 通过配置文件设置
		gmapText.setTextColor(Color.parseColor("#24abe4"));
		amapText.setTextColor(Color.parseColor("#ffffff"));
		amapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
	}

	private void switchToAmap() {
		// 高德地图操作
		AppConfig.defaultMap = "amap";
		if (!currentMap.equals("amap")) {
			showProgressDialog(StringResources.switchMap);
			Message msg = new Message();
			msg.what = MSG_AMAP_SHOW;
			mapHandler.sendMessage(msg);
		}
		hideMapSelector();
	}

	private void selectAmapTab() {
		amapText.setBackgroundResource(R.xml.footprint_map_selected);
		amapText.setTextColor(Color.parseColor("#24abe4"));
		gmapText.setTextColor(Color.parseColor("#ffffff"));
		gmapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
	}

	private void startRecording() {
		// Recording needs GPS; without it a dialog offers the location settings and gpsDisabled is
		// set.
		if (isGpsEnabled()) {
			isRecording = true;
			if (cameraNotice && lineState == 0) {
				showCameraNotice(); // 第一次开始时提醒
			}
			// From the idle state the time range is saved here, and saved again below before
			// startLine.
			if (lineState == 0) {
				DebugUtil.printWithTag(logTag, "line state" + lineState);
				long nowTime = System.currentTimeMillis();
				saveStartTime();
			}
			// A resume with the pause-mark option on asks through a dialog instead of starting at
			// once; the dialog listener then continues.
			if (addStopMark && lineState != 0) {
				showStopMarkDialog();
			} else {
				saveStartTime();
				startLine();
			}
		} else {
			gpsDisabled = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(StringResources.gpsServiceOff);
			builder.setTitle(StringResources.prompt);
			builder.setPositiveButton(StringResources.confirm,
					new FootPrintLocationSettingsListener(this));
			builder.setNegativeButton(StringResources.cancel,
					new FootPrintConfirmClickListener(this));
			builder.create().show();
		}
	}

	private void finishRecording() {// 结束录制显示
		// The zoom is fitted before the end mark is requested, so the saved view covers the track.
		if ("amap".equals(currentMap)) {
			if (amapActivity != null) {
				amapActivity.calcScaleLevel();
			}
		} else if ("gmap".equals(currentMap)) {
			if (gmapActivity != null) {
				gmapActivity.computeZoomLevel();
			}
		}
		// A missing start address gets its start mark first, then the end mark is requested.
		if (FootPrint.beginAddress.equals("")) {
			drawMark(1); // 绘制开始标志
		}
		drawMark(2); // 绘制结束标志
		locationVisible = false;
		// Any older save dialog is dismissed so that only one is shown.
		if (finishDialog != null) {
			finishDialog.dismiss();
			finishDialog = null;
		}
		finishDialog = new SaveConfirmDialog(this,
				StringResources.addPauseTimeQuestion);
		finishDialog.setSaveResult();
		finishDialog.setResultListener(new FootPrintSaveDialogListener(this));
		finishDialog.show();
	}

	// 显示地图切换列表
	private void showMapSelector() {
		Animation downAnim = AnimationUtils.loadAnimation(this,
				R.anim.map_selector_enter);
		mapSelectorLayout.setVisibility(View.VISIBLE);// 显示切换列表
		mapSelectorLayout.startAnimation(downAnim); // 设置动画
		selectorShown = true;
		// The current map's zoom and centre are copied into fields when the selector opens.
		if ("amap".equals(currentMap)) {
			if (amapActivity != null) {
				mapZoom = amapActivity.getZoomLevel();
				centerLatitude = amapActivity.centerLat;
				centerLongitude = amapActivity.centerLng;
			}
		} else if ("gmap".equals(currentMap)) {
			if (gmapActivity != null) {
				mapZoom = gmapActivity.getZoom();
				centerLatitude = gmapActivity.centerLat;
				centerLongitude = gmapActivity.centerLng;
			}
		}
	}

	public final void hideMapSelector() {
		if (selectorShown) {
			Animation upAnim = AnimationUtils.loadAnimation(this,
					R.anim.map_selector_outer);
			mapSelectorLayout.setVisibility(View.GONE);
			mapSelectorLayout.startAnimation(upAnim); // 设置动画
			selectorShown = false;
		}
	}

	/**
	 * 保存开始时间
	 */
	public final void saveStartTime() {
		long startTime = getElapsedSeconds();
		long nowTime = System.currentTimeMillis() / 1000L;
		if (ThreesAndFours.debugLog) {
			System.out.println("dev---时间开始" + startTime + "--"
					+ FootprintUtils.formatDateMinute(nowTime));
		}
		// Mode "1" with a pending adjustment adds the gap since the last point. Example (type 3,
		// seconds): elapsed 600, now 10000, point time 9700 gives 900. Other types hold
		// milliseconds, so 9700000 becomes 9700 first. recentPoint must be set here.
		if (addStopMode.equals("1")) {
			timeAdjusted = true;
			if (needAdjustTime) {
				if (lineType == 3) {
					startTime = startTime + nowTime - (long) recentPoint[4];
				} else {
					startTime = startTime + nowTime - (long) recentPoint[4]
							/ 1000L;
				}
				needAdjustTime = false;
			}
		}
		saveTimeRange(startTime, nowTime);
	}

	/**
	 * 暂停时间
	 */
	public final void savePauseTime() {
		// The time record holds [0] the accumulated seconds and [1] the offset timestamp.
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		String[] timeStr = database.getTimeRecord("1");
		long offsetTime = Long.parseLong(timeStr[1]);
		long totalTime = Long.parseLong(timeStr[0]);
		database.close();
		// Adds the running span. Example: [0]=300, [1]=1000 and now 1060 give 360, saved with now
		// as the new offset.
		if (offsetTime != 0L) {
			totalTime = totalTime + System.currentTimeMillis() / 1000L
					- offsetTime;
		}
		long nowTime = System.currentTimeMillis() / 1000L;
		if (ThreesAndFours.debugLog) {
			System.out.println("dev---时间开始" + totalTime + "--"
					+ FootprintUtils.formatDateMinute(nowTime));
		}
		// A total of zero is not stored.
		if (totalTime != 0L) {
			saveTimeRange(totalTime, nowTime);
		}
	}

	/**
	 * 获取保存的时间
	 * 
	 * @return 时间
	 */
	private long getElapsedSeconds() {
		long totalTime = 0L;
		// Any failure while reading or parsing the record returns 0.
		try {
			FootprintDatabase database = new FootprintDatabase(this);
			database.open();
			String[] timeStr = database.getTimeRecord("1");
			database.close();
			long offsetTime = Long.parseLong(timeStr[1]);
			totalTime = Long.parseLong(timeStr[0]);
			if (offsetTime != 0L) {
				totalTime = totalTime + System.currentTimeMillis() / 1000L
						- offsetTime;
			}
		} catch (Exception e) {
		}
		return totalTime;
	}

	private void saveTimeRange(long startTime, long nowTime) {
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "dev---时间存储" + startTime + "--"
					+ nowTime);
		}
		// Only values in [0, 1000000000) are stored. When no row is updated, a new row is
		// inserted.
		if (startTime < 1000000000L && startTime >= 0L) {
			FootprintDatabase database = new FootprintDatabase(this);
			database.open();
			long countInt = database.updateTime(String.valueOf(nowTime),
					String.valueOf(startTime), "1");
			if (countInt <= 0) { // 没有可更新的记录时插入
				if (ThreesAndFours.debugLog) {
					System.out.println(logTag + "dev---时间插入" + startTime
							+ "--" + nowTime);
				}
				database.insertTime(String.valueOf(startTime),
						String.valueOf(nowTime), "1");
			}
			database.close();
		}
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "dev---时间存储 结束" + startTime + "--"
					+ nowTime);
		}
	}

	public final void startLine() {
		DebugUtil.printWithTag(logTag, "startLine");
		// Starting from idle resets the active map; from paused the state is first saved as 1.
		if (lineState == 0) {
			startNewLine();
		}
		if (lineState == 2) {
			lineState = 1;
			saveLineState();
		}
		// The notification is cancelled and posted again, so only one stays shown.
		if (isRecording) {
			cancelNotification();// 取消提示
			isRecording = false;
		}
		showNotification();
		lineState = 1;
		saveLineState();
		refreshButtons();// 改变暂停开始的图标

		DebugUtil.printWithTag(logTag, "startLocationService");
		// op 1 starts location updates with the read type, minimum distance and minimum time as
		// extras.
		Intent serviceIntent = new Intent(this, LocationService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("op", 1);
		bundle.putInt("read", readType);
		bundle.putFloat("distanceInt", minDistance);
		bundle.putLong("timeLong", minTimeMillis);
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
		// The alarm is armed after the service start; updateRecordTime(1) then sets the begin time
		// if it is unknown.
		scheduleLocationAlarm(this);
		updateRecordTime(1);
	}

	public final void stopLine() {
		// currentPoint is cleared so no stale point stays in the shared field after the pause.
		currentPoint = null;
		cancelPathTimer();
		DebugUtil.printWithTag(logTag, "stop");
		cancelNotification();
		lineState = 2;
		refreshButtons();
		stopLocationService();
		cancelLocationAlarm(this);
		// Time is updated before the paused state is persisted.
		updateRecordTime(0);// 暂停的时候
		saveLineState();
	}

	private void showNotification() {
		// The fixed id 123789 must match cancelNotification for the cancel to remove this
		// notification.
		StringUtils.showNotification(this, 123789, notification);
	}

	void cancelNotification() {
		StringUtils.cancelNotification(this, 123789, "notification");
	}

	@Override
	public void onDestroy() {
		if (ThreesAndFours.debugLog) {
			System.out.println("dev--主程序onDestroy");
		}
		// While recording, the notification stays after the screen is destroyed.
		if (lineState == 1) {
			showNotification();
		}
		// The state at exit is exposed through ThreesAndFours.exitMode.
		ThreesAndFours.exitMode = lineState;
		cancelRefreshTimer();
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
		}
		if (timeReceiver != null) {
			unregisterReceiver(timeReceiver);
		}
		// The static vectors are cleared and replaced so that a later instance does not see this
		// track.
		if (points != null) {
			points.clear();
			points = new Vector();
		}
		if (pointsBackup != null) {
			pointsBackup.clear();
			pointsBackup = new Vector();
		}
		if (records != null) {
			records.clear();
			records = new Vector<LineRecord>();
		}
		if (FootprintState.footprint != null) {
			FootprintState.footprint = null;
		}
		locationVisible = true;
		super.onDestroy();
		System.gc();
	}

	// 暂停后保存数据
	@Override
	protected void onPause() {
		if (ThreesAndFours.debugLog) {
			System.out.println("dev--onPause");
		}
		// While recording, the time is taken on each pause of the screen.
		if (lineState == 1) {
			updateRecordTime(0);// 暂停记录时间
		}
		String timeStr = String.valueOf(minTimeMillis);
		String distance = String.valueOf(minDistance);
		String totalTimeStr = String.valueOf(totalTime);
		String startAdd = FootPrint.beginAddress;
		String endAdd = FootPrint.endAddress;
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		// The addresses are written so that loadSettings can restore them on the next creation.
		FootprintUtils.putSettingIfAbsent(database, "line_begin_add", startAdd);
		FootprintUtils.putSettingIfAbsent(database, "line_end_add", endAdd);
		database.close();
		super.onPause();
		MobclickAgent.onPause(this); // 友盟
	}

	@Override
	protected void onResume() {
		System.gc();
		// Settings are reloaded on each resume so that changes from other pages apply; only the
		// side effects on fields are used here.
		loadSettings();
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "dev--FootPrint onResumelineState"
					+ lineState);
		}
		initFootButtons();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public final void stopRefreshTimer() {
		cancelRefreshTimer();
		// Timers are cancelled before a background runnable is started that sends a delayed
		// message.
		new Thread(new FootPrintDelayedMessageRunnable(this)).start();
	}

	private void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	// 定时唤醒定位，失败时重试直到设置成功
	private static void scheduleLocationAlarm(Context context) {
		// Loops until setRepeating returns without an exception, with no delay between tries and
		// no limit on them.
		while (true) {
			if (ThreesAndFours.debugLog) {
				System.out.println("dev-start to intent LocationReceiver");
			}
			try {
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, new Intent(context, LocationReceiver.class),
						0);
				Date now = new Date();
				if (alarmManager != null) {
					// The old pending intent is cancelled first; it matches the new one, with
					// request code 0 and the same receiver class.
					alarmManager.cancel(pendingIntent);
				}
				alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// The first broadcast is now, then every 58000 ms (58 s), waking the device.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						now.getTime(), 58000L, pendingIntent);
				return;
			} catch (Exception e) {
				if (ThreesAndFours.debugLog) {
					System.out.println("dev-start to intent LocationReceiver--");
				}
			}
		}
	}

	// 取消定时执行的任务
	private void cancelLocationAlarm(Context context) {
		// Builds a matching pending intent (same request code and class), so the cancel reaches
		// the alarm set by scheduleLocationAlarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, LocationReceiver.class), 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		stopLocationService();
	}

	// 停止定位服务
	private void stopLocationService() {
		DebugUtil.printWithTag(logTag, "stopLocationService");
		Intent serviceIntent = new Intent(this, LocationService.class);
		Bundle bundle = new Bundle();
		// op 2 asks LocationService to stop updates; it is sent with startService like the start
		// request.
		bundle.putInt("op", 2);
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
	}

	// 滑动暂停按钮
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Matrix matrix = new Matrix();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			matrix.postTranslate(0.0F, 0.0F);
			stopIcon.setImageMatrix(matrix);
			break;
		}
		case MotionEvent.ACTION_UP: {// 拖动结束触发
			matrix.postTranslate(0.0F, 0.0F);
			stopIcon.setImageMatrix(matrix);
			// Releasing the knob past 80 shows the paused guide, saves the pause time and then
			// stops; the knob is redrawn at 0.
			if (sliderX > 80.0F) {
				showGuide(5);
				topMenu.setCenterText(StringResources.paused);
				savePauseTime();
				stopLine();
			}
			sliderX = 0.0F;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// The offset is the touch x minus half the icon width. Example: x=150 and width 60
			// give 120, which is clamped to 113.
			sliderX = event.getX() - stopIcon.getWidth() / 2;
			if (sliderX < 0.0F) {
				sliderX = 0.0F;
			} else if (sliderX > 113.0F) {
				sliderX = 113.0F;
			}
			matrix.postTranslate(sliderX, 0.0F);
			stopIcon.setImageMatrix(matrix);
			break;
		}
		default:
			break;
		}
		// Returning true consumes the whole gesture, so move and up events keep arriving.
		return true;
	}

	// 定点分享
	public final void startShareTimer() {
		shareTimer = new Timer();
		shareTask = new FootPrintTimerTask(this);
		// The first run is 20 s after scheduling, then every 90000000 ms (25 hours).
		shareTimer.schedule(shareTask, 20000L, 90000000L);// 第二个参数是延迟，第三个是间隔时长
	}

	public final void stopShareTimer() {
		if (shareTimer != null) {
			shareTimer.cancel();
			shareTimer = null;
		}
		if (shareTask != null) {
			shareTask.cancel();
			shareTask = null;
		}
	}

	public final void saveFootprint() { // 保存足迹
		stopShareTimer();
		hideProgressDialog();
		Intent mapIntent = new Intent(
				"com.zenvitia.deal.FootprintLineActivity");
		Bundle bundle = new Bundle();
		// Type 0 is sent as 1; the save page's result comes back as VIEW_MAP_FINISH.
		if (lineType == 0) {
			lineType = 1;
		}
		bundle.putInt("type", lineType);
		bundle.putString("lineId", lineId);
		mapIntent.putExtras(bundle);
		startActivityForResult(mapIntent, VIEW_MAP_FINISH);
	}

	public final void showSaveFailDialog() {
		// Turning off snapshots stops the cover capture before the question is asked.
		snapshotEnabled = false;
		stopShareTimer();
		// 封面生成失败时询问是否保存足迹
		saveFailDialog = new OkCancelDialog(this, "足迹封面保存失败，是否保存该足迹");
		saveFailDialog.setResultCode(61);
		saveFailDialog.setListener(new FootPrintPopupActionListener(this));
		saveFailDialog.show();
	}

	private void startNewLine() {
		if ("amap".equals(currentMap)) {
			if (amapActivity != null) {
				amapActivity.resetMap();
			}
		} else if ("gmap".equals(currentMap)) {
			if (gmapActivity != null) {
				gmapActivity.resetMapState();
			}
		}
	}

	public final void showDiscardDialog() { // 放弃足迹
		discardDialog = new OkCancelDialog(this, "确定放弃此足迹");
		discardDialog.setResultCode(61);
		discardDialog.setListener(new FootPrintDialogListener(this));
		discardDialog.show();
	}

	public final void resetRecording(int readTableType) {
		// Stops points, notifications, the service and the alarm, persists state 0, clears the
		// data and reloads points before the old data is wiped below.
		cancelPathTimer();
		currentPoint = null;
		cancelNotification();
		lineState = 0;
		refreshButtons();
		stopLocationService();
		cancelLocationAlarm(this);
		updateRecordTime(2);
		saveLineState();
		clearLineData();
		loadOldLineData();
		loadPoints();// 重新读取数据并绘制地图
		disableFootButtons();// 禁用上下足迹
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "删除续写时候，保存的信息");
		}
		lineState = 0;
		// Every old-line preference is reset to an empty string or "0".
		SharedPreferences.Editor editor = getSharedPreferences(
				"line_old_data", Context.MODE_PRIVATE).edit();
		editor.putString("line_old_data_id", lineId);
		editor.putString("line_old_data_point", "");
		editor.putString("line_old_data_record", "");
		editor.putString("line_old_data_foot", "");
		editor.putString("line_old_data_net_id", "0");
		editor.putString("line_old_data_net_record_count", "0");
		editor.putString("line_old_data_net_point_count", "0");
		editor.putString("line_old_data_net_foot_count", "0");
		editor.putString("line_name", "");
		editor.putString("line_old_type", "0");
		editor.putString("line_author", "");
		editor.putString("line_long_time", "0");// 线路时长
		editor.putString("line_old_start_time", "0");
		editor.putString("line_old_start_add", "");
		editor.putString("line_old_end_add", "");
		editor.putString("line_old_lat", "0");
		editor.putString("line_old_lgt", "0");
		editor.putString("line_old_mileage", "0");
		editor.putString("line_old_max_height", "0");
		editor.putString("line_old_min_height", "0");
		editor.putString("line_old_data_net_collect_id", "0");
		editor.commit();

		FootprintDatabase oldDatabase = new FootprintDatabase(this);
		oldDatabase.open();
		oldDatabase.clearOldData();
		oldDatabase.close();
		FootprintUtils.putSettingIfAbsent(this, "line_old_data_net_record_count_db",
				"0");
		FootprintUtils.putSettingIfAbsent(this, "line_old_data_net_point_count_db",
				"0");
		FootprintUtils.putSettingIfAbsent(this, "line_old_data_net_foot_count_db",
				"0");// 脚印清零
		FootprintUtils.putSettingIfAbsent(this, "line_old_data_net_collect_id_db",
				"0");

		clearLineData();
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		database.clearPoints();
		// The notes table is cleared only when readTableType is 2; the points table is always
		// cleared.
		if (readTableType == 2) {
			database.clearRecords();
		}
		// A known line id gets its database line state set to "1".
		if (!lineId.equals("0")) {
			database.updateLineState(lineId, "1");
		}
		database.close();

		// 清空缓存的点
		points.clear();
		// The static track and notes are emptied last, then the map is reset through startNewLine.
		records.clear();
		startNewLine();
	}

	public final void takePhoto() {
		// shareDate marks when the capture started; the picture comes back through
		// onActivityResult.
		shareDate = new Date();
		PhotoUtils.startCameraCapture(this);
	}

	public final void choosePhoto() { // 调用系统图库
		shareDate = new Date(); // 获取当前时间
		PhotoUtils.pickFromGallery(this);
	}

	public final void addTextRecord() {
		Intent textIntent = new Intent(
				"com.zenvitia.deal.FootprintRecordAddActivity");
		Bundle bundle = new Bundle();
		bundle.putInt("type", 3);// 表示文字笔记
		bundle.putString("lineId", lineId);
		textIntent.putExtras(bundle);
		startActivityForResult(textIntent, VIEW_MAP_PHOTO_INT);
	}

	// 加载显示窗口
	public final void showProgressDialog(String msg) {
		// A new dialog is made only when none is showing; while one is up, the new message is
		// ignored. Example: "loading" stays when "switch" is requested.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			// 设置点击其他地方,窗体不消失
			progressDialog.setCancelable(false);
			// 设置事件监听器
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	// 隐藏显示窗口
	public final void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Any key closes the progress dialog; returning false lets the key be handled further.
		hideProgressDialog();
		return false;
	}

	// 判断GPS是否开启
	private boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Any exception from the provider check counts as GPS off.
		try {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public final void refreshMapPoints() { // 更新地图
		if ("amap".equals(currentMap)) {
			if (amapActivity != null) {
				// Pending points are handed over only when present, and the list is cleared after
				// each redraw.
				if (pendingPoints != null && pendingPoints.size() > 0) {
					amapActivity.setTrackPoints(pendingPoints);
				}
				amapActivity.readLocation();
				amapActivity.showRecordMarkers();
				pendingPoints.clear();
			}
		} else if ("gmap".equals(currentMap)) {
			if (gmapActivity != null) {
				if (pendingPoints != null && pendingPoints.size() > 0) {
					gmapActivity.setRawPoints(pendingPoints);
				}
				gmapActivity.refreshOverlays();
				gmapActivity.showRecordMarkers();
				pendingPoints.clear();
			} else if (mapRetryCount < 2) {
				mapRetryCount++;
				showGmap();
			}
		}
	}

	public final void showCameraNotice() {
		pauseDialog = new TickNoticeDialog(this, StringResources.recordingTipHtml);
		pauseDialog.setRequestCode();
		pauseDialog.setClickListener(new FootPrintPopupListener(this));
		pauseDialog.show();
	}

	public final void showStopMarkDialog() { // 暂停后继续时弹出对话框
		hintDialog = new AddStopDialog(this,
				StringResources.addPauseTimeQuestion);
		hintDialog.setRequestCode();
		hintDialog.setStopListener(new FootPrintSaveChoiceListener(this));
		hintDialog.show();
	}

	final void showGuide(int type) {
		// The first call builds the controller with the mode; later calls set the mode on the same
		// controller and show it again.
		if (footDialog == null) {
			footDialog = new GuideController(this, type);
		} else {
			GuideController controller = footDialog;
			controller.mode = type;
			controller.showGuide();
		}
		footDialog.setStepListener(this);
	}

	public final void showRunningGuide() {
		// The running guide appears only while its guide mark is 0.
		if (FootprintUtils.getGuideMark(this, "guide_footprint_running") == 0) {
			guideDialog = new GuideRunningDialog(this);
			guideDialog.setListener(new FootPrintGuideListener(this));
			try {
				guideDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onGuideStep(int viewType, int type) {
		DebugUtil.printWithTag(logTag, "onDialogBtnClick viewType" + viewType
				+ "--type" + type);
		// type is the guide mode and viewType is the pressed button. Modes 1, 2 and 5 can start
		// recording; 3 leads to 4; 4 opens map settings; 5 can also finish.
		switch (type) {
		case 1:
			if (viewType == 1) {// 点击开始
				startRecording();
				break;
			}
			if (viewType == 2) {
				showGuide(3); // 提示下一步
			}
			break;
		case 2:
			if (viewType == 1) {// 点击开始
				startRecording();
				break;
			}
			if (viewType == 2) {
				showGuide(3); // 提示下一步
				break;
			}
			if (viewType == 3) {
				showMapSelector();
			}
			break;
		case 3:
			showGuide(4);
			break;
		case 4:
			startActivityForResult(new Intent(
					"com.zenvitia.map.MapSettingActivity"),
					VIEW_MAP_SETTING);
			break;
		case 5:
			if (viewType == 1) {// 继续
				startRecording();
				break;
			}
			if (viewType == 2) {
				finishRecording();
				break;
			}
			if (viewType == 3) {
				showGuide(3);
			}
			break;
		default:
			break;
		}
	}

	public final void saveMapAddStop() {
		FootprintUtils.putSettingIfAbsent(this, "line_map_add_stop", addStopMode);
	}

	private String getCurrentMapType() {
		return FootprintUtils.getSetting(this, "map_type", "0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VIEW_MAP_SETTING) { // 从设置返回
			DebugUtil.printWithTag(logTag, "地图==足迹设置返回resultCode："
					+ resultCode);
			// resultCode 1 means settings changed; any other code leaves the map as it is.
			if (resultCode == 1) { // resultCode=1表示设置有变化
				DebugUtil.printWithTag(logTag, "dev------地图模式" + mapType
						+ "===" + getMapType() + "--" + currentMap + "--"
						+ getCurrentMapType() + "==" + currentMap);
				String showFoot = "";
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null && bundle.containsKey("showFoot")) {
						showFoot = bundle.getString("showFoot");
					}
				}

				// 地图切换
				if (!getCurrentMapType().equals(currentMap)) {
					if (getCurrentMapType().equals("amap")) {
						switchToAmap();
					} else if (getCurrentMapType().equals("gmap")) {
						switchToGmap();
					}
				} else if ("amap".equals(currentMap)) {
					if (amapActivity != null) {
						// A changed map mode is applied on AMap directly; Google also clears and
						// redraws its overlays.
						if (!getMapType().equals(mapType)) { // 地图模式是否重新设置
							mapType = getMapType();
							amapActivity.setMapTypeByCode(getMapType());
						}
						DebugUtil.printWithTag(logTag,
								"地图==onActivityResult==高德==显示足印为：" + showFoot);
						// "1" shows the notes and enables the buttons, "0" hides both; an empty
						// value changes nothing.
						if (showFoot.equals("1")) {
							amapActivity.showRecordMarkers();
							enableFootButtons();
						} else if (showFoot.equals("0")) {
							amapActivity.hideMarkers();
							disableFootButtons();
						}
					} else {
						switchToAmap();
					}
				} else if ("gmap".equals(currentMap)) {
					if (gmapActivity != null) {
						if (!getMapType().equals(mapType)) {
							mapType = getMapType();
							gmapActivity.setMapType(mapType);
							gmapActivity.clearMapState();// 删除绘制的脚印
							gmapActivity.refreshOverlays();// 重新绘制足迹
						}
						DebugUtil.printWithTag(logTag,
								"地图==onActivityResult==Google==显示足印为："
										+ showFoot);
						if (showFoot.equals("1")) {
							gmapActivity.showRecordMarkers();
							enableFootButtons();
						} else if (showFoot.equals("0")) {
							gmapActivity.hideRecordMarkers();
							disableFootButtons();
						}
					} else {
						switchToGmap();
					}
				}

				// The gprs notice is hidden when gprs points are off and shown when the count is
				// above 5.
				if (FootprintUtils.getLineGetGprsPoints(this).equals("0")) {
					// 不获取gprs
					gprsNoticeText.setVisibility(View.GONE);
				} else if (gprsCount > 5) {
					gprsNoticeText.setVisibility(View.VISIBLE);
				}
				// 地区显示切换
				areaType = FootprintUtils.getLineMapAreaType(this);
				if (areaType.equals("0")) {// 默认是国内
					selectAmapTab();
				} else if (areaType.equals("1")) {
					selectGmapTab();
				}
				// 更新定位服务
				if (lineState == 1) {
					// While recording, the location service is stopped and the alarm re-armed
					// after a settings change.
					cancelLocationAlarm(this);
					stopLocationService();
					scheduleLocationAlarm(this);
				}
			}
		} else if (requestCode == VIEW_MAP_PHOTO_INT) {// 笔记页面传回
			DebugUtil.printWithTag(logTag, "VIEW_MAP_PHOTO_INT" + resultCode);
			// Notes are reloaded only when the note page returns this same code.
			if (resultCode == VIEW_MAP_PHOTO_INT) {
				loadRecords();
				refreshMapPoints();
				initFootButtons();
			}
		} else if (requestCode == PHOTO_LIBRARY) { // 相册
			if (data != null && ThreesAndFours.debugLog) {
				System.out.println("dev-相册返回：resultCode:" + resultCode
						+ "图片地址：" + data.getData());
			}
			if (resultCode == RESULT_OK) {
				Context appContext = getApplicationContext();
				String img_path;
				if (data != null && data.getData() != null) {
					data.getData();
					String type = data.getData().toString();
					// 区分两种调取图片的方式，content和file
					if (type.indexOf("content") != -1) {
						// A content URI is resolved through the "_data" column; a null or empty
						// cursor leaves the path null, which becomes "".
						Uri selectedImageUri = data.getData();
						String[] projection = { "_data" };
						Cursor cursor = appContext.getContentResolver().query(
								selectedImageUri, projection, null, null, null);
						img_path = null;
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								img_path = cursor.getString(cursor
										.getColumnIndex(projection[0]));
							}
							cursor.close();
						}
						DebugUtil.printWithTag(logTag,
								"img_path content方式获取到的东西是" + img_path);
					} else {
						img_path = type.substring(type.indexOf("file") + 7); // 往后面七个才是路径
						DebugUtil.printWithTag(logTag, "img_path用file方式获取："
								+ img_path);
					}
					if (img_path == null) {
						img_path = "";
					} else {
						// 用文件的修改时间作为拍摄时间
						Long lastModified = new File(img_path).lastModified();
						// File.lastModified returns 0 for a missing file, so the stored creation
						// time is then 0 seconds.
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(lastModified);
						FootprintState.imgCreateTimeLong = calendar.getTime().getTime() / 1000L;
					}
				} else {
					DebugUtil.printWithTag(logTag, "取不到东西");
					img_path = "";
				}
				openRecordAddWithImage(img_path, 2);
			}
		} else if (requestCode == PHOTO_CAMERA) {// 拍照
			if (data != null && ThreesAndFours.debugLog) {
				System.out.println("dev-照相返回：resultCode:" + resultCode
						+ "图片地址：" + data.getData());
			}
			if (resultCode == RESULT_OK) {
				String img_path;
				if (data != null) {
					// Uses the returned URI when present, otherwise the file prepared before
					// capture.
					Uri uri_camera = data.getData();
					if (uri_camera != null) { // 照相返回了数据
						DebugUtil.printWithTag(logTag,
								"getImageUrlFromCamera == 1");
						File file = PhotoUtils.uriToFile(uri_camera);
						DebugUtil.printWithTag(logTag,
								"getImageUrlFromCamera 方法1取到的东西为:"
										+ file.getPath());
						img_path = file.getPath();
					} else {// 直接使用拍照前生成的路径
						DebugUtil.printWithTag(logTag,
								"getImageUrlFromCamera == 2");
						DebugUtil.printWithTag(logTag,
								"getImageUrlFromCamera 方法2取到的东西为:"
										+ PhotoUtils.capturedImageFile.getPath());
						img_path = PhotoUtils.capturedImageFile.getPath();
					}
				} else {
					// No data falls back to the prepared file, or to "" when there is none, which
					// gives the failure toast.
					img_path = PhotoUtils.capturedImageFile != null ? PhotoUtils.capturedImageFile
							.getPath() : "";
				}
				openRecordAddWithImage(img_path, 1);
			} else if (resultCode != RESULT_CANCELED) {
				ToastController.showToast(this, "抱歉，拍照返回失败!", 3);
			}
		} else if (requestCode == VIEW_MAP_FINISH) {
			if (resultCode == RESULT_OK) {
				// A guest goes on to the line list; otherwise the screen closes with RESULT_OK.
				if (AppConfig.userInfo != null
						&& AppConfig.userInfo.getUserIdOrDefault().equals("0")) {
					Intent intent = new Intent(
							"com.zenvitia.deal.FootprintLineListActivity");// 去往足迹列表
					startActivityForResult(intent, VIEW_LINE_LIST);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			} else {
				// On other results, the area tab and the map are synced again in case the save
				// page changed the settings.
				if (!areaType.equals(FootprintUtils.getLineMapAreaType(this))) {
					areaType = FootprintUtils.getLineMapAreaType(this);
					if (areaType.equals("0")) {// 默认是国内
						selectAmapTab();
					} else if (areaType.equals("1")) {
						selectGmapTab();
					}
				}
				if (!getCurrentMapType().equals(currentMap)) {
					if (getCurrentMapType().equals("amap")) {
						switchToAmap();
					} else if (getCurrentMapType().equals("gmap")) {
						switchToGmap();
					}
				}
			}
		} else if (requestCode == VIEW_LINE_LIST && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void openRecordAddWithImage(String imgPath, int type) {
		// An empty path shows a toast instead; type 1 marks a camera picture and 2 a gallery
		// picture.
		if (!imgPath.equals("")) {
			this.imagePath = imgPath;
			Intent mapIntent = new Intent(
					"com.zenvitia.deal.FootprintRecordAddActivity");
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);// 表示图片笔记
			bundle.putString("img", imagePath);
			bundle.putString("lineId", lineId);
			mapIntent.putExtras(bundle);
			startActivityForResult(mapIntent, VIEW_MAP_PHOTO_INT);
		} else {
			ToastController.showToast(getApplicationContext(),
					"加载图片失败，请重试或者整理一下内存", 4);
		}
	}

	public final void showGoogleFirstRunNotice() {
		// 首次使用谷歌地图前提示需要联网
		int type = FootprintUtils.getGuideMark(this,
				"guide_footprint_not_start");
		// Shown once: the first-run flag is set to false after display, and the guide mark must be
		// 1.
		if (getSharedPreferences("run_first_time", MODE_PRIVATE).getBoolean(
				"run_first_time_key", true)
				&& type == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("第一次使用谷歌地图需要联网");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new FootPrintDismissClickListener(
					this));
			builder.create().show();
			SharedPreferences.Editor editor = getSharedPreferences(
					"run_first_time", MODE_PRIVATE).edit();
			editor.putBoolean("run_first_time_key", false);
			editor.commit();
		}
	}

	// 所在地区与当前地图不符时提示，type为1表示在国外
	private void showAreaNotice(int type) {
		// Needs Google support, the notice setting not "true", and no earlier dialog, so the
		// notice is shown at most once per instance.
		if (googleSupported
				&& !Boolean.valueOf(FootprintUtils.getSetting(this,
						"foreign_domestic_notice", "false"))
				&& foreignDialog == null) {
			String notice = StringResources.domesticAreaNotice;
			if (type == 1) {
				notice = StringResources.foreignAreaNotice;
			}
			if (foreignDialog == null) {
				foreignDialog = new OkCancelDialog(this, notice,
						StringResources.warning, 1);
				foreignDialog.setResultCode(1);
				foreignDialog.setListener(new FootPrintMapSettingListener(this));
			}
			foreignDialog.setOnDismissListener(new FootPrintHideDialogListener(
					this));
			foreignDialog.show();
		}
	}

	private final class TimeNoticeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only broadcasts with type 1 are handled.
			if (intent.getIntExtra("type", 0) == 1) {
				DebugUtil.printWithTag(logTag, "FootPrintReceiver1");
				getSharedPreferences("footprint_setting", Context.MODE_PRIVATE);
				long startRecordTime = Long.valueOf(FootprintUtils.getSetting(
						FootPrint.this, "line_start_record_time", "0"));
				// Both values are milliseconds; the warning appears when the gap exceeds
				// ApiUrls.maxRecordMillis, and a zero start does nothing.
				long nowTimeLong = System.currentTimeMillis();
				// 连续录制超过限定时长时提示
				if (startRecordTime != 0L
						&& nowTimeLong - startRecordTime > ApiUrls.maxRecordMillis) {
					DebugUtil.print("FootPrintReceiver2");
					showRecordWarning(FootPrint.this);
				} else if (startRecordTime == 0L) {
					DebugUtil.print("FootPrintReceiver3");
				}
			}
		}
	}

	final class SnapshotDialogListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialogInterface, int i) {
			// Negative indices are dialog buttons and are ignored.
			if (i >= 0) {
				if (i == 0) {
					double savedMileage = getSavedMileage();
					snapshotEnabled = true;
					// AMap captures its screen and starts the share timer here; Google only takes
					// the screenshot, and without a Google child the progress dialog is closed.
					if (savedMileage > 0.0) {
						showProgressDialog(StringResources.saveFootprintCover);
						DebugUtil.print("截屏2");
						if ("amap".equals(currentMap)) {
							if (amapActivity != null) {
								snapshotPath = amapActivity.captureScreenshot();
							}
							startShareTimer();
						} else if ("gmap".equals(currentMap)) {
							DebugUtil.print("截屏1");
							if (gmapActivity != null) {
								snapshotPath = gmapActivity.takeScreenshot();
							} else {
								hideProgressDialog();
							}
						}
					} else if (lineType == 3 || lineType == 4) {
						ToastController.showToast(FootPrint.this,
								StringResources.noNewFootprintPoints, 3);
					} else {
						ToastController.showToast(FootPrint.this,
								StringResources.noFootprintPoints, 3);
					}
				} else if (i == 1) {// 放弃足迹
					showDiscardDialog();
				}
			}
		}
	}

	final class DataMenuListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialogInterface, int i) {
			// The item index maps to photo, gallery or text, but only when there is saved mileage
			// or the line is type 3.
			if (i >= 0) {
				double savedMileage = getSavedMileage();
				if (savedMileage > 0.0 || lineType == 3) {
					if (mapMenuDialog != null && mapMenuDialog.isShowing()) {
						try {
							mapMenuDialog.dismiss();
						} catch (Exception e) {
						}
					}
					if (i == 0) {
						takePhoto();
					} else if (i == 1) {
						choosePhoto();
					} else if (i == 2) {
						addTextRecord();
					}
				} else if (lineType == 3 || lineType == 4) {
					ToastController.showToast(FootPrint.this,
							StringResources.noNewFootprintPoints, 3);
				} else {
					ToastController.showToast(FootPrint.this,
							StringResources.noFootprintPoints, 3);
				}
			} else if ("amap".equals(currentMap)) {
				getLocalActivityManager().getActivity("amap");
			}
		}
	}

	private final class LineDataAdapter extends BaseAdapter {
		private Context context;

		public LineDataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			return dataRows.size();
		}

		@Override
		public final Object getItem(int i) {
			return dataRows.get(i);
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}

		@Override
		public final View getView(int i, View view, ViewGroup viewGroup) {
			// A new row is built on each call and the recycled view is not used; both text columns
			// have weight 1.
			LinearLayout dataRow = new LinearLayout(FootPrint.this);
			dataRow.setPadding(5, 5, 5, 5);
			dataRow.setMinimumHeight(50);
			dataRow.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvFirstData = new TextView(FootPrint.this);
			tvFirstData.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			tvFirstData.setText(((String[]) dataRows.get(i))[0]);
			tvFirstData.setWidth(100);
			tvFirstData.setTextSize(14.0F);
			dataRow.addView(tvFirstData);
			TextView tvSecondData = new TextView(FootPrint.this);
			tvSecondData.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			tvSecondData.setText(((String[]) dataRows.get(i))[1]);
			tvSecondData.setPadding(0, 0, 10, 0);
			tvSecondData.setGravity(Gravity.RIGHT);
			tvSecondData.setTextSize(14.0F);
			dataRow.addView(tvSecondData);
			return dataRow;
		}
	}

	private final class LocationReceiver2 extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			long currentTimeMillis = System.currentTimeMillis();
			// Type 1 carries a new point for recording and drawing, type 2 lowers the point count,
			// and other types do nothing.
			int iInt = intent.getIntExtra("type", 1);
			if (iInt == 1) {// 定位服务传回的点，需要记录和绘制
				currentPoint = intent.getDoubleArrayExtra("addPoint");
				addPointId = intent.getLongExtra("addPointId", -1L);
				provider = intent.getStringExtra("provider");
				networkType = intent.getIntExtra("network", 1);
				DebugUtil.printWithTag(logTag, "provideprovide" + provider
						+ "---" + networkType);
				// Only a network-provider point with network type 0 adds to gprsCount. Example:
				// three such points give 3, then a GPS point resets it to 0.
				if (provider.equals("network") && networkType == 0) {
					gprsCount++;
				} else {
					gprsCount = 0;
				}
				onNewLocation();
			} else if (iInt == 2) {
				// Lowers the shown count without touching points or mileage.
				pointCount -= 1L;
			}
		}
	}
}
