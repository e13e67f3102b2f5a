/*
 * Shows the records attached to one footprint as a pull-to-refresh list, and lets the user edit,
 * delete, praise, view and locate them. The int extra `type` picks the source: 0 and 3 read the
 * local database (3 also merges the serialized record cache), 2 reads a line row plus the static
 * vectors of FootprintLineDetailActivity, and 4 pages through a server in tens, parsed by
 * parseFootResponse. Every source fills `records` with String arrays whose slots the adapter
 * reads: 1 title, 2 image, 3 record id, 4 time, and for server rows also 6 praise count, 7 discuss
 * count and 8 image. Taps on rows and header reach onClick, which opens other screens, sends
 * requests or shows a confirm dialog. The static helpers further down take the activity
 * explicitly, then reload `records` and refresh the adapter. onResume clears the list and loads
 * again.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.FootprintLine;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.request.AddPraiseRequest;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.request.RecordFootprintRequest;
import com.zenvitia.ui.OkCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as click listener for every row sub-view and the header, as menu listener for the top
 * bar, as key listener for the progress dialog and as refresh listener for the XListView.
 */
public class FootprintRecordShowActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener,
		XListView.OnRefreshListener {
	String logTag = "yc-FootprintRecordShowActivity";
	public static Vector<LineRecord> footprintList = new Vector<LineRecord>();

	String footId;
	/**
	 * Source selector read from the extras: 0, 2, 3 and 4 each load something in loadContent, 1
	 * appears only in the delete branch of onClick, and any other value loads nothing.
	 */
	int type = 0;

	private ProgressDialog progressDialog;
	private TopMenuView topMenu;

	RecordAdapter adapter;
	/**
	 * One loader per activity; `running` is set true on create, refresh and load-more, and its row
	 * window is set by updateVisibleImages.
	 */
	SyncImageLoader imageLoader = new SyncImageLoader();

	XListView listView;
	LinearLayout locationLayout;
	TextView locationText;
	TextView timeText;

	/**
	 * Set only when a server delete is sent; finishWithResult then adds the isDeleted extra to
	 * result 60.
	 */
	boolean recordDeleted = false;

	Html.ImageGetter imageGetter = new ResourceImageGetter(this);
	/**
	 * Rows shown by the adapter: 6 slots for local rows, 5 for line rows and 9 for server rows;
	 * getView and onClick index into them by those sizes.
	 */
	ArrayList<String[]> records = new ArrayList<String[]>();

	String lineId = "0";
	private ArrayList<LineRecord> lineItems = new ArrayList<LineRecord>();
	private String locationName = "";
	private double latitude = 0;
	private double longitude = 0;
	private String footTime = "";
	private String footAddress = "";
	private String mapType = "";

	private boolean imageLoadPending = false;
	/**
	 * One-based server page; requests ask for 10 rows per page, so page * 10 is the number of rows
	 * fetched so far.
	 */
	int page = 1;
	/**
	 * Start and end of the loader window seen on the previous call to updateVisibleImages; -1
	 * until a non-negative start has been seen.
	 */
	int lastStart = -1;
	int lastEnd = -1;
	boolean hasLoaded = false;
	/**
	 * Rows in their stored layout (0 record id, 2 time, 3 value copied to display slot 0, 4 foot
	 * id, 5 title, 6 image), before filtering by foot and remapping.
	 */
	Vector<String[]> cachedRecords = new Vector<String[]>();
	/**
	 * Copied into slot 0 of every server row built by parseFootResponse.
	 */
	String localId = "0";

	RecordFootprintRequest recordRequest;
	DelJourneyListRequest deleteRequest;
	AddPraiseRequest praiseRequest = null;
	/**
	 * Record id of the row tapped for praise; onPraiseSuccess reads it back to save the praise and
	 * bump that row's count.
	 */
	String praiseId = "0";
	/**
	 * Set before a praise attempt so further taps are ignored; cleared here only when the id is
	 * already in the praised list.
	 */
	boolean praising = false;

	/**
	 * Shared by the record, delete and praise requests this class sends.
	 */
	BaseRequest.ResultListener requestListener = new FootprintRecordShowCallback(
			this);
	

	private FootprintLine lineBean;
	/**
	 * Set when the location header is tapped; setOpenMapResult reads it while the activity is
	 * destroyed.
	 */
	boolean mapOpened = false;

	String writeId = "0";
	/**
	 * Total row count reported by the server as a string; stays "0" for local types, which makes
	 * setupList turn load-more off.
	 */
	String total = "0";
	
	/**
	 * Cleared by refreshList and by onLoadMore when no page is left; onRefresh and onLoadMore
	 * check it before loading.
	 */
	private boolean refreshing = false;	//防止重复加载
	
	// ==================================================================
	// life state
	// ==================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before any rows are bound, so loads queued by the first getView calls are not held
		// back.
		this.imageLoader.running = true;
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footprint_record_show);

		this.topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if ((this.topMenu == null) && (ThreesAndFours.debugLog)) {
			System.out.println(this.logTag + "菜单栏为空null");
		}
		this.topMenu.initView(this);
		this.topMenu.showMode(60);
		this.topMenu.setMenuListener(this);

		// Every key is optional; a missing key leaves the field default, e.g. type 0 and lineId
		// "0".
		Bundle extras = getIntent().getExtras();

		if (extras.containsKey("footId")) {
			this.footId = extras.getString("footId");
		}

		if (extras.containsKey("type")) {
			this.type = extras.getInt("type");
		}
		if (extras.containsKey("lineId")) {
			this.lineId = extras.getString("lineId");
		}

		if (extras.containsKey("lineBean")) {
			this.lineBean = (FootprintLine) extras.get("lineBean");
		}

		// footTime arrives as a double number of seconds and is kept only as formatted text for
		// the header and rows.
		if (extras.containsKey("footTime")) {
			double time = extras.getDouble("footTime");
			DebugUtil.printWithTag(this.logTag, "footTime" + time);
			this.footTime = FootprintUtils.formatDateSecond(time);
		}
		if (extras.containsKey("showMapTypeStr")) {
			this.mapType = extras.getString("showMapTypeStr");
		}
		if ((extras != null) && (extras.containsKey("writeId"))) {
			this.writeId = extras.getString("writeId");
		}

		// header for current location
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.llCommonMess);
		// The header location block opens the map through onClick's llLocationMess branch.
		this.locationLayout = ((LinearLayout) headerLayout.findViewById(R.id.llLocationMess));
		this.locationLayout.setBackgroundResource(R.xml.scenic_gps_bg_shape_selector);
		this.locationLayout.setOnClickListener(this);
		this.locationText = ((TextView) headerLayout.findViewById(R.id.tvLocation));
		this.timeText = ((TextView) headerLayout.findViewById(R.id.tvTime));

		// onResume, which runs next in the lifecycle, clears `records` and calls loadContent
		// again.
		loadContent();
	}

	private void loadContent() {
		if (ThreesAndFours.debugLog) {
			System.out.println(this.logTag + "type int " + this.type);
		}
		// Types 0, 2 and 3 load synchronously and set up the list at once; type 4 only sends a
		// request, and this method does not set up the list for it.
		if (this.type == 0) {
			loadLocalRecords(this.footId);
			setupList();
		} else if (this.type == 2) {
			loadLineRecords(this.footId);
			setupList();
		} else if (this.type == 3) {
			// An empty footId skips the database but still sets up the list, which then shows the
			// empty placeholder.
			if (!this.footId.equals("")) {
				loadLocalRecords(this.footId);
			}
			setupList();
		} else if (this.type == 4) {
			String currentFootId = this.footId;
			// 从网络请求足迹分享列表
			requestRecords();
		}
	}

	/**
	 * Clears the rows and sends a server request, then sets up the list at once with whatever
	 * `records` holds, before the response arrives.
	 */
	public final void reloadRecords() {
		this.records.clear();
		String currentFootId = this.footId;
		requestRecords();
		setupList();
	}

	/**
	 * Header text: server rows show the address from the response, other types show formatted
	 * coordinates.
	 */
	public final void setupList() {
		if (this.type != 4){
			locationText.setText(locationName);
		}else{
			locationText.setText(footAddress);
		}
		
		timeText.setText(this.footTime);
		
		this.listView = (XListView) findViewById(R.id.xlvRecordList);
		this.listView.setTextFilterEnabled(true);
		
		this.listView.setPullLoadEnable(true);
		this.listView.setRefreshListener(this);
		this.listView.initRefreshTime();
			try {
				// Hides the load-more footer when every server row has been fetched: with total
				// 23, page 2 gives 23 <= 20 false and load-more stays on, while page 3 gives 23 <=
				// 30 and it is turned off. A non-numeric total throws and is only logged.
				if (Integer.valueOf(total).intValue() <= this.page * 10) {
					this.listView.footerView.hide();
					this.listView.setPullLoadEnable(false);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		this.listView.setOnScrollListener(this.scrollListener);

		// The adapter is created once and reused by later calls; only refreshList's
		// notifyDataSetChanged redraws it.
		if (this.adapter == null) {
			this.adapter = new RecordAdapter(this);
			this.listView.setAdapter(this.adapter);
		}
		// Also clears `refreshing` and stops the header and footer spinners.
		refreshList();
	}

	private AbsListView.OnScrollListener scrollListener = new RecordListScrollListener(this);

	/**
	 * Sets the image loader's window to the visible rows widened by 4 above and 1 below, clamped
	 * to the last row: with 30 rows and rows 10 to 15 visible, the window is 6 to 16.
	 */
	public final void updateVisibleImages() {
		int needsRefresh = 0;
		int loaderStart = this.imageLoader.startLimit;
		int loaderStop = this.imageLoader.stopLimit;
		int firstVisible = this.listView.getFirstVisiblePosition();
		int lastVisible = this.listView.getLastVisiblePosition();
		// getRecordCount counts the placeholder as one row, so an empty list clamps to 0.
		if (lastVisible >= getRecordCount()) {
			lastVisible = -1 + getRecordCount();
		} else {
			lastVisible++;
		}
		if (firstVisible >= 4) {
			firstVisible -= 4;
		} else {
			firstVisible = 0;
		}
		// Forces a redraw when the loader's current start has moved away from the new window.
		// Example: lastStart 8, loader start 5 and new first row 6 match the first case, because 8
		// > 6 and 5 < 6.
		if ((this.lastStart >= 0) && (loaderStart > 0)
				&& (((this.lastStart > loaderStart + 1) && (loaderStart < firstVisible)) || ((this.lastStart <= loaderStart) && (loaderStart - 1 > firstVisible)))) {
			needsRefresh = 1;
		}
		// A negative loader start is not stored, so lastStart keeps the last valid value.
		if (loaderStart >= 0) {
			this.lastStart = loaderStart;
			this.lastEnd = loaderStop;
		}
		// The new range is set first, so threads woken by wakeWaiters work on the new window.
		this.imageLoader.setLoadRange(firstVisible, lastVisible);
		SyncImageLoader.wakeWaiters();
		if (needsRefresh != 0)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * Returns 1 for an empty list, matching the adapter's single placeholder row.
	 */
	private int getRecordCount() {
		if ((this.records != null) && (this.records.size() == 0)) {
			return 1;
		}
		return this.records.size();
	}

	@Override
	public final void onMenuClick(int menuId, View view) {
		// Only the left button is handled; other menu ids do nothing.
		if (view.getId() == R.id.llLeftButton) {
			finishWithResult();
		}
	}

	private void finishWithResult() {
		// Without a server delete no result is set here, though notifyResultOk may already have
		// set result 60 without the extra.
		if (this.recordDeleted) {
			DebugUtil.printWithTag(this.logTag, "有进行删除操作");
			Intent intent = new Intent();
			intent.putExtra("isDeleted", true);
			setResult(60, intent);
		} else {
			DebugUtil.printWithTag(this.logTag, "没有进行删除操作");
		}
		finish();
	}

	@SuppressWarnings("unchecked")
	private void loadLocalRecords(String id) {
		// The foot row holds latitude in slot 1, longitude in 2 and time in seconds in 4; if
		// either coordinate is blank the header fields keep their earlier values.
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		String[] foot = db.getFoot(id);
		if ((!foot[1].equals("")) && (!foot[2].equals(""))) {
			double lat = Double.valueOf(foot[1]).doubleValue();
			double lng = Double.valueOf(foot[2]).doubleValue();

			this.footTime = FootprintUtils
					.formatDateSecond(Double.valueOf(foot[4])
							.doubleValue());
			this.locationName = FootprintUtils.formatLonLat(lat, lng);
			this.latitude = lat;
			this.longitude = lng;
		}

		// Both lists are rebuilt from scratch, so calling this twice gives the same rows rather
		// than duplicates.
		this.records.clear();
		this.cachedRecords.clear();

		ObjectInputStream stream = null;
		new Vector<String[]>();
		// Types 3 and 4 first take the serialized record cache stored under key "1"; database rows
		// are appended after it.
		if ((this.type == 3) || (this.type == 4)) {
			String recordCache = db.getRecordCache("1");
			if (recordCache != null) {
				if (!recordCache.equals("")) {
					stream = FootprintUtils.openObjectStream(recordCache);
				}
				if (stream != null) {
					try {
						this.cachedRecords = (Vector<String[]>) stream.readObject();
						// With no coordinates from the database, the location comes from the
						// cached line record whose getColor equals the foot id: getStartY is
						// latitude, getEndX longitude and getEndY the time in seconds.
						if (this.locationName.equals("")) {
							Vector footLines = (Vector) FootprintUtils
									.openObjectStream(db.getFootCache("1"))
									.readObject();

							for (int j = 0; j < footLines.size(); j++) {
								LineRecord lineRecord = (LineRecord) footLines
										.get(j);
								if (lineRecord.getColor().equals(id)) {
									this.locationName = FootprintUtils.formatLonLat(lineRecord.getStartY(), lineRecord.getEndX());
									this.latitude = lineRecord.getStartY();
									this.longitude = lineRecord.getEndX();
									this.footTime = FootprintUtils
											.formatDateSecond(lineRecord
													.getEndY());
									break;
								}
							}
						}
					} catch (OptionalDataException optionalDataException) {
						optionalDataException.printStackTrace();
					} catch (ClassNotFoundException classNotFoundException) {
						classNotFoundException.printStackTrace();
					} catch (IOException ioException) {
						ioException.printStackTrace();
					}
				}
			}
		}
		// Null rows from the database are skipped; a null cache object is replaced by an empty
		// vector first.
		Vector footRecords = db.getRecordsByFoot(id);
		if (this.cachedRecords == null) {
			this.cachedRecords = new Vector<String[]>();
		}
		for (String[] record : (Vector<String[]>) footRecords) {
			if (null != record) {
				this.cachedRecords.add(record);
			}
		}
		db.close();

		if (this.cachedRecords != null) {
			// Keeps only rows whose slot 4 equals the foot id and remaps them to display layout:
			// stored 3 to 0, 5 title to 1, 6 image to 2, 0 id to 3, 2 time to 4, and slot 5 set to
			// "0".
			for (int i = 0; i < this.cachedRecords.size(); i++) {
				String[] cached = (String[]) this.cachedRecords.get(i);
				if (cached[4].equals(id)) {
					String[] item = new String[6];
					item[0] = cached[3];
					item[1] = cached[5];
					item[2] = cached[6];
					item[3] = cached[0];
					item[4] = cached[2];
					item[5] = "0";
					this.records.add(item);
				}
			}
		}

	}

	/**
	 * Broadcasts detail type 1 before loading.
	 */
	final void loadLineRecords(String id) {
		broadcastDetailType(1);
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		// The line row keeps serialized data in slots 1, 2, 20 and 23; the record vector is read
		// from slot 2.
		String[] line = db.getLine(this.lineId);
		db.close();

		String pointsData = line[1];
		String footsData = line[2];
		String trackRecordsData = line[20];
		String footIndexData = line[23];

		FootprintUtils.openObjectStream(pointsData);
		ObjectInputStream recordStream = FootprintUtils
				.openObjectStream(footsData);
		FootprintUtils.openObjectStream(trackRecordsData);
		FootprintUtils.openObjectStream(footIndexData);

		try {
			// Replaces FootprintLineDetailActivity's static record vector, so that screen sees the
			// same rows; on failure the previous vector stays.
			FootprintLineDetailActivity.footRecords = (Vector) recordStream
					.readObject();
			if (ThreesAndFours.debugLog) {
				System.out.println("yc------读取网络标识");
			}
		} catch (OptionalDataException optionalDataException) {
			optionalDataException.printStackTrace();
		} catch (ClassNotFoundException classNotFoundException) {
			classNotFoundException.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}

		// Scans the static line records for the one whose color equals the foot id; there is no
		// break, so the last match sets the location.
		for (int i = 0;; i++) {
			if (i >= FootprintLineDetailActivity.lineRecords.size()) {
				break;
			}
			LineRecord lineRecord = (LineRecord) FootprintLineDetailActivity.lineRecords
					.get(i);
			if (!id.equals(lineRecord.getColor())) {
				continue;
			}

			double lat = lineRecord.getStartY();
			double lng = lineRecord.getEndX();
			this.locationName = FootprintUtils.formatLonLat(lat, lng);
			latitude = lat;
			longitude = lng;
		}

		// Builds 5-slot rows in the same order as loadLocalRecords but without slot 5, and appends
		// them without clearing `records` first.
		for (int j = 0;; j++) {
			if (j >= FootprintLineDetailActivity.footRecords.size()) {
				break;
			}
			String[] footRecord = FootprintLineDetailActivity.footRecords
					.get(j);
			if (!footRecord[4].equals(id)) {
				continue;
			}

			// Five slots is the minimum the big row layout binds for local types.
			String[] item = new String[5];
			item[0] = footRecord[3];
			item[1] = footRecord[5];
			item[2] = footRecord[6];
			item[3] = footRecord[0];
			item[4] = footRecord[2];
			records.add(item);
		}
	}

	/**
	 * Sends page `page` of 10 records for this foot; the listener then handles the response.
	 */
	private void requestRecords() {
		RequestParams params = new RequestParams();
		params.put("q", "getrecord");
		params.put("nc", "1");
		params.put("fid", this.footId);
		params.put("page", String.valueOf(this.page));
		params.put("pagesize", "10");

		showProgress(StringResources.loadingFootprintDetails);

		// Cancels any earlier record request, so only the latest page request can reach the
		// listener.
		if (this.recordRequest != null) {
			this.recordRequest.cancel();
			this.recordRequest = null;
		}
		this.recordRequest = new RecordFootprintRequest(this,
				params, 214, ApiUrls.footprintUrl);
		this.recordRequest.listener = this.requestListener;
		this.recordRequest.send();

		// Redraws at once so a list cleared by the caller shows empty while the request runs.
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * Reads every record in the database and keeps those whose slot 4 equals the id, mapped as in
	 * loadLocalRecords; it appends, so callers clear `records` first.
	 */
	final void loadRecordsForFoot(String id) {
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		Vector allRecords = db.getAllRecords();
		for (int i = 0;; i++) {
			if (i >= allRecords.size()) {
				break;
			}
			String[] record = (String[]) allRecords.get(i);
			String[] item = new String[6];
			if (!id.equals(record[4]))
				continue;
			item[0] = record[3];
			item[1] = record[5];
			item[2] = record[6];
			item[3] = record[0];
			item[4] = record[2];
			item[5] = "0";
			this.records.add(item);
		}
		db.close();
	}

	// 列表项及头部各按钮的点击
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Sub-views carry their record id in the tag, set by bindRecordButtons and getView.
		if (id == R.id.llRecordEdit) {
			// 单个记录编辑
			String tag = (String) view.getTag();
			Intent editIntent = new Intent("com.zenvitia.deal.FootprintRecordAddActivity");
			Bundle editBundle = new Bundle();

			// Maps this screen's type to the edit screen's type: 0 to 4, 3 to 5, 4 to 6 and 2 to
			// 7; onActivityResult handles request 59.
			if (this.type == 0) {
				editBundle.putInt("type", 4);
			} else if (this.type == 3) {
				editBundle.putInt("type", 5);
				editBundle.putString("footId", this.footId);
			} else if (this.type == 4) {
				editBundle.putInt("type", 6);
				// Server rows pass title and image found by matching slot 3 to the tapped id.
				for (int j = 0; j < this.records.size(); j++) {
					String[] record = (String[]) this.records.get(j);
					if (record[3].equals(tag)) {
						editBundle.putString("title", record[1]);
						editBundle.putString("img", record[2]);
						break;
					}
				}
			} else if (this.type == 2) {
				editBundle.putInt("type", 7);
				editBundle.putString("lineId", this.lineId);
			}
			editBundle.putString("id", tag);
			editBundle.putString("footId", this.footId);
			editIntent.putExtras(editBundle);
			startActivityForResult(editIntent, 59);
		} else if (id == R.id.llRecordDel) {
			// 删除个记录
			String tag = (String) view.getTag();
			if (ThreesAndFours.debugLog) {
				System.out.println("yc----typeInt " + this.type);
			}
			// Types 0 to 4 all show the same confirm dialog; any other type does nothing.
			if (this.type == 0) {
				showDeleteConfirm(tag);
			} else if (this.type == 1) {
				showDeleteConfirm(tag);
			} else if (this.type == 2) {
				showDeleteConfirm(tag);
			} else if (this.type == 4) {
				showDeleteConfirm(tag);
			} else if (this.type == 3) {
				showDeleteConfirm(tag);
			}

		} else if (id == R.id.llGood) {
			// 点赞，已赞过则提示
			this.praiseId = ((String) view.getTag());
			// If `praising` is already set, the tap is ignored.
			if (!this.praising) {
				this.praising = true;
				// The list of praised ids is loaded from the database on first use and kept in
				// FootprintState.
				if (FootprintState.pointList == null) {
					loadPraiseIds();
				}
				// An id already in the list only shows a toast; otherwise an addPraise request is
				// sent with t=1.
				if (FootprintState.pointList.contains(this.praiseId)) {
					ToastController.showToast(this,
							StringResources.alreadyLiked, 3);
					this.praising = false;
				} else {
					RequestParams params = new RequestParams();
					params.put("q", "addPraise");
					params.put("t", "1");
					params.put("id", this.praiseId);

					// Cancels an earlier praise request before sending a new one.
					if (this.praiseRequest != null) {
						this.praiseRequest.cancel();
						this.praiseRequest = null;
					}
					this.praiseRequest = new AddPraiseRequest(this,
							params, ApiUrls.footprintUrl);
					this.praiseRequest.listener = this.requestListener;
					this.praiseRequest.send();
				}
			}
		} else if (id == R.id.llDiscuss) {
			// 分享列表时打开评论
			openDiscuss((String) view.getTag());
		} else if (id == R.id.llRecordItem) {
			// 分享列表时点击行
			openDiscuss((String) view.getTag());
		} else if (id == R.id.llPhoto) {
			// 放大图片
			int position = ((Integer) view.getTag()).intValue();
			Vector<NetImage> images = new Vector<NetImage>();
			Vector<String> titles = new Vector<String>();
			int index = 0;
			int count = 0;

			// Collects only rows that have an image, so the viewer index is the tapped row's place
			// among them: with rows 0 (no image), 1 and 2 (images), tapping row 2 gives index 1.
			for (int k = 0; k < this.records.size(); k++) {
				String[] record = (String[]) this.records.get(k);

				// For server rows with more than 8 slots, an empty slot 8 drops the row and a
				// non-empty one is used as the image source instead of slot 2.
				if (((this.type != 4)
						|| (record.length <= 8) || (!record[8].equals(""))) && (!record[2].equals(""))) {
					if (k == position)
						index = count;
					count++;

					NetImage netImage;
					if ((this.type == 4)
							&& (record.length > 8)
							&& (!record[8].equals(""))) {
						netImage = new NetImage(
								record[8]);
					} else {
						netImage = new NetImage(
								record[2]);
					}

					if (ThreesAndFours.debugLog) {
						System.out.println(this.logTag + "show img" + record[2]);
					}
					images.add(netImage);

					titles.add(record[1]);
				}
			}

			Intent pictureIntent = new Intent("com.zenvitia.deal.PictureViewerActivity");
			Bundle pictureBundle = new Bundle();
			pictureBundle.putString("rbPicList",
					FootprintUtils.serialize(images));
			pictureBundle.putString("rbStrList",
					FootprintUtils.serialize(titles));
			pictureBundle.putInt("index", index);
			int size = this.records.size();
			String[] ids = new String[size];
			String[] descs = new String[size];
			// ids and descs cover every row, so they follow row positions rather than the filtered
			// image list.
			for (int ii = 0; ii < size; ii++) {
				String[] record = (String[]) this.records.get(ii);
				descs[ii] = record[1];
				// An empty description is replaced by a fixed share tag.
				if ("".equals(descs[ii])) {
					descs[ii] = "#分享图片#";
				}
				ids[ii] = record[3];
			}
			pictureBundle.putStringArray("ids", ids);
			pictureBundle.putStringArray("descs", descs);
			pictureBundle.putSerializable("lineBean", this.lineBean);
			// Tells the viewer whether rows came from local storage, i.e. any type other than 4.
			pictureBundle.putBoolean("isLocalData", this.type != 4);

			pictureIntent.putExtras(pictureBundle);
			startActivityForResult(pictureIntent, 28);
		} else if (id == R.id.llLocationMess) {
			// 打开地图
			this.mapOpened = true;
			// mapOpened is set and the footprint screen's location is hidden even when no map is
			// opened below.
			if (FootprintState.footprint != null) {
				FootprintState.footprint.hideLocation();
			}
			broadcastDetailType(2);

			Intent mapIntent;
			// A map opens only when both coordinates are non-zero.
			if ((this.latitude != 0) && (this.longitude != 0)) {
				double lat = this.latitude;
				double lng = this.longitude;

				mapIntent = new Intent(
						"com.zenvitia.map.amap.AmapDialogActivity");
				// A non-empty mapType extra decides alone: "gmap" picks the gmap dialog, anything
				// else the default one. An empty extra falls back to PlaceRecordUtil's stored
				// setting.
				if (!this.mapType.equals("")) {
					if (this.mapType.equals("gmap")) {
						mapIntent = new Intent(
								"com.zenvitia.map.gmap.GmapDialogActivity");
					}
				} else if (PlaceRecordUtil.getMapType(this).equals("gmap")) {
					mapIntent = new Intent(
							"com.zenvitia.map.gmap.GmapDialogActivity");
				}

				Bundle mapBundle = new Bundle();
				new GpsConverter();

				// The converted pair holds latitude at 0 and longitude at 1; only the converted
				// values are passed.
				double[] converted = GpsConverter.convertToAMap(lat, lng);
				mapBundle.putDouble("lat", converted[0]);
				mapBundle.putDouble("lgt", converted[1]);
				mapBundle.putBoolean("isFootPrint", true);

				if (this.type == 4) {
					mapBundle.putString("address",
							this.footAddress);
				}
				mapIntent.putExtras(mapBundle);
				startActivityForResult(mapIntent, 79);
			}
		}
	}

	private void openDiscuss(String id) {
		// Only server rows have a discussion screen; request 67 is handled in onActivityResult.
		if (this.type == 4) {
			Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("type", "4");
			bundle.putString("isFootprint", "1");
			intent.putExtras(bundle);
			startActivityForResult(intent, 67);
		}
	}

	OkCancelDialog deleteDialog;

	// 删除确认对话框
	private void showDeleteConfirm(String id) {
		// Result code 60; the listener receives the record id and decides what to delete.
		deleteDialog = new OkCancelDialog(this, "确定删除此记录");
		deleteDialog.setResultCode(60);
		deleteDialog.setListener(new RecordShowDialogListener(this, id));
		deleteDialog.show();
	}

	// 设置列表项上的编辑、删除按钮
	static void bindRecordButtons(FootprintRecordShowActivity activity, View view, String recordId) {
		// The tags carry the record id, which onClick hands to the edit screen or the delete
		// confirm.
		LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.llRecordEdit);
		editLayout.setTag(recordId);
		editLayout.setOnClickListener(activity);
		LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.llRecordDel);
		deleteLayout.setTag(recordId);
		deleteLayout.setOnClickListener(activity);
		// Edit and delete are hidden for server rows and shown for every other type.
		if (activity.type != 4) {
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			editLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}
	}

	// 从本地数据库删除记录并更新所属足迹
	static void deleteDbRecord(FootprintRecordShowActivity activity, String recordId) {
		FootprintDatabase db = new FootprintDatabase(activity);
		db.open();
		// The record is read before deletion so its image path and foot id survive the delete.
		String[] record = db.getRecord(recordId);
		String imagePath = record[6];
		if (db.deleteRecord(recordId) > 0) {
			String count = db.getFootRecordCount(record[4]);
			if (StringUtils.toInt(count) > 0) {
				Vector footRecords = db.getRecordsByFoot(activity.footId);
				String image = "";
				String title = "";
				// Picks the first row with a non-empty image, together with its title; rows before
				// it overwrite nothing once an image is found. With images "", "a.jpg" the foot
				// gets a.jpg and the second row's title; if all are empty, the last row's title is
				// kept.
				for (int i = 0; i < footRecords.size(); i++) {
					String[] item = (String[]) footRecords.get(i);
					if (image.equals("")) {
						image = item[6];
						title = item[5];
					}
				}
				db.updateFoot(record[4], title, image, count);
			} else {
				// A foot left with no records is deleted.
				db.deleteFoot(record[4]);
			}
			// The photo file is removed only after the database row is gone.
			PhotoUtils.deleteFile(imagePath);
			activity.records.clear();
			activity.broadcastDetailType(1);
			activity.loadRecordsForFoot(activity.footId);
			activity.adapter.notifyDataSetChanged();
			// FootprintState.footprint must be set here, as it is dereferenced without a check to
			// reload its records, map points and buttons.
			FootprintState.footprint.loadRecords();
			FootprintState.footprint.refreshMapPoints();
			FootprintState.footprint.initFootButtons();
			activity.notifyResultOk();
		} else {
			activity.notifyFailure();
		}
		db.close();
	}

	// 从线路详情的记录列表中移除记录
	static void removeLineRecord(FootprintRecordShowActivity activity, String recordId) {
		// Removes rows whose slot 3 equals the id from the static line vector, then rebuilds
		// `records` from the line.
		for (int i = 0; i < FootprintLineDetailActivity.footRecords.size(); i++) {
			if (recordId.equals(((String[]) FootprintLineDetailActivity.footRecords.get(i))[3])) {
				FootprintLineDetailActivity.footRecords.remove(i);
			}
		}
		activity.records.clear();
		activity.loadLineRecords(activity.footId);
		activity.adapter.notifyDataSetChanged();
		activity.notifyResultOk();
	}

	// 请求服务器删除分享记录
	static void requestDeleteRecord(FootprintRecordShowActivity activity, String recordId) {
		// Only server rows are deleted through a request, with code 226; other types do nothing
		// here.
		if (activity.type == 4) {
			activity.recordDeleted = true;
			activity.showProgress("请稍后");
			RequestParams params = new RequestParams();
			params.put("q", "del");
			params.put("t", "1");
			params.put("id", recordId);
			if (activity.deleteRequest != null) {
				activity.deleteRequest.cancel();
				activity.deleteRequest = null;
			}
			activity.deleteRequest = new DelJourneyListRequest(activity, params, 226, ApiUrls.footprintUrl);
			activity.deleteRequest.listener = activity.requestListener;
			activity.deleteRequest.send();
		}
	}

	// 从线路缓存中删除记录
	@SuppressWarnings("unchecked")
	static void deleteLineRecord(FootprintRecordShowActivity activity, String recordId) {
		// Works on the line's own caches: its record cache and slot 20 of the line row, holding
		// line records.
		Vector lineCacheItems = null;
		if (!"".equals(recordId)) {
			String lineCache = "";
			FootprintDatabase db = new FootprintDatabase(activity);
			db.open();
			String recordCache = db.getLineRecordCache(activity.lineId);
			String[] line = db.getLine(activity.lineId);
			if (line != null) {
				lineCache = line[20];
			}
			db.close();
			ObjectInputStream recordStream = !recordCache.equals("") ? FootprintUtils.openObjectStream(recordCache) : null;
			ObjectInputStream lineStream = !lineCache.equals("") ? FootprintUtils.openObjectStream(lineCache) : null;
			try {
				activity.cachedRecords = (Vector<String[]>) recordStream.readObject();
				lineCacheItems = lineStream != null ? (Vector) lineStream.readObject() : null;
			} catch (OptionalDataException optionalDataException) {
				optionalDataException.printStackTrace();
			} catch (ClassNotFoundException classNotFoundException) {
				classNotFoundException.printStackTrace();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
			if (ThreesAndFours.debugLog) {
				System.out.println("yc---记录删除" + recordId);
			}
			// Counts this foot's cached rows other than the deleted one: a foot with 3 rows
			// including the target gives remaining 2.
			int removeIndex = 0;
			int remaining = 0;
			for (int j = 0; j < activity.cachedRecords.size(); j++) {
				String[] item = activity.cachedRecords.get(j);
				if (activity.footId.equals(item[4])) {
					remaining++;
					if (recordId.equals(item[0])) {
						remaining--;
						removeIndex = j;
					}
				}
			}
			// removeIndex starts at 0 and is replaced by the last matching row's index.
			activity.cachedRecords.remove(removeIndex);
			int last = activity.cachedRecords.size() - 1;
			String image;
			String title;
			// Title and image come from the last cached row after removal, whichever foot it
			// belongs to; with no rows left both are empty.
			if (last >= 0) {
				String[] item = activity.cachedRecords.get(last);
				DebugUtil.printWithTag(activity.logTag, "max==" + last);
				if ("".equals("")) {
					image = item[6];
					title = item[5];
					DebugUtil.printWithTag(activity.logTag, "titleStr==" + title);
				} else {
					title = "";
					image = "";
				}
			} else {
				title = "";
				image = "";
			}
			// The line record for this foot gets the new count, title and image, or is removed
			// when no rows remain.
			if (lineCacheItems != null) {
				for (int i = 0; i < lineCacheItems.size(); i++) {
					LineRecord lineRecord = (LineRecord) lineCacheItems.get(i);
					if (activity.footId.equals(lineRecord.getColor())) {
						if (remaining > 0) {
							lineRecord.setLineType(remaining);
							lineRecord.setText(title);
							lineRecord.setLabel(image);
							lineCacheItems.set(i, lineRecord);
						} else {
							lineCacheItems.remove(i);
						}
					}
				}
			}
			db.open();
			// Writes both caches when the line cache was read, otherwise only the record cache;
			// the list is reloaded only if the write changed a row.
			int result = lineCacheItems != null
					? db.updateLineCaches(activity.lineId, FootprintUtils.serialize(activity.cachedRecords), FootprintUtils.serialize(lineCacheItems))
					: db.updateLineRecordCache(activity.lineId, FootprintUtils.serialize(activity.cachedRecords));
			db.close();
			if (result > 0) {
				activity.records.clear();
				activity.broadcastDetailType(1);
				activity.loadLineRecords(activity.footId);
				activity.adapter.notifyDataSetChanged();
				activity.notifyResultOk();
			}
		}
	}

	// 删除足迹记录，数据库中没有时从缓存中删除
	static void deleteFootRecord(FootprintRecordShowActivity activity, String recordId) {
		FootprintDatabase db = new FootprintDatabase(activity);
		db.open();
		String[] record = db.getRecord(recordId);
		String imagePath = record[6];
		// A result of 0 means the record is not in the database, so it is removed from the cache
		// under key "1" instead.
		int deleted = db.deleteRecord(recordId);
		DebugUtil.printWithTag(activity.logTag, "recordId==" + recordId);
		if (deleted > 0) {
			String count = db.getFootRecordCount(record[4]);
			if (StringUtils.toInt(count) > 0) {
				Vector footRecords = db.getRecordsByFoot(activity.footId);
				String image = "";
				String title = "";
				for (int i = 0; i < footRecords.size(); i++) {
					String[] item = (String[]) footRecords.get(i);
					if (image.equals("")) {
						image = item[6];
						title = item[5];
					}
				}
				db.updateFoot(record[4], title, image, count);
			} else {
				db.deleteFoot(record[4]);
			}
			PhotoUtils.deleteFile(imagePath);
			activity.records.clear();
			activity.broadcastDetailType(1);
			activity.loadRecordsForFoot(activity.footId);
			activity.adapter.notifyDataSetChanged();
			FootprintState.footprint.loadRecords();
			FootprintState.footprint.refreshMapPoints();
			FootprintState.footprint.initFootButtons();
			activity.notifyResultOk();
		} else {
			// The cache path reloads from loadLocalRecords, which reads cache and database, and
			// only when a foot id is set.
			activity.deleteLocalRecord(recordId);
			FootprintState.footprint.loadRecords();
			FootprintState.footprint.refreshMapPoints();
			FootprintState.footprint.initFootButtons();
			if (!activity.footId.equals("")) {
				activity.records.clear();
				activity.loadLocalRecords(activity.footId);
				activity.adapter.notifyDataSetChanged();
				activity.notifyResultOk();
			}
		}
		db.close();
	}

	static void onRequestFailed(FootprintRecordShowActivity activity) {
		// Shows the failure toast and hides the progress dialog; the list and `refreshing` are
		// left as they are.
		ToastController.showToast(activity, StringResources.requestFailed, 4);
		activity.dismissProgress();
	}

	// 点赞成功后保存并更新点赞数
	static void onPraiseSuccess(FootprintRecordShowActivity activity) {
		FootprintDatabase db = new FootprintDatabase(activity);
		db.open();
		// The praise is stored under the current user id (or its default) and "0", the same pair
		// loadPraiseIds reads.
		db.addPraise(AppConfig.userInfo.getUserIdOrDefault(), "0", activity.praiseId);
		db.close();
		activity.loadPraiseIds();
		for (int i = 0; i < activity.records.size(); i++) {
			String[] record = activity.records.get(i);
			// Raises the matching row's praise count in slot 6 by one, e.g. "4" to "5", so the
			// list matches the server without reloading.
			if (record[3].equals(activity.praiseId)) {
				record[6] = String.valueOf(Integer.valueOf(record[6]).intValue() + 1);
				activity.records.set(i, record);
			}
		}
		activity.adapter.notifyDataSetChanged();
		ToastController.showToast(activity, StringResources.praiseSuccess, 2);
	}

	static void onNetworkError(FootprintRecordShowActivity activity) {
		// Besides the toast, refreshList stops the spinners and clears `refreshing`, so another
		// pull can load again.
		ToastController.showErrorCode(activity, -6);
		activity.dismissProgress();
		activity.refreshList();
	}

	static void onLoadFailed(FootprintRecordShowActivity activity) {
		activity.dismissProgress();
		ToastController.showToast(activity, StringResources.loadFailed, 4);
	}

	/**
	 * Returns true only when there is no error key and mark is above 0: {"mark":1} gives true,
	 * while {"error":-1} or {"error":0,"mark":1} gives false.
	 */
	public static boolean parseMarkResult(String response) throws JSONException {
		boolean flag;
		flag = false;
		JSONObject json;
		json = new JSONObject(response);
		if (!json.isNull("error")){
			if (json.getInt("error") < 0)
				flag = false;
		}else if(!json.isNull("mark") && json.getInt("mark") > 0){
			flag = true;
		}
		return flag;
		
	}

	public static boolean parseMarkResultObject(Object response) throws JSONException {
		boolean flag;
		flag = false;
		JSONObject json;
		// Same rule as parseMarkResult, on the response's toString.
		json = new JSONObject(response.toString());
		if (!json.isNull("error")){
			if (json.getInt("error") < 0)
				flag = false;
		}else if (!json.isNull("mark") && json.getInt("mark") > 0){
			flag = true;
		}
		return flag;
	}

	/**
     * 解析服务器返回的足迹及其记录，记录加入列表
     * @param response	服务器端返回的数据
     * @return 解析到足迹时返回 true
     * @throws JSONException
     */
    public final boolean parseFootResponse(Object response)
      throws JSONException
    {
      // Any error key gives false; a response with neither key also gives false.
      boolean flag = false;
      JSONObject json = new JSONObject(response.toString());
      if (!json.isNull("error"))
      {
        if (json.getInt("error") < 0)
          flag = false;
      } else if (!json.isNull("foot"))
      {
        JSONArray footArray = json.getJSONArray("foot");
        JSONArray recordArray = json.getJSONArray("record");
        // Also the value setupList and onLoadMore compare with page * 10.
        this.total = json.getString("total");
        // Foot slot 3 is "longitude|latitude": "116.3|39.9" gives latitude 39.9 and longitude
        // 116.3; foot slot 6 is the address text.
        String position = footArray.getString(3);
        this.footAddress = footArray.getString(6);
        String[] coordinates = position.split("\\|");
        double lat = Double.valueOf(coordinates[1]).doubleValue();
        double lng = Double.valueOf(coordinates[0]).doubleValue();
        this.locationName = FootprintUtils.formatLonLat(lat, lng);
        this.latitude = Double.valueOf(coordinates[1]).doubleValue();
        this.longitude = Double.valueOf(coordinates[0]).doubleValue();
        // Rows are appended, so callers clear `records` before page 1; true is returned once the
        // foot is read, even with no records.
        int j = 0;
        while (true)
        {
          if (j >= recordArray.length())
          {
            flag = true;
            break;
          }
          
          JSONArray recordItem = recordArray.getJSONArray(j);
          // Nine slots: 0 localId, 1 title, 2 shown image, 3 record id, 4 time, 5 total, 6 praise
          // count, 7 discuss count, 8 image from field 15.
          String[] item = new String[9];
          item[0] = this.localId;
          item[1] = recordItem.getString(3);
          
          // A picture setting of "1" shows the image from field 2; any other setting, or no
          // settings, uses field 15.
          if (FootprintState.settingBean != null)
          {
            if (FootprintState.settingBean.getPictureSetting().equals("1"))
              item[2] = recordItem.getString(2);
            else
              item[2] = recordItem.getString(15);
          }
          else
          {
            item[2] = recordItem.getString(15);
          }
          item[3] = recordItem.getString(0);
          item[4] = recordItem.getString(9);
          item[5] = this.total;
          item[6] = recordItem.getString(11);
          item[7] = recordItem.getString(13);
          item[8] = recordItem.getString(15);
          this.records.add(item);
          j++;
        }
      }
      return flag;
    }

	/**
	 * Replaces the shared praised-id list with the database's current list for this user.
	 */
	final void loadPraiseIds() {
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		FootprintState.pointList = db.getPraiseIds(AppConfig.userInfo.getUserIdOrDefault(), "0");
		db.close();
	}

	final void notifyResultOk() {
		ToastController.showToast(this, StringResources.deleteSuccess, 2);
		// Result 60 without the isDeleted extra, telling the caller something changed.
		setResult(60, new Intent());
	}

	final void notifyFailure() {
		ToastController.showToast(this, StringResources.deleteFailure, 4);
	}

	final void deleteLocalRecord(String recordId) {
		ObjectInputStream footStream = null;
		int lineIndex = 0;
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		// Both caches live under key "1"; a blank cache string leaves its stream null.
		String recordCache = db.getRecordCache("1");
		String footCache = db.getFootCache("1");
		db.close();

		ObjectInputStream recordStream;
		if (!recordCache.equals("")) {
			recordStream = FootprintUtils.openObjectStream(recordCache);
		} else {
			recordStream = null;
		}

		if (!footCache.equals("")) {
			footStream = FootprintUtils.openObjectStream(footCache);
		}

		Vector cachedItems = new Vector();
		Vector footLines = new Vector();

		// Both caches are read only when the record cache exists.
		if (recordStream != null) {
			try {
				cachedItems = (Vector) recordStream.readObject();
				footLines = (Vector) footStream.readObject();
			} catch (OptionalDataException optionalDataException) {
				optionalDataException.printStackTrace();
			} catch (ClassNotFoundException classNotFoundException) {
				classNotFoundException.printStackTrace();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}
		String image = "";
		String title = "";
		int removed = 0;
		// Stops after the first removal; only rows before it are scanned for this foot's first
		// non-empty image and its title.
		for (int j = 0; j < cachedItems.size() && removed == 0; j++) {
			String[] record = (String[]) cachedItems.get(j);
			if (record[0].equals(recordId)) {
				cachedItems.remove(j);
				removed = 1;
			} else if (record[4].equals(this.footId) && (image == "") && (!record[6].equals(""))) {
				image = record[6];
				title = record[5];
			}
		}
		// Only the first line record whose color equals the foot id is changed: its line type
		// holds the record count, so 3 becomes 2, and a count of 1 or less removes it.
		while (lineIndex < footLines.size()) {
			LineRecord lineRecord = (LineRecord) footLines.get(lineIndex);
			if (!lineRecord.getColor().equals(this.footId)) {
				lineIndex++;
				continue;
			}
			int recordCount = lineRecord.getLineType();
			if (recordCount > 1) {
				lineRecord.setLineType(recordCount - 1);
				lineRecord.setText(title);
				lineRecord.setLabel(image);
				footLines.set(lineIndex, lineRecord);
			} else {
				footLines.remove(lineIndex);
			}
			break;
		}
		// Both caches are saved only when a row was removed; otherwise the failure toast shows.
		if (removed != 0) {
			FootprintDatabase saveDb = new FootprintDatabase(this);
			saveDb.open();
			saveDb.saveRecordCache(FootprintUtils.serialize(cachedItems), "1");
			saveDb.saveFootCache(FootprintUtils.serialize(footLines), "1");
			saveDb.close();
			notifyResultOk();
		} else {
			notifyFailure();
		}
	}

	// 下拉刷新
	@Override
	public final void onRefresh() {
		this.imageLoader.running = true;
		// refreshing is cleared by refreshList, or by onLoadMore when no page is left. Until then,
		// further pulls just stop the spinner and page stays as it is.
		if (!this.refreshing) {
			this.refreshing = true;
			// Page 1 and an empty list, because server parsing appends to `records`.
			this.page = 1;
			this.records.clear();
			loadContent();
		} else {
			this.listView.stopRefresh();
		}
	}

	final void refreshList() {
		this.imageLoader.running = true;
		// Clearing `refreshing` here lets the next pull or load-more run.
		this.refreshing = false;
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
		if (this.listView != null) {
			this.listView.stopRefresh();
			this.listView.onLoadFinished();
			this.listView.initRefreshTime();
		}
	}

	// 上拉加载更多
	@Override
	public final void onLoadMore() {
		this.imageLoader.running = true;
		if (!this.refreshing) {
			// Only server rows page; other types leave `refreshing` alone and the footer as it is.
			if (this.type == 4) {
				this.refreshing = true;
				// With total 23 and page 2, 23 > 20 so page 3 is requested and appended; at page 3
				// nothing is sent and the spinner stops.
				if (Integer.valueOf(this.total).intValue() > this.page * 10) {
					this.page += 1;
					String currentFootId = this.footId;
					requestRecords();
				} else {
					this.listView.stopRefresh();
					this.refreshing = false;
				}
			}
		} else {
			this.listView.stopRefresh();
		}
	}

	final void showProgress(String message) {
		// A dialog already showing is kept, and the new message is dropped.
		if ((this.progressDialog == null) || (!this.progressDialog.isShowing())) {
			this.progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			this.progressDialog.setMessage(message);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
			// Not cancelable, but any key on it reaches onKey, which finishes the activity.
			this.progressDialog.setOnKeyListener(this);
			this.progressDialog.show();
		}
	}

	public final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns false, so the key event is still handled by the dialog as usual.
		finishWithResult();
		return false;
	}

	@Override
	public void onResume() {
		DebugUtil.printWithTag(this.logTag, "onResume");
		super.onResume();

		// Each resume, including the return from edit, picture or map screens, reloads from page
		// 1.
		if (this.records != null) {
			this.records.clear();
		}
		this.page = 1;
		loadContent();

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Shown and dismissed around setting the result, so it is on screen only during this call.
		showProgress(StringResources.closingMessage);
		String currentLineId;
		// Only types 2 and 4 report that the map was opened.
		if ((this.type != 0) && (this.type != 3)) {
			if (this.type == 2) {
				currentLineId = this.lineId;
				setOpenMapResult();
			} else if (this.type == 4) {
				currentLineId = this.lineId;
				setOpenMapResult();
			}
		}
		dismissProgress();
		super.onDestroy();
		// Pending requests are cancelled after super.onDestroy.
		if (this.deleteRequest != null) {
			this.deleteRequest.cancel();
			this.deleteRequest = null;
		}
		if (this.recordRequest != null) {
			this.recordRequest.cancel();
			this.recordRequest = null;
		}
		if (this.praiseRequest != null) {
			this.praiseRequest.cancel();
			this.praiseRequest = null;
		}
	}

	private void setOpenMapResult() {
		// Needs a real line id (not "0") and a map opened during this visit; result 1 carries
		// openMap 1.
		if ((!this.lineId.equals("0")) && (this.mapOpened)) {
			Intent intent = new Intent();
			intent.putExtra("openMap", 1);
			setResult(1, intent);
		}
	}

	/**
	 * Type 1 is sent when line records load and after deletes, type 2 when the map is opened.
	 */
	private void broadcastDetailType(int detailType) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.FP_FOOTPRINT_DETAIL");
		intent.putExtra("type", detailType);
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 59 is the edit screen. A result of 59 means a change was saved: reload and report
		// RESULT_OK to the caller.
		if (requestCode == 59) {
			if (resultCode == 59) {
				if (this.records != null) {
					this.records.clear();
				}
				loadContent();
				setResult(Activity.RESULT_OK, new Intent());
			}
		} else if (requestCode == 67 && data != null) {
			// Request 67 is the discussion screen; a returned isDeleteDisucssed key triggers a
			// refresh from page 1.
			Bundle extras = data.getExtras();
			if (extras != null && extras.containsKey("isDeleteDisucssed")) {
				onRefresh();
			}
		}
	}

	/**
	 * Passed to every loadImage call in getView, together with the row position.
	 */
	SyncImageLoader.ImageLoadListener imageCallback = new RecordImageLoadCallback(
			this);

	/**
	 * Holds the views of the small row layout; convertView's tag class tells which layout a
	 * recycled row was built from.
	 */
	private static class SmallItemHolder {
		LinearLayout itemLayout;
		TextView titleText;
		LinearLayout titlePositionLayout;
		LinearLayout messLayout;
		LinearLayout photoLayout;
		ImageView photoImage;
		TextView createTimeText;
		LinearLayout locationLayout;
		TextView locationText;
		LinearLayout discussLayout;
		TextView discussText;
		ImageView discussIcon;
		LinearLayout goodLayout;
		TextView goodText;
		ImageView goodIcon;
	}

	/**
	 * Holds the views of the big row layout, used when no picture setting applies or it is "0".
	 */
	private static class ItemHolder {
		LinearLayout itemLayout;
		TextView titleText;
		LinearLayout photoLayout;
		ImageView photoImage;
		TextView createTimeText;
		LinearLayout locationLayout;
		TextView locationText;
		LinearLayout discussLayout;
		TextView discussText;
		ImageView discussIcon;
		LinearLayout goodLayout;
		TextView goodText;
		ImageView goodIcon;
	}

	/**
	 * Binds `records` to rows, drawing one placeholder image when the list is empty.
	 */
	private final class RecordAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public RecordAdapter(Context context) {
			this.context = context;
		}

		/**
		 * One row more than the data when empty, for the placeholder; getItem must not be asked
		 * for it.
		 */
		@Override
		public final int getCount() {
			if ((FootprintRecordShowActivity.this.records != null)
					&& (FootprintRecordShowActivity.this.records.size() == 0)) {
				return 1;
			}
			return FootprintRecordShowActivity.this.records.size();
		}

		@Override
		public final Object getItem(int position) {
			return FootprintRecordShowActivity.this.records.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Position 0 gets a centred 226 by 240 placeholder image with a top margin of 100; any
			// other position returns convertView unchanged.
			if ((FootprintRecordShowActivity.this.records == null)
					|| (FootprintRecordShowActivity.this.records.size() == 0)) {
				if (position == 0) {
					LinearLayout emptyLayout = new LinearLayout(this.context);
					emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							226, 240, 0.0F);

					layoutParams.setMargins(0, 100, 0, 0);
					ImageView emptyImage = new ImageView(this.context);
					emptyImage.setLayoutParams(layoutParams);
					emptyImage
							.setImageResource(R.drawable.footprint_no_record);
					emptyLayout.addView(emptyImage);
					return emptyLayout;
				}
				return convertView;
			} else {
				// Small layout when a setting exists and its picture value is not "0"; otherwise
				// the big layout.
				if ((FootprintState.settingBean != null)
						&& (!FootprintState.settingBean.getPictureSetting().equals("0"))) {
					SmallItemHolder smallHolder;
					// A recycled row is reused only when built with this holder type, so a switch
					// of setting inflates a fresh row.
					if ((convertView != null)
							&& (convertView.getTag() != null)
							&& (convertView.getTag().getClass() == SmallItemHolder.class)) {
						smallHolder = (SmallItemHolder) convertView
								.getTag();
					} else {
						this.inflater = ((LayoutInflater) this.context
								.getSystemService("layout_inflater"));
						convertView = this.inflater.inflate(
								R.layout.footprint_record_detail_small_item,
								null, true);
						smallHolder = new SmallItemHolder();
						smallHolder.itemLayout = ((LinearLayout) convertView
								.findViewById(R.id.llRecordItem));
						smallHolder.titlePositionLayout = ((LinearLayout) convertView
								.findViewById(R.id.llTitleAndPosition));
						smallHolder.messLayout = ((LinearLayout) convertView
								.findViewById(R.id.llMess));
						smallHolder.titleText = ((TextView) convertView
								.findViewById(R.id.tvTitle));
						smallHolder.photoLayout = ((LinearLayout) convertView
								.findViewById(R.id.llPhoto));
						smallHolder.photoImage = ((ImageView) convertView
								.findViewById(R.id.ivPhoto));
						smallHolder.createTimeText = ((TextView) convertView
								.findViewById(R.id.tvCreateTime));
						smallHolder.locationLayout = ((LinearLayout) convertView
								.findViewById(R.id.llLocationMess));
						smallHolder.locationText = ((TextView) convertView
								.findViewById(R.id.tvLocation));
						smallHolder.discussLayout = ((LinearLayout) convertView
								.findViewById(R.id.llDiscuss));
						smallHolder.discussText = ((TextView) smallHolder.discussLayout
								.findViewById(R.id.tvDiscuss));
						smallHolder.discussIcon = ((ImageView) smallHolder.discussLayout
								.findViewById(R.id.ivDiscuss));
						smallHolder.goodLayout = ((LinearLayout) convertView
								.findViewById(R.id.llGood));
						smallHolder.goodText = ((TextView) smallHolder.goodLayout
								.findViewById(R.id.tvGood));
						smallHolder.goodIcon = ((ImageView) smallHolder.goodLayout
								.findViewById(R.id.ivGood));
						convertView.setTag(smallHolder);
					}
					String[] record = (String[]) FootprintRecordShowActivity.this.records
							.get(position);

					smallHolder.locationLayout.setBackgroundResource(R.xml.scenic_gps_bg_shape_selector);
					// Tapping the row opens discussion by record id, which does something only for
					// type 4.
					smallHolder.itemLayout.setTag(record[3]);
					smallHolder.itemLayout.setOnClickListener(FootprintRecordShowActivity.this);
					smallHolder.titleText.setVisibility(View.VISIBLE);
					smallHolder.titlePositionLayout.setVisibility(View.VISIBLE);
					smallHolder.messLayout.setVisibility(View.GONE);
					// Angle brackets are escaped before emoticon expansion, so markup typed in a
					// title shows as text and only the tags produced by expandEmoticonTags are
					// rendered.
					if ((record == null)
							|| (record[1].equals(""))) {
						smallHolder.titleText.setText(StringResources.shareImageTag);
					} else {
						smallHolder.titleText
								.setText(Html
										.fromHtml(
												StringUtils
														.expandEmoticonTags(record[1].replace("<", "&lt;").replace(">","&gt;")),
												FootprintRecordShowActivity.this.imageGetter,
												null));
					}
					smallHolder.photoImage
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
					smallHolder.photoLayout.setVisibility(View.VISIBLE);
					// No photo area for an empty image or for the fixed string compared here.
					if ((record == null)
							|| (record[2].equals(""))
							|| (record[2].equals("http://uimg.555.cn"))) {
						smallHolder.photoLayout.setVisibility(View.GONE);
					} else {
						if  (FootprintRecordShowActivity.this.type == 4){
							DebugUtil.printWithTag(FootprintRecordShowActivity.this.logTag,"网络模式");
							// The loader's isRemote flag is set false for server rows and true for
							// local rows, on every bind.
							FootprintRecordShowActivity.this.imageLoader.isRemote = false;

							String picUrl = record[2];
							// A cached drawable is used at once; on a miss a loading image is
							// shown and the image view is tagged with the position passed to
							// loadImage.
							Drawable drawable = FootprintState.cacheManager.getCachedDrawable(
									picUrl, 1, false);
							if (drawable != null) {
								smallHolder.photoImage.setImageDrawable(drawable);
							} else {
								smallHolder.photoImage.setImageResource(R.drawable.journey_item_loading);
								NetImage netImage = new NetImage(record[2]);

								// 图片读取完毕后回调 imageCallback
								smallHolder.photoImage.setTag(Integer
										.valueOf(position));
								FootprintRecordShowActivity.this.imageLoader.loadImage(
												smallHolder.photoImage,
												Integer.valueOf(position),
												netImage,
												FootprintRecordShowActivity.this.imageCallback, 1);
							}
						} else {
							DebugUtil.printWithTag(FootprintRecordShowActivity.this.logTag,"本地模式");
							FootprintRecordShowActivity.this.imageLoader.isRemote = true;

							String picUrl = record[2];
							smallHolder.photoImage.setTag(Integer.valueOf(position));
							Drawable drawable = FootprintState.cacheManager.getCachedDrawable(picUrl,1, false);
							if (drawable != null) {
								smallHolder.photoImage.setImageDrawable(drawable);
							} else {
								smallHolder.photoImage.setImageResource(R.drawable.journey_item_loading);

								NetImage netImage = new NetImage(picUrl);
								FootprintRecordShowActivity.this.imageLoader.loadImage(smallHolder.photoImage,Integer.valueOf(position),netImage,FootprintRecordShowActivity.this.imageCallback, 1);
							}
						}
						// The photo area's position tag is what onClick uses to build the picture
						// viewer's list and index.
						smallHolder.photoLayout
								.setTag(Integer.valueOf(position));
						smallHolder.photoLayout.setOnClickListener(FootprintRecordShowActivity.this);
					}
					if ((record == null)
							|| (record[4].equals(""))) {
						smallHolder.createTimeText.setVisibility(View.GONE);
					} else if (FootprintRecordShowActivity.this.type == 4) {
						smallHolder.createTimeText
								.setText(FootprintRecordShowActivity.this.footTime);
					} else {
						smallHolder.createTimeText.setText(record[4]);
					}
					smallHolder.createTimeText.setText("");
                    if (FootprintRecordShowActivity.this.type != 4) {
                      smallHolder.locationText.setText(FootprintRecordShowActivity.this.locationName);
                    } else {
                      smallHolder.locationText.setText(FootprintRecordShowActivity.this.footAddress);
                    }
					
					FootprintRecordShowActivity.bindRecordButtons(FootprintRecordShowActivity.this, convertView, record[3]);
					smallHolder.discussLayout.setOnClickListener(FootprintRecordShowActivity.this);
					smallHolder.discussLayout.setTag(record[3]);
					
					
                    // Discuss and praise blocks are shown only for server rows, with counts from
                    // slots 7 and 6; "0" picks the empty icon.
                    if  (FootprintRecordShowActivity.this.type != 4) {
                      smallHolder.discussLayout.setVisibility(View.GONE);
                    } else {
                      smallHolder.discussText.setText(record[7]);
                      if (record[7].equals("0")) {
                        smallHolder.discussIcon.setImageResource(R.drawable.record_nodiscuss_icon);
                      } else {	
                        smallHolder.discussIcon.setImageResource(R.drawable.record_discuss_icon);
                        smallHolder.discussText.setTextColor(ThreesAndFours.getColorRes(R.color.footprint_record_discuss));
                      }
                    }
                    
					smallHolder.goodLayout
							.setOnClickListener(FootprintRecordShowActivity.this);
					smallHolder.goodLayout.setTag(record[3]);
					
					
					
                    if  (FootprintRecordShowActivity.this.type != 4) {
                      smallHolder.goodLayout.setVisibility(View.GONE);
                    } else {
                      smallHolder.goodText.setText(record[6]);
                      if (record[6].equals("0")) {
                        smallHolder.goodIcon.setImageResource(R.drawable.record_noencourage_icon);
                      } else {
                        smallHolder.goodIcon.setImageResource(R.drawable.record_encourage_icon);
                        smallHolder.goodText.setTextColor(ThreesAndFours.getColorRes(R.color.footprint_record_good));
                      }
                    }
                    // Every row's location block opens the same map as the header.
                    smallHolder.locationLayout.setOnClickListener(FootprintRecordShowActivity.this);
				} else {
					ItemHolder itemHolder;
					if ((convertView != null)
							&& (convertView.getTag() != null)
							&& (convertView.getTag().getClass() == ItemHolder.class)) {
						itemHolder = (ItemHolder) convertView.getTag();
					} else {
						this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
						convertView = this.inflater.inflate(R.layout.footprint_record_show_item, null, true);
						itemHolder = new ItemHolder();
						itemHolder.itemLayout = ((LinearLayout) convertView
								.findViewById(R.id.llRecordItem));
						itemHolder.titleText = ((TextView) convertView
								.findViewById(R.id.tvTitle));
						itemHolder.photoLayout = ((LinearLayout) convertView
								.findViewById(R.id.llPhoto));
						itemHolder.photoImage = ((ImageView) convertView.findViewById(R.id.ivPhoto));
						itemHolder.createTimeText = ((TextView) convertView.findViewById(R.id.tvCreateTime));
						itemHolder.locationLayout = ((LinearLayout) convertView.findViewById(R.id.llLocationMess));
						itemHolder.locationText = ((TextView) convertView.findViewById(R.id.tvLocation));
						itemHolder.discussLayout = ((LinearLayout) convertView.findViewById(R.id.llDiscuss));
						itemHolder.discussText = ((TextView) itemHolder.discussLayout.findViewById(R.id.tvDiscuss));
						itemHolder.discussIcon = ((ImageView) itemHolder.discussLayout
								.findViewById(R.id.ivDiscuss));
						itemHolder.goodLayout = ((LinearLayout) convertView.findViewById(R.id.llGood));
						itemHolder.goodText = ((TextView) itemHolder.goodLayout.findViewById(R.id.tvGood));
						itemHolder.goodIcon = ((ImageView) itemHolder.goodLayout.findViewById(R.id.ivGood));
						convertView.setTag(itemHolder);
					}

					int minLength;
					String[] record = (String[]) FootprintRecordShowActivity.this.records.get(position);
					// Server rows need 8 slots and other rows 5; shorter rows get only the
					// location click listener.
					if (FootprintRecordShowActivity.this.type == 4) {
						minLength = 8;
					} else {
						minLength = 5;
					}
					if (record.length >= minLength) {
						itemHolder.itemLayout.setTag(record[3]);
						itemHolder.itemLayout.setOnClickListener(FootprintRecordShowActivity.this);
						
						if ((FootprintRecordShowActivity.this.records.get(position) == null)
                        || (((String[])FootprintRecordShowActivity.this.records.get(position))[1].equals(""))) {
						  itemHolder.titleText.setVisibility(View.VISIBLE);
			              itemHolder.titleText.setText(StringResources.shareImageTag);
                        } else {
                          itemHolder.titleText.setVisibility(View.VISIBLE);
                          // Same escaping as in the small layout before Html.fromHtml.
                          itemHolder.titleText.setText(Html.fromHtml(StringUtils.expandEmoticonTags(record[1].replace("<", "&lt;").replace(">","&gt;")),FootprintRecordShowActivity.this.imageGetter, null));
                        }
						itemHolder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						if (((FootprintRecordShowActivity.this.records
								.get(position) == null) || (record[2].equals("")))
								|| (record[2].equals("http://uimg.555.cn"))) {
							itemHolder.photoLayout.setVisibility(View.GONE);
						} else {
							itemHolder.photoLayout.setVisibility(View.VISIBLE);
							
							if  (FootprintRecordShowActivity.this.type == 4) {
								DebugUtil.printWithTag(FootprintRecordShowActivity.this.logTag,"大图，网络模式");
								FootprintRecordShowActivity.this.imageLoader.isRemote = false;
								itemHolder.photoImage.setVisibility(View.VISIBLE);
								NetImage netImage = new NetImage(
										record[2]);
								Drawable drawable = FootprintState.cacheManager
										.getCachedDrawable(netImage.getPath(), 1, false);
								if (drawable != null) {
									itemHolder.photoImage
											.setImageDrawable(drawable);
								} else {
									itemHolder.photoImage
											.setTag(Integer.valueOf(position));
									itemHolder.photoImage
											.setImageResource(R.drawable.journey_item_loading_big);
									FootprintRecordShowActivity.this.imageLoader.loadImage(
													itemHolder.photoImage, Integer
															.valueOf(position),
													netImage,
													FootprintRecordShowActivity.this.imageCallback,1);
								}
							} else {
								DebugUtil.printWithTag(FootprintRecordShowActivity.this.logTag,"大图，本地模式");
								FootprintRecordShowActivity.this.imageLoader.isRemote = true;
								itemHolder.photoImage.setVisibility(View.VISIBLE);
								String picUrl = record[2];
								Drawable drawable = FootprintState.cacheManager.getCachedDrawable(picUrl, 1, false);
								if (drawable != null) {
									itemHolder.photoImage.setImageDrawable(drawable);
								} else {
									itemHolder.photoImage.setTag(Integer.valueOf(position));
									itemHolder.photoImage.setImageResource(R.drawable.journey_item_loading_big);

									NetImage netImage = new NetImage(picUrl);

									FootprintRecordShowActivity.this
											.imageLoader.loadImage(
													itemHolder.photoImage,
													Integer.valueOf(position),
													netImage,
													FootprintRecordShowActivity.this.imageCallback,
													1);
								}
							}

							itemHolder.photoLayout.setTag(Integer.valueOf(position));
							itemHolder.photoLayout.setOnClickListener(FootprintRecordShowActivity.this);
						}

						itemHolder.locationLayout.setBackgroundResource(R.xml.scenic_gps_bg_shape_selector);
						if ((FootprintRecordShowActivity.this.records
								.get(position) == null)
								|| (record[4].equals(""))) {
							itemHolder.createTimeText.setVisibility(View.GONE);
						}else if (FootprintRecordShowActivity.this.type == 4) {
							itemHolder.createTimeText
									.setText(FootprintRecordShowActivity.this.footTime);
						} else {
							itemHolder.createTimeText.setText(record[4]);
						}

						itemHolder.createTimeText.setText("");
						
						
                        if (FootprintRecordShowActivity.this.type != 4) {
                          itemHolder.locationText.setText(FootprintRecordShowActivity.this.locationName);
                        } else {
                          itemHolder.locationText.setText(FootprintRecordShowActivity.this.footAddress);
                        }

						FootprintRecordShowActivity.bindRecordButtons(FootprintRecordShowActivity.this, convertView, record[3]);
						
						itemHolder.discussLayout.setOnClickListener(FootprintRecordShowActivity.this);
						itemHolder.discussLayout.setTag(record[3]);
						
						
						if  (FootprintRecordShowActivity.this.type != 4) {
							itemHolder.discussLayout.setVisibility(View.GONE);
						} else {
							itemHolder.discussText.setText(record[7]);
							if (record[7].equals("0")) {
								itemHolder.discussIcon
										.setImageResource(R.drawable.record_nodiscuss_icon);
								itemHolder.discussText.setTextColor(ThreesAndFours.getColorRes(R.color.gray));
							} else {
								itemHolder.discussIcon
										.setImageResource(R.drawable.record_discuss_icon);
								itemHolder.discussText
										.setTextColor(ThreesAndFours.getColorRes(R.color.footprint_record_discuss));
							}
						}
						itemHolder.goodLayout.setOnClickListener(FootprintRecordShowActivity.this);
						itemHolder.goodLayout.setTag(record[3]);
						
						
                        if  (FootprintRecordShowActivity.this.type != 4) {
                          itemHolder.goodLayout.setVisibility(View.GONE);
                        } else {
                          itemHolder.goodText.setText(record[6]);
                          if (record[6].equals("0")) {
                            itemHolder.goodIcon.setImageResource(R.drawable.record_noencourage_icon);
                          } else {
                            itemHolder.goodIcon.setImageResource(R.drawable.record_encourage_icon);
                            itemHolder.goodText.setTextColor(ThreesAndFours.getColorRes(R.color.footprint_record_good));
                          }
                        }
                        
                        if  (FootprintRecordShowActivity.this.type != 4) {
                            itemHolder.discussLayout.setVisibility(View.GONE);
                            itemHolder.goodLayout.setVisibility(View.GONE);
                          }
					}
					itemHolder.locationLayout
							.setOnClickListener(FootprintRecordShowActivity.this);

				}

				// When imageLoadPending is set, the loader is told to refresh once and the flag is
				// cleared.
				if (FootprintRecordShowActivity.this.imageLoadPending) {
					FootprintRecordShowActivity.this.imageLoader.refreshNow();
					FootprintRecordShowActivity.this.imageLoadPending = false;
				}
				return convertView;
			}

		}
	}
}
