/*
 * Shows a paged list of friend-trend notices and lets the user open or reply to each one.
 * onCreate, the refresh button and the list's pull gestures reset the paging fields and call
 * loadNews, which sends one GetFriendTrendListRequest at a time and reports to requestCallback.
 * parseResponse turns a JSON reply into MessageDiscussBean entries in items, and TrendAdapter
 * renders them, with a null entry as a placeholder row. The package-level static helpers such as
 * onLoad act on a passed activity to dismiss the progress dialog, refresh the list and clear
 * isLoading. Clicks store the chosen bean in item, and the menu listeners and open methods act on
 * that field.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.connection.NetThreadBasis;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.DiscussBean;
import com.zenvitia.bean.MessageDiscussBean;
import com.zenvitia.request.GetFriendTrendListRequest;
import com.zenvitia.ui.UserFaceView;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.LinkTextHelper;
import com.zenvitia.constants.StringResources;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendTrendNewsActivity extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, TopMenuView.MenuClickListener, XListView.OnRefreshListener,
		LinkTextHelper.LinkClickListener {
	/**
	 * Labels for the two item menus; the listeners branch on index 0 (open) and index 1 (reply or
	 * comment).
	 */
	private String[] trendMenuItems = new String[] { "查看该内容", "回复该评论" };
	private String[] ownMemoMenuItems = new String[] { "查看该随手记", "评论该随手记" };

	/**
	 * Copied from the reply's "isNext"; only the value 1 lets onLoadMore fetch another page and
	 * lets onLoad show the footer.
	 */
	int hasNext = 0;
	/**
	 * Backing list for TrendAdapter; a null entry is a placeholder that getView draws with the
	 * no-data layout.
	 */
	public Vector<MessageDiscussBean> items = null;
	AlertDialog menuDialog = null;
	public TopMenuView topMenu;
	/**
	 * Set by getView when it draws a null placeholder; onLoadMore removes that entry before asking
	 * for the next page, and -1 means there is nothing to remove.
	 */
	public int pendingRemovePosition = -1;

	TrendAdapter innerAdapter;

	private final String logTag = "xy-FriendTrendNewsActivity：";

	/**
	 * Bean chosen by the last click; showItemMenu, both menu listeners and the open methods all
	 * read it.
	 */
	MessageDiscussBean item;
	/**
	 * Given in dp here and turned into pixels once in onCreate; the empty-state and no-data images
	 * use these sizes.
	 */
	private int imageWidth = 150;
	private int imageHeight = 160;

	SyncImageLoader imageLoader, userFaceLoader;

	/**
	 * Paging state sent by loadNews; page 1 with minId "0" asks for the newest records, and every
	 * refresh path puts these values back.
	 */
	int listOffset = 0;
	int page = 1;
	String minId = "0";

	DiscussMenuListener discussMenuListener = new DiscussMenuListener();
	TrendMenuListener trendMenuListener = new TrendMenuListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_friend_trend_news);

		imageWidth = StringUtils.dpToPx(this.getResources().getDisplayMetrics().density,
				imageWidth);
		imageHeight = StringUtils.dpToPx(this.getResources().getDisplayMetrics().density,
				imageHeight);

		// Shown before any request; showProgressDialog skips the call if a dialog is already up,
		// so the second call on the isNews path opens no extra dialog.
		showProgressDialog(StringResources.loadingMessageList);

		topMenu = (TopMenuView) findViewById(R.id.tmvFriendTrendMenu);
		if (topMenu == null)
			System.out.println(logTag + "5:null");
		topMenu.initView(this);
		topMenu.showMode(82);
		topMenu.setMenuListener(this);

		imageLoader = new SyncImageLoader();
		userFaceLoader = new SyncImageLoader();

		Intent intent = this.getIntent();

		// With no "isNews" extra, or with it false, the first page loads straight away; with it
		// true the paging is reset and the load goes through onRefresh, which also sets isLoading.
		if (intent.getExtras() == null || !intent.getExtras().containsKey("isNews"))
			loadNews();
		else
			// 如果包含isNews这个对象
			if (intent.getExtras().getBoolean("isNews")) {
				isNews = intent.getExtras().getBoolean("isNews");
				if (ThreesAndFours.debugLog)
					if (isNews)
						Log.e(logTag, "isNews为true");
					else
						Log.e(logTag, "isNews为false");
				// Both branches only log; whether the count is 10 or less has no other effect
				// here.
				if (isNews && ThreesAndFours.friendTrendCount <= 10) {
					if (ThreesAndFours.debugLog)
						Log.e(logTag, "llMore被显示");
				} else {
					if (ThreesAndFours.debugLog)
						Log.e(logTag, "llMore没有被显示");
				}
				showProgressDialog(StringResources.loadingMessageList);

				// onRefresh clears isNews again, so parseResponse sees it as false on this path,
				// marks allLoaded and appends no placeholder.
				isNews = false;
				page = 1;
				minId = "0";
				listOffset = 0;
				onRefresh();
			} else {
				if (ThreesAndFours.debugLog)
					Log.e(logTag, "为false");

				loadNews();
			}
	}

	/**
	 * 显示加载中。
	 */
	public final void showLoading() {
		showProgressDialog(StringResources.loadingMessageList);
	}

	/**
	 * Page size sent as "pagesize"; onLoadMore moves forward one page of this size at a time.
	 */
	private final int pageSize = 10;

	/**
	 * Builds the list query from the current page and minId and sends it; with no signed-in user
	 * it returns before sending anything.
	 */
	void loadNews() {
		// 如果已经登录
		if (AppConfig.userInfo == null) {
			DebugUtil.printWithTag(logTag, "uiBean为空");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("isread", "1");
		params.put("page", String.valueOf(page));
		params.put("uid", AppConfig.userInfo.getUserIdOrDefault());
		params.put("minid", minId);
		// parseResponse builds beans only for rows whose first column is "4" or "5" and drops all
		// other rows.
		params.put("type", ",4,5,");
		params.put("uctype", "4|17");

		params.put("tiptype", "2,19,23");

		params.put("iscount", String.valueOf(0));
		params.put("pagesize", String.valueOf(pageSize));

		// Cancels any earlier request before a new one starts, so only one load is ever
		// outstanding and cancelRequest can reach it through this field.
		if (friendTrendRequest != null) {
			friendTrendRequest.cancel();
			friendTrendRequest = null;
		}

		friendTrendRequest = new GetFriendTrendListRequest(this, params, ApiUrls.friendTrendList);
		// The listener is set before send so the reply reaches requestCallback.
		friendTrendRequest.listener=requestCallback;
		friendTrendRequest.send();

	}

	/** 是否在刷新或加载中。 */
	boolean isLoading = false;

	XListView listView;

	/**
	 * Binds the list view to its listeners and adapter; items and the adapter are made only when
	 * missing, so calling it again keeps the data.
	 */
	private void initListView() {
		listView = (XListView) findViewById(R.id.xlvFriendTrend);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		listView.setOnScrollListener(scrollListener);

		// getCount calls items.size() unless the list is non-null and empty, so a null list here
		// would throw.
		if (this.items == null)
			this.items = new Vector<MessageDiscussBean>();

		listView.setVisibility(View.VISIBLE);

		if (innerAdapter == null)
			innerAdapter = new TrendAdapter(this);
		listView.setAdapter(innerAdapter);
	}

	private GetFriendTrendListRequest friendTrendRequest;
	boolean isNews = false;
	boolean allLoaded = false;
	BaseRequest.ResultListener requestCallback = new FriendTrendNewsCallback(this);

	/**
	 * 解析网络返回结果。
	 * 
	 * @param response
	 *            结果值字符串（JSONObject）。
	 * @return 解析结果是否成功。
	 * @throws JSONException
	 */
	public final boolean parseResponse(Object response) throws JSONException {

		JSONObject object = new JSONObject(response.toString());

		if (!object.isNull("error")) {
			int errorIndex = object.getInt("error");
			if (errorIndex < 0) {
				return false;
			}

		} else if (!object.isNull("recordCount") && !object.isNull("isNext")
				&& !object.isNull("data")) {

			// Page 1 replaces the list, so a refresh shows fresh data; later pages append to it.
			if (this.items == null)
				this.items = new Vector<MessageDiscussBean>();
			else if (page == 1)
				this.items.clear();

			hasNext = object.getInt("isNext");

			JSONArray data = object.getJSONArray("data");
			if (data.length() > 0)
				for (int i = 0; i < data.length(); i++) {
					JSONArray li = data.getJSONArray(i);
					// Only the length check guards the reads; a "5" row reads columns up to 25 and
					// a "4" row up to 23, so a shorter row throws JSONException, which ends the
					// whole parse.
					if (li != null && li.length() > 7)
						if (li.getString(0).equals("5")) {
							// Columns 0–18 and 21–24 go to the constructor in that order, and 19,
							// 20 and 25 go to setters. Columns 5, 8 and 14 are HTML-unescaped; the
							// escaped line break is taken out of column 14 first, so it never
							// becomes a real tag.
							MessageDiscussBean bean = new MessageDiscussBean(
									li.getString(0), li.getString(1), li.getString(2),
									li.getString(3), li.getString(4),
									StringUtils.unescapeHtml(li.getString(5)),
									li.getString(6), li.getString(7),
									StringUtils.unescapeHtml(li.getString(8)),
									li.getString(9), li.getString(10),
									li.getString(11), li.getString(12),
									li.getString(13),
									StringUtils.unescapeHtml(li.getString(14).replaceAll(
											"&lt;br /&gt;", "")), li.getString(15),
									li.getString(16), li.getString(17),
									li.getString(18), li.getString(21),
									li.getString(22), li.getString(23),
									li.getString(24));
							bean.setStatus(li.getInt(19));
							bean.setCount(li.getInt(20));
							bean.setType(li.getInt(25));
							items.add(bean);
						} else if (li.getString(0).equals("4")) {
							// Column 0 is stored through setDate, so getDate() later returns the
							// row kind "4" or "5", which getView and openDiscuss use to choose the
							// layout and the extras.
							MessageDiscussBean mdb = new MessageDiscussBean();
							mdb.setDate(li.getString(0));
							mdb.setTitle(li.getString(2));
							mdb.setSubtitle(li.getString(3));
							mdb.setPhoto(li.getString(4));
							mdb.setSender(li.getString(5));
							mdb.setContent(li.getString(6));
							mdb.setReceiver(li.getString(7));
							mdb.setIcon(li.getString(10));
							mdb.setSummary(li.getString(12));
							mdb.setName(li.getString(13));
							mdb.setTime(li.getString(14));
							mdb.setUserName(li.getString(15));
							mdb.setAvatar(li.getString(16));
							mdb.setAddress(li.getString(19));
							mdb.setStatus(li.getInt(21));
							mdb.setCount(li.getInt(22));
							mdb.setType(li.getInt(23));
							items.add(mdb);
						}
				}

			// A placeholder is added only when isNews is true, allLoaded is false and
			// friendTrendCount is between 1 and 10. For example, a count of 3 appends a null row,
			// while a count of 12 or 0 marks everything loaded.
			if (!isNews || allLoaded || ThreesAndFours.friendTrendCount > 10
					|| ThreesAndFours.friendTrendCount == 0) {
				allLoaded = true;
			} else {
				items.add(null);
			}

			return true;
		} else
			return false;
		return false;
	}

	/**
	 * Public entry to initListView for code outside this class.
	 */
	public final void setupList() {
		initListView();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; getView puts the data each click needs into the view tags.
		int id = v.getId();

		// The face tag holds a user id taken from the bean; an empty tag opens the signed-in
		// user's own profile, if there is one.
		if (id == R.id.ufvFace) {
			// 点击了用户头像。
			if (v.getTag() != null && StringUtils.isNotEmpty(v.getTag().toString())) {
				String user = v.getTag().toString();
				Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
				Bundle bundle = new Bundle();
				bundle.putString("u", user);
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 17);
			} else if (AppConfig.userInfo != null) {

				// 进入自己的用户信息
				Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
				Bundle bundle = new Bundle();
				bundle.putString("u", AppConfig.userInfo.getUserIdOrDefault());
				intent.putExtras(bundle);

				this.startActivityForResult(intent, 17);
			}
		} else if (id == R.id.llContent) {
			// 点击了随手记
		} else if (id == R.id.llTrendRight) {
			if (ThreesAndFours.debugLog)
				Log.e(logTag, "点击了某项" + v.getTag().getClass());
			// getView tags llTrendRight and llRecordPhoto with the row's bean, so this cast picks
			// the clicked item.
			item = (MessageDiscussBean) v.getTag();
			showItemMenu();
		} else if (id == R.id.llRecordPhoto) {
			// 点击了左侧的图片
			item = (MessageDiscussBean) v.getTag();
			showItemMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs; a child screen's result does not reload the list.
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "requestCode:" + requestCode + "*-resultCode:"
					+ resultCode);
	}

	@Override
	public final void onMenuClick(int menuIndex, View v) {
		int id = v.getId();

		if (id == R.id.llLeftButton) {
			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "点击返回。");

			// The left button behaves like the back key and closes with result 81.
			closeWithResult();
		} else if (id == R.id.llRightButton) {
			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "点击刷新。");
			// With no network, an error tip is shown and nothing is reset.
			if (!NetThreadBasis.checkNet(this))
				ToastController.showErrorTip(this, -6);
			else {
				// listView must exist before setSelection and before onRefresh's busy branch,
				// which calls stopRefresh on it.
				if (listView == null)
					initListView();
				// 回到初始化的页面
				listView.setSelection(0);
				showProgressDialog(StringResources.loadingMessageList);
				isNews = false;
				page = 1;
				minId = "0";
				listOffset = 0;
				onRefresh();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes through closeWithResult, so any pending request is cancelled and
		// result 81 is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The progress dialog is not cancelable, so this listener is what closes it on back; it
		// also cancels the request and clears isLoading so a later refresh can start.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRequest();
			isLoading = false;

			dialog.dismiss();
		}

		// Returning false leaves the key event unconsumed.
		return false;
	}

	/**
	 * 取消请求并关闭页面。
	 */
	private void closeWithResult() {
		cancelRequest();

		// Result code 81 is set on both the back-key and back-button paths.
		setResult(81);
		finish();
	}

	/**
	 * Cancels and forgets the pending request, so a later loadNews finds nothing to cancel.
	 */
	private void cancelRequest() {
		if (friendTrendRequest != null) {
			friendTrendRequest.cancel();
			friendTrendRequest = null;
		}
	}

	ProgressDialog progressDialog;

	private void showProgressDialog(String msg) {

		// A new dialog is built only when none is showing, so repeated calls during one load share
		// one dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);

			progressDialog.setOnKeyListener(this);

			progressDialog.show();
		}
	}

	/**
	 * 向上「刷新」
	 */
	@Override
	public final void onRefresh() {
		// While a load runs, a pull only ends the refresh animation; otherwise the paging resets
		// to the first page and loads.
		if (!isLoading) {
			isLoading = true;

			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "调用向上刷新");

			isNews = false;
			page = 1;
			minId = "0";
			listOffset = 0;

			loadNews();
		} else
			listView.stopRefresh();
	}

	/**
	 * 向下「加载更多」
	 */
	@Override
	public final void onLoadMore() {
		// Fetches the next page only when the last reply set isNext to 1; the placeholder row is
		// removed first so the new page does not land after it.
		if (!isLoading) {
			isLoading = true;

			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "调用向下加载更多");

			if (hasNext == 1) {
				page++;
				if (pendingRemovePosition >= 0) {
					items.remove(pendingRemovePosition);
					pendingRemovePosition = -1;
					if (innerAdapter != null)
						innerAdapter.notifyDataSetChanged();
				}
				loadNews();
			} else {
				// 隐藏底部更多加载按钮。
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "onLoadMore:隐藏底部");

				// No request is sent on this branch and onLoad never runs, so isLoading is cleared
				// here.
				listView.footerView.hide();
				isLoading = false;
			}
		} else
			listView.stopLoadMore();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// The dialog is dropped on pause so onLoad and showProgressDialog later see null and do
		// not touch a dialog from before the pause.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	/**
	 * Copies of the image loader's previous window; updateVisibleRange compares against them to
	 * spot a jump in scroll position.
	 */
	int lastFirstVisible = -1;
	int lastSecondVisible = -1;

	boolean hasPendingAction = false;

	AbsListView.OnScrollListener scrollListener = new FriendTrendNewsScrollListener(this);

	/**
	 * Rows kept loaded beyond each edge of the visible range.
	 */
	private static final int cacheSize = 3;

	/**
	 * Widens the visible range by cacheSize on each side and clamps it to the adapter. For
	 * example, with rows 5–9 visible and 12 rows in all, 9+3=12 is at least 12, so stop becomes
	 * 11, and 5−3=2 gives start 2. Both loaders get this window and are then woken, and the list
	 * redraws if the old window moved far enough.
	 */
	public final void updateVisibleRange() {
		boolean pendingRefresh = false;
		// These are read before setLoadRange below, so they hold the window from the previous
		// call.
		int localStartLimit = imageLoader.startLimit;
		int localStopLimit = imageLoader.stopLimit;
		int startLimit_1 = listView.getFirstVisiblePosition();
		int stopLimit_1 = listView.getLastVisiblePosition();

		if (stopLimit_1 + cacheSize >= innerAdapter.getCount())
			stopLimit_1 = innerAdapter.getCount() - 1;
		else
			stopLimit_1 = stopLimit_1 + cacheSize;

		if (startLimit_1 - cacheSize <= 0)
			startLimit_1 = 0;
		else
			startLimit_1 -= cacheSize;

		// No redraw is checked on the first call (lastFirstVisible is −1) or while the stored
		// start is 0.
		if (lastFirstVisible >= 0 && localStartLimit > 0)
			if (lastFirstVisible > localStartLimit + 1 && localStartLimit < startLimit_1)
				pendingRefresh = true;
			else if (lastFirstVisible <= localStartLimit && localStartLimit - 1 > startLimit_1)
				pendingRefresh = true;

		if (localStartLimit >= 0) {
			lastFirstVisible = localStartLimit;
			lastSecondVisible = localStopLimit;
		}

		imageLoader.setLoadRange(startLimit_1, stopLimit_1);
		imageLoader.wakeWaiters();

		userFaceLoader.setLoadRange(startLimit_1, stopLimit_1);
		userFaceLoader.wakeWaiters();

		if (pendingRefresh)
			innerAdapter.notifyDataSetChanged();
	}

	Html.ImageGetter imageGetter = new HtmlImageGetter(this);

	/**
	 * A bean with a non-null summary gets the memo menu, handled by trendMenuListener; any other
	 * bean gets the comment menu, handled by discussMenuListener.
	 */
	private void showItemMenu() {
		if (item != null && item.getSummary() != null) {
			if (ThreesAndFours.debugLog)
				Log.e(logTag, "应该弹出转发了您的随手记所对应的菜单");
			menuDialog = new AlertDialog.Builder(this)
					.setTitle("请选择操作")
					.setItems(ownMemoMenuItems, trendMenuListener)
					.setNegativeButton(StringResources.cancel,
							new FriendTrendNewsDialogCloseListener(this)).create();
			menuDialog.show();
		} else {
			menuDialog = new AlertDialog.Builder(this)
					.setTitle("请选择操作")
					.setItems(trendMenuItems, discussMenuListener)
					.setNegativeButton(StringResources.cancel,
							new FriendTrendNewsDialogDismissListener(this)).create();
			menuDialog.show();
		}
	}

	public final void openDiscuss() {
		if (item != null) {
			Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
			// A "5" bean whose extra has discuss id "0" and state 17 gets type 17. Other beans get
			// showList 2 when state is 4, total is 0 and the bean is enabled, or showList 1
			// otherwise.
			if (item.getDate().equals("5") && item.getExtra().getDiscussId().equals("0")
					&& item.getState() == 17) {
				intent.putExtra("type", 17);
			} else {
				if (item.getState() == 4 && item.getTotal() == 0
						&& item.isEnabled())
					intent.putExtra("showList", 2);
				else
					intent.putExtra("showList", 1);
			}
			intent.putExtra("id", item.getSender());
			intent.putExtra("type", String.valueOf(item.getState()));
			// Request code 81, like the post screens; onActivityResult only logs it.
			this.startActivityForResult(intent, 81);
		}
	}

	public final void openDiscussPost() {
		if (item != null) {
			Intent intent = new Intent("com.zenvitia.deal.DiscussPostActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", item.getSender());
			bundle.putString("type", String.valueOf(item.getState()));
			// Both state 4 and state 17 take "oId" from the bean's title; other states send no
			// "oId".
			if (item.getState() == 4) {
				bundle.putString("oId", item.getTitle());
			} else if (item.getState() == 17) {
				bundle.putString("oId", item.getTitle());
			}
			bundle.putString("oRid", item.getUrl());
			bundle.putString("oName", item.getData().getUserName());
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 81);

		}
	}

	public final void openPostForRecord() {
		if (item != null) {
			Intent intent = new Intent("com.zenvitia.deal.DiscussPostActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", item.getSender());
			// The type is always "4" here, whatever state the bean has.
			bundle.putString("type", String.valueOf("4"));
			bundle.putString("oId", item.getTitle());
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 81);
		}
	}

	@Override
	public final void onLinkClicked(int groupPosition, View v) {
		// getView tags the reply and quoted text views with their bean, so link clicks open the
		// same menu as a row click.
		item = (MessageDiscussBean) v.getTag();
		showItemMenu();
	}

	final class TrendMenuListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			if (ThreesAndFours.debugLog)
				Log.e(logTag, "which的值是" + which);

			// Index 0 calls resetState on the bean before opening it; index 1 opens the post
			// screen with type "4".
			if (which == 0) {
				item.resetState();
				openDiscuss();
			} else if (which == 1) {

				openPostForRecord();
			}
		}
	}

	final class DiscussMenuListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			if (ThreesAndFours.debugLog)
				Log.e(logTag, "which的值是" + which);
			// Index 0 opens the item and index 1 opens a reply that carries the original id and
			// author name.
			if (which == 0) {
				openDiscuss();

			} else if (which == 1) {
				openDiscussPost();

			}
		}
	}

	/**
	 * Caches the child views of one main_friend_trend_news_item row; it is stored as the row's tag
	 * so a recycled row skips the lookups.
	 */
	private static final class ViewHolder {
		LinearLayout root;
		UserFaceView face;
		LinearLayout rightPanel;
		LinearLayout mutualPanel;
		TextView nameText;
		TextView replyText;
		LinearLayout contentPanel;
		TextView oldContentText;
		TextView timeText;
		LinearLayout photoPanel;
		ImageView photoImage, gifBadge;
		LinearLayout replyPanel;
	}

	public final class TrendAdapter extends BaseAdapter {
		final FriendTrendNewsActivity activity = FriendTrendNewsActivity.this;
		private int emptyIconRes = R.drawable.loading_ico;
		private LayoutInflater mInflater;

		public TrendAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			// An empty list counts as one row, so the empty-state icon has a place to show.
			return items != null && items.size() == 0 ? 1 : items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.size() == 0 ? null : items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View cv = null;
			// An empty list draws a new centred icon at position 0; emptyIconRes switches to the
			// no-record icon after showEmptyState.
			if (items != null && items.size() == 0) {

				if (position == 0) {
					cv = new LinearLayout(FriendTrendNewsActivity.this);
					((LinearLayout) cv).setGravity(Gravity.CENTER_HORIZONTAL);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(imageWidth), (imageHeight), 0f);
					params.setMargins(0, 100, 0, 0);
					ImageView image = new ImageView(FriendTrendNewsActivity.this);
					image.setLayoutParams(params);
					image.setImageResource(emptyIconRes);
					((LinearLayout) cv).addView(image);
				} else {
					cv = convertView;
				}

			} else {
				MessageDiscussBean dbd = items.get(position);
				// A null entry is inflated fresh each time and never reuses convertView. Its
				// no-data image is added only at position 0, and its position is saved for
				// onLoadMore to remove.
				if (dbd == null) {
					cv = mInflater
							.inflate(R.layout.friend_news_thrend_item, null, true);
					LinearLayout llFaceDialogMain = (LinearLayout) cv
							.findViewById(R.id.llFaceDialogMain);
					LinearLayout llNoDate = (LinearLayout) cv
							.findViewById(R.id.llNodate);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(imageWidth), (imageHeight), 0f);
					params.setMargins(0, 100, 0, 0);
					ImageView image = new ImageView(FriendTrendNewsActivity.this);
					image.setLayoutParams(params);
					image.setImageResource(R.drawable.message_no_data);
					if (position == 0)
						llNoDate.addView(image);
					pendingRemovePosition = position;
					llFaceDialogMain.setOnClickListener(new FriendTrendNewsRefreshListener(
							this));
				} else {
					ViewHolder holder;
					// Placeholder and empty-state views carry no ViewHolder tag, so when one of
					// them is recycled into a bean row it is inflated again.
					if (convertView == null || convertView.getTag() == null) {
						convertView = mInflater.inflate(
								R.layout.main_friend_trend_news_item, null, true);

						holder = new ViewHolder();

						holder.root = (LinearLayout) convertView
								.findViewById(R.id.llFriendTrendItem);
						holder.face = (UserFaceView) convertView
								.findViewById(R.id.ufvFace);
						holder.rightPanel = (LinearLayout) holder.root
								.findViewById(R.id.llTrendRight);
						holder.rightPanel.setOnClickListener(FriendTrendNewsActivity.this);
						holder.mutualPanel = (LinearLayout) holder.rightPanel
								.findViewById(R.id.llTrendMutual);
						holder.nameText = (TextView) holder.rightPanel
								.findViewById(R.id.tvName);
						holder.replyText = (TextView) holder.rightPanel
								.findViewById(R.id.tvRecoverContent);
						holder.replyText.setTextColor(ThreesAndFours
								.getColorRes(R.color.cancelTypeface));
						holder.contentPanel = (LinearLayout) holder.rightPanel
								.findViewById(R.id.llContent);
						holder.contentPanel
								.setOnClickListener(FriendTrendNewsActivity.this);
						holder.oldContentText = (TextView) holder.contentPanel
								.findViewById(R.id.tvOldContent);
						holder.timeText = (TextView) holder.rightPanel
								.findViewById(R.id.tvRecordTime);
						holder.replyPanel = (LinearLayout) holder.rightPanel
								.findViewById(R.id.llRecoverContent);

						holder.photoPanel = (LinearLayout) holder.rightPanel
								.findViewById(R.id.llRecordPhoto);

						holder.photoPanel.setOnClickListener(FriendTrendNewsActivity.this);

						holder.photoImage = (ImageView) holder.rightPanel
								.findViewById(R.id.ivRecordPhoto);

						holder.gifBadge = (ImageView) holder.rightPanel
								.findViewById(R.id.ivRecordPhotoGif);

						convertView.setTag(holder);

					} else
						holder = (ViewHolder) convertView.getTag();

					holder.rightPanel.setTag(dbd);

					holder.replyPanel.setVisibility(View.VISIBLE);

					holder.face.setFaceStyle(FriendTrendNewsActivity.this,
							5, false);
					holder.face.setOnClickListener(FriendTrendNewsActivity.this);
					// The face tag is the commenter's id for beans with data; for other beans it
					// is the title, which for "4" rows comes from column 2.
					if (dbd.getData() != null) {
						holder.face.setTag(dbd.getData().getUserId());

						holder.face.updateMarkIcon(dbd.getData().getUserId(),
								String.valueOf(dbd.getStatus()),
								String.valueOf(dbd.getCount()),
								String.valueOf(dbd.getType()));
					} else {
						holder.face.setTag(dbd.getTitle());

						holder.face.updateMarkIcon(dbd.getTitle(),
								String.valueOf(dbd.getStatus()),
								String.valueOf(dbd.getCount()),
								String.valueOf(dbd.getType()));
					}

					if (dbd != null) {

						holder.contentPanel.setTag(position);

						NetImage faceSource = null;
						// "4" rows use their own photo and "5" rows use the commenter's face; a
						// cached drawable is used at once, and otherwise the loader is queued with
						// the row position.
						if (dbd.getDate().equals("4"))
							faceSource = dbd.getPhoto();
						else if (dbd.getDate().equals("5"))
							faceSource = dbd.getData().getFace();

						if (faceSource != null) {
							holder.face.faceView.setTag(position);
							holder.face.faceView.setImageResource(R.drawable.user_no_img);
							Drawable drawable = FootprintState.cacheManager.getCachedDrawable(
									faceSource.getPath(),
									1,
									false);
							if (drawable != null) {
								holder.face.faceView.setImageDrawable(drawable);
							} else {
								holder.face.faceView
										.setImageResource(R.drawable.user_no_img);
								userFaceLoader.loadImage(holder.face.faceView,
										position, faceSource, userFaceCallback,
										1);
							}
						}
						String rightText = "";
						String oldContent = "";

						if (dbd.getDate().equals("5")) {
							holder.oldContentText.setTag(dbd);
							holder.replyText.setTag(dbd);
							DiscussBean left = dbd.getData();
							DiscussBean right = dbd.getExtra();

							// A discuss id of "0" in the extra marks a comment on a record (state
							// 4) or a footprint (state 17); any other id marks a reply to a
							// comment, handled in the else branch.
							if (right.getDiscussId().equals("0")) {

								holder.mutualPanel.setVisibility(View.VISIBLE);
								holder.photoPanel.setVisibility(View.GONE);
								holder.photoPanel.setTag(dbd);

								if (dbd.getState() == 4) {

									if (dbd.getTotal() == 0 && dbd.isEnabled()) {

										// When the title is the signed-in user's id, the row reads
										// as a comment on the user's memo; otherwise it reads as a
										// mention and the reply panel is hidden.
										if (dbd.getTitle().equals(
												AppConfig.userInfo.getUserIdOrDefault())) {
											oldContent = "评论了我的随手记："
													+ dbd.getReceiver();
											rightText = left.getContent();

											holder.nameText.setText(left
													.getUserName());
										} else {
											oldContent = (left.getContent());

											holder.nameText
													.setText(Html
															.fromHtml(String
																	.format(StringResources.commentMentionedMe,
																			left.getUserName())));
											holder.replyPanel
													.setVisibility(View.GONE);
										}

									} else {
										oldContent = "评论了我的记录："
												+ dbd.getReceiver();
										rightText = left.getContent();

										holder.nameText.setText(left.getUserName());
									}
								} else if (dbd.getState() == 17) {

									oldContent = "评论了我的足迹："
											+ dbd.getReceiver();
									rightText = left.getContent();

									holder.nameText.setText(left.getUserName());
								}

							} else {
								holder.mutualPanel.setVisibility(View.VISIBLE);
								holder.photoPanel.setVisibility(View.GONE);
								// A quoted user id of "0" shows the deleted-comment notice in
								// place of the quoted text.
								if (right.getUserId().equals("0")) {
									rightText = "回复我："
											+ stripReplyPrefix(left.getContent());
									oldContent = "抱歉，此评论已被作者删除";

									holder.nameText.setText(dbd.getData().getUserName());
								} else {
									// The reply is to the signed-in user's own comment; a quoted
									// text that already starts with the reply word is shown as it
									// is, and any other text gets the "my comment" label.
									if (AppConfig.userInfo.getUserIdOrDefault().equals(right.getUserId())) {

										if (right.getContent().startsWith("回复")) {

											rightText = "回复我："
													+ stripReplyPrefix(dbd
															.getData().getContent());
											oldContent = dbd.getExtra().getContent();

										} else {
											rightText = "回复我："
													+ stripReplyPrefix(dbd
															.getData().getContent());
											oldContent = "我的评论：" + dbd.getExtra().getContent();
										}
										holder.nameText.setText(dbd.getData().getUserName());
									} else {
										// A detail of "1" shows a mention line with no reply
										// panel; other values show the reply and the other user's
										// quoted comment.
										if (dbd.getDetail().equals("1")) {
											holder.replyPanel.setVisibility(View.GONE);
											String mentionText = String
													.format(StringResources.commentedMentionedFormat,
															dbd.getData().getUserName());

											holder.nameText.setText(Html
													.fromHtml(mentionText));

											oldContent = dbd.getData().getContent();
										} else {

											holder.replyPanel.setVisibility(View.VISIBLE);
											rightText = left.getContent();
											oldContent = right.getUserName()
													+ "的评论：" + right.getContent();

											holder.nameText.setText(left.getUserName());

										}
									}
								}
							}

							// The reply and quoted texts are rebuilt on every bind, so the
							// at-links and their listener follow the current bean.
							LinkTextHelper mReplyText = new LinkTextHelper(
									FriendTrendNewsActivity.this,
									holder.replyText, rightText);
							mReplyText.setTextWithAtLinks();
							mReplyText.setListener(FriendTrendNewsActivity.this);
							DebugUtil.print("评论了我的随手记：" + oldContent);

							if (dbd.getReceiver() != null) {
								DebugUtil.print("评论了我的随手记：" + dbd.getReceiver());
							} else {
								DebugUtil.print("评论了我的随手记：该内容为空");
							}
							LinkTextHelper mOldContentText = new LinkTextHelper(
									FriendTrendNewsActivity.this,
									holder.oldContentText, oldContent);
							mOldContentText.setTextWithAtLinks();
							mOldContentText.setListener(FriendTrendNewsActivity.this);
							holder.timeText.setText(dbd.getData().getDateTime()
									.format2("Y-M-D h:m:s"));
						} else if (dbd.getDate().equals("4")) {

							holder.replyText.setTag(dbd);
							holder.oldContentText.setTag(dbd);
							String url = oldContent;
							int type = 0;

							// A summary other than null and "0" marks a repost: type 0 when the
							// signed-in user is the original author, type 1 otherwise. With no
							// repost summary the row is type 2, a post that mentions the user, and
							// its reply panel is hidden.
							if (dbd.getSummary() != null
									&& !dbd.getSummary().equals("0")) {
								if (dbd.getName().equals(AppConfig.userInfo.getUserIdOrDefault())) {
									type = 0;
									holder.nameText
											.setText(Html
													.fromHtml(String
															.format(StringResources.repostedYourRecord,
																	dbd.getSubtitle())));
									url = dbd.getUserName();
								} else {
									type = 1;
									holder.nameText
											.setText(Html
													.fromHtml(String
															.format(StringResources.repostedMentionedYou,
																	dbd.getSubtitle())));
								}

							} else {
								type = 2;
								holder.nameText
										.setText(Html
												.fromHtml(String
														.format(StringResources.publishedMentionedYou,
																dbd.getSubtitle())));
								url = dbd.getUserName();
								holder.replyPanel.setVisibility(View.GONE);

							}
							String title = "";
							// Repost types show the repost text as the reply and "@author: text"
							// as the title, or the deleted notice when the text is empty. Type 2
							// shows the receiver text, or the user-name text if it is empty.
							if (type != 2) {
								LinkTextHelper mReplyText = new LinkTextHelper(
										FriendTrendNewsActivity.this,
										holder.replyText, dbd.getReceiver());
								mReplyText.setTextWithAtLinks();
								mReplyText.setListener(FriendTrendNewsActivity.this);
								if (dbd.getUserName() != null
										&& !dbd.getUserName().equals(""))
									title = "@" + dbd.getTime() + ": "
											+ dbd.getUserName();
								else
									title = StringResources.recordDeleted;
							} else {
								if (dbd.getReceiver() != null
										&& dbd.getReceiver().length() != 0)
									title = dbd.getReceiver();
								else
									title = url;
							}

							NetImage photo = null;
							// An icon path from column 10 comes before the avatar; a path
							// containing "gif" shows the gif badge.
							if (!dbd.getIcon().equals("")) {
								photo = new NetImage(dbd.getIcon());
							} else {
								photo = dbd.getAvatar();
							}

							holder.photoImage.setTag(position);
							if (photo != null && photo.getPath().length() != 0) {
								if (photo.getPath().indexOf("gif") >= 0)
									holder.gifBadge.setVisibility(View.VISIBLE);
								else
									holder.gifBadge.setVisibility(View.GONE);
								holder.photoPanel.setVisibility(View.VISIBLE);

								holder.photoPanel.setTag(dbd);

								Drawable drawable = FootprintState.cacheManager
										.getCachedDrawable(photo.getPath(),
												1,
												true);
								if (drawable != null)
									holder.photoImage.setImageDrawable(drawable);
								else {
									holder.photoImage
											.setImageResource(R.drawable.journey_item_loading_big);

									imageLoader.loadImage(holder.photoImage, position,
											photo, photoCallback,
											1);
								}
							} else {
								holder.photoPanel.setVisibility(View.GONE);
							}

							LinkTextHelper mOldContentText = new LinkTextHelper(
									FriendTrendNewsActivity.this,
									holder.oldContentText, title);
							mOldContentText.setTextWithAtLinks();
							mOldContentText.setListener(FriendTrendNewsActivity.this);
							// On "4" rows the time line shows the content field from column 6.
							holder.timeText.setText(dbd.getContent());
						}

					}

					cv = convertView;
				}
			}
			return (cv);
		}

		/**
		 * 去掉「回复@某人：」前缀。
		 */
		private static String stripReplyPrefix(String text) {
			// Removes a leading "回复@name：" prefix and prefers the full-width colon. For example,
			// "回复@abc：ok" becomes "ok", and text without the prefix is returned unchanged.
			if (text.startsWith("回复@")) {
				if (ThreesAndFours.debugLog)
					Log.e("xy-FriendTrendNewsActivity：", "该字符串是" + text);
				if (text.indexOf("：") > 0)
					text = text.substring(text.indexOf("：") + 1);
				else if (text.indexOf(":") > 0)
					text = text.substring(text.indexOf(":") + 1);
			}
			return text;
		}

		/**
		 * Switches the empty-list icon; onLoad calls it when a load leaves the list null or empty,
		 * and shown code never switches it back.
		 */
		public final void showEmptyState() {
			emptyIconRes = R.drawable.no_scenic_record_ico;
		}
	}

	/**
	 * The two callbacks are handed to imageLoader and userFaceLoader in getView.
	 */
	SyncImageLoader.ImageLoadListener photoCallback = new FriendTrendNewsBigLoadingImageCallback(
			this);
	SyncImageLoader.ImageLoadListener userFaceCallback = new FriendTrendNewsUserImageCallback(
			this);

	/**
	 * Gives package classes a way to reach the private showProgressDialog.
	 */
	static void showLoadingDialog(FriendTrendNewsActivity activity, String msg) {
		activity.showProgressDialog(msg);
	}

	static boolean markAllLoaded(FriendTrendNewsActivity activity) {
		activity.allLoaded = true;
		return true;
	}

	/**
	 * 请求结束后关闭进度框并刷新列表状态。
	 */
	static void onLoad(FriendTrendNewsActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if (activity.innerAdapter != null) {
			if (activity.items == null || activity.items.size() == 0)
				activity.innerAdapter.showEmptyState();
			activity.innerAdapter.notifyDataSetChanged();
		}
		if (activity.listView != null) {
			activity.listView.stopRefresh();
			activity.listView.stopLoadMore();
			activity.listView.initRefreshTime();
			if (activity.hasNext == 1 && !activity.isNews) {
				if (ThreesAndFours.debugLog)
					Log.e(activity.logTag, "onLoad this.xlvDiscuss.mFooterView.show();");
				activity.listView.footerView.show();
			} else {
				if (ThreesAndFours.debugLog)
					Log.e(activity.logTag, "onLoad this.xlvDiscuss.mFooterView.hide();");
				activity.listView.footerView.hide();
			}
		}
		activity.isLoading = false;
	}

	/**
	 * Each helper passes a fixed error code to ToastController: −5 for the request, −6 for the
	 * network and −4 for the data.
	 */
	static void showRequestError(FriendTrendNewsActivity activity) {
		ToastController.showErrorTip(activity, -5);
	}

	static void showNetworkError(FriendTrendNewsActivity activity) {
		ToastController.showErrorTip(activity, -6);
	}

	static void showDataError(FriendTrendNewsActivity activity) {
		ToastController.showErrorTip(activity, -4);
	}

	/**
	 * Each reset helper sets one paging field back to its starting value and returns that value.
	 */
	static boolean resetNews(FriendTrendNewsActivity activity) {
		activity.isNews = false;
		return false;
	}

	static int resetPage(FriendTrendNewsActivity activity) {
		activity.page = 1;
		return 1;
	}

	static int resetOffset(FriendTrendNewsActivity activity) {
		activity.listOffset = 0;
		return 0;
	}
}
