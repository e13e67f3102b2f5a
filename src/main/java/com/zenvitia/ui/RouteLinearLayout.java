/*
 * Shows a paged list of travel routes in an XListView with pull-to-refresh and load-more, filled
 * by one of four requests chosen by mode: category list by type (below 4), keyword search or hot
 * list (4), or the user's favorites (above 4). Replies arrive through RouteResponseHandler, which
 * receives this layout and drives parseRouteList or parseFavorites, finishLoading, or the static
 * error handlers. routes is shared by reference with RouteAdapter and changes in place, so the
 * adapter only needs notifying. pageNum, totalPages and the loadingMore flag gate paging.
 * setListener must be called before init, because init reports status through it.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.RouteBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.DelCollectRequest;
import com.zenvitia.request.GetCollectRequest;
import com.zenvitia.request.GetRouteHotListRequest;
import com.zenvitia.request.GetRouteListRequest;
import com.zenvitia.request.GetRouteSearchListRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteLinearLayout extends LinearLayout implements View.OnClickListener, XListView.OnRefreshListener
{
	public Context context;
	private LinearLayout rootLayout;
	XListView listView;
	RouteAdapter adapter;
	LinearLayout listContainer;
	String logTag = "mw-RouteLinearLayout:";
	/**
	 * 1-based page sent with list and search requests; totalPages comes from the server's
	 * "totalpage".
	 */
	private int pageNum = 1;
	private int totalPages = 0;
	public int mode = 0;
	public String keyword = "";
	public int totalRows = 0;
	public StatusListener listener;
	/**
	 * The same Vector backs RouteAdapter; it is cleared and appended in place, never replaced
	 * after init.
	 */
	public Vector<RouteBean> routes = new Vector<RouteBean>();
	/**
	 * One request per kind at a time: each load cancels the previous request of its kind before
	 * sending.
	 */
	private GetRouteHotListRequest searchAllTask = null;
	private GetRouteListRequest categoryTask = null;
	private GetRouteSearchListRequest keywordTask = null;
	private GetCollectRequest favoriteTask = null;
	DelCollectRequest deleteFavoriteTask;
	BaseRequest.ResultListener taskCallback = new RouteResponseHandler(this);
	/**
	 * Scenic and feature id-to-name tables; the first name seen for an id is kept across pages and
	 * refreshes.
	 */
	private HashMap<String, String> scenicNames = new HashMap<String, String>();
	private HashMap<String, String> featureNames = new HashMap<String, String>();

	EditText searchInput;
	TextView searchTip;

	/**
	 * Set when a refresh or load-more starts; cleared by finishLoading or when the last page is
	 * already reached, so a second gesture meanwhile is ignored.
	 */
	private boolean loadingMore = false;

	// Error handlers invoked from the request callback
	static void showLoadFailed(RouteLinearLayout layout)
	{
		ToastController.showErrorCode(layout.context, -5);
		if (layout.adapter != null)
		{
			// The adapter's placeholder icon tells the user the load failed.
			layout.adapter.setLoadingIcon(R.drawable.loading_fail_ico);
			layout.finishLoading();
		}
	}

	static void showRequestError(RouteLinearLayout layout)
	{
		ToastController.showErrorCode(layout.context, -6);
		layout.clearStatus();
		layout.finishLoading();
	}

	static void showNoNetwork(RouteLinearLayout layout)
	{
		ToastController.showErrorCode(layout.context, -4);
		if (layout.adapter != null)
		{
			layout.adapter.setLoadingIcon(R.drawable.no_network_ico);
			layout.finishLoading();
		}
	}

	public RouteLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RouteLinearLayout(Context context)
	{
		super(context);
	}

	/**
	 * showStatus passes type 1 with a message and clearStatus passes type 0 with an empty string.
	 */
	public interface StatusListener
	{
		void onStatusChanged2(int statusType, String statusMsg);
	}

	/**
	 * Builds the list, shows a loading status, adds the search bar and tip in search mode, starts
	 * the first load and attaches the inflated root.
	 */
	public final void init(Context context, int mode)
	{
		this.context = context;
		if (ThreesAndFours.debugLog)
		{
			System.out.println(logTag + "工具栏内容标示-" + mode);
		}
		this.mode = mode;
		if (ThreesAndFours.debugLog)
		{
			System.out.println(logTag + "线路ViewinitMyView()");
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.route_linear_layout, null, true);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(params);
		if (rootLayout == null)
		{
			System.out.println(logTag + "RouteVG==null");
		}
		initList();
		showStatus(StringResources.loadingRouteList);
		if (this.mode == 4)
		{
			LinearLayout searchLayout = (LinearLayout) rootLayout.findViewById(R.id.llTopSearch);
			searchLayout.setVisibility(View.VISIBLE);
			searchInput = (EditText) searchLayout.findViewById(R.id.etSearchKey);
			ImageView searchBtn = (ImageView) searchLayout.findViewById(R.id.ivSearchBtn);
			searchBtn.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.route_search_btn_selector));
			searchBtn.setOnClickListener(this);

			searchTip = (TextView) rootLayout.findViewById(R.id.tvSearchTip);
			searchTip.setVisibility(View.VISIBLE);
			searchTip.setText(StringResources.recommendedRoutes);
		}
		loadData();

		addView(rootLayout);
		if (ThreesAndFours.debugLog)
		{
			System.out.println(logTag + "线路ViewinitData()");
		}
	}

	/**
	 * Creates a fresh adapter over the same routes Vector; the footer stays hidden until a reply
	 * reports pages.
	 */
	private void initList()
	{
		if (adapter != null)
		{
			adapter = null;
		}
		listContainer = (LinearLayout) rootLayout.findViewById(R.id.llView);
		listContainer.setVisibility(View.VISIBLE);
		listView = (XListView) listContainer.findViewById(R.id.xlvView);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		listView.setVisibility(View.VISIBLE);
		adapter = new RouteAdapter(context, routes, listView, mode, this);
		if (adapter != null)
		{
			adapter.setLoadingIcon(R.drawable.loading_ico);
			listView.footerView.hide();
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Picks the request by mode and keyword; only category and keyword search send pageNum, so
	 * hot-list and favorite loads always fetch one fixed result.
	 */
	public final void loadData()
	{
		if (ThreesAndFours.debugLog)
		{
			System.out.println(logTag + "开始获取数据");
		}
		RequestParams params = new RequestParams();
		if (mode < 4)
		{
			params.put("type", String.valueOf(mode));
			params.put("page", String.valueOf(pageNum));
			if (categoryTask != null)
			{
				categoryTask.cancel();
				categoryTask = null;
			}
			categoryTask = new GetRouteListRequest(context, params, ApiUrls.routeApi);
			categoryTask.listener = taskCallback;
			categoryTask.send();
		} else if (mode == 4)
		{
			if (keyword.length() > 0)
			{
				// The stripped keyword is stored back, so later pages and the result tip use it
				// too.
				keyword = StringUtils.stripTags(keyword);
				params.put("key", keyword);
				params.put("page", String.valueOf(pageNum));

				if (keywordTask != null)
				{
					keywordTask.cancel();
					keywordTask = null;
				}
				keywordTask = new GetRouteSearchListRequest(context, params, ApiUrls.routeApi);
				keywordTask.listener = taskCallback;
				keywordTask.send();
			} else
			{
				if (searchAllTask != null)
				{
					searchAllTask.cancel();
					searchAllTask = null;
				}
				searchAllTask = new GetRouteHotListRequest(context, params, ApiUrls.routeApi);
				searchAllTask.listener = taskCallback;
				searchAllTask.send();
			}
		} else
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag + "开始查询收藏线路");
			}
			params = new RequestParams();
			params.put("t", "1");
			// Favorites are fetched for the signed-in user's id, or the default that
			// getUserIdOrDefault returns.
			params.put("id", AppConfig.userInfo.getUserIdOrDefault());

			if (favoriteTask != null)
			{
				favoriteTask.cancel();
				favoriteTask = null;
			}
			favoriteTask = new GetCollectRequest(context, params, ApiUrls.routeApi);
			favoriteTask.listener = taskCallback;
			favoriteTask.send();
		}
	}

	/**
	 * Returns false whenever the reply has an "error" field, and true otherwise, even when
	 * "traveldata" or "scenicdata" is missing and nothing is added; new routes are appended to
	 * routes.
	 */
	public final boolean parseRouteList(Object result) throws JSONException
	{
		JSONObject json = new JSONObject(result.toString());
		if (!json.isNull("error"))
		{
			int error = json.getInt("error");
			if (error >= 0)
			{
				return false;
			} else
			{
				return false;
			}
		} else
		{
			if (routes == null)
				routes = new Vector<RouteBean>();
			if (!json.isNull("traveldata") && !json.isNull("scenicdata"))
			{
				JSONObject travelJson = json.getJSONObject("traveldata");
				if (!json.isNull("scenicdata"))
				{
					JSONObject scenicData = json.getJSONObject("scenicdata");

					for (Iterator iterator = scenicData.keys(); iterator.hasNext();)
					{
						String key = iterator.next().toString();
						JSONArray scenicArray = scenicData.getJSONArray(key);
						// Only the first name in each id's array is used.
						if (scenicArray.length() > 0)
						{
							if (!scenicNames.containsKey(key))
							{
								scenicNames.put(key, scenicArray.getString(0));
							}
						}
					}
				}
				if (!json.isNull("featuredata"))
				{
					JSONObject featureData = json.getJSONObject("featuredata");
					for (Iterator iterator = featureData.keys(); iterator.hasNext();)
					{
						String key = iterator.next().toString();
						JSONArray featureArray = featureData.getJSONArray(key);
						if (featureArray.length() > 0)
						{
							if (!featureNames.containsKey(key))
							{
								featureNames.put(key, featureArray.getString(0));
							}
						}
					}
				}
				if (!travelJson.isNull("data"))
				{
					if (!travelJson.isNull("totalpage"))
					{
						totalPages = travelJson.getInt("totalpage");
						if (listView != null)
						{
							// The footer shows only when there is at least one page; a row count
							// of zero below hides it again.
							if (totalPages == 0)
								listView.footerView.hide();
							else
								listView.footerView.show();
						}
					}
					if (!travelJson.isNull("trows"))
					{
						int rows = travelJson.getInt("trows");
						if (rows == 0)
						{
							// An empty keyword search swaps the placeholder for the no-results
							// icon.
							if (adapter != null && mode == 4 && keyword.length() > 0)
							{
								adapter.setLoadingIcon(R.drawable.no_search_ico);
							}
							listView.footerView.hide();
						} else
							listView.footerView.show();
					}

					if (mode == 4 && keyword.length() > 0)
					{
						totalRows = travelJson.getInt("trows");
						// routes is still empty only for the first page, so the tip with count and
						// keyword is set once per search.
						if (routes.size() == 0)
							searchTip.setText(Html.fromHtml(String.format(StringResources.relatedRoutesFormat, totalRows, keyword)));
					}
					JSONArray routeData = travelJson.getJSONArray("data");
					StringBuffer scenicBuffer = new StringBuffer();
					StringBuffer featureBuffer = new StringBuffer();
					if (routeData.length() > 0)
					{
						for (int i = 0; i < routeData.length(); i++)
						{
							scenicBuffer.setLength(0);
							featureBuffer.setLength(0);
							JSONArray routeArray = routeData.getJSONArray(i);
							// Each route is a positional array: index 13 holds scenic ids and 14
							// feature ids.
							JSONArray scenicList = routeArray.getJSONArray(13);
							if (scenicList != null && scenicList.length() > 0)
							{
								if (scenicNames != null && scenicNames.size() > 0)
								{
									scenicBuffer.setLength(0);
									int listLength = scenicList.length();
									for (int j = 0; j < listLength; j++)
									{
										// Ids with no known name are skipped; names are joined by
										// arrows and the last arrow removed, so ids a and b named
										// X and Y give "X→Y".
										String scenicName = scenicNames.get(scenicList.getString(j));
										if (scenicName != null)
										{
											scenicBuffer.append(scenicName);
											scenicBuffer.append("→");
										}
									}
									if (scenicBuffer.length() > 0)
										scenicBuffer.deleteCharAt(scenicBuffer.length() - 1);
								}
							}
							JSONArray featureList = routeArray.getJSONArray(14);
							if (featureList != null && featureList.length() > 0)
							{
								if (featureNames != null && featureNames.size() > 0)
								{
									featureBuffer.setLength(0);
									int listLength = featureList.length();
									for (int j = 0; j < listLength; j++)
									{
										// Names are joined by commas and the trailing comma is
										// removed.
										featureBuffer.append(featureNames.get(featureList.getString(j)));
										featureBuffer.append(",");
									}
									featureBuffer.deleteCharAt(featureBuffer.length() - 1);
								}
							}
							if (routeArray != null && routeArray.length() > 0)
							{
								// Copies fields 0 to 9 and 11, the two joined name strings, then
								// 15 to 17.
								routes.add(new RouteBean(routeArray.getString(0),
										routeArray.getString(1),
										routeArray.getString(2),
										routeArray.getString(3),
										routeArray.getString(4),
										routeArray.getString(5),
										routeArray.getString(6),
										routeArray.getString(7),
										routeArray.getString(8),
										routeArray.getString(9),
										routeArray.getString(11),
										scenicBuffer.toString(),
										featureBuffer.toString(),
										routeArray.getString(15),
										routeArray.getString(16),
										routeArray.getString(17)
										));
							}

						}
						if (adapter != null)
						{
							adapter.resumeImageLoads();
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Shows a failure toast only when isFailed, then switches the placeholder to the no-results
	 * icon and invalidates the list when the adapter reports exactly one item.
	 */
	public final void onLoadEmpty(boolean isFailed)
	{
		if (isFailed)
		{
			ToastController.showToast(context, StringResources.loadRouteListFailed, 3);
		}
		if (adapter != null)
		{
			adapter.setLoadingIcon(R.drawable.no_search_ico);
			if (adapter.getCount() == 1)
			{
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Returns true only when there is no "error" field and "fdata" is present; an error code of
	 * zero or more also ends in false. Rows longer than five elements become routes from fields 0
	 * to 6, 8, 12 and 11.
	 */
	public final boolean parseFavorites(String result) throws JSONException
	{
		JSONObject json = new JSONObject(result);
		if (!json.isNull("error"))
		{
			int errorCode = json.getInt("error");
			if (errorCode < 0)
			{
				return false;
			}
		} else
		{
			if (!json.isNull("fdata"))
			{
				JSONArray fav = json.getJSONArray("fdata");
				if (fav.length() > 0)
				{
					for (int i = 0; i < fav.length(); i++)
					{
						JSONArray RouteJSON = fav.getJSONArray(i);
						if (RouteJSON != null && RouteJSON.length() > 5)
						{
							routes.add(new RouteBean(RouteJSON.getString(0), RouteJSON.getString(1), RouteJSON.getString(2), RouteJSON.getString(3), RouteJSON.getString(4),
									RouteJSON.getString(5), RouteJSON.getString(6), RouteJSON.getString(8),
									RouteJSON.getString(12),
									RouteJSON.getString(11)));

						}
					}
				}
				return true;
			} else
			{
				return false;
			}
		}
		return false;
	}

	public final void showFavoriteHint()
	{
		ToastController.showToast(context, StringResources.loadRoutesFailed, 3);
	}

	/**
	 * Rebuilds the adapter over the current routes.
	 */
	public final void refreshList()
	{
		initList();
	}

	@Override
	public final void onRefresh()
	{ // 向上滚动,刷新
		if (!loadingMore)
		{
			loadingMore = true;
			if (listView != null)
			{
				listView.footerView.hide();
			}
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag + "调用向上刷新");
			}
			pageNum = 1;
			if (routes == null)
			{
				routes = new Vector<RouteBean>();
			} else
			{
				routes.clear();
			}
			if (adapter != null)
			{
				adapter.setLoadingIcon(R.drawable.loading_ico);
				adapter.notifyDataSetChanged();
			}

			loadData();
		} else
		{
			listView.stopLoadMore();
		}
	}

	@Override
	public final void onLoadMore()
	{ // 向下滚动,加载更多
		if (!loadingMore)
		{
			loadingMore = true;
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag + "调用向下加载更多");
			}
			// At or past the last page no request is sent: with 3 pages and pageNum 3 the footer
			// is hidden and the guard released at once.
			if (pageNum >= totalPages)
			{
				listView.footerView.hide();
				listView.onLoadFinished();
				loadingMore = false;
			} else
			{
				pageNum = pageNum + 1;
				loadData();
			}
		} else
		{
			listView.resetFooterState();
		}

	}

	/**
	 * Ends any load: clears the status, redraws the list, stops both indicators, hides the footer
	 * on the last page and releases the loadingMore guard.
	 */
	final void finishLoading()
	{
		clearStatus();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		if (listView != null)
		{
			listView.stopRefresh();
			listView.onLoadFinished();
			listView.initRefreshTime();
			if (pageNum >= totalPages)
			{
				listView.footerView.hide();
			}
		}
		loadingMore = false;
	}

	/**
	 * A non-empty search hides the keyboard, empties routes and starts again at page 1 with the
	 * new keyword.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ivSearchBtn)
		{
			String searchValue = searchInput.getEditableText().toString().trim();
			if (searchValue == null || searchValue.equals("") || searchValue.length() <= 0)
			{
				clearStatus();
				ToastController.showToast(context, StringResources.enterSearchTermRoutes, 4);
			} else
			{
				// The cast requires the held context to be an Activity.
				StringUtils.hideKeyboard((Activity) context);
				showStatus(StringResources.searchingRoutes);
				keyword = searchValue;
				if (routes != null)
				{
					routes.clear();
				}
				pageNum = 1;
				loadData();
			}
		}
	}

	private void showStatus(String statusCon)
	{
		listener.onStatusChanged2(1, statusCon);
	}

	final void clearStatus()
	{
		listener.onStatusChanged2(0, "");
	}

	public final void setListener(StatusListener listener)
	{
		this.listener = listener;
	}

	/**
	 * position must index routes; the Message carries it and the numeric route id to the reply
	 * handler, so the route id must parse as an int.
	 */
	public final void deleteFavorite(int position)
	{
		if (routes != null)
		{
			showStatus(StringResources.deletingFavorite);
			RouteBean route = routes.get(position);
			RequestParams params = new RequestParams();
			params.put("t", "12");
			params.put("ids", route.getRouteId());
			Message message = new Message();
			message.arg1 = position;
			message.arg2 = Integer.parseInt(route.getRouteId());

			if (deleteFavoriteTask != null)
			{
				deleteFavoriteTask.cancel();
				deleteFavoriteTask = null;
			}
			deleteFavoriteTask = new DelCollectRequest(context, params, ApiUrls.routeApi, message);
			deleteFavoriteTask.listener = taskCallback;
			deleteFavoriteTask.send();
		}
	}

	/**
	 * Sets the adapter's pendingRefresh flag and redraws the list.
	 */
	public final void setAdapterReady()
	{
		if (adapter != null)
		{
			adapter.pendingRefresh = true;
			adapter.notifyDataSetChanged();
		}
	}
}
