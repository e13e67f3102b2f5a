/*
 * Shows a paged list of users in an XListView: a user's relation list for listType below 3, or,
 * for listType 3 and up, a user search that falls back to a hot list when the search key is empty.
 * initView builds the view and loads page 1. loadData sends the matching request, whose replies go
 * to requestListener, and parseResponse appends each page to items. onRefresh and onLoadMore share
 * a refreshing flag that onLoadFinished releases. requestFollow runs an AttentionUserThread that
 * reports to handler, and a StatusListener gets 1 with text while busy and 0 when done.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.GetRelationRequest;
import com.zenvitia.request.UserHotListRequest;
import com.zenvitia.request.UserSearchRequest;
import com.zenvitia.thread.AttentionUserThread;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLinearLayout extends LinearLayout implements
		android.view.View.OnClickListener, XListView.OnRefreshListener {

	String logTag = "xy-UserLinearLayout:";
	public StatusListener statusListener;

	/**
	 * The adapter shows the failure icon and is refreshed here, because onLoadFinished(false)
	 * skips the adapter notify.
	 */
	static void showLoadFailed(UserLinearLayout layout) {
		if (layout.adapter != null) {
			layout.adapter.setLoadingIcon(R.drawable.loading_fail_ico);
			layout.adapter.notifyDataSetChanged();
		}
		layout.onLoadFinished(false);
	}

	static void showLoadSuccess(UserLinearLayout layout) {
		layout.onLoadFinished(true);
	}

	/**
	 * Only shows an error toast and clears the status; it does not touch the adapter or the list
	 * footer.
	 */
	static void showRequestError(UserLinearLayout layout) {
		ToastController.showErrorToast(layout.context, -6);
		layout.hideStatus();
	}

	/**
	 * Like showLoadFailed, but with a network-unavailable toast and the no-network icon.
	 */
	static void showNoNetwork(UserLinearLayout layout) {
		ToastController.showToast(layout.context,
				StringResources.networkUnavailable, 4);
		if (layout.adapter != null) {
			layout.adapter.setLoadingIcon(R.drawable.no_network_ico);
			layout.adapter.notifyDataSetChanged();
		}
		layout.onLoadFinished(false);
	}

	/**
	 * Must run after setStatusListener, since it calls showStatus, which calls statusListener
	 * directly. For listType above 2, the search types, the empty-list icon chosen here is
	 * replaced by no_search_ico, and those types also get the search bar and tip.
	 */
	public final void initView(Context context, int type, String uid) {
		this.context = context;
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "用户列表标识-" + type);

		listType = type;
		userId = uid;
		// The empty-list icon depends on whether the list belongs to the signed-in user
		// (AppConfig.userInfo) or to someone else.
		if (AppConfig.userInfo != null
				&& AppConfig.userInfo.getUserIdOrDefault().equals(userId)) {
			emptyIconRes = R.drawable.no_self_user_ico;
		} else {
			emptyIconRes = R.drawable.no_other_user_ico;
		}

		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "用户ViewinitMyView()");

		rootLayout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.user_linear_layout, null, true);
		rootLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (rootLayout == null)
			System.out.println(logTag + "UserVG==null");

		contentLayout = (LinearLayout) rootLayout.findViewById(R.id.llView);
		contentLayout.setVisibility(View.VISIBLE);
		listView = (XListView) contentLayout.findViewById(R.id.xlvView);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		listView.setVisibility(View.VISIBLE);

		adapter = new UserAdapter(context, items, listView, this);
		if (adapter != null) {
			adapter.setLoadingIcon(R.drawable.loading_ico);
			listView.footerView.hide();
		}
		listView.setAdapter(adapter);

		showStatus(StringResources.loadingUserList);

		// searchTip is only looked up here, so loadData's hot-list branch relies on this block
		// having run for search types.
		if (listType > 2) {
			emptyIconRes = R.drawable.no_search_ico;

			LinearLayout topSearch = (LinearLayout) rootLayout
					.findViewById(R.id.llTopSearch);
			topSearch.setVisibility(View.VISIBLE);
			searchEdit = (EditText) topSearch.findViewById(R.id.etSearchKey);

			ImageView searchBtn = (ImageView) topSearch
					.findViewById(R.id.ivSearchBtn);
			searchBtn.setBackgroundDrawable(ThreesAndFours
					.loadDrawable(R.xml.user_search_btn_selector));
			searchBtn.setOnClickListener(this);

			searchTip = (TextView) rootLayout.findViewById(R.id.tvSearchTip);
			searchTip.setVisibility(View.VISIBLE);

		}

		// The first page is requested before the inflated layout is attached to this view.
		loadData();
		this.addView(rootLayout);

		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "用户ViewinitData()");
	}

	/**
	 * Three request paths share requestListener. listType below 3 sends a relation request for
	 * userId, a search type with a non-empty searchKey sends a search, and a search type with an
	 * empty key loads the hot list. Each path first cancels its own earlier request, so only the
	 * latest request of each kind stays live.
	 */
	private void loadData() {
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "开始获取数据");

		RequestParams params = new RequestParams();
		if (listType < 3) {
			if (userTask != null) {
				userTask.cancel();
				userTask = null;
			}

			params.put("type", String.valueOf(listType));
			params.put("page", String.valueOf(currentPage));
			params.put("size", String.valueOf(pageSize));
			params.put("u", userId);

			userTask = new GetRelationRequest(context, params, ApiUrls.userApiUrl);
			userTask.listener = requestListener;
			userTask.send();
		} else {
			if (searchKey.length() > 0) {
				params.put("key", searchKey);
				params.put("page", String.valueOf(currentPage));
				params.put("pagesize", String.valueOf(pageSize));

				if (searchTask != null) {
					searchTask.cancel();
					searchTask = null;
				}
				searchTask = new UserSearchRequest(context, params, ApiUrls.userApiUrl);
				searchTask.listener = requestListener;
				searchTask.send();
			} else {
				searchTip.setText(StringResources.recommendedHikers);

				// The hot-list request sends currentPage as startindex and pageSize as endindex,
				// for example startindex 1 and endindex 10 for the first page.
				params.put("startindex", String.valueOf(currentPage));
				params.put("endindex", String.valueOf(pageSize));
				
				if (pageTask != null) {
					pageTask.cancel();
					pageTask = null;
				}
				pageTask = new UserHotListRequest(context, params, ApiUrls.userApiUrl);
				pageTask.listener = requestListener;
				pageTask.send();
			}
		}
	}

	/**
	 * Appends one page of users to items without clearing it; callers clear items before loading
	 * page 1. Returns false when the reply has an error field or, in the cnt/udata format, lacks
	 * cnt or udata. JSON failures are thrown to the caller.
	 */
	public final boolean parseResponse(Object response, boolean canShowTip)
			throws JSONException {
		JSONObject root = new JSONObject(response.toString());
		if (root.isNull("error")) {
			if (items == null)
				items = new Vector<UserInfoBean>();

			// 好友列表和粉丝列表
			if (root.isNull("uid") || root.isNull("fcnt")
					|| root.isNull("fdata")) {
				if (root.isNull("cnt") || root.isNull("udata"))
					return false;

				String str1 = root.getString("cnt");
				// The total and the page count are updated only when cnt is an integer and
				// canShowTip is true. Otherwise the load-more footer is hidden and pageCount keeps
				// its old value.
				if (StringUtils.isInteger(str1) && canShowTip) {
					totalCount = Integer.parseInt(str1);

					// Pages hold ten rows and are rounded up: a total of 23 gives 23 / 10 = 2, and
					// the remainder 3 adds one page, so 3.
					pageCount = totalCount / 10;
					if (totalCount % 10 > 0)
						pageCount++;

					if (listView != null) {
						if (totalCount == 0) {
							if (adapter != null)
								adapter.setLoadingIcon(emptyIconRes);
							
							listView.footerView.hide();
						} else {
							// 添加一个“下拉加载更多”提示
							listView.footerView.show();
						}
					}
				} else {
					listView.footerView.hide();
				}

				// 儿好友搜索才提示
				if (listType == 3 && searchKey.length() > 0
						&& items.size() == 0) {
					searchTip.setText(Html.fromHtml(String.format(
							StringResources.relatedHikersFormat, totalCount,
							searchKey)));
					if (adapter != null)
						adapter.setLoadingIcon(R.drawable.no_search_ico);
				}

				JSONArray jarray = root.getJSONArray("udata");
				if (jarray.length() > 0) {
					for (int i = 0; i < jarray.length(); i++) {
						JSONArray item = jarray.getJSONArray(i);
						// Rows with 7 or fewer entries are skipped; the others are read field by
						// field into a UserInfoBean in array order.
						if (item != null && item.length() > 7) {
							items.add(new UserInfoBean(item.getString(0), item
									.getString(1), item.getString(2), item
									.getString(3), item.getString(4), item
									.getString(5), item.getString(6), item
									.getString(7), item.getString(8), item
									.getString(9), item.getString(10), item
									.getString(11), item.getString(12), item
									.getString(13), item.getString(14), item
									.getString(15), item.getString(16), item
											.getString(17)));
						}
					}
				}
			} else {
				String str1 = root.getString("fcnt");
				if (StringUtils.isInteger(str1)) {
					totalCount = Integer.parseInt(str1);

					pageCount = totalCount / 10;
					if (totalCount % 10 > 0)
						pageCount++;

					if (listView != null) {
						if (totalCount == 0) {
							if (adapter != null)
								adapter.setLoadingIcon(emptyIconRes);
							
							listView.footerView.hide();
						} else {
							listView.footerView.show();
						}
					}
				}

				JSONArray jarray = root.getJSONArray("fdata");
				if (jarray.length() > 0) {
					for (int i = 0; i < jarray.length(); i++) {
						JSONArray item = jarray.getJSONArray(i);
						if (item != null && item.length() > 7) {
							items.add(new UserInfoBean(item.getString(0), item
									.getString(1), item.getString(2), item
									.getString(3), item.getString(4), item
									.getString(5), item.getString(6), item
									.getString(7), item.getString(8), item
									.getString(9), item.getString(10), item
									.getString(11), item.getString(12), item
									.getString(13), item.getString(14), item
									.getString(15), item.getString(16), item
									.getString(17)));
						}
					}
				}
			}
		} else {
			// 带error字段的返回一律视为失败
			root.getInt("error");
			// Reached only when error holds a number; otherwise getInt above throws a
			// JSONException instead.
			return false;
		}

		return true;
	}

	public final void showTypeHint() {
		if (listType == 1)
			ToastController.showToast(context,
					StringResources.loadFollowListFailed, 3);
		else if (listType == 2)
			ToastController.showToast(context,
					StringResources.loadFansListFailed, 3);
		else
			ToastController.showToast(context,
					StringResources.searchUsersFailed, 3);
	}

	/**
	 * Reads the rlt field and updates bean's level. A missing rlt gives 0, a non-negative rlt sets
	 * the level to that value and gives 1, -3 sets level 2 and gives 2, and any other negative
	 * value gives 0. For example, rlt 1 gives level 1 and result 1.
	 */
	public static int parseResultCode(Object response, UserInfoBean bean)
			throws JSONException {
		int result = 2;
		JSONObject root = new JSONObject(response.toString());
		if (root.isNull("rlt")) {
			result = 0;
		} else {
			int code = root.getInt("rlt");
			if (code < 0) {
				if (code == -3) {
					bean.setLevel(2);
					result = 2;
				} else {
					result = 0;
				}
			} else {
				bean.setLevel(code);
				result = 1;
			}
		}

		return result;
	}

	/**
	 * Code 150 means an unfollow failed; any other code, such as 149, reports a failed follow.
	 */
	public final void showMessageByCode(int code) {
		String msg = StringResources.followFailed;
		if (code == 150)
			msg = StringResources.unfollowFailed;

		ToastController.showToast(context, msg, 3);
	}

	/**
	 * 关注或取消关注
	 * 
	 * @param userId
	 *            用户ID
	 * @param type
	 *            0为取消关注，1为关注
	 * @param position
	 *            用户在列表中的位置
	 */
	public final void requestFollow(String userId, String type, int position) {
		// Type "0" unfollows with msgId 150; any other type follows with msgId 149, the ids that
		// showMessageByCode tells apart.
		int msgId = 149;
		if (type.equals("0")) {
			showStatus(StringResources.unfollowing);
			msgId = 150;
		} else {
			showStatus(StringResources.following);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// A follow thread that is still alive is stopped and dropped before the new one starts.
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.stopThread();
			workerThread = null;
		}

		params.put("type", type);
		params.put("fid", userId);
		workerThread = new AttentionUserThread(context, handler, params,
				msgId, position);
		workerThread.start();
	}

	public UserLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserLinearLayout(Context context) {
		super(context);
	}

	// 列表下拉加载
	private boolean refreshing = false;

	/**
	 * Reloads from page 1: the adapter goes back to the loading icon and items is cleared before
	 * loadData. While a load is still running, the call only stops the list's load-more state.
	 */
	@Override
	public final void onRefresh() {
		if (!refreshing) {
			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "开始刷新");

			// 防止重复请求
			refreshing = true;

			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "调用向上刷新");

			if (adapter != null) {
				adapter.setLoadingIcon(R.drawable.loading_ico);
				adapter.notifyDataSetChanged();
			}

			currentPage = 1;
			if (items == null) {
				items = new Vector<UserInfoBean>();
			} else {
				items.clear();
			}

			loadData();
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * Clears the refreshing guard first, so the reload runs even while an earlier load has not
	 * finished.
	 */
	public final void forceRefresh() {
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "调用用户刷新");

		refreshing = false;
		onRefresh();
	}

	/**
	 * Requests the next page only while currentPage is below pageCount. For example, with
	 * pageCount 3 and currentPage 3 the footer is hidden and the guard is released without a
	 * request.
	 */
	@Override
	public final void onLoadMore() {
		if (!refreshing) {
			// 防止重复请求
			refreshing = true;

			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "调用向下加载更多");

			if (currentPage >= pageCount) {
				listView.footerView.hide();
				listView.onLoadFinished();
				refreshing = false;
			} else {
				currentPage++;
				loadData();
			}
		} else {
			listView.resetFooterState();
		}
	}

	/**
	 * Ends a load on the success, failure and no-network paths. It hides the status, notifies the
	 * adapter only when listExists, shows the empty icon if items is empty, resets the list's
	 * refresh and load-more indicators, and releases the refreshing guard.
	 */
	private void onLoadFinished(boolean listExists) {
		hideStatus();

		if (listExists && adapter != null) {
			if (items == null || items.size() == 0)
				adapter.setLoadingIcon(emptyIconRes);

			adapter.notifyDataSetChanged();
		}

		listView.stopRefresh();
		listView.onLoadFinished();
		listView.initRefreshTime();

		// With no further pages, for example pageCount 0 after an empty reply, the footer stays
		// hidden.
		if (currentPage >= pageCount) {
			listView.footerView.hide();
		}

		refreshing = false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ivSearchBtn) {
			final String key = StringUtils.stripTags(searchEdit
					.getEditableText().toString().trim());

			showStatus(StringResources.searchingUsers);

			// The new key replaces searchKey and the list restarts at page 1; forceRefresh then
			// reloads even if a load is still running.
			searchKey = key;
			if (items != null) {
				items.clear();
			}
			currentPage = 1;
			if (searchKey.equals(key)) {
				this.forceRefresh();
			} else {
				loadData();
			}
		}
	}

	private LinearLayout rootLayout;
	LinearLayout contentLayout;
	XListView listView;
	UserAdapter adapter;
	EditText searchEdit;
	TextView searchTip;

	public Context context;

	private int currentPage = 1;// 当前页码
	private int pageCount = 0;// 总页数
	private int totalCount = 0;// 总行数
	// 分页
	private int pageSize = 10;

	// 搜索标记
	public int listType = 0;
	public String userId = "";
	public String searchKey = "";
	public int pendingFlag = 0;

	/**
	 * Resource the adapter shows when the list has no users; it is chosen in initView.
	 */
	private int emptyIconRes = 0;
	// 用户列表
	public Vector<UserInfoBean> items = new Vector<UserInfoBean>();

	// 网络相关
	AttentionUserThread workerThread;
	GetRelationRequest userTask = null;
	private UserHotListRequest pageTask = null;
	private UserSearchRequest searchTask = null;
	BaseRequest.ResultListener requestListener = new UserResponseListener(
			this);
	public Handler handler = new UserHandler(this);

	/**
	 * Id 1 with a message marks the view as busy; hideStatus sends 0 with an empty string.
	 */
	private void showStatus(String status) {
		statusListener.onStatusChanged(1, status);
	}

	final void hideStatus() {
		statusListener.onStatusChanged(0, "");
	}

	public final void setStatusListener(StatusListener listener) {
		statusListener = listener;
	}

	public interface StatusListener {
		/**
		 * Event called when the progress status has changed
		 * 
		 * @param id
		 *            progress id
		 * @param progress
		 *            progress state
		 */
		public void onStatusChanged(int id, String progress);
	}
}
