/*
 * Shows the user's notifications in a pull-to-refresh, load-more list and deletes them after a
 * confirmation dialog. onCreate wires the XListView and NoticeAdapter and loads page 1;
 * loadNotices sends a GetNoticeRequest and sendOperation a DelNoticeRequest, both reporting to the
 * shared responseListener, whose static helpers such as onNoticesLoaded take the activity
 * explicitly. Paging state lives in pageIndex, pageCount, lastRefreshTime and loading: onRefresh
 * and onLoadMore only start a request while loading is false, and onNoticesLoaded must clear it
 * again or both stay blocked. parseNotices appends to notices, which the adapter renders, so a
 * refresh empties the list first.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.MessageNoticeBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.DelNoticeRequest;
import com.zenvitia.request.GetNoticeRequest;
import com.zenvitia.ui.OkCancelDialog;
import com.zenvitia.ui.OkEditCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, TopMenuView.MenuClickListener, XListView.OnRefreshListener {

	/**
	 * Backs NoticeAdapter; parseNotices only appends to it, and onRefresh is the one place it is
	 * emptied.
	 */
	public Vector<MessageNoticeBean> notices = null;
	OkCancelDialog noticeDialog;
	OkEditCancelDialog noticeDetailDialog;

	public TopMenuView topMenu;
	XListView noticeList;
	NoticeAdapter adapter;

	LinearLayout noticeLayout;

	private final String logTag = "xy-MessageActivity：";// 标识
	/**
	 * Sent as cnt and used by parseNotices to turn the total item count into a page count.
	 */
	private final int pageSize = 10;// 页面显示个数
	/**
	 * One-based page sent as start; onRefresh resets it to 1 and onLoadMore advances it.
	 */
	int pageIndex = 1;// 页面索引
	/**
	 * Number of pages, not items, once parseNotices has converted scnt.
	 */
	int pageCount = 0;// 页面总页数
	public int loadMode = 1;// 启动状态
	private GetNoticeRequest pageRequest;
	private DelNoticeRequest sendRequest;
	/**
	 * Cutoff sent as maxdate in yyyy-MM-dd HH:mm form; it changes only in onCreate and onRefresh,
	 * so every load-more page uses the same cutoff as page 1.
	 */
	private String lastRefreshTime;// 刷新时间
	private ProgressDialog progressDialog;

	/**
	 * Given in dp and converted to pixels in onCreate; they size the empty-state image.
	 */
	private int noticeImageWidth = 150;// 通知图片长度
	private int noticeImageHeight = 160;// 通知图片宽度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_message);
		// showProgress only builds a dialog when none is showing, so the later
		// loadingNotifications call in this method leaves this message on screen.
		this.showProgress(StringResources.pleaseWait);

		DisplayMetrics display = this.getResources().getDisplayMetrics();
		float density = display.density;
		noticeImageWidth = StringUtils.dpToPx(density, noticeImageWidth);
		noticeImageHeight = StringUtils.dpToPx(density, noticeImageHeight);

		topMenu = (TopMenuView) findViewById(R.id.tmvMessageMenu);
		if (topMenu == null) {
			System.out.println(logTag + "5:null");
		}
		topMenu.initView(this);
		topMenu.showMode(13);
		topMenu.setMenuListener(this);

		ThreesAndFours.journeyCount = 0;

		loadMode = 2;

		// On a fresh instance both fields are still null, so the else branch runs, finds the views
		// and starts the first load.
		if (notices != null && noticeLayout != null) {
			noticeLayout.setVisibility(View.VISIBLE);
		} else {
			if (noticeLayout != null) {
				noticeLayout.setVisibility(View.VISIBLE);
			} else {
				noticeLayout = (LinearLayout) findViewById(R.id.llNoticeData);
				noticeLayout.setVisibility(View.VISIBLE);
				noticeList = (XListView) noticeLayout
						.findViewById(R.id.xlvNotice);
				noticeList.setPullLoadEnable(true);
				noticeList.setRefreshListener(this);

			}

			if (noticeList == null) {
				noticeList = (XListView) findViewById(R.id.xlvNotice);
				noticeList.setPullLoadEnable(true);
				noticeList.setRefreshListener(this);
			}

			if (adapter != null) {
				adapter = null;
			}
			if (notices == null) {
				notices = new Vector<MessageNoticeBean>();
			}
			if (ThreesAndFours.debugLog && notices != null)
				System.out.println(logTag + "noticeList:" + notices.size());

			noticeList.setVisibility(View.VISIBLE);
			adapter = new NoticeAdapter(this);
			noticeList.setAdapter(adapter);

			this.showProgress(StringResources.loadingNotifications);
			lastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date());
			loadNotices();
		}
	}

	/**
	 * Requests page pageIndex of pageSize notices, type 17, no later than lastRefreshTime; any
	 * earlier page request is cancelled and replaced first.
	 */
	private void loadNotices() {
		DebugUtil.printWithTag(logTag, "请求页数:" + pageIndex);
		RequestParams params = new RequestParams();
		params.put("start", String.valueOf(pageIndex));
		params.put("cnt", String.valueOf(pageSize));
		params.put("maxdate", String.valueOf(lastRefreshTime));
		params.put("type", "17");

		if (pageRequest != null) {
			pageRequest.cancel();
			pageRequest = null;
		}
		pageRequest = new GetNoticeRequest(this, params, ApiUrls.BASE_URL);
		pageRequest.listener = responseListener;
		pageRequest.send();
	}

	/**
	 * 发送请求
	 * 
	 * @param nid
	 * @param oper
	 * @param position
	 */
	public final void sendOperation(String nid, int oper, int position) {
		RequestParams params = new RequestParams();
		params.put("id", nid);
		params.put("oper", String.valueOf(oper));
		// The Message carries oper in arg1 and position in arg2 along with the request.
		Message msg = new Message();
		msg.arg1 = oper;
		msg.arg2 = position;

		// Only one operation is tracked at a time; a new one cancels and replaces the previous
		// DelNoticeRequest.
		if (sendRequest != null) {
			sendRequest.cancel();
			sendRequest = null;
		}
		sendRequest = new DelNoticeRequest(this, params, ApiUrls.BASE_URL, msg);
		sendRequest.listener = responseListener;
		sendRequest.send();
	}

	public final boolean parseNotices(Object object) throws JSONException {
		// Returns false when rlt is negative or sdata is missing; rlt of zero or above, or no rlt
		// at all, falls through to the sdata check.
		boolean rlt = false;
		JSONObject obj = new JSONObject(object.toString());
		DebugUtil.printWithTag(logTag, "服务器返回的数据为:" + object.toString());
		if (!obj.isNull("rlt")) {
			if (ThreesAndFours.debugLog)
				System.out.println(logTag + "进入获取");
			int err = obj.getInt("rlt");
			if (err < 0) {
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "返回false");
				return rlt;
			} else {
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "返回error:" + err);
			}
		}
		if (!obj.isNull("sdata")) {
			if (notices == null)
				notices = new Vector<MessageNoticeBean>();
			// getString throws JSONException when scnt is absent; a non-integer scnt leaves
			// pageCount at its previous value.
			String pageString = obj.getString("scnt");

			if (StringUtils.isInteger(pageString)) {
				pageCount = Integer.parseInt(pageString);
				if (pageCount == 0) {
					// A total of zero leaves pageCount at 0 and hides the load-more footer.
					noticeList.footerView.hide();
				} else {
					// 总条数换算成页数, 不足一页按一页算
					int total = pageCount;
					// Total items become whole pages rounded up: scnt 23 gives 23 / 10 = 2 plus 1
					// for the remainder of 3, so 3 pages; scnt 20 gives exactly 2.
					pageCount = total / pageSize;
					if (total % pageSize > 0) {
						pageCount += 1;
					}
					noticeList.footerView.show();
				}
			}
			JSONArray array = obj.getJSONArray("sdata");
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONArray jsonData = array.getJSONArray(i);
					// Rows with five or fewer elements are skipped. Rows are appended, so the list
					// must be cleared before a refresh.
					if (jsonData != null && jsonData.length() > 5) {
						MessageNoticeBean bean = new MessageNoticeBean(
								jsonData.getString(0), jsonData.getString(1),
								jsonData.getString(2), jsonData.getString(3),
								jsonData.getString(4), jsonData.getString(5));

						notices.add(bean);
					}
				}
			}
			rlt = true;
		}

		return rlt;
	}

	public static boolean parseResult(Object object) throws JSONException {
		// True only when rlt is present and greater than zero; zero, negative or missing rlt give
		// false.
		boolean rlt = false;
		JSONObject obj = new JSONObject(object.toString());
		if (!obj.isNull("rlt")) {
			int err = obj.getInt("rlt");
			rlt = (err > 0);
		}
		return rlt;

	}

	public final void showLoadFailed() {
		ToastController.showToast(MessageActivity.this,
				StringResources.loadNotificationsFailed, 3);

	}

	public final void showErrorPrompt() {
		dismissProgress();
		ToastController.showToast(this, StringResources.deleteFailed, 3);
	}

	public final void showSuccessPrompt() {
		dismissProgress();
		ToastController.showToast(this, StringResources.deleteSuccess, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llNoticeMain:
			// The tag is the row position set by NoticeAdapter.getView; it is parsed back from its
			// string form.
			if (v.getTag() != null
					&& StringUtils.isInteger(v.getTag().toString())) {
				int position = Integer.parseInt(v.getTag().toString());

				MessageNoticeBean notice = notices.get(position);
				if (notice != null) {
					// Category 2 notices get an OkEditCancelDialog with
					// MessageActionDialogListener; every other category gets an OkCancelDialog
					// with result code 13 and MessageDefineDialogListener. Both ask to confirm
					// deleting the notice.
					if (notice.getCategory() == 2) {
						noticeDetailDialog = new OkEditCancelDialog(
								MessageActivity.this,
								StringResources.confirmDeleteNotification,
								StringResources.warning);
						noticeDetailDialog.setData(notice);
						noticeDetailDialog.setPosition(position);
						noticeDetailDialog.setDefaultCode();
						noticeDetailDialog
								.setListener(new MessageActionDialogListener(
										this));
						noticeDetailDialog.show();
					} else {
						noticeDialog = new OkCancelDialog(
								MessageActivity.this,
								StringResources.confirmDeleteNotification,
								StringResources.warning);
						noticeDialog.setData(notice);
						noticeDialog.setPosition(position);
						noticeDialog.setResultCode(13);
						noticeDialog
								.setListener(new MessageDefineDialogListener(
										this));
						noticeDialog.show();
					}
				}

			}
			break;
		}
	}

	/**
	 * One listener serves both the page request and the delete request.
	 */
	BaseRequest.ResultListener responseListener = new MessageNoticeResponseHandler(this);

	// 通知列表请求结束后刷新列表和底部状态
	static void onNoticesLoaded(MessageActivity activity) {
		// Order matters: the empty image is switched to message_no_data before the list is
		// redrawn, the footer is reset before the last-page check may hide it, and loading is
		// cleared last so new refreshes are accepted.
		activity.dismissProgress();
		if (activity.adapter != null) {
			if (activity.notices == null || activity.notices.size() == 0) {
				activity.adapter.setEmptyImage(R.drawable.message_no_data);
			}
			activity.adapter.notifyDataSetChanged();
		}
		if (activity.noticeList != null) {
			activity.noticeList.stopRefresh();
			activity.noticeList.onLoadFinished();
			activity.noticeList.resetFooterState();
			// Example: pageIndex 3 with pageCount 3 hides the footer; a pageCount of 0 hides it on
			// page 1 as well.
			if (activity.pageIndex >= activity.pageCount) {
				activity.noticeList.footerView.hide();
			}
		}
		activity.loading = false;
	}

	static void showProgressFor(MessageActivity activity, String content) {
		activity.showProgress(content);
	}

	static void showRequestError(MessageActivity activity) {
		ToastController.showErrorToast(activity, -5);
	}

	static void showServerError(MessageActivity activity) {
		ToastController.showErrorToast(activity, -6);
	}

	static void showConnectionError(MessageActivity activity) {
		ToastController.showErrorToast(activity, -4);
	}

	/**
	 * Needs noticeDetailDialog, which exists only after a category 2 notice was tapped; sends
	 * operation 3 with position 0.
	 */
	static void deleteSelectedNotice(MessageActivity activity) {
		// Acts on the notice shown in the detail dialog, not on a position in notices.
		activity.sendOperation(String.valueOf(activity.noticeDetailDialog.getData().getNoticeId()), 3, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "requestCode:" + requestCode
					+ "*-resultCode:" + resultCode);
	}

	/**
	 * 顶部按钮的监听事件
	 * 
	 */
	@Override
	public final void onMenuClick(int mode, View menuView) {
		// Only mode 13, the mode set in onCreate, is handled; the right button goes through
		// onRefresh and so does nothing new while a load is running.
		if (mode == 13) {
			switch (menuView.getId()) {
			case R.id.llLeftButton:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "点击返回。");
				finishWithCancel();
				break;
			case R.id.llRightButton:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "点击刷新。");
				onRefresh();
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		// Back cancels outstanding requests and finishes with RESULT_CANCELED instead of the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithCancel();
			keyDown = true;
		} else {
			keyDown = super.onKeyDown(keyCode, event);
		}
		return keyDown;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The progress dialog is not cancelable, so back is handled here by cancelling requests
		// and dismissing it; the field still holds the dismissed dialog, but showProgress checks
		// isShowing and will open a new one later. Returning false leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.cancelRequests();
			dialog.dismiss();
		}
		return false;
	}

	private void finishWithCancel() {
		cancelRequests();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void cancelRequests() {
		if (pageRequest != null)
			pageRequest.cancel();

		if (sendRequest != null)
			sendRequest.cancel();

	}

	void showProgress(String content) {
		// A new dialog is built only when none exists or the old one is hidden; while one shows,
		// the content argument is ignored.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(content);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	Html.ImageGetter imageGetter = new HtmlImageGetter(this);

	private static final class NoticeViewHolder {
		LinearLayout layout;

		TextView text;
		ImageView icon;
		TextView time;

	}

	/**
	 * 下拉刷新
	 */
	boolean loading = false;

	/**
	 * While a load is running the pull is only stopped visually. Otherwise it takes a new cutoff
	 * time, shows the loading icon as the empty image, goes back to page 1 and empties the list so
	 * the adapter draws that icon while the request runs.
	 */
	@Override
	public final void onRefresh() {
		if (!loading) {
			loading = true;
			lastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
			.format(new Date());
			
			if (this.adapter != null) {
				this.adapter.setEmptyImage(R.drawable.loading_ico);
			}

			if (noticeList != null) {
				noticeList.footerView.hide();
			}
			pageIndex = 1;
			if (notices == null)
				notices = new Vector<MessageNoticeBean>();
			else
				notices.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			loadNotices();
		} else {
			noticeList.stopRefresh();
		}

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public final void onLoadMore() {
		// Example: pageIndex 1 of 3 advances to 2 and requests it, leaving loading set until
		// onNoticesLoaded. On the last page the footer is hidden and loading released at once;
		// onLoadFinished also ends the gesture when a load is already running.
		if (!loading) {
			loading = true;
			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "调用向下加载更多");
			}

			if (pageIndex < pageCount) {
				pageIndex++;
				loadNotices();
				return;
			}
			noticeList.footerView.hide();
			loading = false;
		}
		noticeList.onLoadFinished();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 列表适配器
	 * 
	 */
	public final class NoticeAdapter extends BaseAdapter {

		/**
		 * Starts as the loading icon; onNoticesLoaded swaps in message_no_data when the list comes
		 * back empty, and onRefresh swaps the loading icon back.
		 */
		private int emptyImageRes = R.drawable.loading_ico;
		private LayoutInflater inflater;

		public final void setEmptyImage(int emptyImageRes) {
			this.emptyImageRes = emptyImageRes;
		}

		public NoticeAdapter(Context c) {

			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			// An empty list reports one row so the empty-state image can be drawn at position 0.
			return notices != null && notices.size() == 0 ? 1 : notices.size();
		}

		@Override
		public final Object getItem(int position) {
			return notices.size() == 0 ? null : notices.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}


		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {

			View rlt = convertView;

			if (notices == null || notices.size() != 0) {
				NoticeViewHolder holder;

				// Only views carrying a holder tag are reused, so the untagged empty-state layout
				// is never recycled as a notice row.
				if (convertView != null && convertView.getTag() != null) {
					holder = (NoticeViewHolder) convertView.getTag();
				} else {
					convertView = inflater.inflate(
							R.layout.main_message_notice_item, null, true);
					holder = new NoticeViewHolder();
					holder.layout = (LinearLayout) convertView
							.findViewById(R.id.llNoticeMain);

					holder.text = (TextView) holder.layout
							.findViewById(R.id.tvNoticeText);
					holder.icon = (ImageView) holder.layout
							.findViewById(R.id.ivNoticeIco);

					holder.time = (TextView) convertView
							.findViewById(R.id.tvNoticeTime);

					convertView.setTag(holder);
				}

				MessageNoticeBean notice = notices.get(position);
				if (notice != null) {
					// Row position goes into the clickable layout's tag and the activity is its
					// click listener, which is how onClick finds the notice.
					holder.layout.setTag(position);
					holder.layout.setOnClickListener(MessageActivity.this);
					holder.text.setText(Html.fromHtml(notice.getContent()));
					// The category is used as the drawable level, picking the icon variant shown
					// in ivNoticeIco.
					holder.icon.setImageLevel(notice.getCategory());
					if (ThreesAndFours.debugLog)
						System.out.println(logTag + "内容:" + notice.getContent()
								+ "\r\n 类型：" + notice.getKind() + "--设置图片:"
								+ notice.getCategory());
					holder.time.setText(notice.getDetail());

				}
				rlt = convertView;
			} else {

				if (position == 0) {
					LinearLayout ll = new LinearLayout(MessageActivity.this);
					ll.setGravity(Gravity.CENTER_HORIZONTAL);
					android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							noticeImageWidth, noticeImageHeight, 0.0f);
					// Margins and the size computed in onCreate are in pixels; the empty-state
					// view is rebuilt on every call.
					param.setMargins(0, 100, 0, 0);
					ImageView iv = new ImageView(MessageActivity.this);
					iv.setLayoutParams(param);
					iv.setImageResource(this.emptyImageRes);
					ll.addView(iv);
					rlt = ll;
				}
			}

			return rlt;
		}


	}
}
