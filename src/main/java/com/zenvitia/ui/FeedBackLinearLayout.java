/*
 * Shows a paged feedback list in an XListView and fetches its pages from the server. init must
 * follow construction: it stores the context, inflates the layout, sends the first request and
 * connects the list to an adapter over items. requestData sends a page request with loadCallback
 * as listener; parseResponse appends a response's rows to items, and refreshView and the failure
 * hooks finish a load, several of them clearing the loading flag that keeps refresh and load-more
 * from overlapping. Pull-to-refresh restarts at page 1 and load-more advances pageNo.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.calridor.config.ToastController;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ListItem;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.Tips;
import com.zenvitia.request.GetFeedBackListRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈模块：列表显示意见反馈数据
 *
 */

public class FeedBackLinearLayout extends LinearLayout implements View.OnClickListener,XListView.OnRefreshListener {
	/**
	 * Set in init; requestData and the toast calls use it, so init must come before any load.
	 */
	public Context context = null;

	public interface OnFeedBackListener {
	}

	LinearLayout recordView;

	public XListView listView;

	String logTag = "yzl-FeedBackLinearLayout:";



	/**
	 * 1-based page number, sent as pc.
	 */
	private int pageNo = 1;

	/**
	 * Rows per page, sent as ps.
	 */
	private int pageSize = 10;

	/**
	 * Taken from the response's count field and compared directly with pageNo to decide whether
	 * more pages remain.
	 */
	private int totalCount = 0;

	private GetFeedBackListRequest request = null;

	/**
	 * One listener object is attached to every request this view sends.
	 */
	BaseRequest.ResultListener loadCallback = new FeedBackResponseListener(
			this);

	/*
	 * list数据
	 */
	public Vector<ListItem> items = new Vector<ListItem>();

	FeedBackAdapter adapter = null;

	public OnFeedBackListener listener;

	private LinearLayout rootView;

	/*
	 * 刷新UI界面
	 */
	public Handler handler = new FeedBackHandler(FeedBackLinearLayout.this);



	/**
	 * True from the start of a refresh or load-more until a hook clears it; while set, further
	 * refresh and load-more calls only reset the list's footer state.
	 */
	boolean loading = false;

	// 代码new 调用
	public FeedBackLinearLayout(Context context) {
		super(context);
	}

	// xml文件调用
	public FeedBackLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/*
	 * 监听初始化
	 */
	public final void setListener(OnFeedBackListener listener) {
		this.listener = listener;
	}

