/*
 * Shows the signed-in user's mention and comment messages as a paged list that supports
 * pull-to-refresh and load-more. requestPage sends a GetAtDiscussRequest built from page and
 * limitId, with dataListener attached. parseResponse turns each JSON row of kind "5" or "4" into a
 * MessageDiscussBean in items, and onDataLoaded closes the dialog, redraws the list and shows or
 * hides the footer from hasMore. The loading flag keeps refresh and load-more from overlapping.
 * MessageAdapter draws each bean through a ViewHolder and fetches avatars and record photos
 * through two SyncImageLoaders, whose ranges updateVisibleImages keeps near the visible rows; taps
 * open user-info or discussion activities by intent.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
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
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.connection.NetThreadBasis;
import com.calridor.request.BaseRequest;
import com.calridor.bean.NetImage;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.LinkTextHelper;
import com.zenvitia.constants.StringResources;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.bean.DiscussBean;
import com.zenvitia.bean.MessageDiscussBean;
import com.zenvitia.request.DefaultRequest;
import com.zenvitia.request.GetAtDiscussRequest;
import com.zenvitia.ui.UserFaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @我的评论
 */
public class AtMeMessageActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener,
		TopMenuView.MenuClickListener, XListView.OnRefreshListener,
		LinkTextHelper.LinkClickListener {

	public TopMenuView topMenu;
	/**
	 * Loader for record photos; faceImageLoader below serves avatars, and updateVisibleImages
	 * gives both the same position range.
	 */
	SyncImageLoader imageLoader; // 图片加载器
	SyncImageLoader faceImageLoader;
	XListView listView; // 消息列表
	MessageAdapter adapter; // 列表适配器
	/**
	 * Set from a clicked view's tag in onClick and onLinkClicked, then read by openDiscuss; it may
	 * be null when a view carries no tag.
	 */
	MessageDiscussBean selectedItem; // 当前讨论消息实体
	private ProgressDialog progressDialog; // 加载对话框

	private final String logTag = "srz-AtMeMessageActivity：";

	/**
	 * Sent as the "pagesize" parameter on every page request.
	 */
	private final int pageSize = 10; // 每页显示的最大数量
	/**
	 * parseResponse clears items only when this is 1, so refresh must reset it before the request
	 * for the reply to replace the list rather than append to it.
	 */
	int page = 1; // 当前显示帖子列表的页面
	/**
	 * Sent as "limitid"; this class only ever assigns it "0".
	 */
	String limitId = "0"; // 每次请求返回帖子的标志
	/**
	 * Given in dp here and converted to pixels in onCreate; the pair sizes the placeholder image
	 * drawn for an empty or missing row.
	 */
	private int imageWidth = 150; // 帖子内图片默认显示宽度
	private int imageHeight = 160; // 帖子内图片默认显示高度

	boolean loaded = false;
	/**
	 * Copied from the response's "isNext"; onDataLoaded shows the footer and onLoadMore advances
	 * the page only when it is 1.
	 */
	private int hasMore = 0; // 服务器返回的更多标志 1 表示有更多，0则没有
	private LinearLayout emptyLayout = null; // 空消息提示布局
	private ImageView tipImage = null;

	private GetAtDiscussRequest pageRequest = null; // 分页请求
	private DefaultRequest extraRequest = null;

	/**
	 * Attached to each new page request in requestPage.
	 */
	BaseRequest.ResultListener dataListener = new AtMeMessageCallback(this);

	/**
	 * Shared by parseResponse, which fills it, and MessageAdapter, which reads it; null until
	 * initListView or the first parsed response creates it.
	 */
	public Vector<MessageDiscussBean> items = null; // 消息动态对象列表
	/**
	 * Set by getView when it draws a null entry, and consumed by onLoadMore, which removes that
	 * entry before asking for the next page; -1 means nothing is pending.
	 */
	public int removePosition = -1;
	Html.ImageGetter imageGetter = new HtmlImageGetter(this);

	private boolean loading = false; // 列表是否加载

	AbsListView.OnScrollListener scrollListener = new AtMeScrollListener(this);
	SyncImageLoader.ImageLoadListener imageCallback = new AtMeImageCallback(this);
	SyncImageLoader.ImageLoadListener faceCallback = new UserImageCallback(this);

	/**
	 * Holds the image loader's start and stop limits from the previous scroll pass, so
	 * updateVisibleImages can tell how far the range has moved.
	 */
	int firstVisible = -1; // ListView第一个可见的项
	int lastVisible = -1; // ListView最后一个可见的项
	/**
	 * When true, updateVisibleImages redraws the whole list once and clears it.
	 */
	boolean dirty = false;

	// 提示错误并结束加载状态
	void onRequestError() {
		// The error code is passed to ToastController as-is; ending through onDataLoaded also
		// dismisses the dialog and clears loading, so a later pull can send a new request.
		ToastController.showErrorTip(this, -5);
		onDataLoaded();
	}

	void onNetworkError() {
		ToastController.showErrorTip(this, -6);
		onDataLoaded();
	}

	void onDataError() {
		ToastController.showErrorTip(this, -4);
		onDataLoaded();
	}

	/**
	 * The progress dialog is shown before the first request so the response's onDataLoaded can
	 * dismiss it. parseResponse and initListView each create items only when it is null, so the
	 * two share one vector whichever runs first. loading is not set for this first request, so a
	 * pull at this point can start requestPage again, which cancels the pending request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_me_message_view);

		// 初始化话题图片尺寸
		float fc = getResources().getDisplayMetrics().density;
		// Converts the default image size with the screen density, so the placeholder image stays
		// a similar physical size on every screen.
		imageWidth = StringUtils.dpToPx(fc, imageWidth);
		imageHeight = StringUtils.dpToPx(fc, imageHeight);

		showProgressDialog(StringResources.loadingCommentList);

		// 初始化顶部菜单
		topMenu = (TopMenuView) findViewById(R.id.tmv_at_me_record);
		topMenu.initView(this);
		topMenu.showMode(87);
		topMenu.setMenuListener(this);
		topMenu.setCenterText("@我的评论");
		topMenu.setVisibility(View.VISIBLE);

		tipImage = (ImageView) findViewById(R.id.ivTips);
		tipImage.setVisibility(View.VISIBLE);
		// The tip is hidden right after being made visible; it comes back below with setting_tip
		// only when ThreesAndFours.photoCount is above zero.
		hideTipView();

		imageLoader = new SyncImageLoader(); // 创建同步图片下载器
		faceImageLoader = new SyncImageLoader(); // 创建同步用户头像下载器
		requestPage(); // 开始加载新鲜事

		if (ThreesAndFours.photoCount > 0 && tipImage != null) {
			tipImage.setImageResource(R.drawable.setting_tip);
			tipImage.setVisibility(View.VISIBLE);
		}

		initListView();
	}

	/**
	 * Uses the same message as onCreate; showProgressDialog does nothing if a dialog is already
	 * showing.
	 */
	public final void showDefaultLoading() {
		// 显示加载对话框
		showProgressDialog(StringResources.loadingCommentList);
	}

	// 向服务器请求新鲜事列表
	void requestPage() {
		// Builds the query from the shared page and limitId fields, so callers change those fields
		// first and then call this.
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("uid", AppConfig.userInfo.getUserIdOrDefault());
		params.put("iscount", "1");
		params.put("pagesize", String.valueOf(pageSize));
		params.put("limitid", limitId);
		params.put("type", "17");

		// Cancels any pending page request, so this field holds at most one request at a time and
		// cancelRequests reaches it.
		if (pageRequest != null) {
			pageRequest.cancel();
			pageRequest = null;
		}
		pageRequest = new GetAtDiscussRequest(this, params,
				ApiUrls.atDiscussUrl);
		pageRequest.listener = dataListener;
		pageRequest.send();
	}

	// 初始化消息列表控件
	private void initListView() {

		// Runs from onCreate and again from reloadList; it keeps an existing items vector and
		// adapter, so reloading rebinds the list without dropping data.
		listView = (XListView) findViewById(R.id.xlv_at_me_list);
		listView.setPullLoadEnable(true); // 启用上拉加载更多
		listView.setOnScrollListener(scrollListener); // 设置列表滚动监听
		listView.setRefreshListener(this);

		// 如果列表数据为空，新建一个vector对象
		if (items == null)
			items = new Vector<MessageDiscussBean>();

		listView.setVisibility(View.VISIBLE);

		if (adapter == null) {
			adapter = new MessageAdapter(this);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Returns false when the JSON has any non-null "error" field, or when "recordCount", "isNext"
	 * or "data" is null, and throws JSONException on malformed text. Otherwise each element of
	 * "data" must be an array: rows of length 7 or less are skipped, rows led by "5" or "4" become
	 * beans, and rows of any other kind are ignored. For example, a page-2 reply holding three "5"
	 * rows and one "9" row appends three items.
	 */
	public final boolean parseResponse(Object response) throws JSONException {

		JSONObject object = new JSONObject(response.toString());
		DebugUtil.printWithTag(logTag, "服务器返回的数据为：" + response.toString());
		if (!object.isNull("error")) {

			if (object.getInt("error") < 0)
				return false;
		} else if (!object.isNull("recordCount") && !object.isNull("isNext")
				&& !object.isNull("data")) {
			if (items == null) {
				items = new Vector<MessageDiscussBean>();
			}
			else {
				// Page 1 replaces the list (refresh); any later page appends to it (load-more).
				if (page == 1) {
					items.clear();
				}
			}
			// Stored before the rows are parsed; onDataLoaded reads it afterwards to set the
			// footer.
			hasMore = object.getInt("isNext");
			JSONArray dataArray = object.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONArray jsonArray = dataArray.getJSONArray(i);
				// Rows longer than 7 pass this check but still need every index read below; a "5"
				// row shorter than 26 entries makes getString throw JSONException and stops the
				// parse.
				if (jsonArray != null && jsonArray.length() > 7) {

					// A "5" row passes indices 0 to 18 and 21 to 24 to the constructor, then sets
					// status, count and type from indices 19, 20 and 25.
					if (jsonArray.getString(0).equals("5")) {
						// 生成一个随手记对象
						MessageDiscussBean discussBean = new MessageDiscussBean(
								jsonArray.getString(0), jsonArray.getString(1),
								jsonArray.getString(2), jsonArray.getString(3),
								jsonArray.getString(4),
								StringUtils.stripLineBreaks(jsonArray
										.getString(5)), jsonArray.getString(6),
								jsonArray.getString(7),
								StringUtils.stripLineBreaks(jsonArray
										.getString(8)), jsonArray.getString(9),
								jsonArray.getString(10), jsonArray
										.getString(11), jsonArray
										.getString(12), jsonArray
										.getString(13), StringUtils
										.stripLineBreaks(jsonArray.getString(14)
												.replaceAll("&lt;br /&gt;", "")), // 对回复内容进行处理
								jsonArray.getString(15),
								jsonArray.getString(16),
								jsonArray.getString(17),
								jsonArray.getString(18),
								jsonArray.getString(21),
								jsonArray.getString(22),
								jsonArray.getString(23),
								jsonArray.getString(24));
						discussBean.setStatus(jsonArray.getInt(19));
						discussBean.setCount(jsonArray.getInt(20));
						discussBean.setType(jsonArray.getInt(25));
						items.add(discussBean);
					} else if (jsonArray.getString(0).equals("4")) {
						// 生成一个随手记对象
						MessageDiscussBean discussBean = new MessageDiscussBean();
						// The kind marker "4" is stored through setDate, and getView later
						// branches on getDate() to choose how the row is drawn.
						discussBean.setDate(jsonArray.getString(0)); // 消息类型
						discussBean.setTitle(jsonArray.getString(2)); // 被评论或被回复人名字
						discussBean.setSubtitle(jsonArray.getString(3)); // 原随手记内容
						discussBean.setPhoto(jsonArray.getString(4)); // 原随手记时间
						discussBean.setSender(jsonArray.getString(5)); // 发送被评论请求用户名字
						discussBean.setContent(jsonArray.getString(6)); // 被评论的评论信息
						discussBean.setReceiver(jsonArray.getString(7)); // 发送被评论请求用户ID
						discussBean.setIcon(jsonArray.getString(10)); // 被评论随手记ID（根据这条获取数据）
						discussBean.setSummary(jsonArray.getString(12)); // 评论内容（发布内容）
						discussBean.setName(jsonArray.getString(13)); // 评论时间
						discussBean.setTime(jsonArray.getString(14)); // 随手记表id
						discussBean.setUserName(jsonArray.getString(15)); // 已删除（被评论的随手记数据）
						discussBean.setAvatar(jsonArray.getString(16)); // 被回复随手记ID
						discussBean.setAddress(jsonArray.getString(19)); // 用户与用户关系
						discussBean.setStatus(jsonArray.getInt(21)); // 被评论时被评论人是否相互关注
						discussBean.setCount(jsonArray.getInt(22)); // 当前用户是否已删除
						discussBean.setType(jsonArray.getInt(23));
						items.add(discussBean);
					}
				}
			}
			// Set only after a fully parsed response; an error reply leaves it unchanged.
			loaded = true;
			return true;
		}
		return false;
	}

	// 重新加载消息列表控件
	public final void reloadList() {
		// Only rebinds the list view; it sends no request.
		initListView();
	}

	/**
	 * Dispatches on view id. Most branches read the MessageDiscussBean that getView stored as the
	 * view's tag, and the face and name branches read a user id.
	 */
	@Override
	public void onClick(View v) {
		DebugUtil.printWithTag(logTag, "on Click!!");

		switch (v.getId()) {
		case R.id.llTrendRight: // 相互关注消息区域
			if (ThreesAndFours.debugLog)
				Log.e(logTag,
						"点击了某项" + String.valueOf(v.getTag().getClass()));
			// trendRight is tagged with its row's bean on every bind in getView.
			selectedItem = (MessageDiscussBean) v.getTag();
			if (selectedItem != null && selectedItem.getSummary() != null)
				selectedItem.resetState();

			openDiscuss();
			break;

		case R.id.tvRecoverContent: // 消息回复
			break;

		case R.id.llRecordPhoto: // 如果点击的是随手记图片,打开随手记详情窗口

			// photoLayout gets the bean as its tag in getView, in both the "5" and "4" paths.
			selectedItem = (MessageDiscussBean) v.getTag();

			if (selectedItem != null && selectedItem.getSummary() != null)
				selectedItem.resetState();

			openDiscuss();

			break;

		case R.id.ivDiscuss: // 如果点击的是评论按钮，打开讨论界面
			selectedItem = (MessageDiscussBean) v.getTag();

			// Chooses gotoDiscussOne1 when getSummary() is non-null and gotoDiscussOne otherwise;
			// both skip a null item.
			if (selectedItem != null && selectedItem.getSummary() != null) {
				DebugUtil.printWithTag(logTag, "调用gotoDiscussOne1");
				gotoDiscussOne1(selectedItem);
			} else {
				DebugUtil.printWithTag(logTag, "调用gotoDiscussOne");
				gotoDiscussOne(selectedItem);
			}

			break;

		case R.id.ufvFace: // 如果点击的是用户头像，打开用户详情界面
		case R.id.tvName: // 如果点击的是用户名字，打开用户详情界面
			// The tag is the user id or title that getView set; a tag that is not a whole number
			// does nothing.
			if (v.getTag() != null
					&& StringUtils.isInteger(v.getTag().toString())) {

				String uId = v.getTag().toString();

				// Opens user info through an action string with the id in extra "u" and request
				// code 17.
				Intent intent = new Intent(
						"com.zenvitia.deal.UserInfoActivity");
				Bundle bundle = new Bundle();
				bundle.putString("u", uId); // 传递用户ID

				intent.putExtras(bundle);
				startActivityForResult(intent, 17);
			}
			break;

		}
	}

	@Override
	public final void onMenuClick(int index, View view) {
		int viewId = view.getId();

		switch (viewId) {
		case R.id.llLeftButton: // 返回按钮
			goBack();
			break;

		// Refresh scrolls to the top and resets paging before onRefresh. If a load is already
		// running, onRefresh only stops the pull animation, and this dialog is closed by that
		// load's onDataLoaded.
		case R.id.llRightButton: // 刷新按钮
			if (listView != null) {
				listView.setSelection(0); // 跳转到头部
				showProgressDialog(StringResources.loadingCommentList); // 显示加载对话框
				page = 1;
				limitId = "0";
				onRefresh(); // 刷新
			} else {
				// 检查网络连接
				if (!NetThreadBasis.checkNet(this)) {
					ToastController.showErrorTip(this, -6);
				}
			}
			break;
		}
	}

	// 重载按键事件监听，如果按下返回键取消当前正在进行的所有网络请求
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through goBack, so requests are cancelled and result 81
		// is set before finishing; other keys go to the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Back on the dialog cancels requests and clears loading directly so later refresh or
	 * load-more calls are not blocked. The field still refers to the dismissed dialog, which
	 * showProgressDialog replaces because it is no longer showing. Returning false leaves the
	 * event to the default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRequests();
			loading = false;
			dialog.dismiss();
		}
		return false;
	}

	// 返回之前的界面
	private void goBack() {
		// Cancels requests before finish so neither request outlives the screen.
		cancelRequests();
		setResult(81);
		finish();
	}

	// 取消界面中所有运行的网络请求
	void cancelRequests() {
		// Nulls each request after cancelling it so a second call and requestPage's own check skip
		// it.
		if (pageRequest != null) {
			pageRequest.cancel();
			pageRequest = null;
		}
		if (extraRequest != null) {
			extraRequest.cancel();
			extraRequest = null;
		}
	}

	// 显示加载对话框
	void showProgressDialog(String message) {
		// A new dialog is built only when none is showing, so repeated calls during one load keep
		// a single dialog. It cannot be cancelled by touch; the back key reaches onKey.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	// 服务器请求返回数据成功时调用的函数
	final void onDataLoaded() {
		// Shared end point for success and for all three error helpers, so the dialog, the list
		// animations and the loading flag are reset on every outcome.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (adapter != null) {
			// Switches the placeholder icon before the redraw: when the first reply holds no rows,
			// getCount returns 1 and the single placeholder row shows message_no_data instead of
			// the loading icon.
			if (items == null || items.size() == 0) {
				adapter.showNoData();
			}
			adapter.notifyDataSetChanged(); // 刷新消息列表
		}

		if (listView != null) {
			listView.stopRefresh();
			listView.onLoadFinished();
			listView.initRefreshTime();
			// The footer tracks the last reply's "isNext" value, so it disappears once the server
			// reports no further page.
			if (hasMore == 1) {
				listView.footerView.show();
			} else {
				listView.footerView.hide();
			}
		}
		loading = false;
	}

	// 向上加载页面数据
	@Override
	public final void onRefresh() {

		// loading blocks overlapping page requests. onDataLoaded clears it, and so does onLoadMore
		// when there is no further page. While a load runs, only the pull animation is stopped.
		if (!loading) {
			loading = true;
			DebugUtil.printWithTag(logTag, "调用向上刷新");
			// Resetting page to 1 makes parseResponse clear items before adding the reply's rows.
			page = 1;
			limitId = "0";

			requestPage(); // 重新加载数据
		} else {
			listView.stopRefresh();
		}
	}

	// 向下加载页面数据
	@Override
	public final void onLoadMore() {
		// Guarded by the same loading flag as onRefresh; while a load runs it only ends the
		// footer's loading state.
		if (!loading) {
			loading = true;
			DebugUtil.printWithTag(logTag, "调用向下加载更多");
			// Advances the page only while the server reports more; for example, on page 2 with
			// "isNext" 1 the next request asks for page 3.
			if (hasMore == 1) {
				// 当前页面+1
				page++;
				// 加载更多新鲜事
				if (removePosition >= 0) {
					items.remove(removePosition);
					removePosition = -1;
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				requestPage();
			} else {
				DebugUtil.printWithTag(logTag, "onLoadMore:隐藏底部");
				listView.footerView.hide();
				// No request is sent in this branch, so loading is cleared here instead of in
				// onDataLoaded.
				loading = false;
			}
		} else {
			listView.onLoadFinished();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics SDK can track time on
		// this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 监听函数，监听滚动即时刷新列表中的图片
	public final void updateVisibleImages() {
		// Widens the visible rows by 3 on each side and clamps to the adapter; for example, rows 5
		// to 9 of 12 give the range 2 to 11. The same range goes to both loaders.
		int st = imageLoader.startLimit;
		int ed = imageLoader.stopLimit;
		int newFirstVisible = listView.getFirstVisiblePosition();
		int newLastVisible = listView.getLastVisiblePosition();

		newLastVisible += 3;
		if (newLastVisible >= adapter.getCount()) {
			newLastVisible = adapter.getCount() - 1;
		}

		newFirstVisible -= 3;

		if (newFirstVisible <= 0) {
			newFirstVisible = 0;
		}

		// With previous start 6, loader start 4 and new start 5, the test 6 > 5 and 4 < 5 holds,
		// so dirty is set and the whole list is redrawn below.
		if (firstVisible >= 0 && st > 0) {
			if ((firstVisible > st + 1 && st < newFirstVisible)
					|| (firstVisible <= st && st - 1 > newFirstVisible)) {
				dirty = true;
			}
		}

		// The previous range is only remembered while the loader reports a start of 0 or more.
		if (st >= 0) {
			firstVisible = st;
			lastVisible = ed;
		}

		// SyncImageLoader.wakeWaiters is called after each loader's range is changed.
		imageLoader.setLoadRange(newFirstVisible, newLastVisible);
		SyncImageLoader.wakeWaiters();

		faceImageLoader.setLoadRange(newFirstVisible, newLastVisible);
		SyncImageLoader.wakeWaiters();

		if (dirty) {
			dirty = false;
			adapter.notifyDataSetChanged();
		}
	}

	// @评论消息列表适配器
	public final class MessageAdapter extends BaseAdapter {

		/**
		 * Explicit handle to the enclosing activity, whose items, loaders and click handlers the
		 * adapter uses.
		 */
		final AtMeMessageActivity activity = AtMeMessageActivity.this;
		private LayoutInflater inflater;

		/**
		 * Starts as the loading icon so an empty list shows a loading image until showNoData
		 * switches it.
		 */
		private int emptyIcon = R.drawable.loading_ico;

		// 构造函数
		public MessageAdapter(Context context) {
			// Only the inflater is kept; the row data comes from the activity's items.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * An empty list reports one row so getView can draw the placeholder; otherwise the count
		 * equals the number of items.
		 */
		@Override
		// 获取列表项数目,如果当前列表没有任何项目，返回数据为1，用来显示无数据提示
		public final int getCount() {

			if (items != null && items.size() == 0) {
				return 1;
			}
			return items.size();
		}

		/**
		 * Returns null for the placeholder row of an empty list.
		 */
		@Override
		public final Object getItem(int position) {

			if (items.size() == 0) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {

			return position;
		}

		/**
		 * Draws one of three kinds of row: the empty-list placeholder, a null entry, or a message
		 * drawn from a ViewHolder. The first two build views without a ViewHolder tag, so when one
		 * of them comes back as convertView the tag check below inflates a fresh item row.
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			View view = convertView;

			// Only position 0 gets a new placeholder layout; any other position returns
			// convertView unchanged.
			if (items != null && items.size() == 0) {
				if (position == 0) {

					view = new LinearLayout(AtMeMessageActivity.this);
					((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);

					LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
							imageWidth, imageHeight, 0);
					// The top margin of 100 is in pixels and is not scaled by density.
					layoutParam1.setMargins(0, 100, 0, 0);

					ImageView tipNoDataImage = new ImageView(
							AtMeMessageActivity.this);
					tipNoDataImage.setLayoutParams(layoutParam1);
					tipNoDataImage.setImageResource(emptyIcon);

					ImageView icon = tipNoDataImage;
					((LinearLayout) view).addView(icon);
				}
				return view;

			}
			// 获取单个项数据
			final MessageDiscussBean tempItem = items.get(position);
			// A null entry gets a no-data view, with the image added only at position 0, and its
			// position is saved so the next onLoadMore removes it.
			if (tempItem == null) {
				// 如果数据为空，显示无数据提示
				view = inflater.inflate(R.layout.friend_news_thrend_item, null,
						true);

				LinearLayout layout_content = (LinearLayout) view
						.findViewById(R.id.llFaceDialogMain);

				LinearLayout moreNodata = (LinearLayout) view
						.findViewById(R.id.llNodate);

				LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
						imageWidth, imageHeight, 0);
				layoutParam1.setMargins(0, 100, 0, 0);

				ImageView tipNoDataImage = new ImageView(
						AtMeMessageActivity.this);
				tipNoDataImage.setLayoutParams(layoutParam1);
				tipNoDataImage
						.setImageResource(R.drawable.message_no_data);
				ImageView icon = null;
				if (position == 0) {
					icon = tipNoDataImage;
					moreNodata.addView(icon);
				}
				removePosition = position;

				layout_content.setOnClickListener(new AtMeRefreshClickListener(
						this));
			} else {
				// 对象初始化
				ViewHolder holder;
				// A recycled view is reused only when it carries a ViewHolder; click listeners are
				// attached once, at inflate time.
				if (convertView == null || convertView.getTag() == null) {
					view = inflater.inflate(R.layout.main_friend_trend_news_item,
							null, true);
					holder = new ViewHolder();
					// 信息领域容器
					holder.itemLayout = (LinearLayout) view
							.findViewById(R.id.llFriendTrendItem);

					holder.face = (UserFaceView) view.findViewById(R.id.ufvFace);

					holder.trendRight = (LinearLayout) holder.itemLayout
							.findViewById(R.id.llTrendRight);
					holder.trendRight
							.setOnClickListener(AtMeMessageActivity.this);

					holder.mutualLayout = (LinearLayout) holder.trendRight
							.findViewById(R.id.llTrendMutual);

					holder.nameView = (TextView) holder.trendRight
							.findViewById(R.id.tvName);
					holder.nameView.setOnClickListener(AtMeMessageActivity.this);

					holder.discussButton = (ImageView) holder.trendRight
							.findViewById(R.id.ivDiscuss);
					holder.discussButton
							.setOnClickListener(AtMeMessageActivity.this);

					holder.recoverText = (TextView) holder.trendRight
							.findViewById(R.id.tvRecoverContent);
					holder.recoverText.setTextColor(ThreesAndFours
							.getColorRes(R.color.cancelTypeface));
					holder.recoverText
							.setOnClickListener(AtMeMessageActivity.this);

					holder.contentLayout = (LinearLayout) holder.trendRight
							.findViewById(R.id.llContent);
					holder.contentLayout
							.setOnClickListener(AtMeMessageActivity.this);

					holder.oldContentView = (TextView) holder.contentLayout
							.findViewById(R.id.tvOldContent);

					holder.timeView = (TextView) holder.trendRight
							.findViewById(R.id.tvRecordTime);

					holder.recoverLayout = (LinearLayout) holder.trendRight
							.findViewById(R.id.llRecoverContent);

					holder.photoLayout = (LinearLayout) holder.trendRight
							.findViewById(R.id.llRecordPhoto);
					holder.photoLayout
							.setOnClickListener(AtMeMessageActivity.this);

					holder.photoView = (ImageView) holder.trendRight
							.findViewById(R.id.ivRecordPhoto);

					holder.gifBadge = (ImageView) holder.trendRight
							.findViewById(R.id.ivRecordPhotoGif);

					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				// 设置点击视图对应的数据
				holder.trendRight.setTag(tempItem);

				holder.discussButton.setTag(tempItem);

				// Reset on every bind because several branches below hide it, and a recycled row
				// would otherwise keep it hidden.
				holder.recoverLayout.setVisibility(View.VISIBLE);

				holder.face.setFaceStyle(AtMeMessageActivity.this, 5, false);
				holder.face.setOnClickListener(AtMeMessageActivity.this);

				// Face and name get the same tag: the data user id when getData() is non-null,
				// otherwise the title; onClick opens user info only when the tag is numeric.
				if (tempItem.getData() != null) {
					holder.face.setTag(tempItem.getData().getUserId());
					holder.nameView.setTag(tempItem.getData().getUserId());
					holder.face.updateMarkIcon(tempItem.getData().getUserId(),
							String.valueOf(tempItem.getStatus()),
							String.valueOf(tempItem.getCount()),
							String.valueOf(tempItem.getType()));
				} else {
					holder.face.setTag(tempItem.getTitle());
					holder.nameView.setTag(tempItem.getTitle());
					holder.face.updateMarkIcon(tempItem.getTitle(),
							String.valueOf(tempItem.getStatus()),
							String.valueOf(tempItem.getCount()),
							String.valueOf(tempItem.getType()));
				}

				if (tempItem != null) {
					// 设置评论视图的tag
					holder.contentLayout.setTag(position);

					NetImage netImage = null;

					// A "4" row takes its avatar from getPhoto() and a "5" row from its data
					// bean's face; other kinds load no avatar.
					if (tempItem.getDate().equals("4")) {
						// 设置用户头像图片
						netImage = tempItem.getPhoto();
					} else if (tempItem.getDate().equals("5")) {
						// 设置用户头像图片
						netImage = tempItem.getData().getFace();
					}

					if (netImage != null) {
						// The face view is tagged with its position before any load starts. A
						// cache hit is shown at once; on a miss the placeholder stays and
						// faceImageLoader is given the view, position and faceCallback.
						holder.face.faceView.setTag(position);

						holder.face.faceView
								.setImageResource(R.drawable.user_no_img);
						Drawable drawable = FootprintState.cacheManager.getCachedDrawable(
								netImage.getPath(), 1, false);
						if (drawable != null) {
							holder.face.faceView.setImageDrawable(drawable);
						} else {
							holder.face.faceView
									.setImageResource(R.drawable.user_no_img);
							faceImageLoader.loadImage(holder.face.faceView, position,
									netImage, faceCallback, 1);
						}
					}

					// In the "5" path rightString ends up in recoverText and leftString in
					// oldContentView; branches that set neither leave both blank.
					String rightString = "";
					String leftString = "";

					if (tempItem.getDate().equals("5")) {
						holder.oldContentView.setTag(tempItem);
						holder.recoverText.setTag(tempItem);

						DiscussBean old = tempItem.getData();

						DiscussBean now = tempItem.getExtra();

						// A discussId of "0" leads to the state 4 and state 17 texts; any other
						// value leads to the reply texts below. Both paths show mutualLayout and
						// hide the photo.
						if (now.getDiscussId().equals("0")) {
							holder.mutualLayout.setVisibility(View.VISIBLE);
							holder.photoLayout.setVisibility(View.GONE);
							holder.photoLayout.setTag(tempItem);

							holder.nameView.setText(old.getUserName());
							if (tempItem.getState() == 4) {
								// 被评论
								if (tempItem.getTotal() == 0 && tempItem.isEnabled()) {
									DebugUtil
											.printWithTag(logTag,
													"【1 - 1 评论了我的随手记】");
									if (tempItem
											.getTitle()
											.equals(AppConfig.userInfo.getUserIdOrDefault())) {
										// 如果当前用户是自己，则显示评论了我的随手记
										leftString = "评论了我的随手记："
												+ tempItem.getReceiver();
										rightString = old.getContent();
										holder.nameView.setText(old.getUserName());

									} else {

										DebugUtil
												.printWithTag(logTag,
														"【1 - 2 评论了一条随手记同时提到了您】");
										leftString = old.getContent();
										holder.nameView.setText(Html.fromHtml(String
												.format(StringResources.commentMentionedMe,
														old.getUserName())));
										holder.recoverLayout.setVisibility(View.GONE);
									}
								} else {
									DebugUtil.printWithTag(logTag,
											"【1 - 3 评论了我的记录】");
									leftString = "评论了我的记录：" + tempItem.getReceiver();
									rightString = old.getContent();
									holder.nameView.setText(old.getUserName());
								}
							} else if (tempItem.getState() == 17) {
								DebugUtil.printWithTag(logTag,
										"【1 - 4评论了他人的足迹并@了我】");
								leftString = "评论了我的足迹：" + tempItem.getReceiver();
								rightString = old.getContent();
							}
						} else {

							holder.mutualLayout.setVisibility(View.VISIBLE);
							holder.photoLayout.setVisibility(View.GONE);
							DebugUtil
									.printWithTag(logTag,
											"【2 - 1 回复的内容已经被删除】");
							// A reply whose user id is "0" shows the deletion notice with the
							// reply prefix stripped from the original content.
							if (now.getUserId().equals("0")) {
								// 此条回复已被删除
								rightString = "回复我："
										+ stripReplyPrefix(old.getContent());
								leftString = "抱歉，此评论已被作者删除";
								holder.nameView
										.setText(tempItem.getData().getUserName());
							} else if (AppConfig.userInfo.getUserIdOrDefault().equals(
									now.getUserId())) {
								// When the current user wrote the reply, content already starting
								// with "回复" is shown as-is, and any other content gets the "我的评论："
								// prefix.
								if (now.getContent().startsWith("回复")) {
									rightString = "回复我："
											+ stripReplyPrefix(tempItem.getData().getContent());
									leftString = tempItem.getExtra().getContent();

								} else {
									rightString = "回复我："
											+ stripReplyPrefix(tempItem.getData().getContent());
									leftString = "我的评论：" + tempItem.getExtra().getContent();
								}
								holder.nameView
										.setText(tempItem.getData().getUserName());
							} else {
								// Replies by another user: detail "1" shows the mention format in
								// the name and hides the reply area; any other value shows both
								// comments.
								if (tempItem.getDetail().equals("1")) {
									DebugUtil
											.printWithTag(logTag,
													"【2 - 3 - 1评论了一条随手记，同时提到了您】");
									holder.recoverLayout.setVisibility(View.GONE);
									String tempTag = String
											.format(StringResources.commentedMentionedFormat,
													tempItem.getData().getUserName());
									holder.nameView.setText(Html
											.fromHtml(tempTag));
									leftString = tempItem.getData().getContent();

								} else {
									holder.recoverLayout.setVisibility(View.VISIBLE);
									rightString = old.getContent();
									leftString = now.getUserName() + "的评论："
											+ now.getContent();
									holder.nameView.setText(old.getUserName());

								}
							}
						}

						// Both texts are set through LinkTextHelper so @ names become links that
						// report to onLinkClicked.
						LinkTextHelper linkTextHelper = new LinkTextHelper(
								AtMeMessageActivity.this, holder.recoverText,
								rightString);
						linkTextHelper.setTextWithAtLinks();
						linkTextHelper.setListener(AtMeMessageActivity.this);
						DebugUtil.print("评论了我的随手记：" + leftString);
						if (tempItem.getReceiver() != null) {
							DebugUtil.print("评论了我的随手记："
									+ tempItem.getReceiver());
						} else {
							DebugUtil
									.print("评论了我的随手记：该内容为空");
						}

						LinkTextHelper recoverTextHelper = new LinkTextHelper(
								AtMeMessageActivity.this,
								holder.oldContentView, leftString);
						recoverTextHelper.setTextWithAtLinks();
						recoverTextHelper.setListener(AtMeMessageActivity.this);

						// The time comes from the data bean's date, so a "5" row needs a non-null
						// getData() here.
						holder.timeView.setText(tempItem.getData().getDateTime().format2(
								"Y-M-D h:m:s"));
					} else if (tempItem.getDate().equals("4")) {
						// In the "4" path a non-"0" summary picks a repost title, with the format
						// chosen by whether getName() equals the current user id; a null or "0"
						// summary picks the published format, hides the reply area and turns
						// repost off.
						holder.recoverText.setTag(tempItem);

						holder.oldContentView.setTag(tempItem);

						String message = "";
						boolean repost = true;
						if (tempItem.getSummary() != null
								&& !tempItem.getSummary().equals("0")) {
							// 非0即转发信息
							if (tempItem.getName().equals(AppConfig.userInfo.getUserIdOrDefault())) {
								// 如果当前用户是转发者,则显示转发通知记录的信息
								holder.nameView
										.setText(Html
												.fromHtml(String
														.format(StringResources.repostedYourRecord,
																tempItem.getSubtitle())));
								rightString = tempItem.getUserName();
								repost = true;
							} else {
								// 如果当前用户是通知记录中@的人
								holder.nameView
										.setText(Html
												.fromHtml(String
														.format(StringResources.repostedMentionedYou,
																tempItem.getSubtitle())));
							}
						} else {
							holder.nameView
									.setText(Html
											.fromHtml(String
													.format(StringResources.publishedMentionedYou,
															tempItem.getSubtitle())));
							rightString = tempItem.getUserName();
							holder.recoverLayout.setVisibility(View.GONE);
							repost = false;
						}

						// 转发类消息显示转发的随手记数据
						if (repost) {
							LinkTextHelper linkTextHelper = new LinkTextHelper(
									AtMeMessageActivity.this,
									holder.recoverText, tempItem.getReceiver());
							linkTextHelper.setTextWithAtLinks();
							linkTextHelper.setListener(AtMeMessageActivity.this);
							if (tempItem.getUserName() != null
									&& !tempItem.getUserName().equals("")) {
								message = "@" + tempItem.getTime() + ": "
										+ tempItem.getUserName();
							} else {
								message = StringResources.recordDeleted;
							}
						} else {
							if (tempItem.getReceiver() != null
									&& tempItem.getReceiver().length() != 0) {
								message = tempItem.getReceiver();
							} else {
								message = rightString;
							}
						}

						netImage = null;

						// The photo path comes from getIcon() when it is not empty, otherwise from
						// getAvatar(); a path containing "gif" anywhere, such as "a.gif", shows
						// the gif badge.
						if (!tempItem.getIcon().equals("")) {
							netImage = new NetImage(tempItem.getIcon());
						} else {
							netImage = tempItem.getAvatar();
						}

						holder.photoView.setTag(position);

						if (netImage != null && netImage.getPath().length() != 0) {
							if (netImage.getPath().indexOf("gif") >= 0) {
								holder.gifBadge.setVisibility(View.VISIBLE);
							} else {
								holder.gifBadge.setVisibility(View.GONE);
							}
							holder.photoLayout.setVisibility(View.VISIBLE);
							holder.photoLayout.setTag(tempItem);

							Drawable drawable = FootprintState.cacheManager.getCachedDrawable(
									netImage.getPath(), 1, true);
							if (drawable != null) {
								holder.photoView.setImageDrawable(drawable);
							} else {
								holder.photoView
										.setImageResource(R.drawable.journey_item_loading_big);
								imageLoader.loadImage(holder.photoView,
										position, netImage, imageCallback, 1);
							}
						} else {
							// With no usable path the photo area is hidden, and its tag keeps
							// whatever a previous bind set.
							holder.photoLayout.setVisibility(View.GONE);
						}

						LinkTextHelper linkTextHelper = new LinkTextHelper(
								AtMeMessageActivity.this,
								holder.oldContentView, message);
						linkTextHelper.setTextWithAtLinks();
						linkTextHelper.setListener(AtMeMessageActivity.this);

						// The time line shows getContent() as stored, with no date formatting.
						holder.timeView.setText(tempItem.getContent());
					}
				}
			}

			return view;
		}

		// 去掉“回复@某人：”形式的前缀，只保留回复的内容
		private static String stripReplyPrefix(String str) {
			// Only text starting with "回复@" is changed: everything after the first full-width
			// colon is kept, or after the first ASCII colon if there is no full-width one. For
			// example, "回复@abc：ok" becomes "ok"; text with neither colon is returned unchanged.
			if (str.startsWith("回复@")) {
				if (ThreesAndFours.debugLog)
					Log.e("srz-AtMeMessageActivity：", "该字符串是" + str);
				if (str.indexOf("：") > 0) {
					str = str.substring(str.indexOf("：") + 1);
				} else if (str.indexOf(":") > 0) {
					str = str.substring(str.indexOf(":") + 1);
				}
			}
			return str;
		}

		// 切换为无数据提示图标
		public final void showNoData() {

			// A one-way switch: nothing in this class sets the icon back to the loading image.
			emptyIcon = R.drawable.message_no_data;
		}

	}

	/**
	 * Sends a fixed type of "4", with getSender() as id and the title as oId, under request code
	 * 81.
	 */
	private void gotoDiscussOne1(MessageDiscussBean tempItem) {

		if (tempItem != null) {
			// 打开随手记讨论界面必要的ID数据
			Intent intent = new Intent("com.zenvitia.deal.DiscussPostActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", tempItem.getSender()); // 随手记评论ID
			bundle.putString("type", String.valueOf("4")); // 打开随手记讨论界面
			bundle.putString("oId", tempItem.getTitle()); // 被回复人ID

			intent.putExtras(bundle);
			startActivityForResult(intent, 81);

		}
	}

	/**
	 * Type comes from getState(); oId is added only for states 4 and 17, and oName reads
	 * getData(), so the bean's data must be non-null.
	 */
	private void gotoDiscussOne(MessageDiscussBean tempItem) {
		if (tempItem != null) {
			// 打开随手记讨论界面必要的ID数据
			Intent intent = new Intent("com.zenvitia.deal.DiscussPostActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", tempItem.getSender()); // 随手记评论ID
			bundle.putString("type", String.valueOf(tempItem.getState())); // 打开随手记讨论界面
			// 评论：4 @：17
			if (tempItem.getState() == 4) {
				bundle.putString("oId", tempItem.getTitle()); // 被回复人ID
			} else if (tempItem.getState() == 17) {
				bundle.putString("oId", tempItem.getTitle()); // 被回复人ID
			}

			bundle.putString("oRid", tempItem.getUrl());
			bundle.putString("oName", tempItem.getData().getUserName());

			DebugUtil.printWithTag(logTag,
					"bundle == " + bundle.toString());

			intent.putExtras(bundle);
			startActivityForResult(intent, 81);

		}
	}

	/**
	 * The extras depend on the item: a "5" row with discussId "0" in state 17 gets type 17; a
	 * state-4 row with total 0 that is enabled gets showList 2; any other row gets showList 1.
	 */
	private void openDiscuss() {
		if (selectedItem != null) {
			// 利用Intent打开随手记讨论界面，将显示随手记讨论页面的必要数据传递到讨论界面中
			Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
			if (selectedItem.getDate().equals("5")
					&& selectedItem.getExtra().getDiscussId().equals("0")
					&& selectedItem.getState() == 17) { // 如果是@评论
				intent.putExtra("type", 17);
			} else if (selectedItem.getState() == 4 && selectedItem.getTotal() == 0
					&& selectedItem.isEnabled()) {
				intent.putExtra("showList", 2);
			} else {
				intent.putExtra("showList", 1); // 传递评论列表显示标志
			}

			intent.putExtra("id", selectedItem.getSender()); // 随手记ID
			intent.putExtra("type", String.valueOf(selectedItem.getState()));
			// 用intent打开讨论界面，并设置了请求代码
			startActivityForResult(intent, 81);
		}
	}

	/**
	 * The cast expects the clicked view's tag to be a MessageDiscussBean, as getView sets on
	 * recoverText and oldContentView.
	 */
	@Override
	public final void onLinkClicked(int index, View linkView) {
		// 获取随手记评论对象
		selectedItem = (MessageDiscussBean) linkView.getTag();

		if (selectedItem != null && selectedItem.getSummary() != null)
			selectedItem.resetState();

		openDiscuss();
	}

	// 定义列表项内的组件类型
	private static final class ViewHolder {
		/**
		 * Child views found once at inflate time and stored as the row's tag, so recycled rows
		 * skip findViewById.
		 */
		LinearLayout itemLayout;

		UserFaceView face;

		LinearLayout trendRight;

		LinearLayout mutualLayout;

		TextView nameView;

		ImageView discussButton;

		TextView recoverText;

		LinearLayout contentLayout;

		TextView oldContentView;

		TextView timeView;

		LinearLayout recoverLayout;

		LinearLayout photoLayout;

		ImageView photoView;

		ImageView gifBadge;
	}

	/**
	 * INVISIBLE hides the tip but keeps its space in the layout.
	 */
	final void hideTipView() {
		if (tipImage != null) {
			tipImage.setVisibility(View.INVISIBLE);
		}
	}
}
