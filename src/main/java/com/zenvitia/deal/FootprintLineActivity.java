/*
 * Collects a footprint route's name, activity type, map region and an optional time range of
 * points to delete, then saves or updates the route when the top menu's right button is pressed,
 * choosing the path by the "type" extra. onCreate fills lineBean from the local database, the
 * "line_old_data" preferences, a serialized extra, or a server track request, then builds the type
 * grid and region tabs. Types 1 and 3 run deleteSelectedPoints, loadFootPoints, loadLineRecords
 * and buildFootIndexMap in that order before writing, and type 4 runs the last three, because each
 * step reads what the previous one left in footPoints, trackRecords, extraRecords and
 * footIndexMap. Type 2 updates the local row, and types 5 and 6 send an update request whose
 * answer reaches taskCallback. canSubmit blocks a second submit until the progress dialog's key
 * listener sets it back.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.FootprintLine;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.FootprintAddStopDialog;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.request.GetFootprintLineDetailRequest;
import com.zenvitia.request.UploadTravelTrackRequest;
import com.zenvitia.ui.EditTextLinearLayout;
import com.zenvitia.ui.OkCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootprintLineActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener,
		TopMenuView.MenuClickListener {
	/**
	 * Prefix for debug output written through DebugUtil and System.out.
	 */
	String logTag = "yc-FootprintLineActivity";
	private TopMenuView topMenu;

	private String pendingText = "";
	private ProgressDialog progressDialog;

	// 页面类型
	private int pageType = 0;
	/**
	 * Id of the route from the "lineId" extra. It stays empty when the extra is absent, and then
	 * type 6 sends no request.
	 */
	private String lineId = "";

	/**
	 * Continue-writing counters for type 4, passed into insertLine by uploadNetLine. uploadNetLine
	 * parses netRecordCount with Integer.valueOf, so it must hold integer text.
	 */
	String netRecordCount = "0";
	String netPointCount = "0";
	String netFootCount = "0";

	FootprintLine lineBean;

	/**
	 * Selected activity type, an index into StringResources.activityTypes and the tag of the
	 * highlighted grid cell. The default 1 is the first cell of the first group, and 0 is the
	 * extra cell appended after the last group.
	 */
	int typeIndex = 1;
	private String emptyText = "";

	/**
	 * One icon per type group, indexed by group number. The seven entries match the seven groups
	 * that typeBoundaries yields.
	 */
	private int[] typeIcons = { R.drawable.footprint_type_walk,
			R.drawable.footprint_type_riding,
			R.drawable.footprint_type_adventure, R.drawable.footprint_type_ski,
			R.drawable.footprint_type_plain, R.drawable.footprint_type_ship,
			R.drawable.footprint_type_leisure };

	/**
	 * Consecutive pairs give half-open ranges of type indexes per group: group 0 is 1 to 7, group
	 * 1 is 8 to 14, and so on, ending with group 6 at 34 to 39. Eight entries give seven groups in
	 * initTypeGroups.
	 */
	private int[] typeBoundaries = { 1, 8, 15, 19, 25, 31, 34, 40 };

	ViewGroup typeContainer;

	EditTextLinearLayout nameInput;
	TextView nameTitle;

	TextView delStartView;
	TextView delEndView;
	/**
	 * "0" selects the domestic tab and "1" the foreign tab in setTabSelection. The value is stored
	 * with the line and sent as "isabroad".
	 */
	private String mapAreaType = "0";
	String netCollectId = "0";

	/**
	 * Times chosen for the deletion range. The delete button treats 0 as not chosen yet.
	 */
	double startValue = 0;
	double endValue = 0;

	// 时间选择的dialog
	FootprintAddStopDialog startPicker;
	FootprintAddStopDialog endPicker;

	// 删除点的dialog
	OkCancelDialog deleteDialog;

	// 全国或者国外的tab
	TextView domesticTab;
	TextView foreignTab;

	TextView areaTitle;
	/**
	 * Cells per row in the type grid. It is 4 by default, and initTypeGroups lowers it to 3 on
	 * screens narrower than 360 dp. This class never sets it back to 4.
	 */
	int columnCount = 4;
	/**
	 * Cleared when a save starts so that repeated taps do not save twice. onKey is the only place
	 * in this class that sets it back to true.
	 */
	boolean canSubmit = true;

	// 时间选择的范围
	private double firstPointTime = 0;
	private double lastPointTime = 0;

	// 选择的需要删除的区间
	Vector<double[]> selectedRanges = new Vector<double[]>();
	// 删除后需要调整的时间点及删除的点数
	Vector<double[]> deleteRanges = new Vector<double[]>();

	// 轨迹记录
	Vector<LineRecord> trackRecords = new Vector<LineRecord>();
	/**
	 * String[] marker rows. Index 4 holds the id that buildFootIndexMap matches against
	 * LineRecord.getColor().
	 */
	Vector<String[]> extraRecords = new Vector<String[]>();
	/**
	 * Maps a marker id to the position in extraRecords of the marker row where it was first
	 * matched.
	 */
	Map<String, Integer> footIndexMap = new HashMap<String, Integer>();

	String lastFootId = "0";

	// 用来保存网上轨迹数据 type为网上记录存储轨迹使用
	String trackData = "";
	UploadTravelTrackRequest uploadRequest = null;

	GetFootprintLineDetailRequest trackTask;

	/**
	 * Set by parseTrackJson from the response's "error" field.
	 */
	int errorCode;

	// 任务回调
	BaseRequest.ResultListener taskCallback = new LineResponseListener(this);

	public Handler handler = new LineHandler(this);

	/**
	 * Static helpers that take the activity so that outside listeners can show a toast and close
	 * the progress dialog in one call.
	 */
	static void showRequestFailed(FootprintLineActivity activity) {
		ToastController.showToast(activity, StringResources.requestFailed, 4);
		activity.dismissProgress();
	}

	static void showErrorCode(FootprintLineActivity activity) {
		ToastController.showErrorCode(activity, -6);
		activity.dismissProgress();
	}

	static void showOperationFailed(FootprintLineActivity activity) {
		ToastController.showToast(activity, StringResources.operationFailed, 4);
		activity.dismissProgress();
	}

	/**
	 * requestWindowFeature has to run before setContentView, or Android throws when the feature is
	 * requested.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footprint_line);

		// With no extras, pageType stays 0 and no lineBean is loaded. The type 5 branch can only
		// be reached when a bundle exists, so its bundle access is not null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				pageType = bundle.getInt("type");
			}
			if (bundle.containsKey("lineId")) {
				lineId = bundle.getString("lineId");
			}
		}

		// Types 2 and 3 both read the stored row for lineId. They differ only in what the right
		// button does later.
		if (pageType == 2) {
			// 编辑线路
			loadLine(lineId);
		} else if (pageType == 3) {
			// 网络记录存储到本地
			loadLine(lineId);
		} else if (pageType == 4) {
			// 读取续写时缓存的线路信息
			SharedPreferences prefs = this.getSharedPreferences(
					"line_old_data", Context.MODE_PRIVATE);
			String[] lineInfo = {
					prefs.getString("line_name", ""), // 名称
					"",
					"",
					String.valueOf(FootPrint.totalTime),
					prefs.getString("line_old_start_add", ""),
					prefs.getString("line_old_end_add", ""),
					prefs.getString("line_old_mileage", "0"),// 合计的路程
					prefs.getString("line_old_max_height", "0"),// 最大高度
					prefs.getString("line_old_min_height", "0"),// 最小高度
					"",
					prefs.getString("line_old_type", "0"),// 运动类型
					prefs.getString("line_old_lat", "0"), 
					prefs.getString("line_old_lgt", "0"),
					"",
					prefs.getString("line_old_start_time", "0"),// 创建时间
					prefs.getString("line_old_data_net_id", "0") };// 网络记录对应的线路id
			lineBean = new FootprintLine(lineInfo);
			typeIndex = Integer.valueOf(lineBean.getCategory());

			// 保存到数据对比
			netRecordCount = prefs.getString(
					"line_old_data_net_record_count", "0");

			// 上次保存还有值
			if (!netRecordCount.equals("0")) {
				FootprintUtils.putSettingIfAbsent(this,
						"line_old_data_net_record_count_db",
						netRecordCount);
			}
			netRecordCount = FootprintUtils.getSetting(this,
					"line_old_data_net_record_count_db", "0");

			netPointCount = prefs.getString(
					"line_old_data_net_point_count", "0");

			if (!netPointCount.equals("0")) {
				FootprintUtils.putSettingIfAbsent(this,
						"line_old_data_net_point_count_db",
						netPointCount);
			}
			netPointCount = FootprintUtils.getSetting(this,
					"line_old_data_net_point_count_db", "0");

			netFootCount = prefs.getString(
					"line_old_data_net_foot_count", "0");
			if (!netFootCount.equals("0")) {
				FootprintUtils.putSettingIfAbsent(this,
						"line_old_data_net_foot_count_db",
						netFootCount);
			}
			netFootCount = FootprintUtils.getSetting(this,
					"line_old_data_net_foot_count_db", "0");

			netCollectId = prefs.getString(
					"line_old_data_net_collect_id", "0");
			if (!netCollectId.equals("0")) {
				FootprintUtils.putSettingIfAbsent(this,
						"line_old_data_net_collect_id_db",
						netCollectId);
			}
			netCollectId = FootprintUtils.getSetting(this,
					"line_old_data_net_collect_id_db", "0");

		} else if (pageType == 5) {
			// 网络发布后的界面
			lineBean = (FootprintLine) bundle.getSerializable("lineBean");
			if (lineBean != null) {
				typeIndex = Integer.valueOf(lineBean.getCategory());
			}
		} else if (pageType == 6) {

			if (ThreesAndFours.debugLog)
				System.out.println("yc---line id" + lineId);
			if (!lineId.equals("")) {

				// Request for the server track with id tid. Its result reaches taskCallback
				// asynchronously, so lineBean is not yet set when initNameAndDelete runs below.
				RequestParams detailParas = new RequestParams();
				detailParas.put("q", "gettrack");
				detailParas.put("nc", "1");
				detailParas.put("tid", lineId);
				// 显示加载提示
				showProgress(StringResources.loadingFootprintDetails);
				// 轨迹信息
				if (trackTask != null) {
					trackTask.cancel();
					trackTask = null;
				}
				trackTask = new GetFootprintLineDetailRequest(this, detailParas,
						ApiUrls.baseUrl);
				trackTask.listener = taskCallback;
				trackTask.send();
			}

		}

		// The stored region type seeds the tabs. setTabSelection at the end writes the same value
		// back into mapAreaType.
		mapAreaType = FootprintUtils.getLineMapAreaType(this);
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null && ThreesAndFours.debugLog) {
			System.out.println(logTag + "菜单栏为空null");
		}
		topMenu.initView(this);
		topMenu.showMode(63);
		topMenu.setMenuListener(this);

		// Runs after lineBean is set by types 2 to 5 so that the name field is prefilled.
		initNameAndDelete();

		areaTitle = (TextView) findViewById(R.id.tvArea);
		areaTitle.setTextColor(ThreesAndFours
				.getColorRes(R.color.footprintMapSettingTitle));
		areaTitle.setTextSize(20);
		areaTitle.setText(StringResources.usageRegion);

		domesticTab = (TextView) findViewById(R.id.tvDomestic);
		domesticTab.setText(StringResources.domestic);
		domesticTab.setOnClickListener(this);

		foreignTab = (TextView) findViewById(R.id.tvForeign);
		foreignTab.setText(StringResources.foreign);
		foreignTab.setOnClickListener(this);

		setTabSelection(mapAreaType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (trackTask != null) {
			trackTask.cancel();
			trackTask = null;
		}
	}

	/**
	 * Loads the stored row into lineBean. An empty category is replaced with "0" because
	 * Integer.valueOf("") would throw.
	 */
	private void loadLine(String lineId) {
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		String[] lineInfo = db.getLineInfo(lineId);
		lineBean = new FootprintLine(lineInfo);
		if ("".equals(lineBean.getCategory())) {
			lineBean.setCategory("0");
		}
		typeIndex = Integer.valueOf(lineBean.getCategory());
		db.close();
	}

	/**
	 * 初始化名称、删除点
	 */
	final void initNameAndDelete() {
		LinearLayout nameLayout = (LinearLayout) findViewById(R.id.llNameTitle);
		nameTitle = (TextView) nameLayout.findViewById(R.id.tvNameTitle);
		nameTitle.setText("足迹名称");
		TextView nameMax = (TextView) nameLayout
				.findViewById(R.id.tvNameTitleSize);
		nameMax.setText("(20字以内)");

		nameInput = (EditTextLinearLayout) findViewById(R.id.etllName);
		if (lineBean != null) {
			nameInput.setText(lineBean.getName());
		}

		// 活动类型
		LinearLayout lineType = (LinearLayout) findViewById(R.id.llLineType);
		LinearLayout typeTitle = (LinearLayout) lineType
				.findViewById(R.id.llTypeTitle);
		TextView typeTitleView = (TextView) typeTitle
				.findViewById(R.id.tvTypeTitle);
		typeTitleView.setText("旅游类型");
		TextView typeTitleSize = (TextView) typeTitle
				.findViewById(R.id.tvTypeTitleSize);
		typeTitleSize.setText("(只可以选择一种类型)");

		initTypeGroups();

		// 删除点
		LinearLayout delPointLayout = (LinearLayout) findViewById(R.id.llDelPoint);
		TextView delPoint = (TextView) delPointLayout
				.findViewById(R.id.tvDelPoint);
		TextView delPointAdd = (TextView) delPointLayout
				.findViewById(R.id.tvDelPointAdd);
		ImageView ivDelBtn = (ImageView) delPointLayout
				.findViewById(R.id.ivDelBtn);

		delPoint.setText("删除足迹点");
		delPointAdd.setText("(筛选时间段可删除点)");

		ivDelBtn.setOnClickListener(this);

		delStartView = (TextView) delPointLayout
				.findViewById(R.id.tvDelStartTime);
		delStartView.setOnClickListener(this);

		delEndView = (TextView) delPointLayout.findViewById(R.id.tvDelEndTime);
		delEndView.setOnClickListener(this);

		// The deletion row is made visible only while a recording exists and its pointCount is
		// above 3000. Otherwise it keeps the visibility set in the layout.
		if (FootprintState.footprint != null) {
			if (FootprintState.footprint.pointCount != 0
					&& FootprintState.footprint.pointCount > 3000) {
				delPointLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 初始化所有类型
	 */
	private void initTypeGroups() {
		// 设置跟布局
		typeContainer = (ViewGroup) findViewById(R.id.llTypeSelect);
		typeContainer.removeAllViews();

		// 判断屏幕宽度，小于360dp 只显示三列
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		if ((dm.widthPixels * 160 / dm.densityDpi) < 360) {
			columnCount = 3;
		}

		for (int i = 0; i < typeBoundaries.length - 1; i++) {
			addTypeGroup(i);
		}
	}

	/**
	 * Inflates one group's title, icon and rows of type cells, then appends the group to
	 * typeContainer.
	 */
	private void addTypeGroup(int typeGroup) {
		// 类型的View 名称+类型表格
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup typeGroupView = (ViewGroup) inflater.inflate(
				R.layout.footprint_line_type, null, true);

		// 标题
		TextView typeGroupText = (TextView) typeGroupView
				.findViewById(R.id.tvTypeGroup);
		typeGroupText.setText(StringResources.categoryTypes[typeGroup]);
		typeGroupText.setTextSize(16);
		typeGroupText.setTextColor(0xff000000);

		// 图标
		ImageView typeGroupImage = (ImageView) typeGroupView
				.findViewById(R.id.ivTypeGroup);
		typeGroupImage.setImageResource(typeIcons[typeGroup]);

		// 添加类别行
		LinearLayout typeLayout = (LinearLayout) typeGroupView
				.findViewById(R.id.llType);
		if (typeGroup < typeBoundaries.length) {
			// The span is divided as ints, so Math.floor has no effect. The loop runs rows + 1
			// times and skips any row that would start at or past the group end.
			int rows = (int) Math.floor((typeBoundaries[typeGroup + 1]
					- typeBoundaries[typeGroup]) / columnCount);
			for (int type = 0; type < rows + 1; type++) {
				// Group 0 (1 to 8) with 4 columns gives rows=1, then cells 1 to 4 and cells 5 to
				// 7, because an end of 9 is clamped to 8. With 3 columns the rows are 1 to 3, 4 to
				// 6 and 7.
				int typeBegin = typeBoundaries[typeGroup] + columnCount * type;
				int typeEnd = typeBoundaries[typeGroup] + columnCount
						* (type + 1);
				if (typeBoundaries[typeGroup] + columnCount * (type + 1) > typeBoundaries[typeGroup + 1]) {
					typeEnd = typeBoundaries[typeGroup + 1];
				}

				if (typeBegin < typeBoundaries[typeGroup + 1]) {
					typeLayout.addView(createTypeRow(typeBegin, typeEnd));
				}
			}
			// With 3 columns, type 0 gets its own row after the last group. With 4 columns,
			// createTypeRow appends it to the row ending at 40 instead; group 6 then shows 38, 39,
			// 0 and one blank cell.
			if (columnCount == 3 && typeGroup == 6) {
				typeLayout
						.addView(createTypeRow(
								0,
								1));
			}
		}

		// 添加到界面
		typeContainer.addView(typeGroupView);
	}

	/**
	 * 生成一行类型
	 */
	private LinearLayout createTypeRow(int typeBegin, int typeEnd) {
		LinearLayout row = new LinearLayout(this);
		row.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		row.setPadding(5, 5, 5, 5);
		row.setGravity(Gravity.CENTER);

		int i = typeBegin;
		int addCount = 0;
		for (; i < typeEnd; i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup typeView = (ViewGroup) inflater.inflate(
					R.layout.footprint_line_type_text, null, true);
			TextView typeText = (TextView) typeView
					.findViewById(R.id.tvTypeText);
			typeText.setText(StringResources.activityTypes[i]);
			typeText.setTag(i);

			LinearLayout textLayout = (LinearLayout) typeView
					.findViewById(R.id.llTypeText);

			if (typeIndex == i) {
				textLayout
						.setBackgroundResource(R.drawable.footprint_line_type_selected);
				typeText.setTextColor(0xffffffff);
			} else {
				textLayout
						.setBackgroundResource(R.drawable.footprint_line_type);
				typeText.setTextColor(0xff000000);
			}

			typeText.setOnClickListener(this);
			row.addView(typeView);
			addCount++;
		}

		// 最后一组补上类型0
		if (typeEnd == 40 && columnCount == 4) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup typeView = (ViewGroup) inflater.inflate(
					R.layout.footprint_line_type_text, null, true);
			TextView typeText = (TextView) typeView
					.findViewById(R.id.tvTypeText);
			typeText.setText(StringResources.activityTypes[0]);
			typeText.setTag(0);

			LinearLayout textLayout = (LinearLayout) typeView
					.findViewById(R.id.llTypeText);
			if (typeIndex == 0) {
				textLayout
						.setBackgroundResource(R.drawable.footprint_line_type_selected);
				typeText.setTextColor(0xffffffff);
			} else {
				textLayout
						.setBackgroundResource(R.drawable.footprint_line_type);
				typeText.setTextColor(0xff000000);
			}

			typeText.setOnClickListener(this);
			row.addView(typeView);
			addCount++;
		}

		// Pads the row with blank cells up to columnCount so that cells line up across rows. The
		// blank cells have no tag and no click listener.
		if (addCount < columnCount) {
			for (; addCount < columnCount; addCount++) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup typeView = (ViewGroup) inflater.inflate(
						R.layout.footprint_line_type_text, null, true);

				TextView typeText = (TextView) typeView
						.findViewById(R.id.tvTypeText);

				LinearLayout textLayout = (LinearLayout) typeView
						.findViewById(R.id.llTypeText);

				row.addView(typeView);
			}
		}
		return row;
	}

	/**
	 * MenuClickListener的执行方法
	 */
	@Override
	public final void onMenuClick(final int modeId, final View view) {
		int viewid = view.getId();
		if (viewid == R.id.llLeftButton) {
			finish();
		} else if (viewid == R.id.llRightButton) {
			// 完成按钮的处理
			String nameText = nameInput.getText();

			if ("".equals(nameText)) {
				ToastController.showToast(this,
						StringResources.enterFootprintName, 4);
			} else if ("".equals(nameText.trim())) {
				ToastController.showToast(this,
						StringResources.footprintNameBlank, 4);
			} else if (StringUtils.containsIllegalChars(nameInput.getText().toString())) {
				ToastController.showToast(this,
						StringResources.thirdPartyEmoji, 4);
			} else {
				// The progress dialog is not cancelable, so onKey is the user's way to set
				// canSubmit back.
				if (canSubmit) {
					canSubmit = false;
					showProgress(StringResources.saving);

					// The "amap" map type is stored for the domestic region. "gmap" is stored for
					// the foreign region only when Play services are available; otherwise map_type
					// is left unchanged.
					if (mapAreaType.equals("0")) {
						FootprintUtils.putSettingIfAbsent(this,
								"map_type",
								"amap");
					} else if (mapAreaType.equals("1")
							&& StringUtils.isPlayServicesAvailable(this)) {
						FootprintUtils.putSettingIfAbsent(this,
								"map_type",
								"gmap");
					}

					FootprintUtils.putSettingIfAbsent(this,
							"line_map_area_type", mapAreaType);

					// Type 1 saves the current recording as a new local line. The four loaders
					// must run in this order because each reads what the one before it built.
					if (pageType == 1) {
						// 实时保存到本地
						deleteSelectedPoints();
						// 删除指定的时间段完成后重新加载
						loadFootPoints();
						// 加载轨迹
						loadLineRecords();
						// 生成标注点索引
						buildFootIndexMap();

						// 线路总里程
						double distance = loadStopDistance();

						// 最大最高、最小海拔、高、低海拔
						double maxHeight = 0;
						double minHeight = 0;
						double maxAltitude = 0;
						double minAltitude = 0;

						// Running extremes over the points. maxAltitude tracks index 2, and
						// maxHeight and minHeight track index 3, with 0 standing for "no value
						// yet". For index 3 values 5, 3 and 8, maxHeight ends at 8 and minHeight
						// at 3. Each point's index 5 is added to the distance.
						for (int i = 0; i < footPoints.size(); i++) {
							double[] point = (double[]) footPoints.get(i);
							maxAltitude = (point[2] > maxAltitude) ? point[2]
									: maxAltitude;
							minAltitude = (minAltitude == 0)
									|| ((point[3] < minAltitude && point[3] != 0)) ? point[2]
									: minAltitude;
							distance += point[5];

							maxHeight = (maxHeight < point[3]) ? point[3]
									: maxHeight;
							minHeight = (minHeight > point[3])
									|| (minHeight == 0) ? point[3] : minHeight;

						}

						// 点数据
						FootprintDatabase db = new FootprintDatabase(this);
						db.open();

						String name = (nameInput.getText());
						// For this page type the point column gets a serialized empty vector,
						// while markers, records and the footIndexMap are stored in full.
						String pointsData = FootprintUtils
								.serialize(new Vector<double[]>());
						String extVector = FootprintUtils
								.serialize(extraRecords);
						String trackVector = FootprintUtils
								.serialize(trackRecords);
						String totalTime = calcTotalTime();
						String totalmile = String.valueOf(distance);
						String maxHeightString = String.valueOf(maxAltitude);
						String minHeightString = String.valueOf(minAltitude);
						String typeText = String.valueOf(typeIndex);
						String startlat = "0";
						String startlgt = "0";
						if (footPoints.size() > 0) {
							double[] startPoint = footPoints.get(0);
							startlat = String.valueOf(startPoint[0]);
							startlgt = String.valueOf(startPoint[1]);
						}
						// The start falls back to the first point's timestamp when
						// FootPrint.beginTime is 0. The end falls back to the current time in
						// epoch seconds when pauseTime is 0.
						String started = String.valueOf(FootPrint.beginTime);
						if (footPoints.size() > 0 && FootPrint.beginTime == 0) {
							started = String
									.valueOf(((double[]) footPoints.get(0))[4]);
						}
						String lasted = String.valueOf(FootPrint.pauseTime);
						if (FootPrint.pauseTime == 0) {
							lasted = String.valueOf(System.currentTimeMillis() / 1000);
						}
						String startstation = FootPrint.beginAddress;
						String endstation = FootPrint.endAddress;
						String maxh = String.valueOf(maxHeight);
						String minh = String.valueOf(minHeight);
						String userid = "0";
						String userName = "";

						if (AppConfig.userInfo != null) {
							userid = AppConfig.userInfo.getUserIdOrDefault();
							userName = AppConfig.userInfo.getNickname();
						}
						String sourcelineid = getNetId();
						String footIds = FootprintUtils.serialize(footIndexMap);
						String sinaFlag = "0";
						String sendFlag = "0";

						// 线路信息
						long lineid = db.insertLine(name, pointsData, extVector,
								totalTime, started, startlgt, startlat,
								startstation, endstation, totalmile,
								maxHeightString, minHeightString, typeText,
								FootPrint.snapshotPath, maxh, minh, userName,
								userid, "1", sourcelineid, "0", "0", "0",
								lasted, "0", "0", "0", trackVector, "0",
								footIds, sinaFlag, sendFlag,
								mapAreaType);
						if (lineid > 0) {
							if (ThreesAndFours.debugLog) {
								System.out.println("yc-保存成功" + lineid);
							}
							// 删除临时数据
							db.clearTempData();
							db.setLineSaved(String.valueOf(lineid));
							refreshTabState();
							FootPrint.lineState = 0;
						}

						db.close();

						// 清理数据库
						FootprintDatabase tdb = new FootprintDatabase(this);
						tdb.open();
						tdb.clearTempData();
						tdb.close();

						// 刷新选项卡
						refreshTabState();

						setResult(RESULT_OK);
						finish();
					} else if (pageType == 2) {
						String name = (nameInput.getText());
						String typeText = String.valueOf(typeIndex);

						FootprintDatabase db = new FootprintDatabase(this);
						db.open();
						long lineid = db.updateLineInfo(lineId, name, typeText,
								String.valueOf("0"), String.valueOf("0"),
								mapAreaType);
						if (lineid == 0) {
							ToastController
									.showToast(this,
											StringResources.modifyFootprintFailed,
											4);
						}
						db.close();
						setResult(RESULT_OK);
						finish();
					} else if (pageType == 3) {
						// 网络记录数据存到本地
						saveLocalLine();
						refreshFootprintState();
						setResult(RESULT_OK);
						finish();

					} else if (pageType == 4) {
						// 续写的数据与网络记录合并存到本地
						uploadNetLine();
						refreshFootprintState();
						setResult(RESULT_OK);
						finish();
					} else if (pageType == 5 || pageType == 6) {
						String typenum = String.valueOf(typeIndex);
						String name = (nameInput.getText());

						// 更新线路名称、活动类型
						RequestParams lineparams = new RequestParams();
						lineparams.put("q", "updateinfo");
						lineparams.put("id", lineId);
						lineparams.put("name", name);
						lineparams.put("type", typenum);
						lineparams.put("isabroad", mapAreaType);

						if (uploadRequest != null) {
							uploadRequest.cancel();
							uploadRequest = null;
						}
						uploadRequest = new UploadTravelTrackRequest(this,
								lineparams, 221,
								ApiUrls.baseUrl);
						uploadRequest.listener = taskCallback;
						uploadRequest.send();
					}
				}

			}

		}
	}

	/**
	 * Asks the registered user info page, if any, to reload its list after a local save.
	 */
	private static void refreshFootprintState() {
		if (FootprintState.userInfoPage != null) {
			FootprintState.userInfoPage.getClass();
			FootprintState.userInfoPage.refreshList();
		}
	}

	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		if (viewid == R.id.tvTypeText) {
			int type = (Integer) view.getTag();
			typeIndex = type;
			initTypeGroups();

		} else if (viewid == R.id.tvDelStartTime) {
			// 开始时间删除点的处理
			loadPointsForPicker();
			startPicker = new FootprintAddStopDialog(this, firstPointTime,
					lastPointTime);
			startPicker.setOnTimeSelectedListener(new LineDistanceListener(
					this));
			startPicker.show();
		} else if (viewid == R.id.tvDelEndTime) {
			// 结束时间删除点的处理
			loadPointsForPicker();
			endPicker = new FootprintAddStopDialog(this, firstPointTime,
					lastPointTime);
			endPicker.setOnTimeSelectedListener(new LineLengthListener(this));
			endPicker.show();
		} else if (viewid == R.id.ivDelBtn) {
			// The confirm dialog opens only when both times are set and end is later than start.
			// LinePointDialogListener handles the answer.
			if (endValue == 0 || startValue == 0) {
				ToastController.showToast(this, StringResources.enterTimeRange,
						4);
			} else if (endValue <= startValue) {
				ToastController.showToast(this, StringResources.endBeforeStart,
						4);
			} else {
				deleteDialog = new OkCancelDialog(this,
						"是否删除此区间的足迹点");
				deleteDialog.setListener(new LinePointDialogListener(this));
				deleteDialog.show();
			}

		} else if (viewid == R.id.tvDomestic) {
			setTabSelection("0");
		} else if (viewid == R.id.tvForeign) {
			setTabSelection("1");
		}

	}

	/**
	 * 未保存的时候 缓存点 + 缓存中的
	 */
	private void loadPointsForPicker() {
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		Vector cachedPoints = db.getCachedPoints();
		db.close();

		// 清空点，重新加载界面
		footPoints.clear();

		// 页面type=3 加上按日期保存的轨迹点
		if (pageType == 3) {
			FootprintDatabase date_db = new FootprintDatabase(this);
			date_db.open();
			Vector datePoints = date_db.getDatePoints(lineId);
			date_db.close();
			for (int i = 0; i < datePoints.size(); i++) {
				double[] trackPoint = (double[]) datePoints.get(i);
				footPoints.add(trackPoint);
			}
		}

		for (int i = 0; i < cachedPoints.size(); i++) {
			double[] point = (double[]) cachedPoints.get(i);
			footPoints.add(point);
		}

		double[] startPoint = (double[]) footPoints.get(0);
		double[] endPoint = (double[]) footPoints.get(footPoints.size() - 1);

		firstPointTime = startPoint[4];
		lastPointTime = endPoint[4];
	}

	/***
	 * 实时删除点
	 * 
	 */
	private void deleteSelectedPoints() {
		if (selectedRanges.size() > 0) {
			for (int i = 0; i < selectedRanges.size(); i++) {
				double[] regions = selectedRanges.get(i);
				if (regions.length > 1) {
					double startRegion = regions[0];
					double endRegion = regions[1];

					// 当前线路id
					FootprintDatabase db = new FootprintDatabase(this);
					db.open();
					Vector points = db.getPointsInRange(lineId,
							String.valueOf(startRegion),
							String.valueOf(endRegion));

					int delIndex = 0;
					double delDistance = 0;
					String pointIds = "";
					deleteRanges.clear();

					if (ThreesAndFours.debugLog) {
						System.out.println("yc--point count" + points.size());
					}
					// A range holding only the anchor deletes nothing. In the rows returned, index
					// 3 equal to 1 marks a point that is kept.
					if (points.size() > 1) {// 去掉第一个点
						// 遍历要删除的点时间段
						for (int j = 1; j < points.size(); j++) {
							double[] point = (double[]) points.get(j);
							if (point[3] == 1) {
								double[] deleteTime = { point[4], delIndex };
								deleteRanges.add(deleteTime);
								delIndex = 0;
							} else {
								delIndex++;
								delDistance += point[5];
								pointIds += point[14] + ",";
							}
						}

						// 看最后一个点是否是从删除点开始的
						if (delIndex != 0) {
							double[] deleteTime = { lastPointTime, delIndex };
							deleteRanges.add(deleteTime);
						}

						// The deleted points' summed index 5 distances are passed to
						// updatePointDistance for the anchor's id (index 14). The ids are then
						// joined with the trailing comma removed, and a failed delete closes the
						// connection and skips to the next range.
						double[] firstPoint = (double[]) points.get(0);
						if (!pointIds.equals("")) {
							// 更改第一个点的下个点距离
							db.updatePointDistance(String.valueOf((long) firstPoint[14]),
									String.valueOf(delDistance));

							// 删除删除时间段的点
							String pointids = pointIds.substring(0,
									pointIds.length() - 1);
							int success = db.deletePoints(pointids);
							if (success > 0) {
								if (ThreesAndFours.debugLog)
									System.out.println("yc--删点成功" + pointids);
							} else {
								if (ThreesAndFours.debugLog)
									System.out.println("yc--删点失败");
								db.close();
								continue;
							}
						}

						for (int k = 0; k < deleteRanges.size(); k++) {
							double[] delVector = deleteRanges.get(k);
							if (ThreesAndFours.debugLog)
								System.out.println("yc--delVector"
										+ delVector[0] + "----" + delVector[1]);
						}

						trackRecords.clear();

						ObjectInputStream input = null;
						// 移除后，更新轨迹标注点和轨迹记录
						if (pageType == 3 || pageType == 4) {
							// 轨迹记录
							String trackRegions = db
									.getTrackRecordData("1");
							if (trackRegions != null && !trackRegions.equals("")) {
								input = FootprintUtils
										.openObjectStream(trackRegions);
							}
							if (trackRegions != null && input != null) {
								try {
									trackRecords = (Vector<LineRecord>) input
											.readObject();
								} catch (OptionalDataException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							// 轨迹标注点
							trackRegions = db.getTrackMarkerData("1");
							input = null;
							Vector tripRegionVector = new Vector();
							if (!trackRegions.equals("")) {
								input = FootprintUtils
										.openObjectStream(trackRegions);
							}
							if (input != null) {
								try {
									tripRegionVector = (Vector) input
											.readObject();
								} catch (OptionalDataException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							// 删除轨迹记录里的点
							for (int record = 0; record < trackRecords.size(); record++) {
								LineRecord recordPoint = trackRecords
										.get(record);
								int removeIndex = 0;
								// 判断是否删除
								for (int removePoint = 0; removePoint < deleteRanges
										.size(); removePoint++) {
									double[] delVector = deleteRanges
											.get(removePoint);

									// Every run whose time is at or before the record's end Y adds
									// its count. With the runs above, a record ending at 150
									// shifts by 2, and one ending at or after lastPointTime shifts
									// by 3.
									if (recordPoint.getEndY() >= delVector[0]) {
										if (ThreesAndFours.debugLog)
											System.out
													.println("yc---"
															+ "foot"
															+ (recordPoint
																	.getStartX() - delVector[1]));

										removeIndex += delVector[1];
									}
								}
								if (ThreesAndFours.debugLog)
									System.out
											.println("yc--new foot index"
													+ removeIndex);
								// 更改删除记录的index
								if (removeIndex != 0) {
									int curIndex = (int) recordPoint.getStartX()
											- removeIndex;
									recordPoint.setStartX(curIndex);
									trackRecords.set(record, recordPoint);

									// 轨迹标注点索引更新
									for (int tripRegionIndex = 0; tripRegionIndex < tripRegionVector
											.size(); tripRegionIndex++) {
										String[] regionString = (String[]) tripRegionVector
												.get(tripRegionIndex);
										if (ThreesAndFours.debugLog) {
											System.out.println("yc---footId"
													+ recordPoint.getColor() + "---"
													+ regionString[4] + "-----"
													+ regionString[3]);
										}
										// Markers whose id at index 4 equals the record's color,
										// compared as numbers or else as text, get the record's
										// new start index at index 3.
										if (Double
												.parseDouble(recordPoint.getColor()) == Double
												.parseDouble(regionString[4])) {
											regionString[3] = String
													.valueOf(curIndex);
										} else if (recordPoint.getColor().equals(
												regionString[4])) {
											regionString[3] = String
													.valueOf(curIndex);
										}

										if (ThreesAndFours.debugLog) {
											System.out.println("yc---foot index"
													+ regionString[3] + "---"
													+ curIndex);
										}
										tripRegionVector.set(tripRegionIndex,
												regionString);
									}
								}
							}

							// 保存
							String trackVector = FootprintUtils
									.serialize(trackRecords);
							db.saveTrackRecordData(trackVector, "1");
							trackRegions = FootprintUtils
									.serialize(tripRegionVector);
							db.saveTrackMarkerData(trackRegions, "1");
						}

						// 更改标注点index
						Vector footRegions = db.getFootRecords();
						for (int j = 0; j < footRegions.size(); j++) {
							String[] regionString = (String[]) footRegions.get(j);
							// 删除的标注点个数
							int delFootCount = 0;
							for (int removePoint = 0; removePoint < deleteRanges
									.size(); removePoint++) {
								double[] delVector = deleteRanges
										.get(removePoint);

								if (Double.valueOf(regionString[6]) >= delVector[0]) {
									delFootCount += delVector[1];
								}
							}

							if (delFootCount != 0) {
								int footIndex = StringUtils
										.extractFirstNumber(regionString[1])
										- delFootCount;
								db.updateFootIndex(regionString[0], footIndex + "");
								db.updateFootRecordIndex(regionString[0], footIndex + "");
								if (ThreesAndFours.debugLog)
									System.out.println("yc---foot3--"
											+ regionString[0] + "---"
											+ footIndex);
							}

						}

						db.close();
					} else {
						if (ThreesAndFours.debugLog)
							System.out.println("yc--无点");
						db.close();
					}
				}
			}
		}
	}

	/***
	 * 加载轨迹点
	 */
	private void loadFootPoints() {
		// 地图上点数据
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		Vector dbPoints = db.getCachedPoints();
		db.close();

		footPoints.clear();

		if (pageType == 3) {
			// 读取续写保存的轨迹点
			loadFootPointsFromPrefs();
			FootprintDatabase date_db = new FootprintDatabase(this);
			date_db.open();
			// 按日期保存的轨迹点
			Vector dateTrackVector = date_db.getDatePoints(lineId);
			date_db.close();

			for (int i = 0; i < dateTrackVector.size(); i++) {
				double[] trackPoint = (double[]) dateTrackVector.get(i);
				footPoints.add(trackPoint);
			}

		} else if (pageType == 4) {
			// 读取续写保存的轨迹点
			loadFootPointsFromPrefs();
		}

		for (int i = 0; i < dbPoints.size(); i++) {
			double[] dbPoint = (double[]) dbPoints.get(i);
			footPoints.add(dbPoint);
		}
	}

	/**
	 * Starts from a single default LineRecord. For types 3 and 4 that list is replaced by the
	 * stored records when they deserialize, and then each database foot record is appended.
	 */
	private void loadLineRecords() {
		trackRecords.clear();
		if (trackRecords.size() == 0) {
			trackRecords.add(new LineRecord());
		}

		// 读取保存的轨迹记录
		SharedPreferences prefs = this.getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		ObjectInputStream input = null;
		if (pageType == 3 || pageType == 4) {
			FootprintDatabase db = new FootprintDatabase(this);
			db.open();
			String trackRegions = db.getTrackRecordData("1");
			db.close();
			if (trackRegions != null && !trackRegions.equals("")) {
				input = FootprintUtils.openObjectStream(trackRegions);
			}

			if (trackRegions != null && input != null) {
				try {
					trackRecords = (Vector<LineRecord>) input.readObject();
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 数据库获取轨迹记录
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		Vector dbFootRecord = db.getFootRecords();
		for (int i = 0; i < dbFootRecord.size(); i++) {
			String[] recordFoot = (String[]) dbFootRecord.get(i);
			// Column mapping from the row: 1, 2, 3 and 6 go to the constructor, 4 and 5 are
			// offsets, 12 and 13 are height and width, 7 is the line type, 11 the text, 10 the
			// label, and 0 the color. buildFootIndexMap later matches markers against that color.
			LineRecord curRecord = new LineRecord(
					Double.valueOf(recordFoot[1]),
					Double.valueOf(recordFoot[2]),
					Double.valueOf(recordFoot[3]),
					Double.valueOf(recordFoot[6]));

			curRecord.setOffsetX(Double.valueOf(recordFoot[4]));
			curRecord.setOffsetY(Double.valueOf(recordFoot[5]));
			curRecord.setHeight(Double.valueOf(recordFoot[12]));
			curRecord.setWidth(Double.valueOf(recordFoot[13]));
			curRecord.setLineType(StringUtils.extractFirstNumber(recordFoot[7]));
			curRecord.setText(recordFoot[11]);
			curRecord.setLabel(recordFoot[10]);
			curRecord.setColor(recordFoot[0]);

			trackRecords.add(curRecord);
		}
		db.close();
	}

	/**
	 * Gathers markers (stored net markers for type 3, then local ones) and maps each marker id to
	 * the position of the marker row where it first matches a track record.
	 */
	private void buildFootIndexMap() {
		// 轨迹点归属的最后记录
		int lastIndex = 0;
		extraRecords.clear();
		SharedPreferences prefs = this.getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		ObjectInputStream input = null;

		if (pageType == 3) {
			// 读取轨迹标注点
			FootprintDatabase db = new FootprintDatabase(this);
			db.open();
			String trackFootVector = db.getTrackMarkerData("1");
			db.close();
			if (!trackFootVector.equals("")) {
				input = FootprintUtils.openObjectStream(trackFootVector);
			}
			Vector netExtraRecords = new Vector();
			if (input != null) {
				try {
					netExtraRecords = (Vector) input.readObject();
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < netExtraRecords.size(); i++) {
				((Vector) extraRecords).add(netExtraRecords.get(i));
			}
		}

		// 加载地图上的标注点
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		// 本地的足迹标注点
		Vector extVector = db.getFootMarkers();
		for (int i = 0; i < extVector.size(); i++) {
			((Vector) extraRecords).add(extVector.get(i));
		}
		db.close();

		// Scanning resumes from the last matched record, and a marker with the same id as the
		// previous match is skipped. Example: marker ids a, a, b against record colors x, a, b
		// give a to 0 and b to 2. Neither footIndexMap nor lastFootId is reset here, so values
		// from an earlier call remain.
		for (int i = 0; i < extraRecords.size(); i++) {
			String[] point = (String[]) extraRecords.get(i);
			if (!lastFootId.equals(point[4])) {
				// 循环轨迹记录 判断是否在里边
				for (int j = lastIndex; j < trackRecords.size(); j++) {
					LineRecord record = trackRecords.get(j);
					if (point[4].equals(record.getColor())) {
						footIndexMap.put(point[4], i);
						lastFootId = point[4];
						lastIndex = j;
					}
				}
			}
		}

	}

	/**
	 * Reads serialized points for row "1" into trackData and replaces the shared footPoints with
	 * the deserialized vector. If the data is empty or unreadable, footPoints is left as it was.
	 */
	private void loadFootPointsFromPrefs() {
		SharedPreferences prefs = this.getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		// 数据库获取足迹点
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		trackData = db.getTrackPointData("1");
		db.close();
	
		ObjectInputStream input = null;
		if (trackData != null && !trackData.equals("")) {
			input = FootprintUtils.openObjectStream(trackData);
		}

		if (input != null) {
			try {
				footPoints = (Vector<double[]>) input.readObject();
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
	 * Total seconds from the stored time info: index 0 is the total, and while a recording is
	 * active with lineState 1, the time since the pause stamp in index 1 is added. Example: total
	 * 3600 with pause at 1000 and now at 1300 gives 3900.
	 */
	private String calcTotalTime() {
		long totalTime = 0;
		FootprintDatabase db = null;
		try {
			db = new FootprintDatabase(this);
			db.open();
			String[] timeInfo = db.getTimeInfo("1");
			long pauseTime = 0;
			if (FootprintState.footprint != null && FootPrint.lineState == 1) {
				pauseTime = Long.parseLong(timeInfo[1]);
			}
			totalTime = Long.parseLong(timeInfo[0]);

			if (pauseTime != 0) {
				totalTime += (System.currentTimeMillis() / 1000) - pauseTime;
			}
		} catch (Exception e1) {
		} finally {
			if (db != null) {
				db.close();
			}
		}

		if (totalTime == 0) {
			DebugUtil.printWithTag(logTag, "时间纠错");
			totalTime = FootPrint.totalTime;
		}
		return String.valueOf(totalTime);
	}

	/**
	 * 保存完成回调函数
	 */
	private void refreshTabState() {
		if (FootprintState.footprint != null) {
			FootprintState.footprint.resetRecording(1);
		}
		if (FootprintState.userInfoPage != null) {
			DebugUtil.printWithTag(logTag, "tabFirstFootprint");
		} else {
			DebugUtil.printWithTag(logTag, "tabFirstFootprint--1");
		}
	}

	/**
	 * 把数据存到本地
	 */
	private void saveLocalLine() {
		// 删除指定的时间段
		deleteSelectedPoints();

		// 删除指定的时间段完成后重新加载
		loadFootPoints();
		// 加载轨迹
		loadLineRecords();
		// 生成标注点索引
		buildFootIndexMap();

		if (ThreesAndFours.debugLog) {
			System.out.println("yc-保存成功");
		}

		// 线路总里程
		double distance = (FootprintState.footprint != null ? FootprintState.footprint.totalMileage
				: 0);
		distance += loadStopDistance();

		// 最大最高、最小海拔、高、低海拔
		double maxHeight = 0;
		double minHeight = 0;
		double maxAltitude = 0;
		double minAltitude = 0;
		for (int i = 0; i < footPoints.size(); i++) {
			double[] point = (double[]) footPoints.get(i);

			// 最大最高、最小海拔、高、低海拔
			maxAltitude = (point[2] > maxAltitude) ? point[2] : maxAltitude;
			// Minimum altitude takes index 2 only from points whose index 3 is non-zero.
			minAltitude = ((minAltitude == 0) || (point[3] < minAltitude))
					&& point[3] != 0 ? point[2] : minAltitude;

			maxHeight = (maxHeight < point[3]) ? point[3] : maxHeight;
			minHeight = ((minHeight > point[3]) || (minHeight == 0)) ? point[3]
					: minHeight;

		}

		String name = (nameInput.getText());
		String pointsData = FootprintUtils.serialize(footPoints);
		String extVector = FootprintUtils.serialize(extraRecords);
		String trackVector = FootprintUtils.serialize(trackRecords);

		String totalTime = calcTotalTime();
		String totalmile = String.valueOf(distance);
		String maxHeightString = String.valueOf(maxAltitude);
		String minHeightString = String.valueOf(minAltitude);

		String typeText = String.valueOf(typeIndex);

		// Requires a non-empty footPoints, because the start coordinates and fallback start time
		// come from its first point.
		double[] startPoint = footPoints.get(0);
		String startlat = String.valueOf(startPoint[0]);
		String startlgt = String.valueOf(startPoint[1]);
		String started = String.valueOf(FootPrint.beginTime);
		if (FootPrint.beginTime == 0) {
			started = String.valueOf(startPoint[4]);
		}
		String lasted = String.valueOf(FootPrint.pauseTime);
		if (FootPrint.pauseTime == 0) {
			lasted = String.valueOf(System.currentTimeMillis() / 1000);
		}

		String startstation = FootPrint.beginAddress;
		String endstation = FootPrint.endAddress;
		String maxh = String.valueOf(maxHeight);
		String minh = String.valueOf(minHeight);

		String userid = "0";
		String userName = "";
		if (AppConfig.userInfo != null) {
			userid = AppConfig.userInfo.getUserIdOrDefault();
			userName = AppConfig.userInfo.getNickname();
		}

		String sourcelineid = getNetId();
		String footIds = FootprintUtils.serialize(footIndexMap);

		// 点数据
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();

		// 线路信息
		if (ThreesAndFours.debugLog) {
			System.out.println("yc--" + lineId + name + pointsData + "--"
					+ extVector + totalTime + started + startlgt + startlat
					+ startstation + "--" + endstation + totalmile
					+ maxHeightString + minHeightString + typeText + "--"
					+ FootPrint.snapshotPath + maxh + minh + userName + "--" + userid
					+ "1" + sourcelineid);
		}

		long lineid = db.updateLine(lineId, name, extVector, totalTime,
				startlgt, startlat, startstation, endstation, totalmile,
				maxHeightString, minHeightString, typeText,
				FootPrint.snapshotPath, maxh, minh, userName, userid, "1",
				sourcelineid, lasted, trackVector, footIds,
				String.valueOf("0"), String.valueOf("0"), mapAreaType);

		// A non-zero result clears the continue-writing state, temp data and old prefs, and marks
		// the row saved.
		if (lineid != 0) {
			if (ThreesAndFours.debugLog) {
				System.out.println("yc-保存成功" + lineid);
			}
			// 变更库中线路状态
			clearLineState();
			// 同时删除临时数据
			db.clearTempData();
			db.setLineSaved(String.valueOf(lineId));
			clearOldPrefs();

			FootPrint.lineState = 0;
		}
		db.close();

		// 刷新选项卡
		refreshTabState();
	}

	/**
	 * 网上数据存入本地
	 */
	private void uploadNetLine() {
		loadFootPoints();
		// 加载轨迹
		loadLineRecords();
		// 生成标注点索引
		buildFootIndexMap();

		if (ThreesAndFours.debugLog) {
			System.out.println("yc-网上续传");
		}

		// 最高最新、最大最小海拔
		double maxHeight = Double.valueOf(lineBean.getStreet());
		double minHeight = Double.valueOf(lineBean.getPhone());

		// 线路总里程
		double distance = Double.valueOf(lineBean.getDistrict());
		distance += loadStopDistance();
		double minAltitude = 0;
		double maxAltitude = 0;
		for (int i = 0; i < footPoints.size(); i++) {
			double[] point = (double[]) footPoints.get(i);
			maxHeight = (point[2] > maxHeight) ? point[2] : maxHeight;
			minHeight = ((minHeight == 0) || (point[3] < minHeight && point[3] != 0)) ? point[2]
					: minHeight;

			distance += point[5];

			maxAltitude = (maxAltitude < point[3]) ? point[3] : maxAltitude;
			minAltitude = ((minAltitude > point[3]) || (minAltitude == 0)) ? point[3]
					: minAltitude;
		}

		// 发布一次，轨迹点reid+=1
		int netFootprintCount = 1;
		for (int i = 0; i < FootPrint.records.size(); i++) {
			if (FootPrint.records.get(i).getLayer() == 1) {
				netFootprintCount++;
			}
		}

		String reid = String.valueOf(netFootprintCount);

		String name = (nameInput.getText());
		
		String pointsData = this.trackData;
		String extVector = FootprintUtils.serialize(extraRecords);
		String trackVector = FootprintUtils.serialize(trackRecords);

		String totalTime = calcTotalTime();
		String totalmile = String.valueOf(distance);
		String maxHeightString = String.valueOf(maxHeight);
		String minHeightString = String.valueOf(minHeight);

		String typeText = String.valueOf(typeIndex); 
		String startlat = lineBean.getDetail();
		String startlgt = lineBean.getPhotoUrl();

		String startTime = lineBean.getImageUrl();
		startTime = FootprintUtils.parseTimestamp(startTime,
				"yyyy-MM-dd HH:mm:ss");

		String lasted = String.valueOf(FootPrint.pauseTime);
		if (FootPrint.pauseTime == 0) {
			lasted = String.valueOf(System.currentTimeMillis() / 1000);
		}
		String startAddress = lineBean.getAddress();
		String endAddress = FootPrint.endAddress;
		String maxh = String.valueOf(maxAltitude);
		String minh = String.valueOf(minAltitude);

		String userid = "0";
		String userName = "";
		if (AppConfig.userInfo != null) {
			userid = AppConfig.userInfo.getUserIdOrDefault();
			userName = AppConfig.userInfo.getNickname();
		}

		String sourcelineid = getNetId();
		String footIds = FootprintUtils.serialize(footIndexMap);

		FootprintDatabase db = new FootprintDatabase(this);
		db.open();

		// The record count minus one, left at 0 when the count is already 0.
		int tempReid = Integer.valueOf(netRecordCount);
		if (tempReid != 0) {
			tempReid -= 1;
		}

		if (ThreesAndFours.debugLog)
			System.out.println("yc---updata------" + netRecordCount + "---===---"
					+ this.netFootCount);

		// Point data is the raw trackData string loaded earlier, not a new serialization of
		// footPoints. The start time comes from lineBean.getImageUrl, parsed with the given
		// pattern.
		long lineid = db.insertLine(name, pointsData, extVector, totalTime,
				startTime, startlgt, startlat, startAddress,
				endAddress, totalmile, maxHeightString, minHeightString,
				typeText, FootPrint.snapshotPath, maxh, minh, userName, userid,
				"1", sourcelineid, netPointCount, netRecordCount, reid, lasted,
				netCollectId, String.valueOf(tempReid), "0",
				trackVector, this.netFootCount, footIds, 
				String.valueOf("0"), String.valueOf("0"), mapAreaType);

		if (lineid != 0) {
			if (ThreesAndFours.debugLog)
				System.out.println("yc-保存网络记录成功" + lineid);
			// 变更库中线路状态
			clearLineState();
			// 同时删除临时数据
			db.clearTempData();
			db.setLineSaved(String.valueOf(lineid));
			clearOldPrefs();
			// 操作结束 变更状态
			FootPrint.lineState = 0;

			// Besides the shared cleanup, this path also resets the recording state of the live
			// footprint.
			if (FootprintState.footprint != null) {
				FootPrint.resetRecordState(FootprintState.footprint);
			}

		}
		db.close();

		// 刷新选项卡
		refreshTabState();
	}

	/***
	 * 完成保存后数据库中轨迹线路状态 线路id 和 继续写状态
	 */
	private void clearLineState() {
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		FootprintUtils.putSettingIfAbsent(db, "line_write_type_db", "0");
		FootprintUtils.putSettingIfAbsent(db, "line_id_db", "0");
		db.close();
	}

	/**
	 * Resets the continue-writing preferences to blanks or "0", except line_old_data_id, which is
	 * set to the current lineId. It then clears the continue data in the database and offers "0"
	 * to the four settings that onCreate reads for type 4.
	 */
	private void clearOldPrefs() {
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "删除续写时候，保存的信息");
		SharedPreferences.Editor lineEditor = getSharedPreferences("line_old_data",
				Activity.MODE_PRIVATE).edit();
		lineEditor.putString("line_old_data_id", lineId);
		lineEditor.putString("line_old_data_point", "");
		lineEditor.putString("line_old_data_record", "");
		lineEditor.putString("line_old_data_foot", "");

		lineEditor.putString("line_old_data_net_id", "0");
		lineEditor.putString("line_old_data_net_record_count", "0");
		lineEditor.putString("line_old_data_net_point_count", "0");
		lineEditor.putString("line_old_data_net_foot_count", "0");

		lineEditor.putString("line_name", "");
		lineEditor.putString("line_old_type", "0");
		lineEditor.putString("line_author", "");
		lineEditor.putString("line_long_time", "0");
		lineEditor.putString("line_old_start_time", "0");
		lineEditor.putString("line_old_start_add", "");
		lineEditor.putString("line_old_end_add", "");
		lineEditor.putString("line_old_lat", "0");
		lineEditor.putString("line_old_lgt", "0");
		lineEditor.putString("line_old_mileage", "0");
		lineEditor.putString("line_old_max_height", "0");
		lineEditor.putString("line_old_min_height", "0");

		lineEditor.putString("line_old_data_net_collect_id", "0");

		// commit writes synchronously, so the cleared values are stored before the database
		// cleanup runs.
		lineEditor.commit();

		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		db.clearContinueData();
		db.close();

		FootprintUtils.putSettingIfAbsent(this,
				"line_old_data_net_record_count_db", "0");
		FootprintUtils.putSettingIfAbsent(this,
				"line_old_data_net_point_count_db", "0");
		FootprintUtils.putSettingIfAbsent(this,
				"line_old_data_net_foot_count_db", "0");
		FootprintUtils.putSettingIfAbsent(this,
				"line_old_data_net_collect_id_db", "0");
	}

	/**
	 * Server line id saved with continued data, or "0" when none. It is stored as the source line
	 * id of the saved row.
	 */
	private String getNetId() {
		SharedPreferences prefs = this.getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		return prefs.getString("line_old_data_net_id", "0");
	}

	/**
	 * Every dialog id yields a date picker with a fixed initial date, and onPrepareDialog resets
	 * that date each time the dialog is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, dateSetListener, 2013, 5, 20);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		DatePickerDialog datePicker = (DatePickerDialog) dialog;
		datePicker.updateDate(2013, 5, 20);
	}

	/**
	 * 时分的处理
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(
			this);

	/**
	 * 年月日的处理
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
			this);

	/**
	 * 网络数据失败
	 */
	public final void showLoadFailed() {
		ToastController.showToast(this, StringResources.loadFailed, 4);

	}

	/**
	 * Shows the deleted toast and closes the page.
	 */
	public final void showDeletedAndFinish() {
		ToastController.showToast(this, StringResources.footprintDeleted, 4);
		this.finish();
	}

	/**
	 * A present "error" field decides alone, and it returns false whether negative or not. true
	 * comes only from "mark" above 0 with no error, so {"mark":3} gives true and
	 * {"error":0,"mark":3} gives false. Text that is not JSON throws JSONException.
	 */
	public static boolean isMarkSuccess(final Object data) throws JSONException {
		JSONObject json = new JSONObject(data.toString());
		if (!json.isNull("error")) {
			int error = json.getInt("error");
			if (error < 0) {
				return false;
			}
		} else if (!json.isNull("mark")) {
			int mark = json.getInt("mark");
			if (mark > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示提示
	 */
	private void showProgress(final String txt) {
		if ((this.progressDialog == null) || (!this.progressDialog.isShowing())) {
			this.progressDialog = new ProgressDialog(FootprintLineActivity.this,
					R.style.mzh_Dialog);
			this.progressDialog.setMessage(txt);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	/***
	 * 关闭加载提示
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		canSubmit = true;
		dismissProgress();
		return false;
	}

	@Override
	protected void onPause() {
		dismissProgress();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Stop distance from the "line_map_stop_distance" setting, with negative values clamped to 0.
	 * Text that is not numeric throws NumberFormatException.
	 */
	private double loadStopDistance() {
		double distance = Double.valueOf(FootprintUtils.getSetting(this,
				"line_map_stop_distance", "0"));

		SharedPreferences prefs = getSharedPreferences("footprint_setting",
				MODE_PRIVATE);

		if (distance < 0) {
			distance = 0;
		}
		return distance;
	}

	/**
	 * A negative "error" is kept in errorCode and returns false. With a "track" array, element 1
	 * builds lineBean and element 10 becomes typeIndex, and that is the only branch that returns
	 * true.
	 */
	public final boolean parseTrackJson(final String jsonStr)
			throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		if (!json.isNull("error")) {
			this.errorCode = json.getInt("error");
			if (this.errorCode < 0) {
				return false;
			}
		} else if (!json.isNull("track")) {
			JSONArray jsonarr = json.getJSONArray("track");
			this.lineBean = new FootprintLine(jsonarr.getString(1));
			this.typeIndex = jsonarr.getInt(10);
			return true;
		} 
		return false;
	}

	/**
	 * Clears both tabs, then highlights the matching one. Values other than "0" and "1" leave both
	 * tabs plain but are still stored in mapAreaType.
	 */
	private void setTabSelection(String index) {
		clearSelection(domesticTab);
		clearSelection(foreignTab);
		if (index.equals("0")) {
			selectTab(domesticTab);
		} else if (index.equals("1")) {
			selectTab(foreignTab);
		}
		mapAreaType = index;
	}

	private static void clearSelection(TextView text) {
		text.setBackgroundColor(Color.argb(0, 0, 0, 0));
		text.setTextColor(Color.parseColor("#444444"));
	}

	private static void selectTab(TextView tab) {
		tab.setBackgroundResource(R.xml.footprint_map_setting_select_bg);
		tab.setTextColor(Color.WHITE);
	}

	/**
	 * Static, so the list is shared by every instance and outlives the activity.
	 * loadPointsForPicker, loadFootPoints and loadFootPointsFromPrefs clear, refill or replace it.
	 */
	public static Vector<double[]> footPoints = new Vector<double[]>();
}