	/*
	 * 布局,数据设置
	 */
	public final void init(Context context) {
		if (ThreesAndFours.debugLog) {
			Log.e(logTag, "initData被执行");
		}
		
		this.context = context;
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "意见反馈ViewinitMyView()");
		}
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/*
		 * 加载留言
		 */
		rootView = (LinearLayout) layoutInflater.inflate(
				R.layout.feed_back_linear_layout, null, true);
		// Full width and content height inside this LinearLayout.
		rootView.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		requestData();
		// 组装界面：子控件需在 rootView 中查找
		recordView = (LinearLayout) rootView
				.findViewById(R.id.llRecordView);
		recordView
				.setVisibility(View.VISIBLE);

		listView = (XListView) recordView
				.findViewById(R.id.xlvRecordView);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		listView.setVisibility(View.VISIBLE);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		if (ThreesAndFours.debugLog && listView == null) {
			Log.e(logTag, "xlvRecordView为空");
		} else if (ThreesAndFours.debugLog && listView != null) {
			Log.e(logTag, "xlvRecordView不为空");
		}
		// The adapter gets the same items Vector, so rows appended by parseResponse appear after
		// notifyDataSetChanged.
		adapter = new FeedBackAdapter(context, items, listView);
		listView.setAdapter(adapter);

		// add View到界面
		this.addView(rootView);

	}

	/*
	 * 请求数据
	 */
	private void requestData() {
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "开始获取数据");
		}
		
		/*
		 * 请求参数
		 */
		RequestParams params = new RequestParams();
		// Pagination travels as strings: ps is the page size, pc the page number.
		params.put("uid", AppConfig.userInfo.getUserIdOrDefault());
		params.put("ps", String.valueOf(pageSize));
		params.put("pc", String.valueOf(pageNo));
		/*
		 * 获取列表操作
		 */
		if (request != null) {
			// Any earlier request is cancelled and dropped before a new one is built.
			request.cancel();
			request = null;
		}
		request = new GetFeedBackListRequest(context, params,
				ApiUrls.feedBackList);
		request.listener = loadCallback;
		request.send();

	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 解析返回数据到ListItem中
	 * 
	 * @param response
	 *            返回数据
	 * @return 没有 error 字段时为 true
	 */
	public final boolean parseResponse(Object response) throws JSONException {

		boolean ret = false;

		JSONObject jsonObject = new JSONObject(response.toString());
		// A non-null error field makes the result false whatever its value; otherwise the result
		// is true, even when data is absent.
		if (!jsonObject.isNull("error")) {
			System.out.println(logTag + "json error");
			if (jsonObject.getInt("error") < 0) {
				ret = false;
			}
		} else {
			if (!jsonObject.isNull("data")) {// true 是存在 数据
				// count is read only when data is present; each row is a positional array of five
				// strings plus an int at index 5, and empty rows are skipped.
				totalCount = jsonObject.getInt("count");
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					ListItem item = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONArray m = jsonArray.getJSONArray(i);
						if (m != null && m.length() > 0) {
							item = new ListItem(m.getString(0), m.getString(1),
									m.getString(2), m.getString(3), m.getString(4),
									m.getInt(5));
							items.add(item);
						}

					}
				}

			}
			ret = true;
		}

		return ret;
	}

	/**
	 * 下拉刷新 xlvRecordView
	 * 
	 */
	@Override
	public final void onRefresh() {
		if (!loading) {
			loading = true;

			if (listView != null) {
				listView.footerView.hide();
			}
			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "调用向上刷新");
			}
			
			// Page 1 and an emptied list, with the adapter notified at once so old rows vanish
			// before the new page arrives.
			pageNo = 1;
			if (items == null) {
				items = new Vector<ListItem>();
			} else {
				items.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			requestData();
		} else {
			// A refresh during a load only stops the list's load-more state.
			listView.stopLoadMore();
		}
	}

	/**
	 * 加载更多
	 * 
	 */
	@Override
	public final void onLoadMore() {
			if (!loading) {
				loading = true;

				if (ThreesAndFours.debugLog){
					System.out.println(logTag + "调用向下加载更多");
				}

				// 已无更多数据
				if (pageNo >= totalCount) {
					// Example: with count 3, load-more stops once page 3 is loaded; loading is
					// cleared here because no request will finish to clear it.
					listView.footerView.hide();
					listView.onLoadFinished();
					loading = false;
				} else {
					pageNo += 1;
					requestData();
				}
			} else {
				// 正在加载时重置底部状态
				listView.resetFooterState();
			}
	}

	/**
	 * 请求失败：提示无网络
	 */
	final void onLoadFailed() {
		ToastController.showTip(context, Tips.noNetwork, 4);
		loading = false;
		adapter.setLoadingIcon(R.drawable.no_network_ico);
	}

	final void onLoadCanceled() {
	}

	final void onLoadError() {
		ToastController.showCode(context, -6);
	}

	/**
	 * 网络异常：提示无网络
	 */
	final void onNetworkError() {
		ToastController.showTip(context, Tips.noNetwork, 4);
		loading = false;
		adapter.setLoadingIcon(R.drawable.no_network_ico);
	}

	/**
	 * 提示错误后刷新VIEW
	 */
	final void onResultError() {
		ToastController.showCode(context, -6);
		refreshView();
	}

	/**
	 * 稍后刷新VIEW
	 * 
	 */
	final void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		listView.stopRefresh();
		listView.onLoadFinished();
		listView.initRefreshTime();

		// The same pageNo-against-totalCount test hides the footer after each finished load.
		if (pageNo >= totalCount) {
			listView.footerView.hide();
		}
		loading = false;
	}

}
