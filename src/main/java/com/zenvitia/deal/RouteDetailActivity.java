/*
 * Shows one travel route's details. onCreate reads the route id from the intent extras, shows a
 * blocking progress dialog and sends a detail request whose response goes to requestListener.
 * parseRouteDetail turns a detail response into the shared fields route, journeys, priceRows,
 * priceTypes, datePrices and agency. showDetailList then builds a pinned-header list from them
 * through DetailAdapter, ReferAdapter and ScenicAdapter, with a route summary, the agency, the
 * description and a day-by-day itinerary with a horizontal strip of sights. refreshPrices turns
 * the selected date and price type into priceText and rebateText, while the price type dialog and
 * section title clicks change selectedPriceIndex and sectionExpanded before the list is redrawn.
 * The favourite button sends a separate request, and cancelRequests stops both requests on exit or
 * destroy.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.AgenciesBean;
import com.zenvitia.bean.RouteBean;
import com.zenvitia.bean.RouteJourneyBean;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.AddFavouriteRequest;
import com.zenvitia.request.GetRouteDetailsRequest;
import com.zenvitia.ui.EditCalendarDialog;
import com.zenvitia.ui.PinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDetailActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener,
		TopMenuView.MenuClickListener {

	/**
	 * Tag prefix passed to DebugUtil for this activity's log lines.
	 */
	private final String logTag = "xy-RouteDetailActivity：";
	public TopMenuView topMenu;// 顶部菜单
	PinnedHeaderListView listView; // 主界面的列表控件
	DetailAdapter adapter; // 主界面的列表数据适配器
	EditCalendarDialog calendarDialog;

	RouteBean route;// 线路基本信息

	/**
	 * Number of date columns per price group in a price row, used as the distance from a date's
	 * price column to its child price column. parseRouteDetail replaces the default 5 only when
	 * "typecount" parses as an integer.
	 */
	private int typeCount = 5;// 价格类型的数量，读取价格时作为偏移量
	/**
	 * Filled by parseRouteDetail in the same order as priceTypes, so selectedPriceIndex picks
	 * matching entries from both.
	 */
	public Vector<String[]> priceRows = null;// 每一个数组表示一种价格类型，String[0]存储的是类型的名称
	public Vector<RouteJourneyBean> journeys = null;// 每一天的行程，包含标题、住宿、描述和景点列表
	public AgenciesBean agency = null;// 旅行社的信息，包含：id，名字，头像，电话
	/**
	 * Values are column indexes into a price row. A date missing from the map falls back to column
	 * 1 in refreshPrices.
	 */
	public HashMap<String, Integer> datePrices = new HashMap<String, Integer>();// 日期到价格索引的映射表
	Date today = new Date();// 当前日期
	String selectedDate = "";// 当前选择的日期，格式为yyyy-MM-dd
	private String priceText = "";// 显示在价格控件上的文字
	private String rebateText = "";// 显示在返利控件上的文字

	public int requestMode = 0;
	private String routeId = ""; // 线路id，由调用者传入

	private AddFavouriteRequest favoriteRequest = null;// 收藏请求
	private GetRouteDetailsRequest detailRequest = null;// 详情请求


	public Vector<String> sectionTitles = null;// 分段标题的集合
	public int sectionCount = 0;// 分段总数
	/**
	 * Indexed the same as sectionTitles. Title clicks write it, and DetailAdapter reads it so
	 * collapsed sections stay collapsed when rows are rebuilt or the pinned header is configured.
	 */
	public Vector<Boolean> sectionExpanded = new Vector<Boolean>();// 一个分段是否展开，true为展开，false为折叠

	/**
	 * Zero means not measured yet. DetailAdapter measures the itinerary list once and stores the
	 * result here, so later redraws reuse the size.
	 */
	public int referListHeight = 0;// 参考行程列表的高度

	/**
	 * Set after a successful favourite response or a -102 response. While true, the favourite
	 * button only repeats the already-favourited toast instead of sending another request.
	 */
	private boolean alreadyFavorited = false;

	// 请求返回的监听器
	BaseRequest.ResultListener requestListener = new RouteDetailResponseListener(this);

	/**
	 * Created in onCreate and cleared by dismissProgress, so a null value means no progress dialog
	 * is held.
	 */
	private ProgressDialog progressDialog;// 进度条

	public RouteDetailActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首先显示加载线路详情的进度条，然后建立请求参数，发送请求
		setContentView(R.layout.main_route_detail);
		// 得到调用者给出的参数
		Bundle extras = getIntent().getExtras();
		// Without an "id" extra, routeId stays empty and the detail request is still sent with
		// that empty id.
		if (extras != null) {
			if (extras.containsKey("id")) {
				routeId = extras.getString("id");
			}
		}
		// 显示进度条，在刷新过程中不允许其他任何操作
		String message = StringResources.loadingRouteInfo;
		// The dialog is not cancelable, so only the back key handled in onKey can close it before
		// a response arrives.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			// Routes the dialog's key presses to onKey, which cancels the requests when back is
			// pressed.
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
		// 获取顶部菜单控件，并设置它
		topMenu = (TopMenuView) findViewById(R.id.tmvRouteDetailMenu);
		DebugUtil.printWithTag(logTag, "5:null");
		topMenu.initView(this);
		// Mode 17 is the same value onMenuClick checks before handling the back and favourite
		// buttons.
		topMenu.showModeWithText(17,
				StringResources.routeDetails);
		topMenu.setMenuListener(this);

		// 创建详情的请求，并发送
		RequestParams params = new RequestParams();
		params.put("id", routeId);
		// Any earlier detail request is cancelled so only one is in flight and the listener sees
		// the newest response.
		if (detailRequest != null) {
			detailRequest.cancel();
			detailRequest = null;
		}
		detailRequest = new GetRouteDetailsRequest(this, params, ApiUrls.dealApiUrl);
		detailRequest.listener = requestListener;
		detailRequest.send();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭请求任务
		cancelRequests();
		// The requests were cancelled on the line before; dismissing the dialog here keeps it from
		// outliving the activity's window.
		dismissProgress();
	}

	/**
	 * 请求收藏
	 */
	private void requestFavorite() {
		// Sends "t" set to "12" and the route's getOrigin() as id, so route must already be
		// parsed. Both callers check it for null first.
		RequestParams params = new RequestParams();
		params.put("t", "12");
		params.put("id", route.getOrigin());
		// An older favourite request is cancelled first, so repeated taps leave only one in
		// flight.
		if (favoriteRequest != null) {
			favoriteRequest.cancel();
			favoriteRequest = null;
		}
		favoriteRequest = new AddFavouriteRequest(this, params, ApiUrls.dealApiUrl);
		favoriteRequest.listener = requestListener;
		favoriteRequest.send();
	}

	/**
	 * 对收藏请求的返回进行处理
	 * 
	 * @param response
	 *            返回的文本数据，可以解析成json对象
	 * @return 返回的json对象中包含rlt属性且其值不小于0才会返回true，否则返回false
	 * @throws JSONException
	 *             由解析json的过程中产生
	 */
	public final boolean isResponseOk(Object response) throws JSONException {
		// Only the "rlt" field is read. For example, rlt 0 returns true; rlt -102 marks the route
		// as favourited and shows that toast; rlt -1 shows the failure toast; a missing or null
		// rlt returns false with no toast.
		JSONObject json = new JSONObject(response.toString());
		if(!json.isNull("rlt")){
			int ret = json.getInt("rlt");
			if(ret < 0){
				//解析出来错误代码，-102单独处理，其它为请求失败
				if(ret == -102){
					showAlreadyFavorited();
				}else{
					showFavoriteFailed();
				}
			}else{
				return true;
			}
		}
		return false;
	}

	/**
	 * 收藏失败
	 */
	public final void showFavoriteFailed() {
		ToastController.showToast(this, StringResources.favoriteFailed,
				4);
	}

	/**
	 * 收藏请求返回-102时设置标记并提示
	 */
	private void showAlreadyFavorited() {
		// Setting the flag here means later favourite taps skip the request and only repeat this
		// toast.
		alreadyFavorited = true;
		ToastController.showToast(this, StringResources.alreadyFavorited,
				3);
	}

	/**
	 * 设置标记并提示
	 */
	public final void showFavoriteSuccess() {
		alreadyFavorited = true;
		ToastController.showToast(this, StringResources.favoriteSuccess,
				2);
	}

	/**
	 * 对详情信息的返回进行解析
	 * 
	 * @param response
	 *            返回的文本数据，可以解析成json对象
	 * @return 成功解析出线路信息才会返回true，否则返回false
	 * @throws JSONException
	 *             由解析json的过程中产生
	 */
	public final boolean parseRouteDetail(Object response) throws JSONException {
		// A negative "error" value returns false at once. Any other "error" value also ends in
		// false, because the route fields are only read when "error" is absent or null.
		JSONObject json = new JSONObject(response.toString());
		if (!json.isNull("error")) {
			int error = json.getInt("error");
			if(error < 0){
				return false;
			}
			
		}else if (!json.isNull("tl_id")
				&& !json.isNull("tl_pic") && !json.isNull("tl_title")) {
			// The three checked keys only guard entry. The other get calls throw JSONException
			// when their keys are missing, so a partial response fails the whole parse instead of
			// yielding a half-built route.
			route = new RouteBean(json.getString("tl_id"), json
					.getString("tl_pic"), json.getString("tl_title"), json
					.getString("tl_subtitle"), json.getString("tl_price"), json
					.getString("tl_childprice"), // 儿童价
					json.getString("traver_type_name"),
					json.getString("tl_desc"),
					json.getString("tl_setouttype"),
					json.getString("tl_mode"),
					json.getString("tl_out_city"),
					json.getString("tourcompany_id"),
					json.getString("tl_setoutday"),
					json.getString("themes"), // 特色主题
					json.getBoolean("isCurValid"),
					json.getBoolean("isValidForever"),
					json.getString("lastValidDate"),
					json.getString("outType"), json.getString("outDay"));

			// With an empty "journey" array, journeys keeps its previous value, which is null on
			// the first parse, and ReferAdapter then reports zero rows.
			JSONArray journeyArray = json.getJSONArray("journey");
			if (journeyArray != null && journeyArray.length() > 0) {
				journeys = new Vector<RouteJourneyBean>();
				int jCount = journeyArray.length();
				// count is raised only inside the non-null branch, so each added journey gets the
				// next number starting at 1.
				for (int i = 0, count = 0; i < jCount; i++) {
					JSONObject journeyJson = journeyArray.getJSONObject(i);
					if (journeyJson != null) {
						Vector<ScenicBean> scenics = new Vector<ScenicBean>();
						JSONArray scenicArray = journeyJson
								.getJSONArray("journey_scenic_list");
						if (scenicArray != null) {
							int scenicCount = scenicArray.length();
							for (int j = 0; j < scenicCount; j++) {
								JSONArray scenic = scenicArray.getJSONArray(j);// 一个景点的数据
								// Each sight is a JSON array of at least four strings, passed to
								// ScenicBean in order. Shorter arrays are skipped.
								if (scenic != null && scenic.length() > 3) {
									scenics.add(new ScenicBean(scenic
											.getString(0),
											scenic.getString(1),
											scenic.getString(2),
											scenic.getString(3)));
								}
							}
						}

						count++;
						journeys.add(new RouteJourneyBean(journeyJson
								.getString("journey_title"),// 标题
								journeyJson.getString("journey_hotel"),// 住宿
								journeyJson.getString("journey_notice"),// 行程描述
								scenics,// 游览景点列表
								count));// 序号，从1开始
					}
				}
			}

			// getString throws if "typecount" is missing. A value that is present but not an
			// integer keeps the current typeCount.
			String typecount = json.getString("typecount");
			if (StringUtils.isInteger(typecount)) {
				typeCount = Integer.parseInt(typecount);
			}

			JSONObject jPrices = json.getJSONObject("priceType");
			// A typeCount of zero or less skips the price rows, leaving priceRows and priceTypes
			// at their earlier values.
			if (jPrices != null && typeCount > 0) {
				int priceRowCount = jPrices.length();// 每一行代表某种价格项目

				priceTypes = new String[priceRowCount];
				priceRows = new Vector<String[]>();
				// Rows are written into priceTypes from the last slot down, while each row is also
				// inserted at the front of priceRows, so both end in the same order. For keys A,
				// B, C the steps are: A to slot 2 and [A], then B to slot 1 and [B, A], then C to
				// slot 0 and [C, B, A].
				int priceRowsIndex = priceRowCount - 1;
				Iterator iterator = jPrices.keys();
				while (iterator.hasNext()) {
					JSONArray jPriceRow = jPrices.getJSONArray(iterator.next()
							.toString());
					if (jPriceRow != null && jPriceRow.length() > 0) {
						int columnCount = jPriceRow.length();

						priceTypes[priceRowsIndex] = jPriceRow.getString(0);// 价格类型的名称

						String[] priceRow = new String[columnCount];

						for (int k = 0; k < columnCount; k++) {
							priceRow[k] = jPriceRow.getString(k);
						}

						priceRows.insertElementAt(priceRow, 0);
						priceRowsIndex--;
					}
				}
			}

			// Each key is a date string and each value a column index into the price rows. Entries
			// are added to the existing map, so dates from an earlier parse remain unless
			// overwritten.
			JSONObject jDates = json.getJSONObject("datePrice");
			Iterator iterator = jDates.keys();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				datePrices.put(key, jDates.getInt(key));
			}

			if (!json.isNull("company")) {
				JSONArray jCompany = json.getJSONArray("company");
				// The company array must hold at least four entries, which are given to
				// AgenciesBean in order. Otherwise agency keeps its earlier value, and when that
				// is null the agency section hides its content.
				if (jCompany != null && jCompany.length() > 3) {
					agency = new AgenciesBean(jCompany.getString(0),
							jCompany.getString(1), jCompany.getString(2),
							jCompany.getString(3));
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 加载详情失败
	 */
	public final void showLoadFailed() {
		ToastController.showToast(this, StringResources.loadRouteInfoFailed,
				3);
	}

	/**
	 * 用详情信息显示主要详情布局的内容
	 */
	public final void showDetailList() {
		// Each call resets selectedDate to today, so any earlier date is replaced by the current
		// day before prices are refreshed.
		SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd");
		selectedDate = spdf.format(today);
		// The route counts as expired when it is not currently valid, or when it is not valid
		// forever and its last valid date is before now. Only a toast is shown, and the list is
		// still built.
		if (!route.isCurrentlyValid()
				|| (!route.isValidForever() && route.getLastValidDate() != null
						&& route.getLastValidDate().getTimeMillis() < today.getTime())) {
			ToastController.showToast(this, StringResources.routeExpired,
					3);
		}
		// Prices are computed before the adapter is created, so the summary row shows the current
		// priceText and rebateText on its first draw.
		refreshPrices(selectedDate);
		if (route != null) {
			if (listView == null) {
				listView = (PinnedHeaderListView) findViewById(R.id.phlvDetailList);
			}

			if (adapter != null) {
				adapter = null;
			}

			// The four titles and expansion flags are built only once. The empty first title marks
			// the route summary row, and DetailAdapter tells sections apart by comparing titles
			// with these entries, so the titles must stay distinct.
			if (sectionTitles == null) {
				sectionTitles = new Vector<String>();
				sectionTitles.add("");
				sectionTitles.add("旅行社信息");
				sectionTitles.add("线路描述");
				sectionTitles.add("参考行程");

				sectionExpanded.add(true);
				sectionExpanded.add(true);
				sectionExpanded.add(true);
				sectionExpanded.add(true);

				sectionCount = sectionTitles.size();
			}

			// 给listView设置固定的头部
			View header = getLayoutInflater().inflate(
					R.layout.main_route_detail_header, listView, false);
			listView.setHeaderView(header);
			listView.setVisibility(View.VISIBLE);

			// A new adapter replaces the old one on every call, which makes the list rebuild every
			// row.
			adapter = new DetailAdapter(this);
			listView.setAdapter(adapter);
			// 滚动时更新固定的头部
			listView.setOnScrollListener(adapter);
		}
	}

	/**
	 * Reads the price and child price for date from the row picked by selectedPriceIndex, or falls
	 * back to the route's cost and subtitle when no rows were parsed. The results are stored as
	 * HTML-ready strings in priceText and rebateText.
	 */
	public final void refreshPrices(String date) {
		boolean hasRows = priceRows != null && priceRows.size() > 0;
		int dateColumn;
		if (datePrices != null && datePrices.size() > 0
				&& datePrices.containsKey(date)) {
			dateColumn = datePrices.get(date);
		} else {
			// Column 1 is the first price column after the type name in slot 0.
			dateColumn = 1;
		}

		// An expired route overrides both labels and skips the price lookup entirely.
		if (!route.isValidForever() && route.getLastValidDate() != null
				&& route.getLastValidDate().getTimeMillis() < today.getTime()) {
			priceText = "过期";
			rebateText = StringResources.discountTypeLabel + "过期";
		} else {
			String sPrice;
			String sRebate;
			if (hasRows) {
				String[] priceRow = priceRows.get(selectedPriceIndex);
				// Row layout: [0] is the type name, [dateColumn] the price and [dateColumn + typeCount]
				// the child price. With typeCount 5 and a date mapped to 2, the price is read from
				// [2] and the child price from [7], so a row needs at least dateColumn + typeCount + 1
				// entries.
				sPrice = priceRow[dateColumn];
				sRebate = priceRow[dateColumn + typeCount];
			} else {
				sPrice = route.getCost();
				sRebate = route.getSubtitle();
			}

			// An empty string or "0" counts as no price and shows the not-available label instead
			// of a formatted amount.
			if (!sPrice.equals("") && !sPrice.equals("0")) {
				priceText = String.format(StringResources.priceFormat, sPrice);
			} else {
				priceText = "暂无";
			}
			// The child price follows the same rule; a real value is prefixed with the discount
			// and child price labels.
			if (!sRebate.equals("") && !sRebate.equals("0")) {
				rebateText = StringResources.discountTypeLabel
						+ StringResources.childPriceLabel
						+ String.format(StringResources.priceFormat, sRebate);
			} else {
				rebateText = StringResources.discountTypeLabel + "暂无";
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks arrive from the agency block, the section title rows and the summary row built in
		// DetailAdapter. The summary row's id matches neither branch, so its click does nothing
		// here.
		int vid = view.getId();
		if (vid == R.id.llRouteAgencies) {
			// 启动旅行社信息界面
			Intent intent = new Intent(
					"com.zenvitia.deal.AgenciesActivity");
			// 把当前旅行社的id和name放进意图中
			Bundle bundle = new Bundle();
			// agency is non-null whenever this block is clickable, because DetailAdapter removes
			// the listener when agency is null.
			bundle.putString("id", agency.getAgencyId());
			bundle.putString("name", agency.getAgencyName());
			intent.putExtras(bundle);

			// onActivityResult handles only request code 3, so the result for 20 is ignored.
			startActivityForResult(intent, 20);

		} else if (vid == R.id.llItemTitle) {
			// A title's tag is either a one-digit number string, or the content layout the title
			// collapses, whose own tag holds the section index.
			if (view.getTag() != null) {
				String tag = view.getTag().toString();
				// Only tag 1 has a case, and it opens the agency screen just like a click on the
				// agency block.
				if (tag.length() == 1 && StringUtils.isInteger(tag)) {
					int pos = Integer.parseInt(tag);
					switch (pos) {
					case 1:
						// 启动旅行社信息界面
						Intent intent = new Intent(
								"com.zenvitia.deal.AgenciesActivity");
						// 把当前旅行社的id和name放进意图中
						Bundle bundle = new Bundle();
						bundle.putString("id", agency.getAgencyId());
						bundle.putString("name", agency.getAgencyName());
						intent.putExtras(bundle);

						startActivityForResult(intent, 20);
						break;

					}

				} else {
					// The content layout is shown or hidden directly, and the matching
					// sectionExpanded entry is updated so the state survives when the adapter
					// rebuilds the row. For example, tapping the description title while its
					// content is visible hides llRouteDesc, sets entry 2 to false and shows the
					// collapsed icon.
					LinearLayout llTitle = (LinearLayout) view;
					Object oLayout = view.getTag();// 获取分段内容的布局
					LinearLayout llMain = null;
					int sectionIndex = -1;
					if (oLayout != null) {
						llMain = (LinearLayout) oLayout;
						if (llMain.getTag() != null) {
							String strTag = llMain.getTag().toString();// 获取section索引
							if (StringUtils.isInteger(strTag)) {
								sectionIndex = Integer.parseInt(strTag);
							}
						}
					}
					ImageView ivZoom = (ImageView) llTitle
							.findViewById(R.id.ivItemZoom);
					if (llMain != null && ivZoom != null) {
						if (llMain.getVisibility() == View.VISIBLE) {
							// 隐藏
							llMain.setVisibility(View.GONE);
							// Index 0 is the summary row, which has no title, so only indexes
							// above 0 are stored.
							if (sectionIndex > 0) {
								sectionExpanded.set(sectionIndex, false);
							}
							ivZoom.setBackgroundDrawable(ThreesAndFours
									.loadDrawable(R.drawable.route_detail_item_less));
						} else {
							// 显示
							llMain.setVisibility(View.VISIBLE);
							if (sectionIndex > 0) {
								sectionExpanded.set(sectionIndex, true);
							}
							ivZoom.setBackgroundDrawable(ThreesAndFours
									.loadDrawable(R.drawable.route_detail_item_more));
						}
					} else {
						// This branch only logs; the click is ignored when either view is missing.
						if (ThreesAndFours.debugLog) {
							System.out.println("xy-RouteDetailActivity：llView:"
									+ (llMain == null ? "null" : "not")
									+ "tvItemZoom:"
									+ (ivZoom == null ? "null" : "not"));
						}
					}

				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugUtil.printWithTag(logTag, "requestCode:" + requestCode
				+ "*-resultCode:" + resultCode);
		// A cancelled result skips everything, including an abandoned login.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 3: // 登录请求跳转
				DebugUtil.printWithTag(logTag, "登录返回");
				// Request code 3 is treated as the return from login. The favourite flow resumes
				// only once the route has been parsed, and only if the result is OK or the shared
				// login flag is already set.
				if (route != null && (resultCode == Activity.RESULT_OK || ThreesAndFours.loggedIn)) {
					if (!alreadyFavorited) {
						requestFavorite();
					} else {
						showAlreadyFavorited();
					}
				}
				break;
			}
		}
	}

	@Override
	public final void onMenuClick(int mode, View view) {
		if (mode == 17) {
			int vid = view.getId();
			if (vid == R.id.llLeftButton) {
				// 返回
				DebugUtil.printWithTag(logTag, "点击返回");
				exitPage();
			} else if (vid == R.id.llRightButton) {
				DebugUtil.printWithTag(logTag, "点击收藏");
				// When requireLogin returns false, nothing more happens on this tap.
				if (ThreesAndFours.requireLogin(this)) {
					if (route == null) {
						ToastController.showToast(this,
								"线路信息不完整，请刷新后重试",
								4);
						return;
					}
					// alreadyFavorited decides whether a favourite request is sent or only the toast
					// is repeated.
					if (!alreadyFavorited) {
						requestFavorite();
					} else {
						showAlreadyFavorited();
					}
				}
			}
		}
	}

	/**
	 * Holds the views of one sight cell and is stored as the cell's tag, so reused cells skip
	 * rebuilding.
	 */
	public static final class ScenicHolder {
		FrameLayout frame;
		ImageView image;
		TextView title;
	}

	// 显示每天游览的景点
	public final class ScenicAdapter extends BaseAdapter {
		private Context context;
		private Vector<ScenicBean> scenicSpots;

		public ScenicAdapter(Context c, Vector<ScenicBean> o) {
			context = c;
			this.scenicSpots = o;
		}

		public final int getCount() {
			return this.scenicSpots.size();
		}

		/**
		 * Items are identified only by position; getView reads the beans directly from
		 * scenicSpots.
		 */
		public final Object getItem(int position) {
			return position;
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			ScenicHolder holder;
			// A cell is built in code only when there is no reusable view or it lacks a holder
			// tag. The title sits over the bottom of the image on a translucent dark background
			// and is kept to one line.
			if (convertView == null || convertView.getTag() == null) {
				holder = new RouteDetailActivity.ScenicHolder();
				view = new LinearLayout(context);
				LinearLayout layout = (LinearLayout) view;

				holder.frame = new FrameLayout(context);
				holder.image = new ImageView(context);
				holder.image.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				holder.title = new TextView(context);
				holder.title.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM));
				holder.title.setGravity(Gravity.CENTER);
				holder.title.setBackgroundColor(Color.parseColor("#DC000000"));
				holder.title.setMaxLines(1);

				holder.frame.addView(holder.image);
				holder.frame.addView(holder.title);

				layout.addView(holder.frame, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
						Gravity.BOTTOM));

				view.setTag(holder);

			} else {
				holder = (ScenicHolder) convertView.getTag();
				view = convertView;
			}

			ScenicBean spot = scenicSpots.get(position);
			if (spot != null) {
				NetImage image = spot.getThumbnail();
				if (image != null) {
					// The NetImage is put on the ImageView's tag before loading, because
					// AsyncImageViewTask is handed only the view. A cached drawable is shown at
					// once; otherwise the task loads it.
					holder.image.setTag(image);
					Drawable bitmap = FootprintState.cacheManager.getCachedDrawable(
							image.getPath(), 1, false);
					if (bitmap != null) {
						holder.image.setImageDrawable(bitmap);
					} else {
						new AsyncImageViewTask().execute(holder.image);
					}
				}
				holder.title.setText(spot.getPhone());
			}

			return view;
		}
	}

	/**
	 * 参考行程列表的adapter
	 */
	public final class ReferAdapter extends BaseAdapter {
		final RouteDetailActivity activity = RouteDetailActivity.this;
		private Context context;
		private LayoutInflater lInflater;
		private Vector<RouteJourneyBean> journeys;

		public ReferAdapter(Context c, Vector<RouteJourneyBean> o) {
			context = c;
			lInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.journeys = o;
		}

		public final int getCount() {
			// A null journeys list yields zero rows, so the itinerary list can be bound before any
			// journey was parsed.
			return this.journeys == null ? 0 : this.journeys.size();
		}

		public final Object getItem(int position) {
			return position;
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view;
			view = convertView;
			// Rows are inflated only when no view is recycled. Every field below is set again on
			// each call, so a reused row shows nothing left over from its previous day.
			if (view == null) {
				view = lInflater.inflate(R.layout.route_refer_list_item, null,
						true);
				if (ThreesAndFours.debugLog && view == null) {
					System.out
							.println("xy-RouteDetailActivity：route_refer_list_item null");
				}
			}
			final RouteJourneyBean journey = journeys.get(position);

			TextView tvDay = (TextView) view.findViewById(R.id.tvRouteDay);
			String day = journey.getDayLabel();
			if (day != null && day.length() > 0) {
				tvDay.setText(day);
				tvDay.setVisibility(View.VISIBLE);
			} else {
				tvDay.setVisibility(View.GONE);
			}

			TextView tvTitle = (TextView) view
					.findViewById(R.id.tvRouteTitle);
			tvTitle.setText(journey.getTitle());

			// getHotel is trimmed, and a blank value becomes the not-available label before it
			// goes into the HTML format.
			String stay = journey.getHotel().trim();
			if (stay.length() <= 0) {
				stay = "暂无";
			}
			TextView tvStay = (TextView) view.findViewById(R.id.tvRouteStay);
			tvStay.setText(Html.fromHtml(String.format(
					StringResources.accommodationFormat, stay)));

			TextView tvContent = (TextView) view
					.findViewById(R.id.tvRouteContent);
			tvContent.setText(Html.fromHtml(journey.getDescription()));

			HorizontalScrollView scenicLayout = (HorizontalScrollView) view
					.findViewById(R.id.hsvRouteScenic);
			GridView gvScenic = (GridView) view
					.findViewById(R.id.gvRouteScenic);
			Vector<ScenicBean> scenics = journey.getScenics();
			if (scenics != null && scenics.size() > 0) {
				if (ThreesAndFours.debugLog) {
					System.out.println("xy-RouteDetailActivity：有景点");
				}
				scenicLayout.setVisibility(View.VISIBLE);
				gvScenic.setVisibility(View.VISIBLE);

				// The grid gets one column per sight and a width of count times 150 plus 6
				// spacing, so it lays out as a single row the HorizontalScrollView can scroll. For
				// 3 sights the width is 3 * 156 = 468 pixels and the height is 150.
				int itemWidth = 150;

				gvScenic.setLayoutParams(new LinearLayout.LayoutParams(
						scenics.size() * (itemWidth + 6), 150));

				gvScenic.setColumnWidth(itemWidth);

				gvScenic.setHorizontalSpacing(6);
				gvScenic.setVerticalSpacing(6);
				gvScenic.setStretchMode(GridView.NO_STRETCH);
				gvScenic.setNumColumns(scenics.size());

				// 设置适配器
				ScenicAdapter scenicAdapter = new ScenicAdapter(context, scenics);
				gvScenic.setAdapter(scenicAdapter);
				gvScenic.setOnItemClickListener(new ScenicItemClickListener(this, scenics));

			} else {
				scenicLayout.setVisibility(View.GONE);
				gvScenic.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * 详情界面的列表数据适配器
	 */
	public final class DetailAdapter extends BaseAdapter implements
			View.OnClickListener, AbsListView.OnScrollListener,
			PinnedHeaderListView.PinnedSectionAdapter {

		private LayoutInflater inflater;

		public DetailAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 有几个分段就有几个板条
		 */
		public final int getCount() {
			// An empty sectionTitles still yields one placeholder row. Otherwise there is one row
			// per section, which is four after showDetailList.
			return sectionTitles != null && sectionTitles.size() == 0 ? 1
					: sectionTitles.size();// 只有一个占位的
		}

		public final Object getItem(int position) {
			return sectionTitles.size() == 0 ? null : sectionTitles
					.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			if (sectionTitles == null || sectionTitles.size() != 0) {
				View view = null;
				// A recycled view is reused unless it is a TextView; otherwise the section layout
				// is inflated.
				if (convertView instanceof TextView || convertView == null) {
					view = inflater.inflate(R.layout.main_route_detail_item,
							null, true);
					if (ThreesAndFours.debugLog && view == null) {
						System.out
								.println("xy-RouteDetailActivity：main_RouteDetail_RouteDetail_item null");
					}
				} else {
					view = convertView;
				}

				view = (ViewGroup) view;
				final String title = sectionTitles.get(position);

				// All four content blocks and the title are hidden first, then only the block for
				// this row's section is shown. This is needed because a recycled row may have
				// shown a different section.
				if (route != null) {
					LinearLayout llMain = (LinearLayout) view
							.findViewById(R.id.llRouteDetailItemMain);
					LinearLayout llTitle = (LinearLayout) view
							.findViewById(R.id.llItemTitle);
					llTitle.setVisibility(View.GONE);

					LinearLayout llRouteInfo = (LinearLayout) view
							.findViewById(R.id.llRouteInfo);
					llRouteInfo.setVisibility(View.GONE);

					LinearLayout llRouteAgencies = (LinearLayout) view
							.findViewById(R.id.llRouteAgencies);
					llRouteAgencies.setVisibility(View.GONE);

					LinearLayout llRouteDesc = (LinearLayout) view
							.findViewById(R.id.llRouteDesc);
					llRouteDesc.setVisibility(View.GONE);

					LinearLayout llRouteRefer = (LinearLayout) view
							.findViewById(R.id.llRouteRefer);
					llRouteRefer.setVisibility(View.GONE);

					// The summary row is matched by comparing with the first title. It binds the
					// cover image, name, the price labels from refreshPrices, the price type, the
					// departure details and the themes.
					if (title.equals(sectionTitles.get(0))) {
						// 线路基本信息
						llRouteInfo.setVisibility(View.VISIBLE);
						llRouteInfo.setOnClickListener(RouteDetailActivity.this);

						FrameLayout flRouteCover = (FrameLayout) llRouteInfo
								.findViewById(R.id.flRouteCover);
						ImageView ivRouteImg = (ImageView) flRouteCover
								.findViewById(R.id.ivRouteImg);
						NetImage image = route.getImage();

						ivRouteImg.setTag(image);
						if (image != null) {
							Drawable bitmap = FootprintState.cacheManager
									.getCachedDrawable(image.getPath(),
											1, false);

							if (bitmap != null) {
								ivRouteImg.setImageDrawable(bitmap);
							} else {
								new AsyncImageViewTask().execute(ivRouteImg);
							}
						}
						TextView tvRouteName = (TextView) flRouteCover
								.findViewById(R.id.tvRouteName);
						tvRouteName.setText(route.getDestination());
						TextView tvRoutePrice = (TextView) flRouteCover
								.findViewById(R.id.tvRoutePrice);
						tvRoutePrice.setText(Html.fromHtml(priceText));

						TextView tvRouteRebate = (TextView) llRouteInfo
								.findViewById(R.id.tvRouteRebate);
						tvRouteRebate.setText(Html.fromHtml(rebateText));

						ImageView ivRoutePriceDate = (ImageView) llRouteInfo
								.findViewById(R.id.ivRoutePriceDate);
						ivRoutePriceDate
								.setOnClickListener(new RouteDateClickListener(
										RouteDetailActivity.this));

						//价格类型
						LinearLayout llRoutePriceMeal = (LinearLayout) llRouteInfo
								.findViewById(R.id.llRoutePriceMeal);
						// The price type picker appears only when parseRouteDetail produced price
						// types. selectedPriceIndex chooses the label, which matches the row
						// refreshPrices reads.
						if(priceTypes == null || priceTypes.length <= 0){
							llRoutePriceMeal.setVisibility(View.GONE);
						}else{
							llRoutePriceMeal.setVisibility(View.VISIBLE);
							llRoutePriceMeal.setOnClickListener(new RouteDetailBackListener(RouteDetailActivity.this));
							TextView tvRoutePriceType = (TextView) llRouteInfo
									.findViewById(R.id.tvRoutePriceType);
							tvRoutePriceType
									.setText(Html.fromHtml(StringResources.packageTypeLabel));

							TextView tvRoutePriceTypeDrop = (TextView) llRouteInfo
									.findViewById(R.id.tvRoutePriceTypeDrop);
							tvRoutePriceTypeDrop
									.setBackgroundResource(R.xml.route_price_type_drop_selector);
							tvRoutePriceTypeDrop.setText(priceTypes[selectedPriceIndex]);
						}


						//出发日期
						TextView tvRouteOutDayNote = (TextView) llRouteInfo
								.findViewById(R.id.tvRouteOutDayNote);
						tvRouteOutDayNote
								.setText(StringResources.departureDateLabel);
						TextView tvRouteOutDay = (TextView) llRouteInfo
								.findViewById(R.id.tvRouteOutDay);
						tvRouteOutDay.setText(route
								.getMode());

						String keys = route.getThemes();
						// 显示主题
						TextView tvRouteThemes = (TextView) llRouteInfo
								.findViewById(R.id.tvRouteThemes);
						tvRouteThemes.setText(Html.fromHtml(String.format(
								StringResources.routeTopicFormat, keys)));
						//出发方式
						TextView tvRouteOutType = (TextView) llRouteInfo
								.findViewById(R.id.tvRouteOutType);
						tvRouteOutType
								.setText(Html.fromHtml(String.format(
										StringResources.departureMethodFormat,
										route.getHint())));
						//出发城市
						TextView tvRouteOutCity = (TextView) llRouteInfo
								.findViewById(R.id.tvRouteOutCity);
						tvRouteOutCity
								.setText(Html.fromHtml(String.format(
										StringResources.departureCityFormat,
										route.getDescription())));
					} else {
						// Section rows get the expanded icon first and switch to the collapsed
						// icon below when their sectionExpanded entry is false.
						llTitle.setVisibility(View.VISIBLE);
						llTitle.setBackgroundDrawable(ThreesAndFours
								.loadDrawable(R.drawable.route_detail_item_bg));

						TextView tvTitle = (TextView) llTitle
								.findViewById(R.id.tvItemTitle);
						tvTitle.setText(title);
						ImageView ivLeft = (ImageView) llTitle
								.findViewById(R.id.ivItemZoom);
						ivLeft.setBackgroundDrawable(ThreesAndFours
								.loadDrawable(R.drawable.route_detail_item_more));
						ImageView ivRight = (ImageView) llTitle
								.findViewById(R.id.ivItemRight);
						ivRight.setBackgroundDrawable(ThreesAndFours
								.loadDrawable(R.drawable.route_detail_item_right));

						if (title.equals(sectionTitles.get(1))) {
							if (sectionExpanded.get(1)) {
								// 展开
								llRouteAgencies.setVisibility(View.VISIBLE);
							} else {
								llRouteAgencies.setVisibility(View.GONE);
								ivLeft.setBackgroundDrawable(ThreesAndFours
										.loadDrawable(R.drawable.route_detail_item_less));
							}

							ImageView ivRouteAgenciesFace = (ImageView) llRouteAgencies
									.findViewById(R.id.ivRouteAgenciesFace);
							TextView tvRouteAgenciesName = (TextView) llRouteAgencies
									.findViewById(R.id.tvRouteAgenciesName);
							TextView tvRouteAgenciesPhone = (TextView) llRouteAgencies
									.findViewById(R.id.tvRouteAgenciesPhone);
							// Without an agency, the content stays hidden and its click listener
							// is removed, so onClick never reads a null agency from this block.
							if (agency != null) {
								final NetImage image = agency.getLogoImage();
								ivRouteAgenciesFace.setTag(image);
								if (image != null) {
									Drawable bitmap = FootprintState.cacheManager
											.getCachedDrawable(image.getPath(),
													1,
													false);
									if (bitmap != null) {
										ivRouteAgenciesFace
												.setImageDrawable(bitmap);
									} else {
										new AsyncImageViewTask()
												.execute(ivRouteAgenciesFace);
									}
								}
								tvRouteAgenciesName.setText(agency
										.getAgencyName());
								tvRouteAgenciesPhone.setText(Html
										.fromHtml(String.format(
												StringResources.phoneFormat,
												agency.getPhone())));
								llRouteAgencies.setOnClickListener(RouteDetailActivity.this);
							} else {
								llRouteAgencies.setVisibility(View.GONE);
								ivLeft.setBackgroundDrawable(ThreesAndFours
										.loadDrawable(R.drawable.route_detail_item_less));
								llRouteAgencies.setOnClickListener(null);
							}

							// The content layout's tag is its section index and the title's tag is
							// the content layout; onClick follows this pair to toggle the section.
							llRouteAgencies.setTag(1);
							llTitle.setTag(llRouteAgencies);
							llTitle.setOnClickListener(RouteDetailActivity.this);

						} else if (title.equals(sectionTitles.get(2))) {
							//描述
							TextView tvRouteDesc = (TextView) llRouteDesc
									.findViewById(R.id.tvRouteDesc);
							String routeDesc = route.getType();
							tvRouteDesc.setText(Html.fromHtml(routeDesc));

							if (sectionExpanded.get(2)) {
								// 展开
								llRouteDesc.setVisibility(View.VISIBLE);
							} else {
								// 折叠，不显示
								llRouteDesc.setVisibility(View.GONE);
								ivLeft.setBackgroundDrawable(ThreesAndFours
										.loadDrawable(R.drawable.route_detail_item_less));
							}

							llRouteDesc.setTag(2);
							llTitle.setTag(llRouteDesc);
							llTitle.setOnClickListener(RouteDetailActivity.this);

						} else if (title.equals(sectionTitles.get(3))) {
							// 显示列表
							ListView lvRouteRefer = (ListView) llRouteRefer
									.findViewById(R.id.lvRouteRefer);
							// A fresh ReferAdapter is attached on every bind of this row.
							ReferAdapter referAdapter = new ReferAdapter(
									RouteDetailActivity.this, journeys);
							lvRouteRefer.setAdapter(referAdapter);

							// 根据内容动态调整listView的高度
							if (referListHeight == 0) {
								ReferAdapter listAdapter = (ReferAdapter) lvRouteRefer
										.getAdapter();
								if (listAdapter != null) {
									int totalHeight = 0;
									int count = listAdapter.getCount();
									for (int i = 0; i < count; i++) {
										View listItem = listAdapter
												.getView(i, null,
														lvRouteRefer);
										listItem.measure(0, 0);
										totalHeight += listItem
												.getMeasuredHeight();
									}

									ViewGroup.LayoutParams params = lvRouteRefer
											.getLayoutParams();
									float density = getResources()
											.getDisplayMetrics().density;
									// The summed pixel height is converted with StringUtils:
									// dpToPx with density + 2 on screens denser than 1, and pxToDp
									// with density otherwise. For 3 rows of 100 pixels and a
									// 1-pixel divider, the value passed in is 302.
									if (density > 1) {
										params.height = referListHeight = StringUtils
												.dpToPx(density + 2,
														totalHeight
																+ lvRouteRefer
																		.getDividerHeight() * (count - 1));

									} else {
										params.height = referListHeight = StringUtils
												.pxToDp(density,
														totalHeight
																+ lvRouteRefer
																		.getDividerHeight() * (count - 1));
									}
									// 重新设置listView的高度
									lvRouteRefer.setLayoutParams(params);
								}
							}

							if (sectionExpanded.get(3)) {
								// 展开
								llRouteRefer.setVisibility(View.VISIBLE);
							} else {
								// 折叠，不显示
								llRouteRefer.setVisibility(View.GONE);
								ivLeft.setBackgroundDrawable(ThreesAndFours
										.loadDrawable(R.drawable.route_detail_item_less));
							}

							llRouteRefer.setTag(3);
							llTitle.setTag(llRouteRefer);
							llTitle.setOnClickListener(RouteDetailActivity.this);

						}

					}

				}
				return view;
			}
			return convertView;
		}

		public final void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Each scroll passes the first visible position to the list so its pinned header
			// follows the section at the top.
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).updateHeader(firstVisibleItem);
			}
		}

		public final void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public final int getHeaderState(int position) {
			// Returns 2 for every position after the summary row and 0 for the summary row;
			// PinnedHeaderListView reads these codes.
			if (getCount() == 0) {
				return 0;
			}
			if (position > 0) {
				return 2;
			}
			return 0;
		}

		@Override
		public final void configureHeader(View view, int position) {

			// The summary row gets no header styling. Any other position gets the section
			// background, its title and an icon that follows sectionExpanded at that position, so
			// the pinned header matches the row beneath it.
			String title = (String) getItem(position);
			if (!title.equals(sectionTitles.get(0))) {
				view.setBackgroundDrawable(ThreesAndFours
						.loadDrawable(R.drawable.route_detail_item_bg));
				
				view.setTag(1);

				TextView tvTitle = (TextView) view
						.findViewById(R.id.tvRouteHeaderTitle);
				if (tvTitle != null) {
					tvTitle.setText(title);
				} else {
					DebugUtil.logErrorWithTag(logTag, "tvRouteHeaderTitle==null");
				}

				ImageView ivLeft = (ImageView) view
						.findViewById(R.id.ivRouteHeaderZoom);
				if (ivLeft != null) {
					if (sectionExpanded.get(position)) {
						ivLeft.setBackgroundDrawable(ThreesAndFours
								.loadDrawable(R.drawable.route_detail_item_more));
					} else {
						ivLeft.setBackgroundDrawable(ThreesAndFours
								.loadDrawable(R.drawable.route_detail_item_less));
					}
				}
			}
		}

		@Override
		public void onClick(View v) {
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back leaves through exitPage, which cancels the requests and finishes with
		// RESULT_CANCELED; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public boolean onKey(DialogInterface iface, int keyCode, KeyEvent event) {
		// Back on the progress dialog cancels both requests and closes the dialog. Returning false
		// leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRequests();
			iface.dismiss();
		}
		return false;
	}

	/**
	 * 退出本页面
	 */
	private void exitPage() {
		// 取消网络请求
		cancelRequests();
		setResult(RESULT_CANCELED);
		finish();

	}

	/**
	 * 取消所有网络请求
	 */
	private void cancelRequests() {
		// Each request is set to null after cancelling, so repeated calls do nothing more.
		if (favoriteRequest != null) {
			favoriteRequest.cancel();
			favoriteRequest = null;
		}
		if (detailRequest != null) {
			detailRequest.cancel();
			detailRequest = null;
		}
	}

	/**
	 * 关闭进度圈
	 */
	final void dismissProgress() {
		// Clearing the field lets onCreate's check and later calls treat the dialog as gone.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 提示后关闭进度圈
	 */
	static void showRequestErrorAndDismiss(RouteDetailActivity activity) {
		// The method is static and takes the activity, so a caller holding only an activity
		// reference can report the failure and close the progress dialog.
		ToastController.showToast(activity, StringResources.requestErrorTip, 4);
		activity.dismissProgress();
	}

	/**
	 * 按错误代码提示后关闭进度圈
	 */
	static void showErrorCodeAndDismiss(RouteDetailActivity activity) {
		ToastController.showCodeToast(activity, -6);
		activity.dismissProgress();
	}

	/**
	 * 提示后关闭进度圈
	 */
	static void showResponseErrorAndDismiss(RouteDetailActivity activity) {
		ToastController.showToast(activity, StringResources.responseErrorTip, 4);
		activity.dismissProgress();
	}

	/**
	 * Index into priceTypes and priceRows. It starts at the first type and is changed only by
	 * PriceTypeListener.
	 */
	private int selectedPriceIndex = 0;

	/**
	 * Parallel to priceRows; it also supplies the labels shown in the price type dialog.
	 */
	private String[] priceTypes = null;
	PriceTypeListener priceTypeListener = new PriceTypeListener();
	AlertDialog priceTypeDialog = null;

	public final void showPriceTypeDialog() {
		// The dialog is built once from the priceTypes present at that moment and then reused, so
		// it lists those labels on every later showing.
		if (priceTypeDialog == null) {
			priceTypeDialog = new AlertDialog.Builder(this)
					.setTitle(StringResources.spotType)
					.setItems(priceTypes, priceTypeListener)
					.setNegativeButton(StringResources.cancel,
							priceTypeListener).create();
		}
		priceTypeDialog.show();
	}

	final class PriceTypeListener implements
			android.content.DialogInterface.OnClickListener {
		public PriceTypeListener() {
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// A non-negative which is the tapped list index. It becomes the selected type, prices
			// are recomputed for selectedDate, and notifyDataSetChanged redraws the summary row.
			// For example, tapping the second label sets selectedPriceIndex to 1, so
			// priceRows.get(1) is read next.
			if (which >= 0) {
				selectedPriceIndex = which;
				refreshPrices(selectedDate);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are paired with the analytics agent's session calls for this screen.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
