/*
 * Shows a paged, pull-to-refresh feed of friends' activity and lets the user open, repost and
 * praise its entries. loadTrendList sends the page number, page size and limitid to the server,
 * and the reply goes to requestListener. parseResponse then turns the JSON reply into ItemInfo
 * rows in the records vector. TrendAdapter draws two row kinds from that vector, type 2 and type
 * 1, each with its own view holder, and tags the clickable views with the row position so onClick
 * and onLinkClicked can look the row up again. Footprint praises are checked against the shared
 * FootprintState.lineList, which is loaded from FootprintDatabase, and isLoading stops a refresh
 * and a load-more from overlapping.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ItemInfo;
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
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.LinkTextHelper;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.request.AddFootprintPraiseRequest;
import com.zenvitia.request.AddPraiseRequest;
import com.zenvitia.request.GetRecordRequest;
import com.zenvitia.ui.RecordPhotosLinearLayout;
import com.zenvitia.ui.UserFaceView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendTrendActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener,
		XListView.OnRefreshListener, LinkTextHelper.LinkClickListener {
	/**
	 * Created in onCreate in menu mode 11, the same mode that onMenuClick checks for.
	 */
	public TopMenuView topMenu;
	/**
	 * Stays null until the first parse or the first initListView. The adapter, the click handlers
	 * and onLinkClicked all index it by the list position stored in view tags.
	 */
	public Vector<ItemInfo> records = null;
	TrendAdapter trendAdapter;
	XListView listView;
	/**
	 * photoLoader fetches row photos and faceLoader fetches avatars, and loadVisibleImages narrows
	 * both to the rows near the screen.
	 */
	SyncImageLoader photoLoader;
	SyncImageLoader faceLoader;
	SyncImageLoader thumbLoader;
	SyncImageLoader spareLoader;
	OverlayReceiver overlayReceiver;
	RefreshReceiver refreshReceiver;
	private final String logTag = "xy-FriendTrendActivity：";
	/**
	 * Sent as the "num" parameter with every feed request.
	 */
	private final int pageSize = 10;
	/**
	 * Sent as "limitid" with every request. onRefresh resets it to 0, and parseResponse sets it
	 * from the first record added to an empty list. Load-more pages therefore keep the id of the
	 * list's first record.
	 */
	private int limitId = 0;
	/** 请求数据的页码 */
	private int page = 1;
	/** 缩略图片默认大小 */
	private int thumbWidth = 150;
	private int thumbHeight = 160;
	/**
	 * Holds at most one feed request at a time, because loadTrendList cancels the old one before
	 * it sends a new one.
	 */
	private GetRecordRequest trendRequest = null;
	private ProgressDialog progressDialog;
	private boolean isFirstLoad;
	private boolean isLoading;
	/**
	 * Set true in onPause and false in onCreate and onRestart. OverlayReceiver reads it only for
	 * debug logging.
	 */
	private boolean isPaused;
	/**
	 * The praise click sets both of these. savePraisedFootprint later reads selectedRecordId to
	 * store the praised id.
	 */
	int selectedPosition;
	String selectedRecordId;
	/**
	 * Holds the "isnext" value of the last page parsed.
	 */
	int hasNext;
	/**
	 * addPraiseRequest carries praises of type-2 rows. cancelPraiseRequest holds the
	 * AddFootprintPraiseRequest sent for footprint rows.
	 */
	AddPraiseRequest addPraiseRequest;
	AddFootprintPraiseRequest cancelPraiseRequest;

	Html.ImageGetter imageGetter = new HtmlImageGetter(this);
	/**
	 * All three praise and feed requests report to this one listener, which is built around this
	 * activity.
	 */
	BaseRequest.ResultListener requestListener = new FriendTrendCallback(this);
	public Handler handler = new FriendTrendHandler(this);
	AbsListView.OnScrollListener scrollListener = new FriendTrendScrollListener(this);
	SyncImageLoader.ImageLoadListener photoCallback = new FriendTrendLoadingImageCallback(this);
	SyncImageLoader.ImageLoadListener faceCallback = new FriendTrendPlainImageCallback(this);

	/**
	 * Shows the failure toast and closes the progress dialog. It leaves the list's refresh state
	 * and isLoading as they are.
	 */
	static void showFailedNotice(FriendTrendActivity activity) {
		ToastController.showToast(activity, StringResources.operationFailed, 4);
		activity.dismissProgress();
	}

	/**
	 * Stores selectedRecordId as praised for the current user under type "1". It then reloads
	 * lineList so a repeat click is caught by the contains check in onClick, and redraws the rows.
	 * Requires AppConfig.userInfo to be non-null.
	 */
	static void savePraisedFootprint(FriendTrendActivity activity) {
		// 记录已赞过的足迹
		FootprintDatabase dbHelper = new FootprintDatabase(activity);
		dbHelper.open();
		dbHelper.insertPraiseId(AppConfig.userInfo.getUserIdOrDefault(), "1", activity.selectedRecordId);
		dbHelper.close();
		activity.loadPraiseIds();
		if (activity.trendAdapter != null) {
			activity.trendAdapter.notifyDataSetChanged();
		}
		ToastController.showToast(activity, StringResources.praiseSucceeded, 2);
	}

	/**
	 * Unlike the other notice helpers, this one also runs restoreRefreshState. That clears
	 * isLoading, so a later refresh or load-more can run again.
	 */
	static void showErrorCodeAndReset(FriendTrendActivity activity) {
		ToastController.showCodeToast(activity, -6);
		activity.dismissProgress();
		activity.restoreRefreshState();
	}

	static void showErrorNotice(FriendTrendActivity activity) {
		ToastController.showToast(activity, StringResources.requestError, 4);
		activity.dismissProgress();
	}

	/**
	 * Sets the order of startup. The progress dialog appears first, the image loaders are created
	 * before any row can be drawn, and the first request uses page 1 and limitId 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPaused = false;
		setContentView(R.layout.main_friend_trend);

		// Turns the default thumb size from dp into pixels with the screen density.
		float density = getResources().getDisplayMetrics().density;
		thumbWidth = StringUtils.dpToPx(density, thumbWidth);
		thumbHeight = StringUtils.dpToPx(density, thumbHeight);
		showProgress(StringResources.loadingFriendFeed);

		photoLoader = new SyncImageLoader();
		faceLoader = new SyncImageLoader();
		thumbLoader = new SyncImageLoader();
		spareLoader = new SyncImageLoader();

		topMenu = (TopMenuView) findViewById(R.id.tmvFriendTrendMenu);
		if (topMenu == null) {
			System.out.println(logTag + "5:null");
		}
		topMenu.initView(this);
		topMenu.showMode(11);
		topMenu.setMenuListener(this);

		// overlayReceiver gets the feed-count broadcast and only logs in debug builds.
		// refreshReceiver gets the drafts broadcast and reloads page 1. Both are unregistered
		// in onDestroy, so both registrations must stay here.
		overlayReceiver = new OverlayReceiver();
		refreshReceiver = new RefreshReceiver();
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("zenvitia_FRIEND_TREND_COUNT");
		registerReceiver(overlayReceiver, myFilter);

		// Sends the first page. The list view itself is only set up later, through the methods
		// that call initListView.
		loadTrendList();
		
		IntentFilter myFilter_draft = new IntentFilter();
		myFilter_draft.addAction("com.zenvitia.recriver_drafts");
		registerReceiver(refreshReceiver, myFilter_draft);
		
		StringUtils.cancelNotification(this, 123790,
				Context.NOTIFICATION_SERVICE);
		
		// Only a logged-in user gets the trend time reset and then stored as the current time in
		// "yyyy-MM-dd HH:mm" form.
		if(AppConfig.userInfo!=null){
			AppConfig.userInfo.resetTrendTime(this);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
			AppConfig.userInfo.saveTrendTime(simpleDateFormat.format(new Date()), this);
		}
	}

	/**
	 * Reads page and limitId from the fields, so callers must set them first: onRefresh sets page
	 * to 1 and limitId to 0, and onLoadMore adds one to page. Any request still running is
	 * cancelled, so only the newest reply reaches requestListener.
	 */
	private void loadTrendList() {
		if (trendRequest != null) {
			trendRequest.cancel();
			trendRequest = null;
		}
		RequestParams part = new RequestParams();
		part.put("q", "showFriendListV2");
		part.put("t", "1");
		part.put("iscount", String.valueOf(0));
		part.put("page", String.valueOf(page));
		part.put("num", String.valueOf(pageSize));
		DebugUtil.printWithTag(logTag, "");
		DebugUtil.print("limitid: " + limitId);
		part.put("limitid", String.valueOf(limitId));

		trendRequest = new GetRecordRequest(this, part, ApiUrls.apiUrl);
		trendRequest.listener = requestListener;
		trendRequest.send();
	}

	/**
	 * Can be called more than once. records and the adapter are created only when missing, but the
	 * adapter is attached again on each call. showEmptyState, showLoadError and resetList all go
	 * through it.
	 */
	private void initListView() {
		listView = (XListView) findViewById(R.id.xlvFriendTrend);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		listView.setOnScrollListener(scrollListener);
		if (records == null) {
			records = new Vector<ItemInfo>();
		}
		listView.setVisibility(View.VISIBLE);
		if (trendAdapter == null) {
			trendAdapter = new TrendAdapter(FriendTrendActivity.this);
		}
		listView.setAdapter(trendAdapter);
	}

	/**
	 * Returns 1 when rows arrived or "mark" is positive, 0 for an empty "data" array or a "tatol"
	 * of "0", and -1 otherwise. Any "error" key gives -1, because a value of 0 or more also falls
	 * through to the last return. A page-1 reply replaces the records, and later pages are
	 * appended.
	 */
	public final int parseResponse(String data) throws JSONException {

		JSONObject object = new JSONObject(data);
		if (!object.isNull("error")) {
			int state = object.getInt("error");
			if (state < 0) {
				DebugUtil.printWithTag(logTag, "error大于0");
				return -1;
			}
		} else if (!object.isNull("isnext") && !object.isNull("data")) {
			hasNext = object.getInt("isnext");

			if (records == null) {
				records = new Vector<ItemInfo>();
			} else if (page == 1) {
				records.clear();
			}

			JSONArray alltrends = object.getJSONArray("data");
			if (alltrends.length() > 0) {

				JSONArray ftdatas;
				for (int i = 0; i < alltrends.length(); i++) {
					ftdatas = alltrends.getJSONArray(i);
					// Only rows with more than 7 entries are read. A type-2 row reads up to index
					// 52 and a type-1 row up to index 18, and org.json's getters throw
					// JSONException for a missing index. That exception ends the whole parse,
					// leaving the rows added so far.
					if (ftdatas != null && ftdatas.length() > 7) {
						// Element 0 picks the row kind: 2 builds a record row and 1 builds a
						// footprint row. Any other value is skipped without error.
						if (ftdatas.getInt(0) == 2) {
							ItemInfo trendBean = new ItemInfo(
									ftdatas.getInt(0), ftdatas.getString(1),
									ftdatas.getString(2), ftdatas.getString(3),
									ftdatas.getString(5), ftdatas.getString(6),
									ftdatas.getString(7), ftdatas.getString(8),
									ftdatas.getString(9), ftdatas.getString(10),
									ftdatas.getString(11), ftdatas
											.getString(12), ftdatas
											.getString(14), ftdatas
											.getString(15), ftdatas
											.getString(16), ftdatas
											.getString(17), ftdatas
											.getString(18), ftdatas
											.getString(19), ftdatas
											.getString(20), ftdatas
											.getString(21), ftdatas
											.getString(22), ftdatas
											.getString(23), ftdatas
											.getString(24), ftdatas
											.getString(25));
							// A value other than "0" at index 30 becomes content and brings in the
							// other fields up to index 47. getView and onClick treat non-"0"
							// content as a reposted note.
							if (!ftdatas.getString(30).equals("0")) {

								trendBean.setContent(ftdatas.getString(30));

								trendBean.setDetailUrl(ftdatas.getString(31));

								trendBean.setOrderStatus(ftdatas.getString(32));

								trendBean.setPublishTime(ftdatas.getString(34));

								trendBean.setUpdateTime(ftdatas.getString(40));

								trendBean.setExpireTime(ftdatas.getString(42));
								trendBean.setSummary(ftdatas.getString(44));

								trendBean.setThumb(ftdatas.getString(46));

								trendBean.setExtraInfo(ftdatas.getString(47));

							} else {

								trendBean.setDetailUrl(ftdatas.getString(31));
							}

							trendBean.setViewCount(ftdatas.getInt(27));

							trendBean.setReplyCount(ftdatas.getInt(28));

							trendBean.setFavoriteCount(ftdatas.getInt(52));

							// list and list_sm become attachments and photos, while videos_sm and
							// videos become videos and files. getView pairs photos with
							// attachments and files with videos.
							Vector<String> list = new Vector<String>();
							Vector<String> list_sm = new Vector<String>();
							Vector<String> videos_sm = new Vector<String>();
							Vector<String> videos = new Vector<String>();
							DebugUtil.logError("开始塞两张原图进去");

							// A repost that has a value at index 42 takes its single image pair
							// from indexes 40 and 42. Any other row takes it from indexes 23 and
							// 22. Either pair is skipped when its checked index is empty or equals
							// the literal URL compared below.
							if (!(trendBean.getContent() == null)
									&& !trendBean.getContent().equals("0")
									&& !(trendBean.getExpireTime() == null)
									&& !"".equals(trendBean.getExpireTime())) {
								DebugUtil.logError("fdatas.getString(40) "
										+ ftdatas.getString(40)
										+ " fdatas.getString(42)"
										+ ftdatas.getString(42));
								if (!""
										.equals(ftdatas.getString(40))
										&& !"http://images.example"
												.equals(ftdatas.getString(40))) {

									videos.add(ftdatas.getString(40));
									videos_sm.add(ftdatas.getString(42));

								}
							} else {
								DebugUtil.logError("分析数据" + ftdatas.getString(22));
								if (!"http://images.example".equals(ftdatas
										.getString(22))) {
									list.add(ftdatas.getString(23));
									list_sm.add(ftdatas.getString(22));
									DebugUtil
											.logError("fdatas.getString(22)"
													+ ftdatas.getString(22)
													+ "fdatas.getString(23)"
													+ ftdatas.getString(23));

								}
							}

							// The index-51 call passes videos_sm before videos, the reverse of the
							// index-49 call, so each call fills the lists in the order its
							// arguments give.
							PhotoUtils.parseImageUrls(ftdatas.getString(49),
									list, list_sm);

							PhotoUtils.parseImageUrls(ftdatas.getString(51),
									videos_sm, videos);

							trendBean.setAttachments(list);

							trendBean.setPhotos(list_sm);

							trendBean.setVideos(videos_sm);

							trendBean.setFiles(videos);

							records.add(trendBean);
							// Only the first record of an empty list sets limitId. Load-more pages
							// append to a non-empty vector, so they never change it.
							if (records.size() == 1) {
								limitId = ftdatas.getInt(29);
							}

						} else if (ftdatas.getInt(0) == 1) {

							// A footprint row uses a shorter layout. Its counts come from indexes
							// 15, 16 and 18, and its limitid from index 17.
							ItemInfo trendBean = new ItemInfo(
									ftdatas.getInt(0), ftdatas.getString(1),
									ftdatas.getString(2), ftdatas.getString(4),
									ftdatas.getString(5), ftdatas.getString(6),
									ftdatas.getString(9), ftdatas
											.getString(11), ftdatas
											.getString(12), ftdatas
											.getString(13), ftdatas
											.getString(14));
							trendBean.setViewCount(ftdatas.getInt(15));
							trendBean.setReplyCount(ftdatas.getInt(16));

							trendBean.setFavoriteCount(ftdatas.getInt(18));

							records.add(trendBean);
							if (records.size() == 1) {
								limitId = ftdatas.getInt(17);

							}
							DebugUtil.printWithTag(logTag, "第五个为:"
									+ ftdatas.getString(5));
						}
					}
				}
				// Returns 1 for any non-empty data array, even when every row was skipped.
				return 1;
			} else {
				DebugUtil.printWithTag(logTag, "data长度为0");
				return 0;
			}
		} else {
			// Used when the reply has neither "error" nor both "isnext" and "data". A positive
			// "mark" counts as success, and a "tatol" of exactly "0" counts as empty.
			if (!object.isNull("mark")) {
				int resultmark = object.getInt("mark");
				if (resultmark > 0) {
					return 1;
				} else {
					return -1;
				}
			} else if (!object.isNull("tatol")) {
				String tatol = object.getString("tatol");
				if (tatol.equals("0")) {
					return 0;
				} else {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Hides the footer so no load-more is offered. With zero records, getCount reports one row,
	 * which shows the no-data image at the placeholder size.
	 */
	public final void showEmptyState() {
		dismissProgress();
		initListView();
		listView.footerView.hide();
		trendAdapter.updateThumbSize();
		trendAdapter.setPlaceholder(R.drawable.friend_trend_no_data);
		ToastController.showToast(this, StringResources.noFriendFeed, 3);
	}

	/**
	 * Does the same as showEmptyState but uses the load-failure image and toast.
	 */
	public final void showLoadError() {
		dismissProgress();
		initListView();
		listView.footerView.hide();
		trendAdapter.updateThumbSize();
		trendAdapter.setPlaceholder(R.drawable.loading_fail_ico);
		ToastController.showToast(this, StringResources.getFeedFailed, 3);
	}

	public final void resetList() {
		initListView();
	}

	/**
	 * Holds the views of a type-2 row. getView tells recycled views apart by the class of this
	 * holder stored in the view's tag.
	 */
	private static class ItemViewHolder {
		LinearLayout itemLayout;
		UserFaceView faceView;
		LinearLayout rightLayout;
		LinearLayout mutualLayout;
		TextView nameText;
		LinearLayout discussLayout;
		ImageView discussIcon;
		TextView discussCount;
		LinearLayout praiseLayout;
		ImageView praiseIcon;
		TextView praiseCount;
		LinearLayout recoverContent;
		TextView colNameText;
		LinearLayout contentLayout;
		TextView contentText;
		RecordPhotosLinearLayout photosLayout;
		LinearLayout positionLayout;
		TextView positionText;
		TextView timeText;
		LinearLayout retransmitLayout;
		ImageView retransmitIcon;
		TextView retransmitCount;
		ImageView markIcon;
	}
	/**
	 * Holds the views of a footprint row. imageView1 shows the main image, and imageView2 and
	 * imageView3 show up to two extra photos.
	 */
	private static class FpViewHolder {
		LinearLayout itemLayout;
		UserFaceView faceView;
		LinearLayout rightLayout;
		LinearLayout mutualLayout;
		TextView nameText;
		LinearLayout discussLayout;
		ImageView discussIcon;
		TextView discussCount;
		LinearLayout praiseLayout;
		ImageView praiseIcon;
		TextView praiseCount;
		TextView colNameText;
		LinearLayout contentLayout;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		TextView timeText;
	}

	/**
	 * Ends the pull and load-more animations and clears isLoading. When the list is empty it
	 * switches the placeholder to the no-data image before redrawing.
	 */
	final void restoreRefreshState() {

		dismissProgress();
		if (trendAdapter != null) {
			if (records == null || records.size() == 0) {
				trendAdapter.updateThumbSize();
				trendAdapter
						.setPlaceholder(R.drawable.friend_trend_no_data);
			}
			trendAdapter.notifyDataSetChanged();
		}
		System.out.println(logTag + "还原消息评论刷新状态");
		if (listView != null) {
			listView.stopRefresh();
			listView.onLoadFinished();
			listView.initRefreshTime();
		}
		isLoading = false;
	}

	/**
	 * Row views carry their list position in the default tag. Footprint rows also carry "isFp"
	 * under key_first, which getView sets only on type-1 rows, and that is how the handlers tell
	 * the two kinds apart.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ufvFace:

			// The face tag holds the author's user id. A missing or non-numeric tag opens the
			// current user's page instead, and nothing opens when AppConfig.userInfo is null.
			if (v.getTag() != null
					&& StringUtils.isInteger(v.getTag().toString())) {
				String userId = v.getTag().toString();
				Intent trendIntent = new Intent("com.zenvitia.deal.UserInfoActivity");
				Bundle trendBundle = new Bundle();
				trendBundle.putString("u", userId);
				trendIntent.putExtras(trendBundle);
				startActivityForResult(trendIntent, 17);
			} else {
				if(AppConfig.userInfo!=null){
					Intent trendIntent = new Intent("com.zenvitia.deal.UserInfoActivity");
					Bundle trendBundle = new Bundle();
					trendBundle.putString("u", AppConfig.userInfo.getUserIdOrDefault());
					trendIntent.putExtras(trendBundle);
					startActivityForResult(trendIntent, 17);
				}
			}
			break;
		// The position tag is cast straight to Integer, so this needs the Integer tag that getView
		// sets on the retransmit layout.
		case R.id.llRetransmissionContainer:
			int selectedpostion = (Integer) v.getTag();
			ItemInfo trendbean = records.get(selectedpostion);
			Intent intent_Retransmission = new Intent(
					"com.zenvitia.deal.RecordRetransmissionActivity");
			Bundle bundle_Retransmission = new Bundle();
			bundle_Retransmission.putString("param_currRecordId",
					trendbean.getName());
			bundle_Retransmission
					.putString("param_content", trendbean.getSubtitle());
			bundle_Retransmission.putString("param_userName",
					trendbean.getEndDate());
			bundle_Retransmission.putString("param_userId",
					trendbean.getStartDate());
			// Builds the repost chain by adding this record's name to the chain it already
			// carries. For example, summary ",12," with name "34" gives ",12,34,", and an empty
			// summary gives ",34,".
			if (trendbean.getSummary() != null
					&& !trendbean.getSummary().equals("")) {
				bundle_Retransmission.putString("param_relayids",
						trendbean.getSummary() + trendbean.getName() + ",");
			} else {
				bundle_Retransmission.putString("param_relayids", ","
						+ trendbean.getName() + ",");
			}
			bundle_Retransmission.putInt("type", 0);
			// For a repost, the original's id, author and text are passed on. If the original text
			// is blank, a toast is shown and the break leaves the switch before the repost screen
			// opens.
			if (trendbean.getContent() != null
					&& !trendbean.getContent().equals("")
					&& !trendbean.getContent().equals("0")) {
				bundle_Retransmission
						.putString("param_relayid", trendbean.getContent());

				bundle_Retransmission.putString("oldAuthorName",
						trendbean.getThumb());

				bundle_Retransmission.putString("oldRecordContent",
						trendbean.getPublishTime());

				if (trendbean.getExpireTime() != null
						&& !trendbean.getExpireTime().equals("")) {
					bundle_Retransmission.putString("oldAuthorFace",
							trendbean.getExpireTime());
					DebugUtil
							.logErrorWithTag(logTag, "recordBean.getOldRecordPhoto() "+
									trendbean.getExpireTime());
				} else {
					bundle_Retransmission.putString("oldAuthorFace",
							trendbean.getExtraInfo());
					DebugUtil
					.logErrorWithTag(logTag,  "recordBean.getAuthorFaceStr() "+
									trendbean.getExtraInfo());
				}
				if (trendbean.getPublishTime() == null
						|| trendbean.getPublishTime().trim().length() == 0) {
					ToastController
							.showToast(this, StringResources.originalDeletedNoRepost,
									4);
					break;
				}
			} else if (trendbean.getBanner() != null
					&& !trendbean.getBanner().getPath().equals("")) {
				bundle_Retransmission.putString("oldAuthorFace", trendbean
						.getBanner().getPath());
				DebugUtil
				.logErrorWithTag(logTag, "recordBean.getUrl2Bean "+trendbean.getBanner());
			} else {
				bundle_Retransmission.putString("oldAuthorFace", trendbean.getAvatar() == null ? ""
						: trendbean.getAvatar().getPath());
				DebugUtil
				.logErrorWithTag(logTag, "recordBean.getFaceBean "+trendbean.getAvatar());
			}

			intent_Retransmission.putExtras(bundle_Retransmission);
			startActivityForResult(intent_Retransmission, 7);
			break;
		case R.id.llContent:

			break;

		// The discuss and right layouts share this handler. Their tag is parsed with
		// Integer.parseInt, which throws on a non-number.
		case R.id.llRecordDiscuss:
		case R.id.llTrendRight:

			int selectedpostion_mutual = Integer
					.parseInt(v.getTag().toString());
			ItemInfo trendBean_mutual = records.get(selectedpostion_mutual);
			if (trendBean_mutual != null) {
				Intent intent_mutual = new Intent("com.zenvitia.deal.DiscussActivity");
				Bundle bundle_mutual = new Bundle();
				if (v.getTag(R.id.key_first) != null) {
					if(ThreesAndFours.isDebug)Log.e(logTag,"点击了足迹");
					// A footprint's discuss area opens DiscussActivity with type "17" and the
					// author. Its body opens the line detail, unless it is a repost whose original
					// text is gone.
					if (v.getId() == R.id.llRecordDiscuss) {
						bundle_mutual.putString("id", trendBean_mutual.getTypeId());
						bundle_mutual.putString("type","17");
						bundle_mutual.putString("u", trendBean_mutual.getEndDate());
						intent_mutual.putExtras(bundle_mutual);
						startActivityForResult(intent_mutual, 17);
					} else {
						if(ThreesAndFours.isDebug)Log.e(logTag,"点击了随手记");
						if(!((trendBean_mutual.getContent()==null)||(trendBean_mutual.getContent().equals("")))&&!(trendBean_mutual.getContent().equals("0"))&&((trendBean_mutual.getPublishTime()==null)||(trendBean_mutual.getPublishTime().equals(""))))
						{
							ToastController
							.showToast(this, "该随手记已被作者删除",4);
						}else{
						Intent lineDetailIntent = new Intent(
								"com.zenvitia.deal.FootprintLineDetailActivity");
						Bundle lineDetailBundle = new Bundle();
						lineDetailBundle.putString("lineIdStr",
								trendBean_mutual.getTypeId());
						lineDetailBundle.putInt("type", 3);
						lineDetailIntent.putExtras(lineDetailBundle);
						startActivityForResult(lineDetailIntent,
								64);
						}
					}
				}else{
					if(ThreesAndFours.isDebug)Log.e(logTag,"点击了记录");
					// A repost whose original text is empty counts as deleted. Any other record
					// opens DiscussActivity with type "4". Level-0 records also get showList 2,
					// plus isRecord 1 when they are not enabled.
					if(!((trendBean_mutual.getContent()==null)||(trendBean_mutual.getContent().equals("")))&&!(trendBean_mutual.getContent().equals("0"))&&((trendBean_mutual.getPublishTime()==null)||(trendBean_mutual.getPublishTime().equals(""))))
					{
						ToastController
						.showToast(this, "该随手记已被作者删除",4);
					}else{
						
						bundle_mutual.putString("id", trendBean_mutual.getName());
						bundle_mutual.putString("type", "4");
						if (trendBean_mutual.getLevel()==0) {
							bundle_mutual.putInt("showList", 2);
							if(!trendBean_mutual.isEnabled())
							{
								bundle_mutual.putInt("isRecord", 1);
							}
						}
						intent_mutual.putExtras(bundle_mutual);
						startActivityForResult(intent_mutual, 17);
					}
				}

			}
			break;
			/**
			 * 点赞功能，目前设置了唯一点赞
			 */
		case R.id.llRecordPraise:
			// A tag that is not a number ends the click quietly. Otherwise the position is stored
			// so the praise callback can find the row again.
			String praiseTag = v.getTag().toString();
			ItemInfo recordBean = null;
			if (!StringUtils.isInteger(praiseTag)) {
				return;
			}
			selectedPosition = Integer.parseInt(praiseTag);
			recordBean = records.get(Integer.parseInt(praiseTag));
			if (recordBean != null) {
				// Only footprint praises are checked against lineList before they are sent. Record
				// praises go straight to sendAddPraiseRequest, and both kinds stop first when
				// PlaceRecordUtil.isNotRecorded returns false.
				if (v.getTag(R.id.key_first) != null) {
					selectedRecordId = recordBean.getTypeId();
					if(!PlaceRecordUtil.isNotRecorded(selectedRecordId, this))
						return;
					showProgress(StringResources.submittingInfo);
					// lineList is a shared static list filled lazily from the database; loading it
					// needs AppConfig.userInfo to be non-null for the user id.
					if(FootprintState.lineList==null)
					{
						loadPraiseIds();
					}
					if (FootprintState.lineList.contains(selectedRecordId)) {
						ToastController.showToast(this,
								StringResources.alreadyLiked,3);
						dismissProgress();
						return;
					} else {
						
						RequestParams requestParams = new RequestParams();
						requestParams.put("t", "2");
						requestParams.put("id", selectedRecordId);
						if (cancelPraiseRequest != null) {
							cancelPraiseRequest.cancel();
							cancelPraiseRequest = null;
						}
						cancelPraiseRequest = new AddFootprintPraiseRequest(
								this, requestParams, ApiUrls.apiUrl);

						cancelPraiseRequest.listener = requestListener;
						cancelPraiseRequest.send();
					}
				} else {
					selectedRecordId= recordBean.getName();
					if(!PlaceRecordUtil.isNotRecorded(selectedRecordId, this))
						return;
					showProgress(StringResources.submittingInfo);
					sendAddPraiseRequest(selectedRecordId);
				}
				}
			break;
		// Opens the picture viewer with a one-image list. Rows with no repost content show their
		// thumbnail, and reposts show the image path kept in updateTime. The NetImage built first
		// is always replaced.
		case R.id.ivRecordImg:
			if (v.getTag() == null)
				break;
			String position_pic = v.getTag().toString();
			if(!StringUtils.isInteger(position_pic)){
				break;
			}
			int position = Integer.parseInt(position_pic);
			ItemInfo fpBean = records.get(position);
			NetImage picBean = new NetImage("http://images.example");
			if(fpBean.getContent() == null || fpBean.getContent().equals("0") ||fpBean.getContent().equals("")){
				picBean = fpBean.getThumbnail();
			}else{
				picBean = new NetImage(fpBean.getUpdateTime());
			}

			String[] picList = { picBean.getPath() };
			Intent pic_intent = new Intent("com.zenvitia.deal.PictureViewerActivity");
			Bundle pic_bundle = new Bundle();
			pic_bundle.putStringArray("picList", picList);
			pic_bundle.putInt("index", 0);

			pic_intent.putExtras(pic_bundle);

			startActivityForResult(pic_intent, 28);
			break;

	
		case R.id.llPositionRecord1:
			if (v.getTag() == null
					|| !StringUtils.isInteger(v.getTag().toString())) {
				break;
			}
			int position_map = Integer.parseInt(v.getTag().toString());
			ItemInfo mapInfo = records.get(position_map);
			if(mapInfo==null){
				return;
			}
			// A place id other than "0" opens the scenic detail. Otherwise the brief text is read
			// as "longitude,latitude", so "116.4,39.9" gives longitude 116.4 and latitude 39.9.
			// Fewer than two parts shows a toast, and Double.valueOf throws on text that is not a
			// number.
			if (!mapInfo.getAddressLine().equals("0")) {
				Intent scenic_intent = new Intent(
						"com.zenvitia.deal.ScenicDetailActivity");
				Bundle scenic_bundle = new Bundle();
				scenic_bundle.putString("en_name", mapInfo
						.getCity());
				scenic_bundle.putString("gb_name", mapInfo
						.getDistrict());
				scenic_bundle.putString("id", mapInfo
						.getAddressLine());

				scenic_intent.putExtras(scenic_bundle);

				startActivityForResult(scenic_intent, 17);
			} else if (mapInfo.getBrief().trim().length() > 0) {
				if (mapInfo.getBrief().trim().length() > 0) {
					String[] array = mapInfo.getBrief().trim()
							.split(",");
					DebugUtil
							.printWithTag(
									logTag,
									"经纬度为:"
											+ mapInfo.getBrief()
													.trim());
					if (array == null || array.length < 2) {
						ToastController.showToast(
								getApplicationContext(),
								StringResources.coordinateError,
								3);
						return;
					}
					mapInfo.setLongitude(Double
							.valueOf(array[0].trim()));
					mapInfo.setLatitude(Double
							.valueOf(array[1].trim()));
				}
				double lat = mapInfo.getLatitude();
				double lgt = mapInfo.getLongitude();
				String address = mapInfo.getDistrict();
				if(ThreesAndFours.isDebug)Log.e(logTag, "坐标是"
						+ lat + " " + lgt);
		
				Intent map_intent = new Intent(
						"com.zenvitia.map.amap.AmapDialogActivity");
				// The stored map type picks the map dialog: "gmap" chooses the gmap one, and any
				// other value keeps the amap one.
				if (PlaceRecordUtil.getMapType(this).equals("gmap")) {
                	map_intent=new Intent(
    						"com.zenvitia.map.gmap.GmapDialogActivity");
                }
				Bundle map_bundle = new Bundle();
				map_bundle.putDouble("lat", lat);
				map_bundle.putDouble("lgt", lgt);
				map_bundle.putString("address", address);
                map_intent.putExtras(map_bundle);

				startActivityForResult(map_intent, 79);
				
			}

		// The position case has no break of its own and falls through to here, which only breaks.
		default:
			break;

		}
	}

	@Override
	public final void onMenuClick(int mode, View v) {
		// Only menu mode 11 is handled. The left button leaves the screen, and the right button
		// scrolls to the top and reloads page 1.
		if (mode == 11) {
			int viewId = v.getId();
			if (viewId == R.id.llLeftButton) {
				if (ThreesAndFours.isDebug)
					System.out.println(logTag + "点击返回。");
				// Without AppConfig.userInfo the screen closes without setting result 80.
				if(AppConfig.userInfo!=null){
					goBack();
				}else{
					finish();					
				}
			} else if (viewId == R.id.llRightButton) {
				if (ThreesAndFours.isDebug)
					System.out.println(logTag + "点击刷新。");
				if(listView!=null){
					listView.setSelection(0);
				}
				showProgress(StringResources.loadingFriendFeed);
				onRefresh();

			}
		}
	}

	/**
	 * The hardware back key always goes through goBack and so always sets result 80, even without
	 * a logged-in user.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Results from the screens this activity opens are only logged. They never reload the feed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugUtil.printWithTag(logTag, "requestCode:" + requestCode + "*" + "-resultCode:" + resultCode);

	}

	/**
	 * The progress dialog cannot be cancelled, so back on it is the only way to stop a request
	 * early. This cancels every request, restores the list state and dismisses the dialog itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			cancelRequests();
			restoreRefreshState();
			dialog.dismiss();
		}
		return false;
	}

	/**
	 * Cancels requests before finishing so that no callback reaches a finished activity's views.
	 */
	private void goBack() {
		cancelRequests();
		setResult(80);
		finish();
	}

	/**
	 * Cancels and clears all three request fields, so a later call for any of them starts fresh.
	 */
	private void cancelRequests() {
		if (trendRequest != null) {
			trendRequest.cancel();
			trendRequest = null;
		}
		if (cancelPraiseRequest != null) {
			cancelPraiseRequest.cancel();
			cancelPraiseRequest = null;
		}
		if (addPraiseRequest != null) {
			addPraiseRequest.cancel();
			addPraiseRequest = null;
		}
	}

	/**
	 * 显示进度对话框。
	 *
	 * @param message
	 *            对话框上显示的文字
	 */
	private void showProgress(String message) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this,R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	/** 关闭进度对话框。 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public final void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			DebugUtil.printWithTag(logTag, "调用向上刷新");
			page = 1;
			limitId = 0;
			loadTrendList();
		} else {
			if (listView != null) {
				listView.stopRefresh();
			}
		}
	}

	@Override
	public final void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			if (ThreesAndFours.isDebug)
				System.out.println(logTag + "调用向下加载更多");
			page += 1;
			loadTrendList();

		} else {
			listView.onLoadFinished();
		}
	}

	/**
	 * The drafts broadcast reloads page 1 through the same isLoading guard as a manual refresh.
	 */
	private final class RefreshReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}
	private final class OverlayReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(ThreesAndFours.isDebug)
			{
				if (isPaused) {
					Log.e(logTag, "界面被遮盖");
				}else
				{
					Log.e(logTag, "界面未被遮盖");
				}
			}
			
		}
	}

	/**
	 * The MobclickAgent pause and resume calls are made as a pair in onPause and onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isPaused = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Reads the outer records vector directly. placeholderRes starts as the loading image, which
	 * an empty list shows until a result arrives.
	 */
	public final class TrendAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int placeholderRes = R.drawable.loading_ico;

		public TrendAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			if (records != null && records.size() == 0) {
				return 1;
			}
			return records.size();
		}

		@Override
		public final Object getItem(int position) {
			// Returns null while the list is empty, including for the placeholder row.
			if (records.size() == 0) {
				return null;
			}
			return records.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Builds one of three views: the placeholder when records is empty, a type-2 record row,
		 * or a type-1 footprint row. It reuses a recycled view only when its holder class matches
		 * the row type.
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ItemViewHolder itemHolder = null;
			FpViewHolder fpViewHolder=null;
			if (records != null && records.size() == 0) {
				if (position == 0) {
					// The placeholder is a new view with no tag each time, so the check below
					// never reuses it for a real row.
					convertView = new LinearLayout(FriendTrendActivity.this);
					((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
					LinearLayout.LayoutParams emptyInfoParams = new LinearLayout.LayoutParams(
							thumbWidth, thumbHeight, 0);
					emptyInfoParams.setMargins(0, 100, 0, 0);
					ImageView emptyView = new ImageView(FriendTrendActivity.this);
					emptyView.setLayoutParams(emptyInfoParams);
					emptyView.setImageResource(placeholderRes);
					((LinearLayout) convertView).addView(emptyView);
				}
			} else {
				ItemInfo trendBean =  records
						.get(position);
				// A new row is inflated when there is no view to reuse, when it has no tag, or
				// when its holder belongs to the other row type. Reusing a footprint view for a
				// record would make the cast below fail.
				if ((convertView == null || convertView.getTag() == null
						|| (trendBean.getInfoId() == 2 && convertView.getTag().getClass() != ItemViewHolder.class)
						|| (trendBean.getInfoId() == 1 && convertView.getTag().getClass() != FpViewHolder.class))) {
					if (trendBean != null && trendBean.getInfoId() == 2) {
						convertView = inflater.inflate(
								R.layout.main_friend_trend_item, null, true);
						itemHolder = new ItemViewHolder();

						itemHolder.itemLayout = (LinearLayout) convertView
								.findViewById(R.id.llFriendTrendItem);
						itemHolder.faceView = (UserFaceView) convertView
								.findViewById(R.id.ufvFace);
						
						itemHolder.rightLayout = (LinearLayout)itemHolder.itemLayout
								.findViewById(R.id.llTrendRight);
						itemHolder.rightLayout.setOnClickListener(FriendTrendActivity.this);

						itemHolder.mutualLayout = (LinearLayout) itemHolder.rightLayout
								.findViewById(R.id.llTrendMutual);


						itemHolder.nameText = (TextView) itemHolder.rightLayout
								.findViewById(R.id.tvName);

						itemHolder.discussLayout = (LinearLayout) itemHolder.rightLayout
								.findViewById(R.id.llRecordDiscuss);
						itemHolder.discussLayout.setOnClickListener(FriendTrendActivity.this);
						itemHolder.discussIcon = (ImageView) itemHolder.discussLayout
								.findViewById(R.id.ivRecordDiscuss);

						itemHolder.discussCount = (TextView) itemHolder.discussLayout
								.findViewById(R.id.tvRecordDiscuss);

						itemHolder.praiseLayout = (LinearLayout) itemHolder.rightLayout
								.findViewById(R.id.llRecordPraise);
						itemHolder.praiseLayout.setOnClickListener(FriendTrendActivity.this);

						itemHolder.praiseIcon = (ImageView) itemHolder.praiseLayout
								.findViewById(R.id.ivRecordPraise);

						itemHolder.praiseCount = (TextView) itemHolder.praiseLayout
								.findViewById(R.id.tvRecordPraise);
						
						itemHolder.recoverContent = (LinearLayout) itemHolder.rightLayout
								.findViewById(R.id.llRecoverContent);
						itemHolder.colNameText = (TextView) itemHolder.rightLayout
								.findViewById(R.id.tvColName);
						itemHolder.colNameText.setTextColor(ThreesAndFours.getColorRes(R.color.cancelTypeface));

						itemHolder.contentLayout = (LinearLayout) itemHolder.rightLayout
								.findViewById(R.id.llContent);

						itemHolder.contentText = (TextView) itemHolder.contentLayout
								.findViewById(R.id.tvRecordContent);
						
						itemHolder.photosLayout = (RecordPhotosLinearLayout) convertView
								.findViewById(R.id.rpPhotos);
						// The photo layout needs layoutSize set before initViews builds its child
						// views.
						itemHolder.photosLayout.layoutSize = 2;
						itemHolder.photosLayout.initViews(FriendTrendActivity.this);
						itemHolder.positionLayout = (LinearLayout) itemHolder.contentLayout
								.findViewById(R.id.llPositionRecord1);
						itemHolder.positionText = (TextView) itemHolder.contentLayout
								.findViewById(R.id.tvPosition_record);
				
						

						itemHolder.timeText = (TextView) itemHolder.rightLayout
								.findViewById(R.id.tvRecordTime);
						itemHolder.retransmitLayout = (LinearLayout) convertView
								.findViewById(R.id.llRetransmissionContainer);
						itemHolder.retransmitLayout.setVisibility(View.VISIBLE);

						itemHolder.retransmitIcon = (ImageView) convertView
								.findViewById(R.id.ivRetransmission);

						itemHolder.retransmitCount = (TextView) convertView
								.findViewById(R.id.tvRetransmissionCount);
						convertView.setTag(itemHolder);
						itemHolder.markIcon = (ImageView) convertView
								.findViewById(R.id.ivMark);
					}else if (trendBean != null&&trendBean.getInfoId()==1) {
						
						convertView = inflater.inflate(
								R.layout.main_friend_trend_fp_item, null, true);
						fpViewHolder = new FpViewHolder();

						fpViewHolder.itemLayout = (LinearLayout) convertView
								.findViewById(R.id.llFriendTrendItem);
						fpViewHolder.faceView = (UserFaceView) convertView
								.findViewById(R.id.ufvFace);
						
						fpViewHolder.rightLayout = (LinearLayout)fpViewHolder.itemLayout
								.findViewById(R.id.llTrendRight);
						fpViewHolder.rightLayout.setOnClickListener(FriendTrendActivity.this);

						fpViewHolder.mutualLayout = (LinearLayout) fpViewHolder.rightLayout
								.findViewById(R.id.llTrendMutual);


						fpViewHolder.nameText = (TextView) fpViewHolder.rightLayout
								.findViewById(R.id.tvName);
						fpViewHolder.discussLayout = (LinearLayout) fpViewHolder.rightLayout
								.findViewById(R.id.llRecordDiscuss);
						fpViewHolder.discussLayout.setOnClickListener(FriendTrendActivity.this);
						fpViewHolder.discussIcon = (ImageView) fpViewHolder.discussLayout
								.findViewById(R.id.ivRecordDiscuss);

						fpViewHolder.discussCount = (TextView) fpViewHolder.discussLayout
								.findViewById(R.id.tvRecordDiscuss);

						fpViewHolder.praiseLayout = (LinearLayout) fpViewHolder.rightLayout
								.findViewById(R.id.llRecordPraise);
						fpViewHolder.praiseLayout.setOnClickListener(FriendTrendActivity.this);

						fpViewHolder.praiseIcon = (ImageView) fpViewHolder.praiseLayout
								.findViewById(R.id.ivRecordPraise);

						fpViewHolder.praiseCount = (TextView) fpViewHolder.praiseLayout
								.findViewById(R.id.tvRecordPraise);
						fpViewHolder.colNameText = (TextView) fpViewHolder.rightLayout
								.findViewById(R.id.tvColName);
						fpViewHolder.colNameText.setTextColor(ThreesAndFours.getColorRes(R.color.cancelTypeface));
						fpViewHolder.contentLayout = (LinearLayout) fpViewHolder.rightLayout
								.findViewById(R.id.llContent);
						fpViewHolder.imageView1 = (ImageView) fpViewHolder.contentLayout.findViewById(R.id.ivRecordImg);
						fpViewHolder.imageView2= (ImageView) fpViewHolder.contentLayout.findViewById(R.id.ivRecordImg1);
						fpViewHolder.imageView3= (ImageView) fpViewHolder.contentLayout.findViewById(R.id.ivRecordImg2);
						
						fpViewHolder.timeText = (TextView) fpViewHolder.rightLayout
								.findViewById(R.id.tvRecordTime);
						convertView.setTag(fpViewHolder);
						}

				} else if (trendBean != null&&trendBean.getInfoId()==2) {
					itemHolder = (ItemViewHolder) convertView.getTag();
				}else if (trendBean != null&&trendBean.getInfoId()==1) {
					fpViewHolder = (FpViewHolder) convertView.getTag();
				}
				ItemInfo itemBean = records.get(position);
				if (itemBean != null) {
					if(itemBean.getInfoId()==2){
					itemHolder.faceView.setFaceStyle(FriendTrendActivity.this,5,false);
					itemHolder.faceView.setOnClickListener(FriendTrendActivity.this);
					itemHolder.faceView.updateMarkIcon(itemBean.getStartDate(), String
							.valueOf(itemBean.getFavoriteCount()), String
							.valueOf(itemBean.getViewCount()), String
							.valueOf(itemBean.getReplyCount()));
					itemHolder.contentLayout.setTag(position);
					// The outer face view keeps the author id that onClick opens as a user page.
					// The inner image view gets the row position below.
					itemHolder.faceView.setTag(itemBean.getStartDate());

					NetImage faceBean = itemBean.getAvatar();

					if (faceBean != null) {
						itemHolder.faceView.faceView.setTag(position);
						Drawable face = FootprintState.cacheManager
								.getCachedDrawable(faceBean.getPath(),
										2, false);
						if (face != null) {
							itemHolder.faceView.faceView.setImageDrawable(face);

						} else {
							itemHolder.faceView.faceView.setImageResource(R.drawable.user_no_img);

							faceLoader.loadImage(itemHolder.faceView.faceView,
									position, faceBean, faceCallback,
									2);
						}
					}

					itemHolder.rightLayout.setTag(position);
					itemHolder.nameText.setText(itemBean.getEndDate());
					itemHolder.discussLayout.setTag(position);
					// getQuantity supplies the discuss count and getMinPrice the praise count. A
					// count of 0 or less shows "0" in grey with the plain icon.
					int discussCount = itemBean.getQuantity();
					if (discussCount > 0) {
						itemHolder.discussIcon
								.setImageResource(R.drawable.discuss_ico_sel);
						itemHolder.discussCount.setText(String
								.valueOf(discussCount));
						itemHolder.discussCount.setTextColor(Color
								.parseColor("#236bc9"));
					} else {
						itemHolder.discussIcon
								.setImageResource(R.drawable.discuss_ico);
						itemHolder.discussCount.setText("0");
						itemHolder.discussCount.setTextColor(Color
								.parseColor("#b2b2b2"));
					}

					itemHolder.praiseLayout.setTag(position);
					int praiseCount = itemBean.getMinPrice();
					if (praiseCount > 0) {
						itemHolder.praiseIcon
								.setImageResource(R.drawable.praise_ico_sel);
						itemHolder.praiseCount.setText(String
								.valueOf(praiseCount));
						itemHolder.praiseCount.setTextColor(Color
								.parseColor("#8fcc00"));
					} else {
						itemHolder.praiseIcon
								.setImageResource(R.drawable.praise_ico);
						itemHolder.praiseCount.setText("0");
						itemHolder.praiseCount.setTextColor(Color
								.parseColor("#b2b2b2"));
					}
					// Enabled level-0 items are drawn as notes and can be reposted, with a wording
					// that depends on whether they carry repost content. Every other item hides
					// the repost views and uses the record wording with its video URL.
					if (itemBean.isEnabled()&&itemBean.getLevel()==0) {
						itemHolder.retransmitLayout.setVisibility(View.VISIBLE);
						itemHolder.rightLayout.setTag(R.id.key_second, "showList");

						if (itemBean.getContent() != null
								&& !itemBean.getContent().equals("")
								&& !itemBean.getContent().equals("0")) {
							itemHolder.nameText.setText(Html.fromHtml(String.format(StringResources.repostedNoteFormat, itemBean.getEndDate())));
							itemHolder.recoverContent.setVisibility(View.VISIBLE);

							new LinkTextHelper(FriendTrendActivity.this,
									itemHolder.colNameText, itemBean.getSubtitle())
									.setTextWithAtLinks();

							if (ThreesAndFours.isDebug)
								Log.e(logTag,
										"转发的内容是"
												+ itemBean.getSubtitle());
						} else {
							itemHolder.nameText.setText(Html.fromHtml(String.format(StringResources.publishedNoteFormat, itemBean.getEndDate())));
							itemHolder.recoverContent.setVisibility(View.GONE);
						}
					} else {
						itemHolder.rightLayout.setTag(R.id.key_second, null);
						itemHolder.retransmitLayout.setVisibility(View.GONE);
						itemHolder.recoverContent.setVisibility(View.GONE);
						itemHolder.nameText.setText(Html.fromHtml(String.format(StringResources.publishedRecordFormat,  itemBean.getEndDate(), itemBean.getVideoUrl())));
					}
					// The position line appears only when the district text is not blank, and a
					// click on it reaches the position case in onClick.
					if (itemBean.getDistrict().trim().length() > 0) {
						itemHolder.positionLayout.setVisibility(View.VISIBLE);
						itemHolder.positionLayout.setTag(position);
						itemHolder.positionLayout.setOnClickListener(FriendTrendActivity.this);

						itemHolder.positionText.setText(itemBean
								.getDistrict());
					} else {
						itemHolder.positionLayout.setVisibility(View.GONE);
					}
					new LinkTextHelper(FriendTrendActivity.this,
							itemHolder.contentText, itemBean.getSubtitle());

					// A repost shows its original as "@author: text", so thumb "x" and publishTime
					// "y" give "@x: y". A blank original text shows the deleted notice.
					if (itemBean.getContent() != null
							&& !itemBean.getContent().equals("")
							&& !itemBean.getContent().equals("0")) {
						itemHolder.rightLayout.setTag(R.id.key_second,"showList");
						if (itemBean.getExpireTime() != null) {
							new NetImage(itemBean
									.getExpireTime());
						}
						if (itemBean.getPublishTime() == null
								|| itemBean.getPublishTime().trim().length() == 0) {

							
							itemHolder.contentText.setText("该随手记已被作者删除");
							
						} else {
							LinkTextHelper linkTextHelper =new LinkTextHelper(FriendTrendActivity.this,
									itemHolder.contentText, "@"
											+ itemBean.getThumb() + ": "
											+ itemBean.getPublishTime());
							linkTextHelper.setListener(FriendTrendActivity.this);
							itemHolder.contentText.setTag(position);
							linkTextHelper.setTextWithAtLinks();

						}

					} else {
						LinkTextHelper linkTextHelper =  new LinkTextHelper(FriendTrendActivity.this,
								itemHolder.contentText, itemBean.getSubtitle());
						linkTextHelper.setListener(FriendTrendActivity.this);
						itemHolder.contentText.setTag(position);
						linkTextHelper.setTextWithAtLinks();
						itemBean.getMainImage();
					}

					// Photos take priority over files. One image goes into recordIcon, tagged with
					// the plain position. Several images go into photoViews, tagged with
					// StringUtils.encodeId(position, i). The loop expects photoViews, built by
					// setPhotos, to hold at least as many views as the list has entries.
					if ((itemBean.getPhotos() != null && itemBean.getPhotos()
							.size() > 0)
							|| (itemBean.getFiles() != null && itemBean
									.getFiles().size() > 0)) {
						DebugUtil.logError("------1");
						itemHolder.photosLayout.setVisibility(View.VISIBLE);

						if (itemBean.getPhotos().size() > 0) {
							itemHolder.photosLayout.setPhotos(itemBean.getPhotos(), itemBean
									.getAttachments(),itemBean);
							if(itemBean.getPhotos().size() == 1){
								DebugUtil.logError("------1 单图");
								itemHolder.photosLayout.recordIcon.setTag(position);
								NetImage net =new NetImage(itemBean.getPhotos().get(0));
								itemHolder.photosLayout.recordIcon.setTag(R.id.key_first, net);
								Drawable d = FootprintState.cacheManager
										.getCachedDrawable(	itemBean
												.getAttachments().get(0), 1,
												true);
								if (d != null) {
									DebugUtil.logError("------1 单图 drawable != null");
									itemHolder.photosLayout.recordIcon.setImageDrawable(d);
								}else {
									DebugUtil.logError("------1 单图 drawable != null else");
									itemHolder.photosLayout.recordIcon.setImageResource(R.drawable.journey_item_loading);
										
										NetImage original = new NetImage(itemBean.getAttachments().get(0));
										photoLoader.loadImage(itemHolder.photosLayout.recordIcon,
												position, original, photoCallback,
												1);
								}
							}else if(itemBean.getPhotos().size() > 1){
								Vector<String> list_sm = itemBean.getPhotos();
								Vector<String> list = itemBean
										.getAttachments();
								for (int i = 0; i < list_sm.size(); i++) {
									itemHolder.photosLayout.photoViews.get(i).setTag(
											StringUtils.encodeId(position, i));
									NetImage lImage = new NetImage(list_sm.get(i));
									itemHolder.photosLayout.photoViews.get(i).setTag(R.id.key_first, lImage);
									Drawable face = FootprintState.cacheManager
											.getCachedDrawable(	list
													.get(i), 1,
													false);
									if (face != null) {
										itemHolder.photosLayout.photoViews.get(i).setImageDrawable(face);
									}else {
										itemHolder.photosLayout.photoViews.get(i).setImageResource(R.drawable.journey_item_loading);
										
											NetImage original = new NetImage(list.get(i));
											DebugUtil.logError("list_sm.get(i)http://images.example"+list.get(i));
											photoLoader.loadImage(itemHolder.photosLayout.photoViews.get(i),
													StringUtils.encodeId(position, i), original, photoCallback,
													1);
										
									}
								}
							}
							
						}else if (itemBean.getFiles().size() > 0) {
							itemHolder.photosLayout.setPhotos(itemBean.getFiles(), itemBean
									.getVideos(),itemBean);
							if(itemBean.getFiles().size() == 1){
								itemHolder.photosLayout.recordIcon.setTag(position);
								NetImage net =new NetImage(itemBean.getFiles().get(0));
								itemHolder.photosLayout.recordIcon.setTag(R.id.key_first, net);
								Drawable d = FootprintState.cacheManager
										.getCachedDrawable(	itemBean
												.getVideos().get(0), 1,
												false);
								if (d != null) {
									itemHolder.photosLayout.recordIcon.setImageDrawable(d);
								}else {
									itemHolder.photosLayout.recordIcon.setImageResource(R.drawable.journey_item_loading);
										
										NetImage original = new NetImage(itemBean.getVideos().get(0));
										photoLoader.loadImage(itemHolder.photosLayout.recordIcon,
												position, original, photoCallback,
												1);
								}
							}else if(itemBean.getFiles().size() > 1){
								Vector<String> list_sm = itemBean.getFiles();
								Vector<String> list = itemBean
										.getVideos();
								for (int i = 0; i < list_sm.size(); i++) {
									itemHolder.photosLayout.photoViews.get(i).setTag(
											StringUtils.encodeId(position, i));
									NetImage lImage = new NetImage(list_sm.get(i));
									itemHolder.photosLayout.photoViews.get(i).setTag(R.id.key_first, lImage);
									Drawable face = FootprintState.cacheManager
											.getCachedDrawable(	list
													.get(i), 1,
													false);
									if (face != null) {
										itemHolder.photosLayout.photoViews.get(i).setImageDrawable(face);
									}else {
										itemHolder.photosLayout.photoViews.get(i).setImageResource(R.drawable.journey_item_loading);
										
											NetImage original = new NetImage(list.get(i));
											photoLoader.loadImage(itemHolder.photosLayout.photoViews.get(i),
													StringUtils.encodeId(position, i), original, photoCallback,
													1);
										
									}
								}
							}
							
						}

					} else {
						itemHolder.photosLayout.setVisibility(View.GONE);
					}

					itemHolder.timeText.setText(itemBean.getGeo().format2(
							"Y-M-D h:m:s"));
					itemHolder.retransmitLayout
							.setOnClickListener(FriendTrendActivity.this);
					itemHolder.retransmitLayout.setTag(position);
					if (ThreesAndFours.isDebug)
						Log.e(logTag, "转发数是"
								+ itemBean.getDetailUrl()
								+ "原随手的转发数是"
								+ itemBean.getOrderStatus());
					// The repost count comes from getDetailUrl. Empty or "0" shows a grey 0, and
					// any other text is shown as it is in orange.
					if (itemBean.getDetailUrl() != null
							&& !itemBean.getDetailUrl().equals("")
							&& !itemBean.getDetailUrl().equals("0")) {
						itemHolder.retransmitIcon
								.setImageResource(R.drawable.record_retransmission_hascount_icon);
						itemHolder.retransmitCount.setText(itemBean
								.getDetailUrl());
						itemHolder.retransmitCount.setTextColor(Color
								.parseColor("#ff6c00"));
					} else {
						itemHolder.retransmitIcon
								.setImageResource(R.drawable.record_retransmission_nocount_icon);
						itemHolder.retransmitCount.setText("0");
						itemHolder.retransmitCount.setTextColor(Color
								.parseColor("#b2b2b2"));
					}
				
				}else if(itemBean.getInfoId()==1){
					//足迹的
					fpViewHolder.faceView.setFaceStyle(FriendTrendActivity.this,5,false);
					fpViewHolder.faceView.setTag(itemBean.getStartDate());
					fpViewHolder.faceView.setOnClickListener(FriendTrendActivity.this);
					fpViewHolder.faceView.updateMarkIcon(itemBean.getStartDate(), String
							.valueOf(itemBean.getFavoriteCount()), String
							.valueOf(itemBean.getViewCount()), String
							.valueOf(itemBean.getReplyCount()));
					fpViewHolder.contentLayout.setTag(position);
					
					NetImage faceBean = itemBean.getAvatar();

					if (faceBean != null) {
						fpViewHolder.faceView.faceView.setTag(position);
						Drawable face = FootprintState.cacheManager
								.getCachedDrawable(faceBean.getPath(),
										1, false);
						if (face != null) {
							fpViewHolder.faceView.faceView.setImageDrawable(face);

						} else {
							fpViewHolder.faceView.faceView.setImageResource(R.drawable.user_no_img);
									faceLoader.loadImage(fpViewHolder.faceView.faceView,
											position, faceBean, faceCallback,
											1);
					
						}
					}
					fpViewHolder.nameText.setText(itemBean.getEndDate());
					fpViewHolder.discussLayout.setTag(position);
					fpViewHolder.discussLayout.setTag(R.id.key_first, "isFp");
					fpViewHolder.rightLayout.setTag(position);
					fpViewHolder.rightLayout.setTag(R.id.key_first, "isFp");
					int discussCount = itemBean.getQuantity();
					if (discussCount > 0) {
						fpViewHolder.discussIcon
								.setImageResource(R.drawable.discuss_ico_sel);
						fpViewHolder.discussCount.setText(String
								.valueOf(discussCount));
						fpViewHolder.discussCount.setTextColor(Color
								.parseColor("#236bc9"));
					} else {
						fpViewHolder.discussIcon
								.setImageResource(R.drawable.discuss_ico);
						fpViewHolder.discussCount.setText("0");
						fpViewHolder.discussCount.setTextColor(Color
								.parseColor("#b2b2b2"));
					}

					fpViewHolder.praiseLayout.setTag(position);
					fpViewHolder.praiseLayout.setTag(R.id.key_first, "isFp");
					int praiseCount = itemBean.getMinPrice();
					if (praiseCount > 0) {
						fpViewHolder.praiseIcon
								.setImageResource(R.drawable.praise_ico_sel);
						fpViewHolder.praiseCount.setText(String
								.valueOf(praiseCount));
						fpViewHolder.praiseCount.setTextColor(Color
								.parseColor("#8fcc00"));
					} else {
						fpViewHolder.praiseIcon
								.setImageResource(R.drawable.praise_ico);
						fpViewHolder.praiseCount.setText("0");
						fpViewHolder.praiseCount.setTextColor(Color
								.parseColor("#b2b2b2"));
					}
						fpViewHolder.colNameText.setVisibility(View.GONE);

							fpViewHolder.nameText.setText(Html.fromHtml(String.format(StringResources.updatedFootprintFormat, itemBean.getEndDate(), itemBean.getAreaName())));
					
						// A missing main image hides imageView1 so a recycled row does not keep an
						// old picture.
						NetImage pBean =itemBean.getMainImage();
						if(ThreesAndFours.isDebug && pBean != null)Log.e(logTag, "pBean的内容是"+pBean.getPath());
						if (pBean != null) {
							fpViewHolder.imageView1.setVisibility(View.VISIBLE);
							fpViewHolder.imageView1.setTag(position);
							Drawable face = FootprintState.cacheManager
									.getCachedDrawable(pBean.getPath(),
											1, false);
							if (face != null) {
								fpViewHolder.imageView1.setImageDrawable(face);
							}else {
								fpViewHolder.imageView1.setImageResource(R.drawable.friend_trend_load);
								photoLoader.loadImage(fpViewHolder.imageView1,
										position, pBean, photoCallback,
										1);
							}
						}else{
							if(ThreesAndFours.isDebug)Log.e(logTag, "ivRecordImg已经被清空");
							fpViewHolder.imageView1.setVisibility(View.GONE);
						}
					
					
					//图片显示
					NetImage firstPhoto = null;
					NetImage secondPhoto = null;
					if (ThreesAndFours.isDebug)
						Log.e(logTag,"足迹中记录图片集合的内容为"
								+ itemBean.getCityName());
					// getCityName holds space-separated photo paths. Only the first two are used,
					// so "a b c" fills imageView2 with a and imageView3 with b, and a single path
					// fills imageView2 only.
					if (itemBean.getCityName() != null
							&& itemBean.getCityName().trim()
									.split(" ").length > 1) {
						String[] list = itemBean.getCityName().trim()
								.split(" ");
						firstPhoto = new NetImage(list[0]);
						secondPhoto = new NetImage(list[1]);

					} else if (itemBean.getCityName() != null
							&& itemBean.getCityName().length() > 0) {
						firstPhoto = new NetImage(itemBean.getCityName().trim());
						DebugUtil.printWithTag(logTag, "  getFpPhotos:"
								+ itemBean.getCityName());

					} else {
						if (ThreesAndFours.isDebug)
							Log.e(logTag, "足迹中记录图片集合为"
									+ 0);

					}
					if(firstPhoto != null){
						DebugUtil.logError("------1 "+firstPhoto.getPath());
						fpViewHolder.imageView2.setVisibility(View.VISIBLE);
						// These tags use StringUtils.encodeId(position, 0) and (position, 1),
						// which keeps the two extra photos separate from imageView1, whose tag is
						// the plain position.
						fpViewHolder.imageView2.setTag(StringUtils.encodeId(position,
								0));
						Drawable cachedPhoto = FootprintState.cacheManager
								.getCachedDrawable(firstPhoto.getPath(),
										1, false);
						if (cachedPhoto != null) {
							DebugUtil.logError("-----2");
							fpViewHolder.imageView2.setImageDrawable(cachedPhoto);
						}else{
							DebugUtil.logError("-----3");
							fpViewHolder.imageView2.setImageResource(R.drawable.friend_trend_load);
							photoLoader.loadImage(fpViewHolder.imageView2,
									StringUtils.encodeId(position, 0),
									firstPhoto, photoCallback,
									1);
						}

					}
					else {
						DebugUtil.logError("-----4");
						DebugUtil.logError("图片1被隐藏了");
						fpViewHolder.imageView2.setVisibility(View.GONE);
					}
					
					if(secondPhoto !=null){
						fpViewHolder.imageView3.setVisibility(View.VISIBLE);
						fpViewHolder.imageView3.setTag(StringUtils.encodeId(position,
								1));
						Drawable cachedPhoto = FootprintState.cacheManager
								.getCachedDrawable(secondPhoto.getPath(),
										1, false);
						if (cachedPhoto != null) {
							fpViewHolder.imageView3.setImageDrawable(cachedPhoto);
						}else{
							fpViewHolder.imageView3.setImageResource(R.drawable.friend_trend_load);
							photoLoader.loadImage(fpViewHolder.imageView3,
									StringUtils.encodeId(position, 1), secondPhoto,
									photoCallback,
									1);
						}
					}else{
						fpViewHolder.imageView3.setOnClickListener(null);
						fpViewHolder.imageView3.setVisibility(View.GONE);
					}
					fpViewHolder.timeText.setText(itemBean.getGeo().format2(
							"Y-M-D h:m:s"));
					
				}
			}
		}
			return convertView;
	}

	/**
	 * 根据屏幕密度重新计算缩略图片大小。
	 */

	public final void updateThumbSize() {
		float density = getResources().getDisplayMetrics().density;
		thumbWidth = StringUtils.dpToPx(density, 320);
		thumbHeight = StringUtils.dpToPx(density, 60);
	}

	/**
	 * 设置列表为空时显示的占位图。
	 * 
	 * @param imageRes
	 *            占位图资源ID。
	 */
	public final void setPlaceholder(int imageRes) {
		placeholderRes = imageRes;
	}
	}
	/**
	 * Sets both loaders to the visible rows plus three on each side, kept within 0 and count minus
	 * 1. For example, visible rows 5 to 9 of 12 give a range of 2 to 11. Needs listView and
	 * trendAdapter to exist.
	 */
	public final void loadVisibleImages() {
		int start = photoLoader.startLimit;
		int last = photoLoader.stopLimit;
		int first = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		end = end + 3 >= trendAdapter.getCount() ? trendAdapter
				.getCount() - 1 : (end + 3);
		first = first - 3 <= 0 ? 0 : (first - 3);
		boolean clear = false;
		// start is the loader's range start from the last call, and lastFirstPos is the one from
		// the call before that. When the scroll turns around, the rows are redrawn so their images
		// load under the new range. For example, lastFirstPos 10, start 6 and first 8 sets clear.
		if(lastFirstPos>=0&&start>0){
			if(lastFirstPos>(start+1)){
				if(start<first){
					clear =true;
				}
			}else if(lastFirstPos<=start){
				if((start-1)>first){
					clear= true;
				}
			}
		}
		if(start >= 0){
			lastFirstPos = start;
			lastLastPos = last;
		}
			

		photoLoader.setLoadRange(first, end);
		SyncImageLoader.wakeWaiters();
		faceLoader.setLoadRange(first, end);
		SyncImageLoader.wakeWaiters();
	
			if(clear){
				trendAdapter.notifyDataSetChanged();
			}
		

	}
	/**
	 * -1 means there has been no earlier loadVisibleImages call, which turns off the clear check.
	 */
	int lastFirstPos=-1;
	int lastLastPos=-1;
	boolean isRefreshPending = false;

	/**
	 * Replaces the shared FootprintState.lineList with this user's type-"1" ids; needs
	 * AppConfig.userInfo to be non-null.
	 */
	final void loadPraiseIds() {
		// 读取数据库
		FootprintDatabase dbHelper = new FootprintDatabase(
				FriendTrendActivity.this);
		dbHelper.open();
		FootprintState.lineList=dbHelper.queryPraiseIds(AppConfig.userInfo.getUserIdOrDefault(), "1");
		dbHelper.close();
	}

	/**
	 * Returns true only when there is no "error" key and "rlt" is above 0. Any "error" value, or
	 * the lack of both keys, gives false.
	 */
	public static boolean isSuccessResponse(Object result) throws JSONException {
		JSONObject object = new JSONObject(result.toString());
		if (!object.isNull("error")) {
			int state = object.getInt("error");
			if (state < 0) {

			}
		} else if (!object.isNull("rlt")) {
			int resultmark = object.getInt("rlt");
			if (resultmark > 0) {
				return true;
			} else {
			}
		}
		return false;
	}

	/**
	 * 向服务器发送赞操作指令。
	 */
	private void sendAddPraiseRequest(String recordId) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("q", "addPraise");
		requestParams.put("t", "1");
		requestParams.put("id", recordId);
		if (addPraiseRequest != null) {
			addPraiseRequest.cancel();
			addPraiseRequest = null;
		}
		addPraiseRequest = new AddPraiseRequest(this, requestParams,
				ApiUrls.apiUrl);
		addPraiseRequest.listener = requestListener;
		addPraiseRequest.send();
	}
	/**
	 * Handles clicks only on tvRecordContent, whose tag getView sets to the row position, and
	 * ignores type. showList 2 is added only for enabled level-0 records, and isRecord is never
	 * sent, unlike the record branch in onClick.
	 */
	@Override
	public final void onLinkClicked(int type, View v) {
		DebugUtil.logError("点解了tvRecordContent");
		if (v.getId() == R.id.tvRecordContent) {
			DebugUtil.logError("R.id.tvRecordContent被点击");
	
			int position = Integer.parseInt(v.getTag().toString());
			ItemInfo recordBean = records.get(position);

			if (recordBean == null)
				return;
			Intent intent_discuss = new Intent("com.zenvitia.deal.DiscussActivity");
			Bundle bundle_discuss = new Bundle();
			if(ThreesAndFours.isDebug)Log.e(logTag,"点击了记录");
			if(!((recordBean.getContent()==null)||(recordBean.getContent().equals("")))&&!(recordBean.getContent().equals("0"))&&((recordBean.getPublishTime()==null)||(recordBean.getPublishTime().equals(""))))
			{
				ToastController
				.showToast(this, "该随手记已被作者删除",4);
			}else{
				
				bundle_discuss.putString("id", recordBean.getName());
				bundle_discuss.putString("type","4");
				if (recordBean.isEnabled()&&recordBean.getLevel()==0) {
					bundle_discuss.putInt("showList", 2);
				}
				intent_discuss.putExtras(bundle_discuss);
				startActivityForResult(intent_discuss, 17);
			}
			
		}

	
	}
	/**
	 * Unregisters both receivers registered in onCreate and cancels any requests still open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(overlayReceiver);
		cancelRequests();
	}
}
