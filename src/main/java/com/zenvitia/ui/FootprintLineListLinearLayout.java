/*
 * Shows a list of footprint lines in an XListView, loaded either from the local database (list
 * type 1) or from the server in pages of 10 (list type 2). init must be called first, with a
 * context that is a FootprintLineListActivity, because several methods cast it. loadLocalData and
 * parseTrackListResponse fill listData with 13-column string rows, and initListView or
 * refreshAdapter hand those rows, together with the mode flags stored by setParams, to
 * FootprintListAdapter. A row click acts on deleteMode, selectMode and the state code in column
 * 11, and deletion goes through a confirm dialog and then confirmDelete. The loading flag stops
 * pull-to-refresh and load-more from overlapping, and static helpers act on a layout instance
 * passed to them.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootprintLineListActivity;
import com.zenvitia.request.GetFootprintLineDetailRequest;
import com.zenvitia.thread.DelJourneyListThread;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面：全部线路列表
 * 
 */
public class FootprintLineListLinearLayout extends LinearLayout implements 
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnRefreshListener {
	/**
	 * Assigned by init and by the one-argument constructor. It is cast to
	 * FootprintLineListActivity and to Activity.
	 */
	public Context context;

	String logTag = "yc-FootprintLineListLinearLayout:";
	// 列表类型
	private int listType = 1;
	// 是否为删除模式
	private boolean deleteMode;
	// 是否为选择模式
	private boolean selectMode;
	// 是否需要上传
	private boolean uploading = false;
	/**
	 * The upload fields are never interpreted here; they are passed to the adapter unchanged.
	 */
	private String uploadingId;
	private int uploadIndex;
	private int uploadTotal;
	// 界面：根视图
	private LinearLayout listRootLayout;
	XListView listView;
	// 界面：无本地数据视图
	LinearLayout llNoData;
	ImageView ivNodata;
	// 数据适配器
	FootprintListAdapter adapter;
	// 数据列表
	ArrayList<String[]> listData = new ArrayList<String[]>(); // 列表数据
	// 删除确认弹出框
	OkCancelDialog deleteDialog;
	// 网络请求：删除
	DelJourneyListThread delJourneyThread;
	/**
	 * Must be set through setStatusListener before any network load or network delete, because
	 * showMessage and showLoadingMessage dereference it without a check.
	 */
	public OnStatusMessageListener statusMsgCallback;
	
	/**
	 * Comes from the server's "total" field and is compared with page * 10 to decide when to hide
	 * the load-more footer.
	 */
	int totalCount = 0;// 线路总数
	int colId = 0;// 线路列表id
	/**
	 * One-based page number. It is reset to 1 by init, loadFromNetwork and finishRefresh. When it
	 * equals 1, initListView builds a new adapter.
	 */
	int page = 1;
	boolean guideShown = false;
	/**
	 * One-shot flags for each instance: prompted guards the upload guide and guideShown guards the
	 * move guide.
	 */
	boolean prompted = false;

	/** 网络请求方法 */
	private GetFootprintLineDetailRequest requestTask = null;
	/** 回调接口 ResultListener */
	BaseRequest.ResultListener httpCallback = new FootprintListResponseListener(this);
	/** 主线程Handler */
	public Handler handler = new FootprintListHandler(this);

	/**
	 * Holds the last "mark" value parsed, even when that value is not positive.
	 */
	String lastMark = "0";

	/**
	 * Set by onRefresh and onLoadMore, and cleared by finishRefresh, resetLoading, or at once for
	 * a local load-more.
	 */
	boolean loading = false;
	/**
	 * Holds the tag of the clicked row's flItemMain view. The delete flow and removeSelectedItem
	 * use it.
	 */
	String selectedId = "0";// 选择id

	/**
	 * Filled in confirmDelete by deserialising the line's stored point vector. Column 6 of each
	 * point is a file path that deleteLocalFiles removes.
	 */
	Vector<String[]> cachedPoints = new Vector<String[]>();// 轨迹点缓存
	String selectedName = "";// 当前点路径
	SyncImageLoader imageLoader = new SyncImageLoader();// 列表图片加载器

	/**
	 * Stores the image loader's start and stop limits from the previous updateVisibleRange call.
	 * The value -1 means no call has happened yet.
	 */
	int firstVisible = -1;
	int lastVisible = -1;
	boolean scrolled = false;

	// 设置滚动状态监听
	private AbsListView.OnScrollListener scrollListener = new FootprintScrollStateListener(this);

	// 请求超时：关闭提示并刷新
	static void onRequestTimeout(FootprintLineListLinearLayout layout) {
		// Dismisses the status message, then shows a timeout toast and redraws the current rows.
		// The loading flag is left as it is.
		layout.showLoadingMessage();
		layout.showTipAndRefresh();
	}

	// 请求失败：关闭提示并结束刷新
	static void onRequestFailed(FootprintLineListLinearLayout layout) {
		// Shows error toast -6, then finishRefresh clears loading and resets page to 1.
		ToastController.showErrorToast(layout.context, -6);
		layout.showLoadingMessage();
		layout.finishRefresh();
	}

	// 删除超时：关闭提示并刷新
	static void onDeleteTimeout(FootprintLineListLinearLayout layout) {
		layout.showLoadingMessage();
		layout.showTipAndRefresh();
	}

	/**
	 * Always returns false after clearing the flag, so a caller can use it as a one-line return
	 * value.
	 */
	static boolean resetLoading(FootprintLineListLinearLayout layout) {
		layout.loading = false;
		return false;
	}

	// 从列表中移除已删除的足迹
	static void removeSelectedItem(FootprintLineListLinearLayout layout) {
		// Removes only the first row whose id column matches. Breaking right after the removal
		// keeps the loop from working on shifted indices.
		for (int i = 0; i < layout.listData.size(); i++) {
			if (layout.listData.get(i)[0].equals(layout.selectedId)) {
				layout.listData.remove(i);
				break;
			}
		}
		layout.refreshAdapter();
	}

	// 根据可见位置更新列表加载区间
	static void updateVisibleRange(FootprintLineListLinearLayout layout) {
		// The load window is the visible rows padded by 3 on each side and clamped to the list.
		// Example: visible rows 10 to 15 in 17 rows gives 15 + 3 = 18, which is at least 17, so
		// the end becomes 16 and the start becomes 7.
		boolean rangeJumped = false;
		int start = layout.imageLoader.startLimit;
		int end = layout.imageLoader.stopLimit;
		int firstPosition = layout.listView.getFirstVisiblePosition();
		int lastPosition = layout.listView.getLastVisiblePosition();
		if (lastPosition + 3 >= layout.listData.size()) {
			lastPosition = layout.listData.size() - 1;
		} else {
			lastPosition += 3;
		}
		int rangeStart;
		if (firstPosition - 3 <= 0) {
			rangeStart = 0;
		} else {
			rangeStart = firstPosition - 3;
		}
		// Detects a reversal. For example, a stored firstVisible of 10, a loader start of 5 and a
		// new rangeStart of 8 give 10 > 6 and 5 < 8, so the range counts as jumped and the rows
		// are redrawn.
		if (layout.firstVisible >= 0 && start > 0
				&& ((layout.firstVisible > start + 1 && start < rangeStart)
						|| (layout.firstVisible <= start && start - 1 > rangeStart))) {
			rangeJumped = true;
		}
		// A negative loader start is not recorded.
		if (start >= 0) {
			layout.firstVisible = start;
			layout.lastVisible = end;
		}
		layout.imageLoader.setLoadRange(rangeStart, lastPosition);
		// Waiters are woken only after the new range is set, so they see the updated limits.
		SyncImageLoader.wakeWaiters();
		if (rangeJumped) {
			layout.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * This constructor leaves context unset until init runs.
	 */
	public FootprintLineListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FootprintLineListLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The flags reach the adapter only on its next updateData call, for example through
	 * refreshAdapter or setData.
	 */
	public void setParams(boolean deleteMode, boolean selectMode,
			boolean uploading, String uploadingId, int uploadIndex, int uploadTotal) {
		this.deleteMode = deleteMode;
		this.selectMode = selectMode;
		this.uploading = uploading;
		this.uploadingId = uploadingId;
		this.uploadIndex = uploadIndex;
		this.uploadTotal = uploadTotal;
	}

	// 进入界面时初始化
	public void init(Context context, int listType) {
		this.context = context;
		this.listType = listType;
		if (listData != null) {
			listData.clear();
		}

		page = 1;

		// Local rows are loaded before the views are built, so the guide and menu decisions can
		// use the row count.
		if (this.listType == 1) {// 本地足迹列表
			loadLocalData();// 读取本地足迹列表
			if (listData.size() > 0) {// 有本地足迹
				DebugUtil.printWithTag(logTag , "listViewData.size()"  + listData.size());
				// The upload guide is shown at most once for each instance, and never while the
				// activity is in delete mode.
				if ((!((FootprintLineListActivity) context).deleteMode)
						&& (!prompted)) {// 没在删除模式，未显示过引导，显示上传引导窗口
					prompted = true;
					((FootprintLineListActivity) context).showUploadGuide();
				}
			} else {// 无本地足迹
				DebugUtil.printWithTag(logTag , "listViewData.size()"  + listData.size());
				((FootprintLineListActivity) context).topMenu.hideFarMenu();
			}

			// initView must come first, because initListView uses listView and llNoData.
			this.initView();
			this.initListView();

		} else if (this.listType == 2) {// 网络足迹列表
			// For the network list no adapter is attached here; only the request is sent.
			this.initView();
			this.loadFromNetwork();// 网络请求列表
		}

	}

	// 初始化组件
	private void initView() {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, then attached to this view as a child below.
		listRootLayout = (LinearLayout) li.inflate(
				R.layout.footprint_line_list_layout, null, true);

		listView = (XListView) listRootLayout.findViewById(R.id.xlvLineList);
		listView.initRefreshTime();

		llNoData = (LinearLayout) listRootLayout.findViewById(R.id.llNoLocalData);
		ivNodata = (ImageView) llNoData.findViewById(R.id.ivNodata);
		
		this.addView(listRootLayout);
	}

	// 加载本地数据
	private void loadLocalData() {
		if (listData != null) {
			listData.clear();
		}

		FootprintDatabase fpDb = new FootprintDatabase(this.context);
		fpDb.open();
		// Each element is a String[] database row, cast one at a time below.
		Vector fpArrs = fpDb.queryAllLines();
		for (int i = 0; i < fpArrs.size(); i++) {
			String[] rec = (String[]) fpArrs.get(i);
			// Keeps lines owned by the current user or by "0". With no userInfo, every line is
			// kept.
			if ((AppConfig.userInfo == null)
					|| (rec[18].equals(AppConfig.userInfo
							.getUserIdOrDefault()))
					|| (rec[18].equals("0"))) {
				// Copies database columns 0, 1, 10, 7, 8, 9, 6, 7, 16, 13, 14 and 15 into row
				// positions 0 to 11, and puts an empty string at 12. Position 8 is the selection
				// flag toggled in onItemClick, and position 11 is the state code that onItemClick
				// reads.
				String[] item = new String[] { rec[0], rec[1], rec[10],
						rec[7], rec[8], rec[9], rec[6], rec[7], rec[16],
						rec[13], rec[14], rec[15], "" };

				listData.add(item);
			}
		}

		fpDb.close();
	}

	// 初始化列表数据
	void initListView() {
		// The move guide is shown once, and only for a non-empty network list outside delete mode.
		if ((this.listType == 2)
				&& (listData.size() > 0)
				&& (!((FootprintLineListActivity) this.context).deleteMode)
				&& (!this.guideShown)) {
			DebugUtil.printWithTag(logTag , "FootprintLineListLinearLayout》》initListView》》是否需要提示指引：" + guideShown);
			this.guideShown = true;
			((FootprintLineListActivity) this.context)
					.showMoveGuide();
		}

		// With no rows, the activity's top menu hides its far menu.
		if (listData.size() == 0) {
			DebugUtil.logErrorWithTag(logTag, "本地足迹数量为0");
			((FootprintLineListActivity) this.context).topMenu.hideFarMenu();
		} else {
			DebugUtil.logErrorWithTag(logTag, "本地足迹数量不为0");
		}
		
		llNoData.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		// Local lists never page, so their footer is always hidden. A network list hides it once
		// every row is loaded: with 23 in total, page 3 gives 23 < 30, so the footer is hidden,
		// while page 2 gives 23 < 20, which is false, so it stays.
		if (this.listType == 1) {
			listView.footerView.hide();
		} else if ((this.totalCount != 0)
				&& (this.totalCount < this.page * 10)) {
			listView.stopRefresh();
			listView.footerView.hide();
		}

		// Pages after the first reuse the adapter built on page 1. Rows from new pages are already
		// appended to listData.
		if (page == 1) {
			adapter = new FootprintListAdapter(this.context, this.listData,
					this.listType, this.listView, this.deleteMode, this.selectMode,
					this.uploading, this.uploadingId, this.uploadIndex,
					this.uploadTotal);
			listView.setAdapter(adapter);
		} else {
			adapter.updateData(this.listData, this.deleteMode, this.selectMode,
					this.uploading, this.uploadingId, this.uploadIndex,
					this.uploadTotal);// 重置data信息
			adapter.notifyDataSetChanged();
		}

		listView.setOnItemClickListener(this);

		if ((listData == null) || (listData.size() == 0)) {
			listView.footerView.hide();
		}
	}

	// 加载网络数据
	private void loadFromNetwork() {
		this.showMessage(StringResources.readingFootprintList);
		listData.clear();
		page = 1;
		requestPage();
	}

	// 网络请求相应地址
	private void requestPage() {
		// The page size of 10 must match the page * 10 check in initListView.
		RequestParams params = new RequestParams();
		params.put("q", "gettracklist");
		params.put("colid", "0");
		params.put("page", String.valueOf(this.page));
		params.put("nc", "1");
		params.put("pagesize", "10");
		// Any earlier request is cancelled and dropped before the new one is created.
		if (this.requestTask != null) {
			this.requestTask.cancel();
			this.requestTask = null;
		}
		this.requestTask = new GetFootprintLineDetailRequest(this.context,
				params, ApiUrls.apiUrl);
		// The callback must be attached before send.
		this.requestTask.listener = this.httpCallback;
		this.requestTask.send();
	}

	// 解析标记结果
	public boolean parseMarkResponse(Object response) throws JSONException {
		// Returns true only when there is no error and "mark" parses to a number above zero. A
		// non-numeric mark throws NumberFormatException.
		boolean success = false;
		JSONObject jsonObject = new JSONObject(response.toString());
		if (jsonObject.isNull("error")) {
			if (jsonObject.isNull("mark")) {
				;
			} else {
				lastMark = jsonObject.getString("mark");
				if (Integer.valueOf(lastMark) > 0)
					success = true;
			}
		} else {
			int errorCode = jsonObject.getInt("error");
			if (errorCode < 0) {
				;
			}
		}

		return success;
	}

	/**
	 * Shows the timeout toast at level 4, then redraws the current rows without reloading them.
	 */
	public void showTipAndRefresh() {
		ToastController.showToast(context,
				StringResources.requestTimeout, 4);

		refreshAdapter();
	}

	// 刷新适配器
	void refreshAdapter() {
		// Before the first initListView there is no adapter, so this does nothing.
		if (adapter != null) {
			adapter.updateData(this.listData, this.deleteMode, this.selectMode,
					this.uploading, this.uploadingId, this.uploadIndex,
					this.uploadTotal);// 重置data信息
			adapter.notifyDataSetChanged();
		}
	}
	
	// 解析线路列表操作
	public boolean parseTrackListResponse(String response) throws JSONException {
		// Appends to listData without clearing it, so pages build up. The "col" array is required
		// whenever "data" is present. Success is true even when "data" is empty.
		boolean success = false;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.isNull("error")) {
			if (jsonObject.isNull("data")) {
				;
			} else {
				JSONArray jacol = jsonObject.getJSONArray("col");

				// The first entry of "col" becomes colId, and it is copied to the list activity
				// when one is registered.
				this.colId = jacol.getInt(0);
				if (FootprintState.lineListActivity != null) {
					FootprintState.lineListActivity.colId = colId;
				}

				JSONArray ja = jsonObject.getJSONArray("data");
				this.totalCount = jsonObject.getInt("total");
				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONArray jai = ja.getJSONArray(i);
						// Builds the same 13-column row layout that loadLocalData produces.
						// Position 2 is field 3 formatted as a timestamp.
						String[] item = new String[13];
						item[0] = jai.getString(0);
						item[1] = jai.getString(1);

						item[2] = FootprintUtils.parseTimestamp(
								jai.getString(3), "yyyy-MM-dd HH:mm:ss");
						item[3] = jai.getString(2);
						item[4] = jai.getString(8);
						item[5] = jai.getString(5);
						// A value such as "a|b" gives item[6] = "b" and item[7] = "a". A value
						// without "|" gives "0" for both.
						String[] ll = jai.getString(7).split("\\|");
						if (ll.length > 1) {
							item[6] = ll[1];
							item[7] = ll[0];
						} else {
							item[6] = "0";
							item[7] = "0";
						}

						// Server rows start unselected, reuse the id at position 10 and get state
						// "4", which onItemClick treats as openable.
						item[8] = "0";
						item[9] = "0";
						item[10] = jai.getString(0);
						item[11] = "4";
						item[12] = jai.getString(9);

						this.listData.add(item);
					}
				}
				success = true;
			}
		} else {
			// In the error branch nothing is stored and false is returned.
			int errorCode = jsonObject.getInt("error");

			if (errorCode < 0) {
				;
			}
		}
		return success;
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// 判断足迹是否在刷新过程
		if (!loading) {
			// A local refresh finishes synchronously. A network refresh leaves loading set until
			// finishRefresh or resetLoading runs.
			loading = true;
			if (listData != null) {
				listData.clear();
			}

			if (adapter != null) {
				// Redraws right after clearing, so stale rows are not shown during the reload.
				adapter.notifyDataSetChanged();
			}

			if (listType == 1) {
				loadLocalData();
				initListView();

				finishRefresh();
			} else {
				loadFromNetwork();
			}

		} else {// 结束刷新
			// When a load is already running, only the pull header is closed.
			listView.stopRefresh();
		}
	}

	/**
	 * 刷新结束
	 */
	void finishRefresh() {
		loading = false;// 关闭进行中标识
		// Resets page to 1, so the next initListView call builds a fresh adapter.
		page = 1;
		if (adapter != null) {
			adapter.updateData(this.listData, this.deleteMode, this.selectMode,
					this.uploading, this.uploadingId, this.uploadIndex,
					this.uploadTotal);// 重置data信息
			adapter.notifyDataSetChanged();
		}
		
		listView.stopRefresh();
		listView.onLoadFinished();
		listView.initRefreshTime();
	}

	// 加载更多listview
	@Override
	public void onLoadMore() {
		// A local list has nothing more to load, so the flag is cleared at once. A network list
		// requests the next page.
		if (!loading) {
			loading = true;
			if (this.listType != 1) {
				page += 1;
				this.requestPage();
			} else {
				loading = false;
			}
		} else
			listView.stopRefresh();
	}

	/**
	 * 返回
	 */
	@Override
	public void onClick(View v1) {
		// Only the no-data image is handled, and it returns to the footprint home screen.
		int resourceViewId = v1.getId();

		if (resourceViewId == R.id.ivNodata) {
			FootprintState.lineListActivity.returnToFootprintHome();
		}
	}
	
	/**
	 * 线路列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row index is the id argument cast to int, while selectedId comes from the view tag.
		if (listData.size() != 0) {
			FrameLayout flItemMain = (FrameLayout)view.findViewById(R.id.flItemMain);

			if (flItemMain != null) {
				selectedId = ((String) flItemMain.getTag());

				if (deleteMode) {
					// The dialog uses result code 61, and DeleteConfirmListener takes the
					// confirmation.
					deleteDialog = new OkCancelDialog(this.context, "确定删除此足迹");
					deleteDialog
							.setResultCode(61);
					deleteDialog
							.setListener(new DeleteConfirmListener(this));
					deleteDialog.show();
				} else if (selectMode) {
					// Rows in state "2" cannot be toggled.
					if (listData.get((int) id)[11].equals("2")) {
						ToastController.showToast(
								context,
								"该轨迹正在续写",
								3);
					} else {
						// 用数据库类保存更改数据
						if (listData.get((int) id)[8].equals("0")) {// 状态为0修改
																	// 1
							String[] item = listData
									.get((int) id);
							item[8] = "1";
							updateLocalStatus(item[0], "1");
							listData.set((int) id, item);
						} else {// 状态为1修改 0
							String[] item = listData
									.get((int) id);
							item[8] = "0";
							updateLocalStatus(item[0], "0");
							listData.set((int) id, item);
						}

						adapter.updateData(listData, deleteMode, selectMode,
								uploading, uploadingId, uploadIndex, uploadTotal);
						adapter.notifyDataSetChanged();
					}

					// The activity receives the same list object, not a copy.
					FootprintState.lineListActivity.lineList = listData;
				} else if ((listType == 1)
						&& (!selectMode) && (uploading)
						&& (listData.get((int) id)[11].equals("1"))) {
					ToastController.showToast(context,
							"该轨迹正要上传",
							3);
				} else if ((listData.get((int) id)[11].equals("1"))
						|| (listData.get((int) id)[11].equals("4"))) {
					if (FootprintState.footprint != null) {
						FootprintState.footprint.finish();
					}

					Intent intent = new Intent(
							"com.zenvitia.deal.FootprintLineDetailActivity");
					Bundle bundle = new Bundle();
					bundle.putString("lineIdStr", selectedId);
					bundle.putInt("type", listType);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(
							intent,
							64);
				} else if (listData.get((int) id)[11].equals("2")) {
					ToastController.showToast(
							context,
							"该轨迹正在续写",
							3);
				} else if (listData.get((int) id)[11].equals("3")) {
					ToastController.showToast(
							context,
							"该轨迹正在上传",
							3);
				}
			}
		}
	}

	/**
	 * 更新数据库显示 足迹状态
	 * 
	 * @param lineId
	 * @param state
	 */
	private void updateLocalStatus(String lineId, String state) {
		// Each call opens and closes its own database connection.
		FootprintDatabase recordHelper = new FootprintDatabase(this.context);
		recordHelper.open();
		recordHelper.updateLineState(lineId, state);
		recordHelper.close();
	}

	/**
	 * 确认删除
	 */
	public void confirmDelete() {
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "del id" + selectedId);
		}
		// The dialog is dismissed before the delete work starts.
		this.deleteDialog.dismiss();
		if (this.listType == 1) {
			FootprintDatabase recordHelper = new FootprintDatabase(this.context);
			recordHelper.open();
			// Column 0 of the queried row is opened as an object stream, and column 1 is a file
			// path removed after a successful delete.
			String[] item = recordHelper.queryLineData(selectedId);
			recordHelper.close();
			// 删除
			if (item[0] != null) {
				selectedName = item[1];
				ObjectInputStream ois = FootprintUtils.openObjectStream(item[0]);
				try {
					// If reading fails, the exception is printed and cachedPoints keeps its
					// previous contents.
					cachedPoints = (Vector<String[]>) ois.readObject();
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			FootprintDatabase recordHelper2 = new FootprintDatabase(this.context);
			recordHelper2.open();
			// Files are removed, and the list reloaded, only when at least one row was deleted.
			int count = recordHelper2.deleteLine(selectedId);
			recordHelper2.close();
			if (count > 0) {
				deleteLocalFiles();
				ToastController.showToast(context, "删除成功", 2);
				loadLocalData();
				initListView();
			} else {
				ToastController.showToast(context, "删除失败", 4);
			}
		} else {// 网络删除
			// A delete thread that is still running is stopped before a new one starts.
			if ((this.delJourneyThread != null)
					&& (this.delJourneyThread.isAlive())) {
				this.delJourneyThread.stopThread();
				this.delJourneyThread = null;
			}

			this.showMessage("\u8bf7\u7a0d\u540e");
			Map<String, String> urlParam = new HashMap<String, String>();
			urlParam.put("q", "deltrack");
			urlParam.put("t", "2");
			urlParam.put("id", selectedId);
			// The thread reports through handler with code 227. selectedId must be numeric,
			// because parseInt throws otherwise.
			this.delJourneyThread = new DelJourneyListThread(this.context,
					this.handler, urlParam, 227, Integer
							.parseInt(selectedId));
			this.delJourneyThread.start();
		}
	}

	// 删除文件
	private void deleteLocalFiles() {
		// Removes the line's own file first, then the file in column 6 of each cached point.
		PhotoUtils.deleteFile(selectedName);
		for (int i = 0; i < cachedPoints.size(); i++) {
			PhotoUtils.deleteFile(cachedPoints.get(i)[6]);
		}
	}

	/**
	 * The adapter must already exist. The rows passed in go to the adapter, and listData is left
	 * unchanged.
	 */
	public void setData(ArrayList<String[]> data, boolean deleteMode,
			boolean selectMode, boolean uploading, String uploadingId, int uploadIndex,
			int uploadTotal) {
		setParams(deleteMode, selectMode, uploading, uploadingId, uploadIndex,
				uploadTotal);
		adapter.updateData(data, deleteMode, selectMode, uploading, uploadingId,
				uploadIndex, uploadTotal);
		adapter.notifyDataSetChanged();
	}

	public void setStatusListener(OnStatusMessageListener statusMsgCallback) {
		this.statusMsgCallback = statusMsgCallback;
	}

	/**
	 * Status 1 shows the given text.
	 */
	private void showMessage(String txt) {
		statusMsgCallback.onStatusMessage(1, txt);
	}

	/**
	 * Status 0 with empty text dismisses the current message.
	 */
	final void showLoadingMessage() {
		statusMsgCallback.onStatusMessage(0, "");
	}

	/**
	 * 状态更新监听
	 */
	public interface OnStatusMessageListener {
		public void onStatusMessage(int status, String txt);
	}
}
