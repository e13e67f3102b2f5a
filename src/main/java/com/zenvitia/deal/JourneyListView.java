/*
 * Builds and runs the journey list screen inside a JourneyActivity. The constructor inflates
 * main_journey into the activity's llMainContent area, sets up the top menu and sends the first
 * page request. List and delete requests both report to the shared taskCallback, and parseResponse
 * turns a reply into SquareBean rows appended to journeys or into a delete result plus
 * errorMessage. setupListView connects the XListView to a JourneyAdapter, which picks big or small
 * rows from the picture setting and fills them through bindItem or bindSmallItem. The paging
 * fields page, pageSize and totalCount and the refreshing lock are shared by onRefresh, onLoadMore
 * and finishLoading.
 */
package com.zenvitia.deal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.request.GetJourneyListRequest;
import com.zenvitia.ui.OkCancelDialog;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅程界面
 */
public final class JourneyListView implements View.OnClickListener, TopMenuView.MenuClickListener,
		XListView.OnRefreshListener {

	// log
	private final String logTagCn = "log-Journey：";
	private final String logTag = "dbg-Journey:";

	// 适配器
	public JourneyAdapter adapter = null;
	// 请求对象
	private GetJourneyListRequest loadTask = null;
	// 记录数据实体(大对象)
	public Vector<SquareBean> journeys = null;
	// 屏幕根视图
	private LinearLayout rootView = null;
	// 当前页码
	int page = 1;
	// 每页条目数
	private int pageSize = 10;
	//服务器返回的数据总数
	int totalCount = 0;
	// 返回的错误信息
	String errorMessage;
	// 空数据时图片
	int emptyImageRes = R.drawable.loading_ico;
	// 空数据时使用图片的宽
	private int emptyWidth = 320;
	// 空数据时使用图片的高
	private int emptyHeight = 150;
	// 异步网络图片加载工具
	SyncImageLoader imageLoader = new SyncImageLoader();
	// 列表第一条图片保存位置
	int savedFirstPosition = -1;
	// 列表最后一条图片保存位置
	int savedLastPosition = -1;
	// 列表是否处于抛出滚动
	boolean isScrolling = false;
	// 列表滚动监听器
	private AbsListView.OnScrollListener scrollListener = new JourneyScrollListener(this);

	// 旅程列表
	XListView journeyListView;
	// 父窗体
	JourneyActivity activity;
	// 旅程数据栏容器
	private LinearLayout journeyDataLayout;
	// 弹出式窗口
	OkCancelDialog confirmDialog;
	/**
	 * Built by showProgress and set back to null by dismissProgress, so a non-null value means a
	 * dialog from this view may still be on screen.
	 */
	private ProgressDialog progressDialog;
	// 菜单栏控件
	public TopMenuView topMenu;

	// 删除网络请求
	DelJourneyListRequest deleteTask = null;
	// 数据获取接口
	BaseRequest.ResultListener taskCallback = new JourneyListResponseListener(
			this);
	// 图片加载接口
	SyncImageLoader.ImageLoadListener imageCallback = new JourneyImageLoadCallback(
			this);

	// 删除类型：0删除旅程；1清空旅程随手记；2清空足迹；3删除足迹
	int deleteType;

	// 加载锁
	boolean refreshing = false;

	/**
	 * 初始化
	 */
	public JourneyListView(Context context) {
		// Console output here and below appears only while ThreesAndFours.debugLog is set.
		if (ThreesAndFours.debugLog)
			System.out.println(logTagCn + "初始化主界面");

		// The cast needs a JourneyActivity; any other Context throws ClassCastException before any
		// view is built.
		activity = (JourneyActivity) context;
		// 初始化UI
		this.inflateMainLayout();

		// A second inflate is tried if the first left rootView unset.
		if (null == rootView)
			this.inflateMainLayout();
		ViewGroup mainView = (ViewGroup) activity.findViewById(R.id.llMainContent);
		// Whatever llMainContent held before is dropped so only this screen's root fills it.
		mainView.removeAllViews();
		mainView.addView(rootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// 菜单栏
		topMenu = (TopMenuView) rootView.findViewById(R.id.tmvJourneyMenu);
		if (topMenu == null) {
			System.out.println(logTagCn + "菜单栏为空null");
		}
		topMenu.initView(activity);
		// Mode 53 is the same value onMenuClick switches on, so the menu's left and right buttons
		// reach that case.
		topMenu.showMode(53);
		// 设置点击监听
		topMenu.setMenuListener(this);

		// 初始化数据容器
		if (null == journeys)
			journeys = new Vector<SquareBean>();

		// 数据栏为空则请求数据，否则显示数据栏
		if (null == journeyDataLayout)
			this.requestJourneys();
		else
			journeyDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts rows the way JourneyAdapter.getCount does, with an empty list counted as one
	 * placeholder row: 0 beans give 1, 7 beans give 7. JourneyScrollListener uses it to clamp the
	 * last visible position.
	 */
	final int itemCount() {
		return (journeys != null) && (journeys.size() == 0) ? 1 : journeys
				.size();
	}

	/**
	 * Inflates with a null parent, so the root is detached until the constructor adds it to
	 * llMainContent with fill-parent sizes.
	 */
	private void inflateMainLayout() {
		LayoutInflater vi = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) vi.inflate(R.layout.main_journey,
				null, true);
		if (rootView == null)
			System.out.println(logTagCn + "初始化成功");
	}

	/**
	 * 分页请求数据
	 */
	private void requestJourneys() {
		// 取消上一次请求
		if (loadTask != null) {
			// The old request is cancelled so that only the newest page request reaches
			// taskCallback.
			loadTask.cancel();
			loadTask = null;
		}
		// 构造请求对象
		RequestParams params = new RequestParams();
		params.put("q", "showDrop");
		params.put("t", "2");
		params.put("phone", "1");
		// num and page come from the paging fields, so with pageSize 10 and page 3 the request
		// asks for the third batch of ten.
		params.put("num", String.valueOf(this.pageSize));
		params.put("page", String.valueOf(this.page));

		// 网络请求
		loadTask = new GetJourneyListRequest(activity, params,
				207, ApiUrls.journeyUrl);
		// The same taskCallback serves deleteJourney, and parseResponse tells the two apart by
		// their data or mark keys.
		loadTask.listener = taskCallback;
		loadTask.send();

	}

	/**
	 * 请求删除旅程
	 */
	void deleteJourney(String journeyId) {
		// A delete still pending is cancelled before the next one is sent.
		if (deleteTask != null) {
			deleteTask.cancel();
			deleteTask = null;
		}
		RequestParams params = new RequestParams();
		params.put("q", "del");
		params.put("t", String.valueOf(2));
		params.put("id", journeyId);
		deleteTask = new DelJourneyListRequest(activity, params, 300,
				ApiUrls.journeyUrl);
		// Delete replies go through the same listener as list replies and are read by the mark
		// branch of parseResponse.
		deleteTask.listener = taskCallback;
		deleteTask.send();
	}

	// 删除时的进度框
	void showProgress(String msg) {
		// A new dialog is built only when none is showing, so a second call while one is visible
		// keeps the first message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(activity, R.style.mzh_Dialog);
			progressDialog.setMessage(msg);
			// Back presses cannot close it; it stays until dismissProgress runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	void dismissProgress() {
		if (progressDialog != null) {
			// The reference is dropped after dismissing, so the next showProgress builds a fresh
			// dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 数据加载结束，刷新列表并解除加载锁
	 */
	void finishLoading() {
		if (adapter != null) {
			// Redraws rows from journeys after a reply has been parsed into it.
			adapter.notifyDataSetChanged();
		}
		if (journeyListView != null) {
			// Ends the pull-down header state, then the footer's loading state, then resets the
			// shown refresh time.
			journeyListView.stopRefresh();
			journeyListView.onLoadFinished();
			journeyListView.initRefreshTime();
			// Further loading stops once the pages loaded cover the server's "tatol" count.
			if (this.page * this.pageSize >= this.totalCount) {
				journeyListView.footerView.hide();
			}
		}
		// Releases the lock taken in onRefresh or onLoadMore so the next pull can start a request.
		refreshing = false;
	}

	/**
	 * 解析json数据
	 */
	public final boolean parseResponse(Object obj) throws JSONException {
		// obj.toString() must be JSON object text, otherwise a JSONException reaches the caller.
		JSONObject json = new JSONObject(obj.toString());
		// 初始错误值
		boolean ret = false;
		// Three reply shapes are checked in order: error, then data, then mark. Only a mark above
		// zero returns true, so a successful page load still returns false.
		if (!json.isNull("error")) {
			System.out.println(logTagCn + "解析出错  json error");
			int errorCode = json.getInt("error");
			// Any error code starts as the generic failure text; only -201 is mapped to the
			// not-logged-in text.
			errorMessage = "删除失败";
			if (errorCode == -201) {
				errorMessage = "用户未登录";
			}
		} else if (!json.isNull("data")) {

			// totalCount is read from the reply key "tatol" and drives every more-pages check in
			// this class.
			this.totalCount = json.getInt("tatol");
			// 获取旅程列表信息
			JSONArray array = json.getJSONArray("data");
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// Each row must be an array holding at least 13 values, read in index order 0
					// to 12 into the SquareBean constructor; a shorter row makes getString throw.
					JSONArray row = array.getJSONArray(i);
					if (row != null && row.length() > 0) {
						if (ThreesAndFours.debugLog) {
							Log.e(logTag, "data的数据是： " + row);
						}
						SquareBean bean = new SquareBean(row.getString(0),
								row.getString(1), row.getString(2),
								row.getString(3), row.getString(4),
								row.getString(5), row.getString(6),
								row.getString(7), row.getString(8),
								row.getString(9), row.getString(10),
								row.getString(11), row.getString(12));
						// Rows are appended, not replaced; onRefresh clears the list first so page
						// 1 starts over.
						journeys.add(bean);
					}
				}
				if (null != adapter) {
					// clearImageQueue resumes the image loader once a non-empty page has been
					// added.
					adapter.clearImageQueue();
				}
			}
		} else if (!json.isNull("mark")) {
			String str_mark = json.getString("mark");
			// mark must be an integer string; any other text throws NumberFormatException.
			if (new Integer(str_mark) > 0) {
				if (ThreesAndFours.debugLog) {
					Log.e("log-Journey", "删除成功str_mark的值是" + str_mark);
				}
				ret = true;
			} else {
				// A missing error key defaults to "0", which gives the generic failure text.
				String str_error = json.optString("error", "0");
				if (ThreesAndFours.debugLog) {
					Log.e("log-Journey", "删除失败str_mark的值是" + str_error);
				}
				if (new Integer(str_error) == 0) {
					errorMessage = "删除失败";

				} else if (new Integer(str_error) == -201) {
					// Codes other than 0 and -201 leave errorMessage as it was.
					errorMessage = "用户未登录";

				}
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * 初始化旅程列表
	 */
	public final void setupListView() {
		// 数据栏容器
		journeyDataLayout = (LinearLayout) activity.findViewById(R.id.llJourneyData);
		// When llJourneyData is absent from the activity layout, nothing is set up and the list
		// stays hidden.
		if (journeyDataLayout != null) {
			journeyDataLayout.setVisibility(View.VISIBLE);
			journeyListView = (XListView) journeyDataLayout.findViewById(R.id.xlvJourney);
			// 开启上拉加载
			journeyListView.setPullLoadEnable(true);
			journeyListView.setRefreshListener(this);
			// The scroll listener pauses image loading during touch scrolls and flings and sets
			// the load range when the list goes idle.
			journeyListView.setOnScrollListener(scrollListener);
			// The footer stops loading once the pages loaded cover totalCount. For example,
			// totalCount 25 and pageSize 10 stop it from page 3 onward.
			if (this.page * this.pageSize >= this.totalCount) {
				if (ThreesAndFours.debugLog) {
					Log.e("log-Journey", "xlvJourneyt.mFooterView.hide()");
				}
				// For example, page 1, pageSize 10 and totalCount 8 hide the footer at once, since
				// 10 >= 8.
				journeyListView.footerView.hide();
			}
			// Built once and reused, because the adapter constructor converts emptyWidth and
			// emptyHeight from dp to px in place, and building it again would scale them a second
			// time.
			if (adapter == null) {
				adapter = new JourneyAdapter(activity);
				journeyListView.setAdapter(adapter);
			}
			journeyListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定大图旅游item
	 */
	public void bindItem(ViewGroup rowView, SquareBean journeyBean, int position) {
		ItemHolder listItem = null;
		// A holder is built when the row has no tag or holds a tag of another class, such as a
		// recycled small-mode row; otherwise the cached views are reused.
		if (rowView == null
				|| rowView.getTag() == null
				|| rowView.getTag().getClass() != ItemHolder.class) {
			listItem = new ItemHolder();
			listItem.root = (LinearLayout) rowView.findViewById(R.id.FlItemMain);
			// 旅游主容器
			listItem.journeyLayout = (LinearLayout) listItem.root
					.findViewById(R.id.flJourneyOne);
			// 封面图容器
			listItem.coverLayout = (LinearLayout) listItem.root
					.findViewById(R.id.llCover);
			// 主标题
			listItem.titleText = (TextView) listItem.root
					.findViewById(R.id.tvJourneyTitle);
			// 主标题时间
			listItem.dateText = (TextView) listItem.root
					.findViewById(R.id.tvJourneyDate);
			// 封面图
			listItem.coverImage = (ImageView) listItem.coverLayout
					.findViewById(R.id.ivCover);
			// 编辑按钮
			listItem.editIcon = (ImageView) listItem.root
					.findViewById(R.id.ivEdt);
			// 删除按钮
			listItem.deleteIcon = (ImageView) listItem.root
					.findViewById(R.id.ivDel);
			// The holder is stored on the row so later binds skip the findViewById lookups.
			rowView.setTag(listItem);
		} else {
			listItem = (ItemHolder) rowView.getTag();
		}
		// onClick reads this position tag back to find the bean in journeys.
		listItem.journeyLayout.setTag(Integer.valueOf(position));
		listItem.journeyLayout.setOnClickListener(this);

		// 主标题
		String userName = journeyBean.getUserName();
		listItem.titleText.setText(userName);
		// 主标题时间
		String time = journeyBean.getTitle();

		// Only the first ten characters are kept, so "2012-12-12 08:30" shows as "2012-12-12";
		// shorter text is shown unchanged.
		if (time.length() > 10) {
			// 截取时间的年月日部分 （格式：2012-12-12）
			time = time.substring(0, 10);
		}
		listItem.dateText.setText(time);

		// A bean with state "1" and tagline "1" gets the empty-style delete background; all other
		// beans get the delete-style one. The footprint icon is hidden in both branches.
		if (journeyBean.getState().equals("1")) {
			// 足迹图标
			ImageView ivFootPrint = (ImageView) listItem.root
					.findViewById(R.id.ivFootPrint);
			ivFootPrint.setVisibility(View.GONE);
			if (journeyBean.getTagline().equals("1")) {
				// 删除按钮
				listItem.deleteIcon
						.setBackgroundResource(R.xml.journey_item_empty_seletor);
			} else {
				listItem.deleteIcon
						.setBackgroundResource(R.xml.journey_item_delete_seletor);
			}
		} else {
			// 足迹图标
			ImageView ivFootPrint = (ImageView) listItem.root
					.findViewById(R.id.ivFootPrint);
			ivFootPrint.setVisibility(View.GONE);
			// 删除按钮
			listItem.deleteIcon
					.setBackgroundResource(R.xml.journey_item_delete_seletor);
		}

		// 封面图
		NetImage cover = journeyBean.getPhoto();
		// The cover is tagged with the same position value that is passed to loadImage below.
		listItem.coverImage.setTag(Integer.valueOf(position));

		// A cover without a path shows the no-picture image and no load is started.
		if (cover == null || cover.getPath().length() == 0) {
			listItem.coverImage.setImageResource(R.drawable.journey_no_pic_big);
		} else {
			// A drawable already cached for this path is shown at once; otherwise a loading image
			// is shown and an async load is queued with imageCallback.
			Drawable drawable = FootprintState.cacheManager.getCachedDrawable(cover.getPath(), 1, false);

			if (drawable != null) {
				listItem.coverImage.setImageDrawable(drawable);
			} else {
				listItem.coverImage
						.setImageResource(R.drawable.journey_item_loading_big);

				this.imageLoader.loadImage(listItem.coverImage,
						Integer.valueOf(position), cover, this.imageCallback, 1);
			}
		}

		// Tagline "1" with state "0" hides the edit and delete buttons, so only other beans get
		// the click tags and listeners set below.
		if (journeyBean.getTagline().equals("1")
				&& journeyBean.getState().equals("0")) {
			listItem.editIcon.setVisibility(View.GONE);
			listItem.deleteIcon.setVisibility(View.GONE);
		} else {
			// 编辑按钮
			listItem.editIcon.setVisibility(View.VISIBLE);
			listItem.deleteIcon.setVisibility(View.VISIBLE);
			// onClick reads the bean from key_first and the position, as a string, from
			// key_second.
			listItem.editIcon.setTag(R.id.key_first, journeyBean);
			listItem.editIcon.setTag(R.id.key_second, String.valueOf(position));
			listItem.editIcon.setOnClickListener(this);
			// 删除按钮
			listItem.deleteIcon.setTag(journeyBean);
			listItem.deleteIcon.setOnClickListener(this);
		}
	}

	/**
	 * 绑定小图旅游item
	 */
	public void bindSmallItem(ViewGroup rowView, SquareBean journeyBean,
							  int position) {
		SmallItemHolder smallListItem = null;
		// The tag is not checked for its class here, since getView inflates a fresh small row
		// unless the recycled row's tag is already a SmallItemHolder.
		if (rowView == null || rowView.getTag() == null) {
			smallListItem = new SmallItemHolder();
			// 旅游子容器
			smallListItem.root = (LinearLayout) rowView
					.findViewById(R.id.llItemMain);
			// 旅游主容器
			smallListItem.cardLayout = (LinearLayout) smallListItem.root
					.findViewById(R.id.llJourneyOne);
			// 信息容器
			smallListItem.optionLayout = (LinearLayout) smallListItem.cardLayout
					.findViewById(R.id.llJourneyOption);
			// 主标题容器
			smallListItem.titleLayout = (LinearLayout) smallListItem.optionLayout
					.findViewById(R.id.llTitle);
			// 主标题底部栏
			smallListItem.optionBottomLayout = (LinearLayout) smallListItem.optionLayout
					.findViewById(R.id.llJourneyOptionBotton);
			// 主标题
			smallListItem.titleText = (TextView) smallListItem.titleLayout
					.findViewById(R.id.tvJourneyTitle);
			// 主标题时间
			smallListItem.dateText = (TextView) smallListItem.optionBottomLayout
					.findViewById(R.id.tvJourneyDate);
			// 足迹图标
			smallListItem.footIcon = (ImageView) smallListItem.root
					.findViewById(R.id.ivFootPrint);
			// 封面图
			smallListItem.coverImage = (ImageView) smallListItem.cardLayout
					.findViewById(R.id.ivCover);
			// 编辑按钮
			smallListItem.editIcon = (ImageView) smallListItem.optionBottomLayout
					.findViewById(R.id.ivEdt);
			// 删除按钮
			smallListItem.deleteIcon = (ImageView) smallListItem.optionBottomLayout
					.findViewById(R.id.ivDel);
			rowView.setTag(smallListItem);
		} else {
			smallListItem = (SmallItemHolder) rowView.getTag();
		}
		// onClick reads this position back from the card layout's tag, as it does for big rows.
		smallListItem.cardLayout.setTag(Integer.valueOf(position));
		smallListItem.cardLayout.setOnClickListener(this);

		// 主标题
		String userName = journeyBean.getUserName();
		smallListItem.titleText.setText(userName);
		// 主标题时间
		String time = journeyBean.getTitle();

		if (time.length() > 10) {
			// 截取时间的年月日部分 （格式：2012-12-12）
			time = time.substring(0, 10);
		}
		smallListItem.dateText.setText(time);

		// 足迹图标
		if (journeyBean.getState().equals("1")) {
			// The footprint icon is hidden whatever the state.
			smallListItem.footIcon.setVisibility(View.GONE);
		} else {
			smallListItem.footIcon.setVisibility(View.GONE);

		}
		// 封面图
		NetImage cover = journeyBean.getVenue();
		smallListItem.coverImage.setTag(Integer.valueOf(position));

		// A missing or empty path shows the small no-picture image.
		if (cover == null || cover.getPath().length() == 0) {
			if (ThreesAndFours.debugLog) {
				Log.e(logTagCn, "无图。。position:" + position);
			}
			smallListItem.coverImage
					.setImageResource(R.drawable.journey_no_pic_small);
		} else {
			// The cache lookup uses the same arguments as in bindItem, so both row kinds share
			// cached covers.
			Drawable drawable = FootprintState.cacheManager.getCachedDrawable(cover.getPath(), 1, false);
			if (drawable != null) {
				if (ThreesAndFours.debugLog) {
					Log.e(logTagCn, "内存。。position:" + position);
				}
				smallListItem.coverImage.setImageDrawable(drawable);
			} else {
				if (ThreesAndFours.debugLog) {
					Log.e(logTagCn, "加载。。position:" + position);
				}
				smallListItem.coverImage
						.setImageResource(R.drawable.journey_item_loading);

				this.imageLoader.loadImage(smallListItem.coverImage,
						Integer.valueOf(position), cover, this.imageCallback, 1);
			}
		}

		// The same tagline and state rule as in bindItem hides or shows the edit and delete
		// buttons.
		if (journeyBean.getTagline().equals("1")
				&& journeyBean.getState().equals("0")) {
			smallListItem.editIcon.setVisibility(View.GONE);
			smallListItem.deleteIcon.setVisibility(View.GONE);
		} else {
			// 编辑按钮
			smallListItem.editIcon.setVisibility(View.VISIBLE);
			smallListItem.deleteIcon.setVisibility(View.VISIBLE);
			smallListItem.editIcon.setTag(R.id.key_first, journeyBean);
			smallListItem.editIcon.setTag(R.id.key_second, String.valueOf(position));
			smallListItem.editIcon.setOnClickListener(this);
			// 删除按钮
			smallListItem.deleteIcon.setTag(journeyBean);
			smallListItem.deleteIcon.setOnClickListener(this);
		}
	}

	/**
	 * Adapter over journeys: an empty list still gives one placeholder row, and other rows are big
	 * or small by the picture setting.
	 */
	public final class JourneyAdapter extends BaseAdapter {

		final JourneyListView listView = JourneyListView.this;
		private LayoutInflater inflater;

		public JourneyAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Display density used to turn the placeholder size from dp to px.
			float screenRatio = context.getResources().getDisplayMetrics().density;

			// The shared fields are overwritten with pixel values, so the placeholder image uses
			// screen pixels from here on.
			emptyWidth = StringUtils.dpToPx(screenRatio, emptyWidth);
			emptyHeight = StringUtils.dpToPx(screenRatio, emptyHeight);
		}

		@Override
		public final int getCount() {
			// An empty list reports one row so the placeholder can be shown.
			return journeys.size() == 0 ? 1 : journeys
					.size();
		}

		@Override
		public final Object getItem(int position) {
			// The placeholder row has no bean, so getItem gives null for it.
			return journeys.size() == 0 ? null
					: journeys.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		public final void clearImageQueue() {
			// Resumes the image loader that the scroll listener pauses while the list is moving.
			imageLoader.resume();
		}

		@Override
		public final View getView(int position, View convertView,
								  ViewGroup parent) {
			View rowView = convertView;
			// Three cases: an empty list shows the add placeholder, a non-empty list shows bound
			// rows, and a null list shows the no-data image.
			if (journeys != null && journeys.size() == 0) {
				if (position == 0) {
					// The placeholder is built anew on each call and convertView is not reused for
					// it.
					rowView = new LinearLayout(activity);

					LinearLayout l = (LinearLayout) rowView;
					// 横向居中
					l.setGravity(Gravity.CENTER_HORIZONTAL);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(emptyWidth,
							emptyHeight, 0.0F);
					// The 100 px top margin pushes the image down from the top of the row.
					lp.setMargins(0, 100, 0, 0);

					// 添加图片到布局
					ImageView iv = new ImageView(activity);
					iv.setLayoutParams(lp);
					iv.setImageDrawable(ThreesAndFours
							.loadDrawable(emptyImageRes));
					l.addView(iv);

					// Tapping the placeholder is handled by JourneyAddClickListener.
					l.setOnClickListener(new JourneyAddClickListener(this));
				}
			} else if (journeys != null && journeys.size() > 0) {

				// A picture setting of "0" selects big rows; any other value selects small rows.
				if (FootprintState.settingBean.getPictureSetting()
						.equals("0")) {

					// A recycled view is reused only if it carries the matching holder tag;
					// otherwise a new row is inflated.
					if (convertView == null || !(convertView.getTag() instanceof ItemHolder))
						rowView = inflater.inflate(R.layout.main_journey_item,
								null, true);

					ViewGroup viewGroup = (ViewGroup) rowView;
					bindItem(viewGroup, journeys.get(position), position);

				} else {

					// A recycled row is reused only if its tag is a SmallItemHolder; otherwise a
					// new small row is inflated.
					if (convertView == null || !(convertView.getTag() instanceof SmallItemHolder))
						rowView = inflater.inflate(
								R.layout.main_journey_small_item, null, true);

					ViewGroup viewGroup = (ViewGroup) rowView;
					bindSmallItem(viewGroup, journeys.get(position), position);
				}
			} else {
				rowView = new LinearLayout(activity);
				LinearLayout mll = (LinearLayout) rowView;
				// 横向居中
				mll.setGravity(Gravity.CENTER_HORIZONTAL);

				// Here the size is 110 by 110 px and is not scaled by density.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(110, 110, 0.0F);
				lp.setMargins(0, 100, 0, 0);

				// 添加图片到布局
				ImageView iv = new ImageView(activity);
				iv.setLayoutParams(lp);
				iv.setImageDrawable(ThreesAndFours
						.loadDrawable(R.drawable.collect_no_data));
				mll.addView(iv);
			}
			return rowView;
		}
	}

	/**
	 * 列表项及按钮点击事件
	 */
	@Override
	public final void onClick(View item) {
		// Card taps from either row layout, edit taps and delete taps are told apart by view id.
		switch (item.getId()) {
			case R.id.flJourneyOne:
			case R.id.llJourneyOne:
				// The Integer tag was set by bindItem or bindSmallItem to the row's index in
				// journeys.
				int position = (Integer) item.getTag();
				SquareBean bean = journeys.get(position);
				String journeyId = bean.getSquareId();
				// 开启足迹：显示线路视图；否则进入记录界面
				if (bean.getState().equals("1")) {
					if (bean.getTagline().equals("1")) {
						Intent mapIntent = new Intent(
								"com.zenvitia.deal.FootprintLineListActivity");
						activity.startActivityForResult(mapIntent, 61);
					} else {
						// 立即转向下一个Activity
						Intent mapIntent = new Intent(
								"com.zenvitia.deal.FootprintJourneyLineListActivity");
						Bundle extras = new Bundle();
						extras.putString("journeyIdStr", journeyId);
						mapIntent.putExtras(extras);
						activity.startActivityForResult(mapIntent, 66);
					}
				} else if (bean.getState().equals("0")) {
					// State "0" opens the record screen with request code 315; the check below
					// adds showList "1" for tagline "1".
					Intent editIntent = new Intent(
							"com.zenvitia.deal.RecordActivity");
					// 随手记条目附加 showList 标记
					if (bean.getState().equals("0")
							&& bean.getTagline().equals("1")) {
						editIntent.putExtra("showList", "1");
					}
					// 立即转向下一个Activity
					editIntent.putExtra("type", 2);
					editIntent.putExtra("view_type", true);
					// 获取userid
					editIntent.putExtra("u",
							AppConfig.userInfo.getUserIdOrDefault());
					editIntent.putExtra("journey_id", bean.getSquareId());
					if (ThreesAndFours.debugLog) {
						Log.e(logTagCn, "填充进去的数据" + bean.getSquareId());
					}
					// 旅程名
					editIntent.putExtra("journey_name", bean.getUserName());

					activity.startActivityForResult(editIntent, 315);
				}
				break;

			case R.id.ivEdt:
				// 编辑按钮
				SquareBean editBean = (SquareBean) item
						.getTag(R.id.key_first);
				// The position comes back as a string, as bindItem and bindSmallItem stored it.
				String positionText = (String) item.getTag(R.id.key_second);

				// Nothing happens when the tag holds no bean or the bean's state is null.
				if (editBean != null && editBean.getState() != null) {
					// 立即转向下一个Activity
					Intent editIntent = new Intent(
							"com.zenvitia.deal.JourneyAlterActivity");
					if (ThreesAndFours.debugLog) {
						Log.e(logTag, "要编辑的记录的名字是------------------------"
								+ editBean.getUserName());
					}
					Bundle extras = new Bundle();
					extras.putSerializable("journeyBean", editBean);
					extras.putString("strPosition", positionText);
					// The edit screen shows its cover row only when it is handed the big cover.
					extras.putString("bigPicUrlStr", editBean.getPhoto() == null ? "" : editBean.getPhoto().getPath());
					editIntent.putExtras(extras);
					// Request code 312 lets the activity tell an edit result apart from the add
					// (311) and record (315) results.
					activity.startActivityForResult(editIntent, 312);
				}
				break;
			case R.id.ivDel:
				// The delete tag holds the whole bean, so both its id and its flags are read here.
				SquareBean deleteBean = (SquareBean) item.getTag();
				String deleteId = deleteBean.getSquareId();

				String confirmText = "";
				// Tagline/state pairs choose the type: (0,0) gives 0, (1,0) gives 1, (1,1) gives 2
				// and (0,1) gives 3. Any other pair leaves the text empty and deleteType
				// unchanged.
				if (deleteBean.getTagline().equals("0")
						&& deleteBean.getState().equals("0")) {
					confirmText = "是否要删除该旅程?";
					deleteType = 0;
				} else if (deleteBean.getTagline().equals("1")
						&& deleteBean.getState().equals("0")) {
					deleteType = 1;
					confirmText = "是否要清空我的随手记?";
				} else if (deleteBean.getTagline().equals("1")
						&& deleteBean.getState().equals("1")) {
					deleteType = 2;
					confirmText = "是否要清空我的足迹?";
				} else if (deleteBean.getTagline().equals("0")
						&& deleteBean.getState().equals("1")) {
					confirmText = "是否要删除该足迹?";
					deleteType = 3;
				}
				// The dialog carries result code 28 and the bean id, and
				// JourneyDefineDialogListener receives the user's choice.
				confirmDialog = new OkCancelDialog(activity, confirmText,
						StringResources.warning);
				confirmDialog.setResultCode(28);
				confirmDialog.setItemId(deleteId);
				confirmDialog.setListener(new JourneyDefineDialogListener(this));
				confirmDialog.show();
				break;
		}
	}

	// 代替旧的日程
	public void replaceItem(String position, SquareBean journeyBean) {
		// 替换旧的Item;
		journeys.add(Integer.valueOf(position).intValue(), journeyBean);
		// Inserting at the index shifts the old bean to index + 1, where it is removed; for
		// position "3" the new bean ends at 3 and the old one leaves from 4.
		journeys.remove(Integer.valueOf(position).intValue() + 1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 菜单栏点击事件
	 */
	@Override
	public final void onMenuClick(int type, View item) {
		// Only mode 53, the one set in the constructor, is handled.
		switch (type) {
			case 53:
				switch (item.getId()) {
					// 返回
					case R.id.llLeftButton:
						activity.finish();
						break;
					// 增加旅游
					case R.id.llRightButton:
						// Request code 311 marks the add-journey result for the activity.
						Intent addIntent = new Intent(
								"com.zenvitia.deal.JourneyAddActivity");
						activity.startActivityForResult(addIntent, 311);
						break;
				}
				break;
		}
	}

	@Override
	public void onRefresh() {
		// 刷新
		// page is reset to 1 only after the lock check, so a running load keeps its page.
		if (refreshing != true) {
			// Sets the lock that finishLoading clears after the reply.
			refreshing = true;
			page = 1;
			if (ThreesAndFours.debugLog) {
				System.out.println(logTagCn + "调用向上刷新");
			}
			// 重置列表数据
			if (journeys != null) {
				// The list is emptied before the request so page 1 replaces the old rows instead
				// of adding to them.
				journeys.clear();
			}
			// 请求数据记录
			this.requestJourneys();

		} else {
			// While a load is running, the pull-down header is just closed and no new request is
			// sent.
			journeyListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (ThreesAndFours.debugLog)
			System.out.println(logTagCn + "调用向下加载更多");
		// 向下获取更多数据
		if (refreshing != true) {
			// Takes the lock before deciding whether another page exists.
			refreshing = true;
			// When no page is left, the lock set just above is released here, since finishLoading
			// is not called in this branch.
			if (this.page * this.pageSize >= this.totalCount) {
				journeyListView.footerView.hide();
				journeyListView.onLoadFinished();
				refreshing = false;
			} else {
				// For example, page 1 with pageSize 10 and totalCount 25 moves to page 2 and
				// requests it.
				this.page = (this.page + 1);
				this.requestJourneys();
			}
		}else {
			// A load already running makes this pull only end the footer's loading state.
			journeyListView.onLoadFinished();
		}

	}

	/**
	 * 大图条目视图缓存
	 */
	public class ItemHolder {
		// 主容器
		LinearLayout root;
		//布局
		LinearLayout journeyLayout;
		//布局
		LinearLayout coverLayout;

		// 标题
		TextView titleText;

		// 时间
		TextView dateText;

		// 封面图
		ImageView coverImage;

		// 编辑
		ImageView editIcon;

		// 删除
		ImageView deleteIcon;
	}

	/**
	 * 小图模式
	 */
	public final class SmallItemHolder {
		// 根容器
		LinearLayout root;

		// 主卡片容器
		LinearLayout cardLayout;

		// 封面图
		ImageView coverImage;

		// 下方操作选择器
		LinearLayout optionLayout;

		// 操作选择器标题
		LinearLayout titleLayout;

		// 标题
		TextView titleText;

		// 操作选择器时期
		LinearLayout optionBottomLayout;

		// 时期
		TextView dateText;

		// 编辑
		ImageView editIcon;

		// 删除
		ImageView deleteIcon;

		// 足迹图标
		ImageView footIcon;

	}
}
