/*
 * Builds the signed-in user's space page inside the main activity's content area: a profile
 * header, a tab bar and one of three lists (records, journeys, footprints), with local footprint
 * lines not yet uploaded shown on the footprint tab. A refresh asks for the profile, and pages of
 * the current tab are requested with a shared requesting flag that resetAfterRefresh clears.
 * Server replies come back through callback and handler, cover images through imageLoader, and
 * edits made elsewhere through SpaceReceiver. Each loaded list keeps two null placeholders at
 * indexes 0 and 1, so its data starts at index 2, matching the two fixed rows above it.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.request.GetUserInfoRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.discuss.CacheController;
import com.zenvitia.guide.GuideUserInfoDialog;
import com.zenvitia.guide.GuideUserInfoUploadDialog;
import com.zenvitia.request.AddPraiseRequest;
import com.zenvitia.request.GetRecordListRequest;
import com.zenvitia.thread.DelJourneyListThread;
import com.zenvitia.thread.EditFaceThread;
import com.zenvitia.ui.AvatarTypeDialog;
import com.zenvitia.ui.OkCancelDialog;
import com.zenvitia.ui.UserFaceView;
import com.zenvitia.ui.UserInfoTabView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的空间：登录用户的资料、随手记、旅程、足迹（含未上传的本地足迹），显示在主界面内容区
 */
public final class UserInfoPage implements View.OnClickListener,
		TopMenuView.MenuClickListener, XListView.OnRefreshListener,
		UserInfoTabView.TabSelectListener {

	/**
	 * Tag prefix passed to DebugUtil when a click is logged.
	 */
	private static final String logTag = "ab-UserInfoNew：";
	/** The page size asked of the server on every list request. */
	private static final int pageSize = 10;

	/** 所在Activity */
	static ThreesAndFours host;

	LinearLayout rootView;
	XListView listView;
	public TopMenuView topMenu;
	public InfoListAdapter listAdapter;

	// 头部控件，第0行建好之后才有值
	UserFaceView faceView;
	/**
	 * bindUserInfo, updateFansBadge and the count methods check these for null before use, because
	 * they stay unset until getView builds row 0.
	 */
	TextView nameText, declareText, friendCountText, fansCountText, messageCountText, trendCountText;
	ImageView levelImage;

	CacheController cacheStore;
	/**
	 * One loader serves every cover in the list; bindJourney gives it the list index as key, and
	 * loadVisibleImages limits which indexes it fetches.
	 */
	SyncImageLoader imageLoader = new SyncImageLoader();
	/**
	 * Journey covers and footprint covers report through separate listeners; bindJourney picks one
	 * by tabType.
	 */
	SyncImageLoader.ImageLoadListener coverCallback = new CoverImageLoadListener(this);
	SyncImageLoader.ImageLoadListener footprintCallback = new FootprintCoverLoadListener(this);
	/**
	 * Receives the replies of userRequest, listRequest and praiseRequest alike.
	 */
	BaseRequest.ResultListener callback = new UserInfoNetListener(this);
	/**
	 * Target of the threads started by requestDelete and uploadAvatar; as a Handler built with no
	 * looper argument, it runs their results on the thread that constructs the page.
	 */
	Handler handler = new UserInfoPageHandler(this);

	/**
	 * deleteDialog serves single deletes and clears alike, told apart by deleteType;
	 * deleteTrackDialog is only for local lines.
	 */
	OkCancelDialog deleteDialog, deleteTrackDialog;
	AvatarTypeDialog avatarDialog;
	GuideUserInfoDialog guideDialog;

	// 0 随手记, 1 旅程, 2 足迹; the index of UserInfoTabView and the coltype sent to the server.
	int tabType = 2;
	// 列表的前两项为占位（头部和选项卡）
	public Vector<ItemInfo> recordList = null;
	/**
	 * Null means the tab has not been parsed yet, and the adapter then shows only the fixed rows;
	 * once parsed, each list starts with the two null placeholders.
	 */
	public Vector<SquareBean> journeyList = null;
	public Vector<SquareBean> footprintList = null;
	/** Server footprints kept while the list shows local ones too; cleared with footprintList. */
	Vector<SquareBean> footprintBackup = new Vector<SquareBean>();
	/** Local lines not yet uploaded, as rows of FootprintDatabase.queryAllLines. */
	Vector<String[]> localLines = new Vector<String[]>();
	/**
	 * The number shown on the local-footprint row; countLocalFootprints sets it to
	 * localLines.size().
	 */
	int localFootprintCount = 0;

	/**
	 * page is 1-based; totalPages comes from the last parsed reply and is 0 until one arrives,
	 * which makes resetAfterRefresh hide the load-more footer.
	 */
	private int page = 1;
	private int totalPages = 0;
	/**
	 * Lock shared by onRefresh and onLoadMore so that a refresh and a next-page load do not run at
	 * once; resetAfterRefresh releases it.
	 */
	private boolean requesting = false;
	/** True once the first page is in: later pages are appended. */
	boolean hasLoadedMore = false;
	boolean footprintNeedsRefresh = true;
	/**
	 * Toggled by the upload row's click; when true, the local lines are added as rows under that
	 * row.
	 */
	boolean localListExpanded = false;
	boolean remoteListExpanded = false;
	/**
	 * Limits showUploadGuide to one dialog until reset clears it.
	 */
	boolean uploadGuideShown = false;
	/** When true a user-info reply only refreshes the profile, not the lists. */
	boolean userInfoLoaded = false;
	/** Set by a successful avatar change, so the next user-info reply reports it. */
	boolean isRefreshing = false;
	boolean isListLoaded = false;

	// 删除：0 旅程, 1 清空随手记, 2 清空足迹, 3 足迹
	int deleteType = 0;
	/**
	 * Text of the failure toast for the last delete; isDeleteSuccess rewrites it on every failed
	 * reply.
	 */
	String deleteErrorMsg = StringResources.deleteFailed;
	// 赞
	String praiseRecordId;
	/**
	 * The record id and row of the last praise click, kept in fields that outlive the click.
	 */
	int praisePosition;

	/** Kept for FootPrint and the footprint line screens, which reset or set them. */
	public String cachedData = "", note = "", lineId = "";

	/**
	 * Each request kind keeps its last instance so that a new request can cancel the one still
	 * out.
	 */
	private GetUserInfoRequest userRequest;
	private GetRecordListRequest listRequest;
	private AddPraiseRequest praiseRequest;

	/**
	 * @param refresh true loads the profile and the first page at once
	 */
	public UserInfoPage(Context context, boolean refresh) {
		// host is static, so building another page replaces it for the static helpers and for
		// every earlier instance.
		host = (ThreesAndFours) context;
		LayoutInflater inflater = (LayoutInflater) host
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; attachRootView adds it to the content container with
		// match-parent params.
		rootView = (LinearLayout) inflater.inflate(R.layout.main_user_info_new, null, true);
		topMenu = (TopMenuView) rootView.findViewById(R.id.tmvTopMenu);
		listView = (XListView) rootView.findViewById(R.id.phlv);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		listView.setOnScrollListener(new UserInfoPageScrollListener(this));
		listAdapter = new InfoListAdapter(host);
		listView.setAdapter(listAdapter);
		listView.setDivider(null);
		// A transparent cache hint and a transparent selector let the row backgrounds show through
		// while scrolling and pressing.
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		// The loader starts running and fetching remote images; pauseImageLoader and
		// loadVisibleImages switch it later.
		imageLoader.running = true;
		imageLoader.isRemote = true;
		cacheStore = new CacheController(host);
		attachRootView();
		initTopMenu();
		// Local lines are counted before the first draw, so the footprint tab, selected by
		// default, shows the right count at once.
		countLocalFootprints();
		// Without refresh, only the fixed rows show until refresh, a tab choice or the menu loads
		// something.
		if (refresh) {
			showProgress(StringResources.loadingUserInfo);
			onRefresh();
		}
		// A new receiver is registered each time a page is built; it reacts only to broadcasts
		// with this exact action string.
		host.registerReceiver(new SpaceReceiver(), new IntentFilter("zenvitia_identifyid_user_space_no_refresh"));
		// The user-info guide is shown while its mark is still 0; GuideDismissCallback and
		// GuideUserInfoDismissListener handle what follows.
		if (FootprintUtils.getGuideMark(host, "guide_user_info") == 0) {
			guideDialog = new GuideUserInfoDialog(host);
			guideDialog.setListener(new GuideDismissCallback(this));
			guideDialog.setOnDismissListener(new GuideUserInfoDismissListener(this));
			guideDialog.show();
		}
	}

	/**
	 * 用户空间无刷新广播：新建的旅程排在旅程最前，修改的旅程换上新的名称和封面，删除的旅程和随手记从已加载的
	 * 列表移除，其他操作只重绘列表
	 */
	private final class SpaceReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// A broadcast without extras has a null type, so no branch matches and the list is
			// only redrawn.
			Bundle bundle = intent.getExtras();
			String type = bundle == null ? null : bundle.getString("zenvitia_square_operation_type");
			if (journeyList != null && "zenvitia_square_journey_delete".equals(type)) {
				String journeyId = bundle.getString("data_journeyId");
				// Walks back from the end down to index 2, so a removal does not shift items still
				// to be checked and the placeholders are never touched; every journey with the id
				// is removed.
				for (int i = journeyList.size() - 1; i >= 2; i--) {
					if (journeyList.get(i) != null && journeyList.get(i).getSquareId().equals(journeyId)) {
						journeyList.remove(i);
					}
				}
			} else if (journeyList != null && "zenvitia_square_journey_add".equals(type)) {
				// Index 2 is the first slot after the placeholders, so the new journey shows at
				// the top of the tab.
				journeyList.add(2, (SquareBean) bundle.getSerializable("data_journeyBean"));
			} else if (journeyList != null && "zenvitia_squre_journey_alter".equals(type)) {
				// Only the name, address, cover name, image url and photo are copied onto each
				// journey whose id matches; its other fields keep their loaded values.
				SquareBean altered = (SquareBean) bundle.getSerializable("data_journeyBean");
				for (SquareBean bean : journeyList) {
					if (bean != null && bean.getSquareId().equals(bundle.getString("data_journeyId"))) {
						bean.setUserName(altered.getUserName());
						bean.setAddress(altered.getAddress());
						bean.setCoverName(altered.getCoverName());
						bean.setImageUrl(altered.getImageUrl());
						bean.setPhoto(altered.getPhoto());
					}
				}
			} else if (recordList != null && "zenvitia_square_record_delete".equals(type)) {
				String recordId = bundle.getString("data_recordId");
				for (int i = recordList.size() - 1; i >= 2; i--) {
					if (recordList.get(i) != null && recordList.get(i).getName().equals(recordId)) {
						recordList.remove(i);
					}
				}
			}
			// Runs for every broadcast, including types with no branch and lists not yet loaded.
			listAdapter.notifyDataSetChanged();
		}
	}

	/** 把本页放入主界面内容区 */
	public final void attachRootView() {
		// The container is emptied first so that it holds only this page when the page is switched
		// back in.
		ViewGroup container = (ViewGroup) host.findViewById(R.id.llMainContent);
		container.removeAllViews();
		container.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listAdapter.notifyDataSetChanged();
	}

	public final void initTopMenu() {
		topMenu.initView(host);
		// Mode 27 must match the check in onMenuClick.
		topMenu.showModeWithText(27, "");
		topMenu.setMenuListener(this);
		// The title is set only when a user is known; bindUserInfo sets it again once the profile
		// is shown.
		if (AppConfig.userInfo != null) {
			topMenu.setCenterText(AppConfig.userInfo.getNickname() + "的空间");
		}
	}

	// ################################ static helpers ################################

	static void showProgress(String msg) {
		// Static, so listener classes can call these without a page instance; both go to the host
		// activity's progress prompt.
		host.showProgress(msg);
	}

	static void dismissProgress() {
		host.dismissProgress();
	}

	static void showGenderChangeFailed() {
		ToastController.showToast(host, StringResources.modifyGenderFailed, 4);
	}

	static void showLoginHintToast() {
		ToastController.showToast(host, StringResources.accessFailed, 4);
	}

	/** The stored login was refused: the session is cleared and the user is asked to log in. */
	static void logoutAndRestart() {
		// The steps run in this order: the stored user is replaced by an empty bean and saved, the
		// token state is reset, the host is redrawn, and checkLogin(3) asks for a login.
		ThreesAndFours.loginStarted = false;
		AppConfig.userInfo = new UserInfoBean();
		AppConfig.userInfo.saveAll(host);
		ThreesAndFours.resetTokenState();
		host.requestRedraw();
		host.checkLogin(3);
	}

	/** True only when there is no "error" and "mark" is above 0. */
	static boolean isMarkSuccess(String json) throws JSONException {
		// Example: {"mark":1} gives true; {"mark":0}, or any reply with a non-null "error", gives
		// false; a mark that is not a number throws JSONException.
		JSONObject obj = new JSONObject(json);
		return obj.isNull("error") && !obj.isNull("mark") && obj.getInt("mark") > 0;
	}

	static boolean isRltSuccess(Object result) throws JSONException {
		// Unlike isMarkSuccess, 0 counts as success: {"rlt":0} is true, while {"rlt":-1} and a
		// missing or null "rlt" are false.
		JSONObject obj = new JSONObject(result.toString());
		return !obj.isNull("rlt") && obj.getInt("rlt") >= 0;
	}

	static boolean isStatusOk(Object result) throws JSONException {
		// The same rule on "status": 0 or above is success, and a missing or null status is
		// failure.
		JSONObject obj = new JSONObject(result.toString());
		return !obj.isNull("status") && obj.getInt("status") >= 0;
	}

	// ################################ requests ################################

	/** 获取用户信息 (108) */
	private void loadUserInfo() {
		// With no user there is no id to ask for, so nothing is sent.
		if (AppConfig.userInfo == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("u", AppConfig.userInfo.getUserIdOrDefault());
		// An older profile request still out is cancelled before the new one starts.
		if (userRequest != null) {
			userRequest.cancel();
		}
		userRequest = new GetUserInfoRequest(host, params, ApiUrls.serverUrl);
		userRequest.listener = callback;
		userRequest.execute();
	}

	/**
	 * One page of the current tab: 320 first page of records or journeys, 321 first page of
	 * footprints, 322 any later page.
	 */
	final void requestFootprintPage() {
		if (AppConfig.userInfo == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("q", "showDrop");
		params.put("t", "2");
		params.put("u", AppConfig.userInfo.getUserIdOrDefault());
		// coltype is tabType itself: 0 for records, 1 for journeys, 2 for footprints.
		params.put("coltype", String.valueOf(tabType));
		params.put("num", String.valueOf(pageSize));
		// Example: on the footprint tab page 1 gives code 321; after onLoadMore moves page to 2
		// the code is 322 on any tab, so the code alone marks a later page.
		params.put("page", String.valueOf(page));
		int code = page > 1 ? 322 : (tabType == 2 ? 321 : 320);
		// An older list request is cancelled first, as when the tab changes while a page is
		// loading.
		if (listRequest != null) {
			listRequest.cancel();
		}
		listRequest = new GetRecordListRequest(host, params, code, ApiUrls.serverUrl);
		listRequest.listener = callback;
		listRequest.send();
	}

	/** 删除：id 为旅程、足迹或要清空的集合的id；结果以 300 发到 handler，arg1 为该id */
	final void requestDelete(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// deleteType 3 (one footprint) uses the query "deltrack"; journeys and both clears use
		// "del".
		params.put("q", deleteType == 3 ? "deltrack" : "del");
		params.put("t", "2");
		params.put("id", id);
		// Ids that are not integers are passed as 0 in arg1.
		int arg = StringUtils.isInteger(id) ? Integer.parseInt(id) : 0;
		new DelJourneyListThread(host, handler, params, 300, arg).start();
	}

	/** A delete asked from a row's delete button: the row's tag is its list position. */
	final void deleteByView(View view) {
		// For ivDel rows bindJourney sets this tag to the list index, so it indexes currentList
		// directly, placeholders included.
		int position = Integer.parseInt(view.getTag().toString());
		// A null placeholder, or an item that is not a SquareBean, ends the call with no request
		// and no progress prompt.
		SquareBean bean = currentList().get(position) instanceof SquareBean
				? (SquareBean) currentList().get(position) : null;
		if (bean == null) {
			return;
		}
		// On the footprint tab the delete goes as a single footprint (3, "deltrack"); on the other
		// tabs as a journey (0).
		deleteType = tabType == 2 ? 3 : 0;
		showProgress("正在删除");
		requestDelete(bean.getSquareId());
	}

	/** Deletes a local, not yet uploaded line (id, name) after deleteTrackDialog's confirm. */
	final void deleteFootprintRecord(String localId, String name) {
		// The dialog is dismissed before the database work, and the lines are counted again
		// afterwards, so getCount drops the row on the redraw.
		deleteTrackDialog.dismiss();
		FootprintDatabase db = new FootprintDatabase(host);
		db.open();
		// Only the local database row is removed; no server request is made.
		db.deleteLine(localId);
		db.close();
		countLocalFootprints();
		listAdapter.notifyDataSetChanged();
		ToastController.showToast(host, name + "已删除", 2);
	}

	/** Reads a delete reply; a failure leaves its text in deleteErrorMsg. */
	final boolean isDeleteSuccess(Object result) throws JSONException {
		JSONObject json = new JSONObject(result.toString());
		// A positive "mark" wins even when "error" is present. Example: {"mark":2,"error":-201} is
		// true; {"error":-201} sets the not-logged-in text; {"error":-1} or {} sets the generic
		// failure text.
		if (!json.isNull("mark") && json.getInt("mark") > 0) {
			return true;
		}
		if (!json.isNull("error") && json.getInt("error") == -201) {
			deleteErrorMsg = "用户未登录";
		} else {
			deleteErrorMsg = StringResources.deleteFailed;
		}
		return false;
	}

	/** Sends the chosen avatar (110 comes back to handler). */
	public final void uploadAvatar(String path) {
		showProgress(StringResources.uploadingAvatar);
		new EditFaceThread(host, handler, new HashMap<String, String>(), path).start();
	}

	/**
	 * The face dialog's results, handed on by the host: a picture from the gallery (8) or the
	 * camera (9) goes to cropping, and the cropped one (331) is saved and sent.
	 */
	public final void onAvatarResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks end here with nothing shown.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 8 || requestCode == 9) {
			// A gallery result is resolved from the returned data, and a camera result through
			// handleImageResult; the resulting file must exist before it is cropped.
			File file = new File(requestCode == 8 ? PhotoUtils.resolveGalleryImagePath(host, data)
					: PhotoUtils.handleImageResult(host, data));
			if (file.exists()) {
				PhotoUtils.cropImage(file, host);
			} else {
				ToastController.showToast(host, StringResources.networkError, 3);
			}
		} else if (requestCode == 331 && data != null && data.getParcelableExtra("data") != null) {
			Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
			try {
				String path = PhotoUtils.saveFaceImage(bmp);
				// The avatar is set locally before the upload starts; an IOException from
				// saveFaceImage skips both the local set and the upload.
				AppConfig.userInfo.setAvatar(new BitmapDrawable(bmp));
				uploadAvatar(path);
			} catch (IOException e) {
				ToastController.showToast(host, StringResources.networkError, 3);
			}
		}
	}

	// ################################ parsing ################################

	private Vector currentList() {
		// Any tabType other than 0 or 1 maps to footprintList.
		return tabType == 0 ? recordList : (tabType == 1 ? journeyList : footprintList);
	}

	/**
	 * Parses one page of the current tab. A first page starts a new list with the two
	 * placeholders; later pages are appended.
	 */
	final boolean parseFootprintPage(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// A reply with an "error", or without "data", returns false and leaves every list as it
		// was.
		if (!json.isNull("error") || json.isNull("data")) {
			return false;
		}
		int total = json.isNull("tatol") ? 0 : json.getInt("tatol");
		// Ceiling division: a total of 23 gives (23+9)/10 = 3 pages, 10 gives 1, and 0 or a
		// missing "tatol" gives 0.
		totalPages = (total + pageSize - 1) / pageSize;
		JSONArray data = json.getJSONArray("data");
		if (tabType == 0) {
			// A new list with the two null placeholders is started when there is none yet or when
			// this is a first page; otherwise rows are appended to the list already held.
			if (recordList == null || !hasLoadedMore) {
				recordList = new Vector<ItemInfo>();
				recordList.add(null);
				recordList.add(null);
			}
			for (int i = 0; i < data.length(); i++) {
				JSONArray row = data.getJSONArray(i);
				// Rows with 13 columns or fewer are skipped; columns 0, 2, 3, 11 and 13 feed the
				// id, image, text and the two counts that bindRecord puts in tvPraise and
				// tvDiscuss.
				if (row != null && row.length() > 13) {
					ItemInfo info = new ItemInfo();
					info.setName(row.getString(0));
					info.setMainImage(new NetImage(row.getString(2)));
					info.setSubtitle(row.getString(3));
					info.setMinPrice(Integer.valueOf(row.getString(11)));
					info.setQuantity(Integer.valueOf(row.getString(13)));
					recordList.add(info);
				}
			}
		} else {
			Vector<SquareBean> list = tabType == 1 ? journeyList : footprintList;
			// An empty list also starts over, so a list left at size 0 gets its placeholders back.
			if (list == null || !hasLoadedMore || list.size() == 0) {
				list = new Vector<SquareBean>();
				list.add(null);
				list.add(null);
			}
			for (int i = 0; i < data.length(); i++) {
				JSONArray row = data.getJSONArray(i);
				// Rows need at least 13 columns; columns 0 to 12 go to the SquareBean constructor
				// in order.
				if (row != null && row.length() > 12) {
					SquareBean bean = new SquareBean(row.getString(0), row.getString(1),
							row.getString(2), row.getString(3), row.getString(4),
							row.getString(5), row.getString(6), row.getString(7),
							row.getString(8), row.getString(9), row.getString(10),
							row.getString(11), row.getString(12));
					list.add(bean);
					if (tabType == 2) {
						// Every parsed footprint is also added to footprintBackup, which clearData
						// empties.
						footprintBackup.add(bean);
					}
				}
			}
			// list may be a new Vector, so it is stored back into the field of the current tab.
			if (tabType == 1) {
				journeyList = list;
			} else {
				footprintList = list;
			}
		}
		return true;
	}

	/** Counts the local lines of the signed-in user (or of no one) that are not uploaded. */
	private void countLocalFootprints() {
		// The list is rebuilt from the database on each call.
		localLines.clear();
		FootprintDatabase db = new FootprintDatabase(host);
		db.open();
		Vector lines = db.queryAllLines();
		// The database is closed right after the query; the rows stay in memory.
		db.close();
		for (int i = 0; i < lines.size(); i++) {
			String[] rec = (String[]) lines.get(i);
			// Column 18 of each row decides: "0" or the signed-in user's id keeps the line, and
			// with no signed-in user every line is kept.
			if (AppConfig.userInfo == null || rec[18].equals("0")
					|| rec[18].equals(AppConfig.userInfo.getUserIdOrDefault())) {
				localLines.add(rec);
			}
		}
		localFootprintCount = localLines.size();
	}

	// ################################ list state ################################

	/** 0 appends the next pages to the current list; 1 starts again from page 1. */
	final void setFootprintMode(int mode) {
		// Any other mode leaves both fields unchanged.
		if (mode == 0) {
			hasLoadedMore = true;
		} else if (mode == 1) {
			hasLoadedMore = false;
			// Only mode 1 resets page; mode 0 leaves it for onLoadMore to raise.
			page = 1;
		}
	}

	/** Ends every load: restarts images, stops the list indicators and releases the lock. */
	final void resetAfterRefresh() {
		// Shared ending of the success and error paths below, so each of them releases requesting
		// and stops the indicators.
		imageLoader.running = true;
		dismissProgress();
		listAdapter.notifyDataSetChanged();
		finishRefreshing();
		listView.initRefreshTime();
		// Example: page 2 of 3 shows the footer to load more; page 3 of 3, or totalPages 0 after
		// an empty reply, hides it.
		if (page >= totalPages) {
			listView.footerView.hide();
		} else {
			listView.footerView.show();
		}
		requesting = false;
	}

	/**
	 * stopRefresh ends the pull-down indicator and onLoadFinished ends the load-more one.
	 */
	final void finishRefreshing() {
		listView.stopRefresh();
		listView.onLoadFinished();
	}

	final void resetListSelection() {
		listView.setSelection(0);
	}

	final void pauseImageLoader() {
		imageLoader.pause();
	}

	/** Lets the loader fetch the visible rows plus a few around them. */
	final void loadVisibleImages() {
		// Example: rows 12 to 18 visible out of 30 give a range of 7 to 23; near the top the start
		// is held at 0, and near the end the stop is held at the last row.
		int first = listView.getFirstVisiblePosition();
		int last = Math.min(listView.getLastVisiblePosition() + 5, listAdapter.getCount() - 1);
		imageLoader.setLoadRange(Math.max(first - 5, 0), last);
		imageLoader.resume();
		isListLoaded = false;
	}

	/**
	 * Each error shows its tip by code (-5, -4, -6) and then runs the same reset as a success.
	 */
	final void onServerUnstable() {
		ToastController.showErrorTip(host, -5);
		resetAfterRefresh();
	}

	final void onRequestTimeout() {
		ToastController.showErrorTip(host, -4);
		resetAfterRefresh();
	}

	final void onNoNet() {
		ToastController.showErrorTip(host, -6);
		resetAfterRefresh();
	}

	/** The profile could not be read: signed-in users are told to refresh, others to log in. */
	final void refreshOrPromptLogin() {
		resetAfterRefresh();
		// The refresh hint is toasted only when requireLogin returns true.
		if (ThreesAndFours.requireLogin(host)) {
			ToastController.showToast(host, StringResources.loadUserInfoFailed, 3);
		}
	}

	/** Shows the upload guide once, after the user-info guide, while local lines wait. */
	final void showUploadGuide() {
		// All four conditions must hold: local lines are waiting, this page has not shown the
		// guide, the user-info guide is marked 1, and the upload guide is still marked 0.
		if (localFootprintCount > 0 && !uploadGuideShown
				&& FootprintUtils.getGuideMark(host, "guide_user_info") == 1
				&& FootprintUtils.getGuideMark(host, "guide_user_info_upload") == 0) {
			// The flag is set before show, so a second call while the dialog is open does not open
			// another.
			uploadGuideShown = true;
			GuideUserInfoUploadDialog dialog = new GuideUserInfoUploadDialog(host);
			dialog.setOnDismissListener(new GuideUploadDismissListener(this));
			dialog.show();
		}
	}

	// ################################ header ################################

	final void bindUserInfo() {
		UserInfoBean user = AppConfig.userInfo;
		// Returns until row 0 has been built and nameText is set; bindHeader calls it again once
		// the views exist.
		if (user == null || nameText == null) {
			return;
		}
		nameText.setText(user.getNickname());
		topMenu.setCenterText(user.getNickname() + "的空间");
		String declare = user.getRemark();
		// An empty or missing remark falls back to a fixed slogan after the same prefix.
		if (declare == null || declare.length() == 0) {
			declareText.setText("旅游宣言：" + "这个家伙不是一般的懒……");
		} else {
			declareText.setText("旅游宣言：" + declare);
		}
		NetImage face = user.getFaceInfo();
		if (face != null) {
			// A cached drawable is used directly; otherwise the placeholder is set and the view,
			// tagged with its NetImage, is passed to AsyncImageViewTask.
			faceView.faceView.setTag(face);
			if (face.getDrawable() != null) {
				faceView.faceView.setImageDrawable(face.getDrawable());
			} else {
				faceView.faceView.setImageResource(R.drawable.user_no_img);
				new AsyncImageViewTask().execute(new ImageView[] { faceView.faceView });
			}
		}
		faceView.updateMarkIcon(user.getUserIdOrDefault(), user.getPushCount(),
				user.getSinaAuthExpire(), user.getQqAuthExpire());
		// The credit picks a level of the user_level drawable that bindHeader set on this view.
		levelImage.setImageLevel(user.getCredit());
		setLevelSelected();
		friendCountText.setText(user.getSign());
		updateFansBadge();
		updateMessageCount();
	}

	/** 性别修改成功后更新性别图标 */
	final void setLevelSelected() {
		if (faceView != null && AppConfig.userInfo != null) {
			// The sex icon's level is taken from getVipLevel.
			faceView.sexView.setImageLevel(AppConfig.userInfo.getVipLevel());
		}
	}

	public final void updateFansBadge() {
		if (fansCountText != null && AppConfig.userInfo != null) {
			// The fans text shows getIntro.
			fansCountText.setText(AppConfig.userInfo.getIntro());
		}
	}

	/** Shows the unread message and friend-trend counts kept by the main activity. */
	public final void updateMessageCount() {
		if (messageCountText != null) {
			// The counts come from static fields of ThreesAndFours, and a count of 0 hides its
			// badge.
			messageCountText.setText(String.valueOf(ThreesAndFours.journeyCount));
			messageCountText.setVisibility(ThreesAndFours.journeyCount > 0 ? View.VISIBLE : View.GONE);
		}
		// The trend badge is refreshed too, so one call updates both.
		refreshTrendHint();
	}

	public final void refreshTrendHint() {
		if (trendCountText != null) {
			trendCountText.setText(String.valueOf(ThreesAndFours.friendTrendCount));
			trendCountText.setVisibility(ThreesAndFours.friendTrendCount > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** 头像修改成功，新的资料已读回 */
	final void onUserInfoUpdated() {
		// Ends the avatar upload's progress prompt before the success toast.
		dismissProgress();
		ToastController.showToast(host, "头像修改成功", 2);
	}

	/** Builds the header row's views (row 0) and shows the profile in them. */
	private void bindHeader(View view) {
		// getView inflates row 0 anew on each call and calls this method, so these fields always
		// point at the newest header views.
		faceView = (UserFaceView) view.findViewById(R.id.ufvFace);
		faceView.setFaceStyle(host, 1, true);
		faceView.setOnClickListener(this);
		nameText = (TextView) view.findViewById(R.id.tvUserName);
		levelImage = (ImageView) view.findViewById(R.id.ivLevel);
		// The level drawable is set before bindUserInfo chooses its level.
		levelImage.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.user_level));
		declareText = (TextView) view.findViewById(R.id.tvDeclare);
		declareText.setOnClickListener(this);
		view.findViewById(R.id.llFriend).setOnClickListener(this);
		friendCountText = (TextView) view.findViewById(R.id.tvFriend);
		view.findViewById(R.id.llFans).setOnClickListener(this);
		fansCountText = (TextView) view.findViewById(R.id.tvFans);
		view.findViewById(R.id.llMess).setOnClickListener(this);
		messageCountText = (TextView) view.findViewById(R.id.tvMessageCount);
		view.findViewById(R.id.llFriendTrendItem).setOnClickListener(this);
		view.findViewById(R.id.tvCollect).setOnClickListener(this);
		trendCountText = (TextView) view.findViewById(R.id.tvFriendMessageCount);
		// Fills the new views with the current profile at once.
		bindUserInfo();
	}

	// ################################ outside callers ################################

	/** 刷新用户数据及当前列表 */
	public final void refresh() {
		onRefresh();
	}

	/** Only the profile is read again (a new record changed its counts). */
	public final void refreshHeader() {
		// userInfoLoaded is set before the request, so the reply refreshes only the header.
		userInfoLoaded = true;
		loadUserInfo();
	}

	public final void refreshRecordList() {
		// On the record tab the first page is reloaded now; on other tabs the list is dropped, so
		// choosing the record tab shows the progress prompt while onTabSelected loads it.
		if (tabType == 0) {
			setFootprintMode(1);
			requestFootprintPage();
		} else {
			recordList = null;
		}
	}

	/** A footprint line changed: local lines are counted again and footprints reloaded. */
	public final void refreshList() {
		countLocalFootprints();
		footprintNeedsRefresh = true;
		// The same pattern as refreshRecordList, applied to the footprint tab.
		if (tabType == 2) {
			setFootprintMode(1);
			requestFootprintPage();
		} else {
			footprintList = null;
		}
	}

	/** The account changed: everything shown for the previous user is dropped. */
	public final void clearData() {
		// With the lists null, the adapter shows only the fixed rows, and a new CacheController
		// replaces the old one.
		recordList = null;
		journeyList = null;
		footprintList = null;
		footprintBackup.clear();
		cacheStore = new CacheController(host);
		listAdapter.notifyDataSetChanged();
	}

	public final void reset() {
		// Paging, locks and the guide flag return to their starting values and the local lines are
		// counted again; unlike clearData, the loaded lists are kept.
		page = 1;
		totalPages = 0;
		hasLoadedMore = false;
		userInfoLoaded = false;
		isRefreshing = false;
		requesting = false;
		uploadGuideShown = false;
		countLocalFootprints();
	}

	// ################################ listeners ################################

	@Override
	public final void onRefresh() {
		// A refresh during another load only stops the pull indicator; otherwise the lock is
		// taken, paging restarts at page 1 and the profile is requested.
		if (!requesting) {
			requesting = true;
			// Cleared so that the reply to this profile request goes on to the lists.
			userInfoLoaded = false;
			setFootprintMode(1);
			loadUserInfo();
		} else {
			listView.stopRefresh();
		}
	}

	@Override
	public final void onLoadMore() {
		// Example: page 2 of 3 moves to page 3 and asks with code 322; at page 3 of 3, or while
		// requesting, only the load-more indicator stops.
		if (!requesting && page < totalPages) {
			requesting = true;
			setFootprintMode(0);
			page++;
			requestFootprintPage();
		} else {
			listView.onLoadFinished();
		}
	}

	@Override
	public final void onTabSelected(int type) {
		// Switching tabs always restarts at page 1; a list already held stays on screen until the
		// reply replaces it.
		tabType = type;
		page = 1;
		hasLoadedMore = false;
		if (currentList() == null) {
			showProgress(StringResources.loadingUserInfo);
		} else {
			listAdapter.notifyDataSetChanged();
		}
		// The request is sent even when the tab's list is already held.
		requestFootprintPage();
	}

	@Override
	public final void onMenuClick(int menuType, View view) {
		// 27 matches the mode set in initTopMenu. The left button calls host.showView(3); the
		// right button scrolls to the top and refreshes.
		if (menuType == 27) {
			if (view.getId() == R.id.llLeftButton) {
				host.showView(3);
			} else if (view.getId() == R.id.llRightButton) {
				listView.setSelection(0);
				showProgress(StringResources.loadingUserInfo);
				onRefresh();
			}
		}
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		DebugUtil.printWithTag(logTag, "点击:" + id);
		if (id == R.id.ufvFace) {
			avatarDialog = new AvatarTypeDialog(host);
			avatarDialog.setDefaultType();
			avatarDialog.setTypeListener(new FacePickerClickListener(this));
			avatarDialog.show();
		} else if (id == R.id.tvDeclare) {
			// Each screen is started with its own request code, which Android hands back to the
			// host's onActivityResult.
			host.startActivityForResult(new Intent("com.zenvitia.deal.UserDataActivity"), 77);
		} else if (id == R.id.llFriend || id == R.id.llFans) {
			Intent intent = new Intent("com.zenvitia.deal.RelationActivity");
			// type 1 is the friend list and 2 the fan list; both read the signed-in id, so
			// AppConfig.userInfo must be set here.
			intent.putExtra("type", id == R.id.llFriend ? 1 : 2);
			intent.putExtra("u", AppConfig.userInfo.getUserIdOrDefault());
			host.startActivityForResult(intent, 15);
		} else if (id == R.id.llMess) {
			host.showView(10);
		} else if (id == R.id.llFriendTrendItem) {
			host.startActivityForResult(new Intent("com.zenvitia.deal.FriendTrendNewsActivity").putExtra("isNews", true), 86);
		} else if (id == R.id.llUser_create_journey_container) {
			host.startActivityForResult(new Intent("com.zenvitia.deal.JourneyAddActivity"), 311);
		} else if (id == R.id.llUser_manage_journey_container) {
			host.startActivity(new Intent("com.zenvitia.deal.JourneyActivity"));
		} else if (id == R.id.tvCollect) {
			host.startActivity(new Intent("com.zenvitia.deal.CollectActivity"));
		} else if (id == R.id.llUser_create_foot_container) {
			Intent intent = new Intent("com.zenvitia.deal.JourneyAddActivity");
			intent.putExtra("type", 2);
			host.startActivityForResult(intent, 78);
		} else if (id == R.id.llUser_upload_foot_container) {
			// 未上传的足迹
			localListExpanded = !localListExpanded;
			// getCount and getView read the flag through localRows, so the redraw adds or drops
			// the local rows.
			listAdapter.notifyDataSetChanged();
		} else if (id == R.id.llLocalLine) {
			Intent intent = new Intent("com.zenvitia.deal.FootprintLineListActivity");
			intent.putExtra("netType", 1);
			host.startActivityForResult(intent, 61);
		} else if (id == R.id.ivLocalDel) {
			// The tag is the localLines index set in getView; columns 0 and 1 are the line's id
			// and name, which go to the delete.
			String[] line = localLines.get((Integer) view.getTag());
			deleteTrackDialog = new OkCancelDialog(host, "是否删除未上传的足迹：" + line[1], StringResources.warning);
			deleteTrackDialog.setResultCode(61);
			deleteTrackDialog.setListener(new DefineActionListener(this, line[0], line[1]));
			deleteTrackDialog.show();
		} else if (id == R.id.ivDel) {
			deleteDialog = new OkCancelDialog(host, "是否删除", StringResources.warning);
			// Single deletes and clears both use result code 28 on deleteDialog.
			deleteDialog.setResultCode(28);
			deleteDialog.setListener(new ConfirmViewListener(this, view));
			deleteDialog.show();
		} else if (id == R.id.tvClear) {
			// 清空随手记或我的足迹：the collection id is kept as the dialog text
			SquareBean bean = (SquareBean) currentList().get((Integer) view.getTag());
			// The tag is the list index from bindJourney; clearing on the footprint tab is type 2,
			// and elsewhere type 1.
			deleteType = tabType == 2 ? 2 : 1;
			deleteDialog = new OkCancelDialog(host, "是否清空", StringResources.warning);
			deleteDialog.setItemId(bean.getSquareId());
			deleteDialog.setResultCode(28);
			deleteDialog.setListener(new ConfirmActionListener(this));
			deleteDialog.show();
		} else if (id == R.id.llJourneyOne) {
			openJourney((Integer) view.getTag());
		} else if (id == R.id.llRecordMain) {
			// The tag is an index into recordList; placeholder rows get no click listener, because
			// bindRecord returns before setting one.
			ItemInfo record = recordList.get((Integer) view.getTag());
			if (record != null) {
				Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
				Bundle bundle = new Bundle();
				// The position and the record id go to the discussion screen with type "4".
				bundle.putInt("position", (Integer) view.getTag());
				bundle.putString("id", record.getName());
				bundle.putString("type", "4");
				intent.putExtras(bundle);
				host.startActivityForResult(intent, 19);
			}
		} else if (id == R.id.llEncourageContainer) {
			// The position and the id are stored in fields before the request is sent.
			praisePosition = (Integer) view.getTag();
			ItemInfo record = recordList.get(praisePosition);
			if (record == null) {
				return;
			}
			praiseRecordId = record.getName();
			// Goes on only when isNotRecorded is true for this id.
			if (!PlaceRecordUtil.isNotRecorded(praiseRecordId, host)) {
				return;
			}
			showProgress(StringResources.submittingInfo);
			RequestParams params = new RequestParams();
			params.put("q", "addPraise");
			params.put("t", "1");
			params.put("id", praiseRecordId);
			// A praise request still out is cancelled before the new one.
			if (praiseRequest != null) {
				praiseRequest.cancel();
			}
			praiseRequest = new AddPraiseRequest(host, params, ApiUrls.serverUrl);
			praiseRequest.listener = callback;
			praiseRequest.execute();
		}
	}

	/** State "1" is a footprint collection, "0" a journey of records. */
	private void openJourney(int position) {
		// Any state other than "1" opens the record screen.
		SquareBean bean = (SquareBean) currentList().get(position);
		if ("1".equals(bean.getState())) {
			Intent intent = new Intent("com.zenvitia.deal.FootprintJourneyLineListActivity");
			intent.putExtra("journeyIdStr", bean.getSquareId());
			host.startActivityForResult(intent, 66);
		} else {
			Intent intent = new Intent("com.zenvitia.deal.RecordActivity");
			intent.putExtra("type", 2);
			intent.putExtra("u", AppConfig.userInfo.getUserIdOrDefault());
			intent.putExtra("journey_id", bean.getSquareId());
			intent.putExtra("journey_name", bean.getUserName());
			host.startActivityForResult(intent, 315);
		}
	}

	// ################################ adapter ################################

	/**
	 * Row 0 is the profile, row 1 the tabs, then the rows of the current tab. On the journey tab
	 * the create/manage row comes first; on the footprint tab the local-footprint row and, when
	 * expanded, the local lines.
	 */
	public final class InfoListAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		InfoListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private int localRows() {
			// The journey tab has 1 row (create/manage), the footprint tab has 1 plus the local
			// lines when expanded, and the record tab has 0. Example: 3 expanded local lines give
			// 4.
			return tabType == 1 ? 1 : tabType != 2 ? 0 : 1 + (localListExpanded ? localLines.size() : 0);
		}

		@Override
		public final int getCount() {
			Vector list = currentList();
			// Placeholders are not counted as rows: a footprint list of size 12 (2 placeholders +
			// 10) with 3 expanded local lines gives 2 + 4 + 10 = 16 rows; an unloaded list gives
			// only the fixed rows.
			return 2 + localRows() + (list == null ? 0 : Math.max(list.size() - 2, 0));
		}

		@Override
		public final Object getItem(int position) {
			// Rows are not looked up by item; click handlers read indexes from view tags instead.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				// Every row is inflated fresh and convertView is not reused, so bindHeader runs on
				// each draw of row 0.
				View header = inflater.inflate(R.layout.user_info_self_item_new, null);
				bindHeader(header);
				return header;
			}
			if (position == 1) {
				View tabs = inflater.inflate(R.layout.user_info_tab_view, null);
				UserInfoTabView tabView = (UserInfoTabView) tabs.findViewById(R.id.uitvView);
				tabView.listener = UserInfoPage.this;
				// Each draw gives the tab bar this page as listener and selects the current tab.
				tabView.select(tabType);
				return tabs;
			}
			int local = localRows();
			// On the journey tab, position 2 is the create/manage row.
			if (position == 2 && tabType == 1) {
				View row = inflater.inflate(R.layout.user_space_create_journey_item, null);
				row.findViewById(R.id.llUser_create_journey_container).setOnClickListener(UserInfoPage.this);
				row.findViewById(R.id.llUser_manage_journey_container).setOnClickListener(UserInfoPage.this);
				return row;
			}
			// Only the footprint tab reaches this with local above 0: position 2 is the
			// upload/create row, showing localFootprintCount.
			if (position == 2 && local > 0) {
				View row = inflater.inflate(R.layout.user_space_create_or_upload_foot_item, null);
				row.findViewById(R.id.llUser_upload_foot_container).setOnClickListener(UserInfoPage.this);
				row.findViewById(R.id.llUser_create_foot_container).setOnClickListener(UserInfoPage.this);
				((TextView) row.findViewById(R.id.tvLocal)).setText(String.valueOf(localFootprintCount));
				return row;
			}
			if (position < 2 + local) {
				// Local-line rows start at position 3, so position 3 is localLines index 0; that
				// index becomes the delete button's tag.
				int index = position - 3;
				View row = inflater.inflate(R.layout.user_space_fp_local_item, null);
				row.findViewById(R.id.llLocalLine).setOnClickListener(UserInfoPage.this);
				((TextView) row.findViewById(R.id.tvJourneyTitle)).setText(localLines.get(index)[1]);
				View del = row.findViewById(R.id.ivLocalDel);
				del.setTag(index);
				del.setOnClickListener(UserInfoPage.this);
				return row;
			}
			// Subtracting the local rows maps a position to a list index with the placeholders
			// kept. For example, on the record tab position 2 becomes index 2, and on the
			// footprint tab with 3 expanded lines position 6 becomes index 2.
			int index = position - local;
			if (tabType == 0) {
				return bindRecord(index);
			}
			return bindJourney(index, (SquareBean) currentList().get(index));
		}

		private View bindRecord(int index) {
			View row = inflater.inflate(R.layout.user_space_on_ssj_item, null);
			ItemInfo record = recordList.get(index);
			// A placeholder entry gives an empty row with no listeners.
			if (record == null) {
				return row;
			}
			View main = row.findViewById(R.id.llRecordMain);
			// The list index, not the adapter position, goes into the tags that onClick reads.
			main.setTag(index);
			main.setOnClickListener(UserInfoPage.this);
			((TextView) row.findViewById(R.id.tvContent)).setText(record.getSubtitle());
			((TextView) row.findViewById(R.id.tvPraise)).setText(String.valueOf(record.getMinPrice()));
			((TextView) row.findViewById(R.id.tvDiscuss)).setText(String.valueOf(record.getQuantity()));
			View praise = row.findViewById(R.id.llEncourageContainer);
			praise.setTag(index);
			praise.setOnClickListener(UserInfoPage.this);
			return row;
		}

		private View bindJourney(int index, SquareBean bean) {
			View row = inflater.inflate(R.layout.main_journey_item, null);
			if (bean == null) {
				return row;
			}
			View item = row.findViewById(R.id.llJourneyOne);
			item.setTag(index);
			item.setOnClickListener(UserInfoPage.this);
			((TextView) row.findViewById(R.id.tvJourneyTitle)).setText(bean.getUserName());
			// Only the first 10 characters of the title field are shown as the date; shorter or
			// null values are set unchanged.
			String date = bean.getTitle();
			((TextView) row.findViewById(R.id.tvJourneyDate)).setText(
					date != null && date.length() > 10 ? date.substring(0, 10) : date);
			// "1" in the tagline marks the special collection (随手记 / 我的足迹): it is cleared,
			// not deleted.
			View del = row.findViewById("1".equals(bean.getTagline()) ? R.id.tvClear : R.id.ivDel);
			del.setVisibility(View.VISIBLE);
			del.setTag(index);
			del.setOnClickListener(UserInfoPage.this);
			// The list index is both the cover's tag and the key given to the loader.
			ImageView cover = (ImageView) row.findViewById(R.id.ivCover);
			cover.setTag(Integer.valueOf(index));
			NetImage image = bean.getPhoto();
			// A missing photo or an empty path shows a tab-specific placeholder; otherwise a
			// loading image is set and the load goes to imageLoader with the footprint or journey
			// callback.
			if (image == null || image.getPath().length() == 0) {
				cover.setImageResource(tabType == 2 ? R.drawable.footprint_no_cover : R.drawable.journey_no_pic_big);
			} else {
				cover.setImageResource(R.drawable.journey_item_loading_big);
				imageLoader.loadImage(cover, Integer.valueOf(index), image,
						tabType == 2 ? footprintCallback : coverCallback, 1);
			}
			return row;
		}
	}
}
