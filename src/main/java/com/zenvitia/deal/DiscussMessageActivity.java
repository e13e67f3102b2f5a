/*
 * Shows the signed-in user's comments as a paged, pull-to-refresh list, switching between received
 * and sent comments through a chooser opened from the title. onCreate and every refresh, load-more
 * or tab tap go through requestList, which sends the current page and limitId and reports to the
 * shared loadCallback. parseDiscussList fills items from the JSON reply, and onLoadFinished closes
 * the dialog, redraws TrendAdapter and shows or hides the list footer from hasMore. The isLoading,
 * page, limitId, hasMore, items and pendingRemovePos fields are shared by these steps, and the
 * static helpers let the callback classes reach the private state. Row clicks are routed back to
 * onClick by view id and open user, detail or post pages.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.connection.NetThreadBasis;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.DiscussBean;
import com.zenvitia.bean.MessageDiscussBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.LinkTextHelper;
import com.zenvitia.constants.StringResources;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.request.GetReceiveDiscussListRequest;
import com.zenvitia.request.SendDiscussListRequest;
import com.zenvitia.ui.UserFaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的评论和发出的评论
 */
public class DiscussMessageActivity extends Activity implements
								DialogInterface.OnKeyListener ,
								View.OnClickListener ,
								TopMenuView.MenuClickListener,
								XListView.OnRefreshListener,
								LinkTextHelper.LinkClickListener{	
	/**
	 * Null when no dialog is owned; showProgressDialog only builds a new one when this is null or
	 * not showing, and dismissProgressDialog nulls it again.
	 */
	private ProgressDialog progressDialog;  //等待Dialog
	
	private final String logTag = "tqw-DiscussMessageActivity："; //日志信息
	public TopMenuView topMenu; // 顶部菜单
	/**
	 * One-based page sent as "page"; onRefresh, the menu refresh and resetPage set it to 1, and
	 * only onLoadMore raises it, and only while hasMore is 1. parseDiscussList clears items only
	 * when it is 1.
	 */
	int page = 1; //当前页码
	private final int pageSize = 10; //每页数量
	private boolean isReceiveTab = true; //当前是否显示收到的评论
	private boolean isChooserShown = false; // 切换框是否显示
	private LinearLayout chooseLayout = null; // 选择框
	private LinearLayout receiveLayout = null; // 收到的评论选项
	private LinearLayout sendLayout = null; // 发出的评论选项
	private ImageView tipsIcon = null; //提示图标
	private ImageView chooseArrow = null;
	/**
	 * Sent as "limitid" with every request and reset to "0" on each refresh.
	 */
	String limitId = "0"; // 限制ID
	/**
	 * Given here in dp; onCreate converts both sizes to pixels in place, and getView then uses
	 * them for the empty-state image.
	 */
	private int faceWidth = 150; // 默认头像宽度为150
	private int faceHeight = 160; // 默认头像高度为160
	boolean hasLoaded = false; //是否有数据
	/**
	 * Copy of the reply's isNext value; 1 means another page exists, which shows the footer in
	 * onLoadFinished and lets onLoadMore advance page.
	 */
	private int hasMore = 0 ; //是否有更多
	private GetReceiveDiscussListRequest receiveRequest = null; //接收到的评论请求类
	private SendDiscussListRequest sentRequest = null; //发出的评论请求类
	SyncImageLoader imageLoader;  //图片下载类
	XListView discussList; //评论列表
	/**
	 * The one listener for both the received and sent requests, so every reply goes through the
	 * same parse and finish path whichever tab is active.
	 */
	BaseRequest.ResultListener loadCallback = new DiscussMessageResponseListener(this); // 评论列表加载回调
	public Vector<MessageDiscussBean> items = null; //评论列表数据
	/**
	 * Index of a null entry that getView drew as a no-data row, or -1; onLoadMore removes that
	 * entry from items before asking for the next page.
	 */
	public int pendingRemovePos = -1; // 待移除的位置
	Html.ImageGetter imageGetter = new HtmlImageGetter(this); // 图片获取类
	private boolean isLoading = false; //是否正在加载中
	TrendAdapter adapter; //评论列表适配器
	SyncImageLoader.ImageLoadListener refreshListener = new DiscussMessageLoadingImageCallback(this);
	/**
	 * Passed to imageLoader.loadImage in getView for each avatar that is missing from the cache.
	 */
	SyncImageLoader.ImageLoadListener loadMoreListener = new DiscussMessageAvatarImageCallback(this);
	MessageDiscussBean currentItem; //当前选中的评论项
	private static final int ACTIVITY_REQUEST_CODE_DISCUSS = 81;  //发表评论标识码
	private static final String DISCUSS_POST_PAGE = "com.zenvitia.deal.DiscussPostActivity";  //评论发表页面别名
	private static final String DISCUSS_DETAIL_PAGE = "com.zenvitia.deal.DiscussActivity"; //评论详情页面别名
	private static final String USER_INFO_PAGE = "com.zenvitia.deal.UserInfoActivity"; //用户详细信息页面别名
	private static final int REQUEST_CODE_SHOOTING_DETAIL = 17; //单个随手记详情页请求码
	int highlightedPos = -1;
	int scrollPos = -1;
	boolean forceReload = false;
	
	// 以下静态方法供回调类调用
	static void showLoadFailed(DiscussMessageActivity activity) {
		// Each error helper here ends in onLoadFinished after its tip, so the dialog closes, the
		// pull header stops and isLoading is cleared; without that call, onRefresh and onLoadMore
		// would ignore every later pull.
		ToastController.showErrorTip(activity, -5);
		activity.onLoadFinished();
	}
	
	static void showProgress(DiscussMessageActivity activity, String message) {
		activity.showProgressDialog(message);
	}
	
	static boolean markLoaded(DiscussMessageActivity activity) {
		// Always returns true, so a caller can set the flag and report success in one expression.
		activity.hasLoaded = true;
		return true;
	}
	
	static void showNoConnection(DiscussMessageActivity activity) {
		ToastController.showErrorTip(activity, -6);
		activity.onLoadFinished();
	}
	
	static void showRequestError(DiscussMessageActivity activity) {
		ToastController.showErrorTip(activity, -4);
		activity.onLoadFinished();
	}
	
	static int resetPage(DiscussMessageActivity activity) {
		// Returns the new page number, always 1, after storing it on the activity.
		activity.page = 1;
		return 1;
	}
	
	/**
	 * 页面创建
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss_message_view);
		
		// 显示大小
		float density = getResources().getDisplayMetrics().density;
		// Both sizes are overwritten, so from here on faceWidth and faceHeight hold pixel values
		// for the current screen density.
		faceWidth = StringUtils.dpToPx(density, faceWidth);
		faceHeight = StringUtils.dpToPx(density,faceHeight);
		
		// The dialog is up before the first request, so it covers the time until onLoadFinished or
		// an error helper closes it.
		showProgressDialog(StringResources.loadingCommentList);
		topMenu = (TopMenuView) findViewById(R.id.tvMessageTopView);
		topMenu.initView(this);
		topMenu.showMode(86);
		topMenu.setMenuListener(this);
		topMenu.setCenterText("收到的评论");
		
		chooseLayout = (LinearLayout) findViewById(R.id.llDisscussChoose);
		receiveLayout = (LinearLayout) findViewById(R.id.llReceiveDiscuss);
		sendLayout = (LinearLayout) findViewById(R.id.llSendDiscuss);
		chooseArrow = (ImageView) findViewById(R.id.ivChooseArrow);
		TabClickListener tabClickListener = new TabClickListener();
		receiveLayout.setOnClickListener(tabClickListener);
		sendLayout.setOnClickListener(tabClickListener);
		tipsIcon = (ImageView) findViewById(R.id.ivTips);
		tipsIcon.setVisibility(View.VISIBLE);
		
		// The up arrow marks the chooser as closed; onMenuClick swaps in the down arrow when it
		// opens the chooser.
		showUpArrow();
		
		// 默认显示收到的评论
		receiveLayout.setBackgroundColor(Color.GRAY);
		sendLayout.setBackgroundColor(Color.BLACK);
		
		imageLoader = new SyncImageLoader();
		// The first request goes out before setupList creates items and the adapter;
		// parseDiscussList creates items itself when it is still null, and onLoadFinished skips
		// the adapter when it is null. isLoading is not set here, so a pull during this load
		// starts a new request.
		requestList();
		
		// 清除评论提示数字
		ThreesAndFours.friendTrendCount = 0;
		setupList();
    }
	
	public final void showLoading() {
		showProgressDialog(StringResources.loadingCommentList);
	}
	
	/**
	 * 数据请求（收到的评论或发出的评论）
	 */
	void requestList() {
		//uid 用户ID
		RequestParams requestParams = new RequestParams();
		// Both tabs send the same parameters, with "type" fixed at "17" and "iscount" at "1"; the
		// tab is told apart only by which request class is built below.
		requestParams.put("page", String.valueOf(page));
		String uid = AppConfig.userInfo.getUserIdOrDefault();
		requestParams.put("uid", uid);
		requestParams.put("iscount", "1");
		requestParams.put("pagesize", String.valueOf(pageSize));
		requestParams.put("limitid", limitId);
		requestParams.put("type", "17");		
		
		// Both branches cancel and null both request fields first, so at most one list request is
		// held at a time.
		if (isReceiveTab) {
			// Cancels the earlier request of either tab before sending a new one. This keeps a
			// late reply from an older request out of loadCallback.
			if (receiveRequest != null) {
				receiveRequest.cancel();
				receiveRequest = null;
			}
			if (sentRequest != null) {
				sentRequest.cancel();
				sentRequest = null;
			}
			receiveRequest = new GetReceiveDiscussListRequest(this, requestParams, ApiUrls.discussListUrl);
			receiveRequest.listener = loadCallback;
			receiveRequest.send();
		}else {
			if (receiveRequest != null) {
				receiveRequest.cancel();
				receiveRequest = null;
			}
			if (sentRequest != null) {
				sentRequest.cancel();
				sentRequest = null;
			}
			sentRequest = new SendDiscussListRequest(this, requestParams, ApiUrls.discussListUrl);
			sentRequest.listener = loadCallback;
			// The sent-comments request is started with execute(), while the received one above
			// uses send().
			sentRequest.execute();
		}
	}
	
	/**
	 * 设置列表
	 */
	private void setupList() {
		discussList = (XListView) findViewById(R.id.xlDiscussList);
		// Pull-up loading is enabled here, but onLoadFinished and onLoadMore still show or hide
		// the footer from hasMore.
		discussList.setPullLoadEnable(true);
		discussList.setRefreshListener(this);

		// Existing items and adapter are kept, so calling this again through refreshList only
		// binds the same adapter to the list again.
		if (items == null) {
			// items 赋值
			items = new Vector<MessageDiscussBean>();
		}

		discussList.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new TrendAdapter(this);
		}
		
		discussList.setAdapter(adapter);
	}
	
	/**
	 * 解析评论列表的JSON数据
	 * @throws JSONException 
	 */
	public final boolean parseDiscussList(Object data) throws JSONException {				
		// A reply that is not valid JSON throws JSONException out of this method to its caller.
		JSONObject jObject= new JSONObject(data.toString());
		DebugUtil.printWithTag(logTag, "服务器返回的数据为:" + data.toString());
		
		// 如果获取数据错误则返回
		if(!jObject.isNull("error")){
			if(jObject.getInt("error") < 0){
				return false;
			}
		}else if(!jObject.isNull("recordCount") && !jObject.isNull("isNext") && !jObject.isNull("data")){
			// Page 1 replaces the list and later pages append to it; for example, page 2 with 10
			// rows grows 10 items to 20.
			if (items == null) {
				items = new Vector<MessageDiscussBean>();
			}else if (page == 1) {
				items.clear();
			}
			
			hasMore = jObject.getInt("isNext");
			JSONArray jsonArray = jObject.getJSONArray("data");
			if (jsonArray.length() > 0) {
				// Each row is a JSON array read by position, not an object. Rows of length 7 or
				// less, or whose first entry is not "5", are skipped without notice.
				for( int i = 0 ; i < jsonArray.length() ; i++ ){
					JSONArray jsonObject = jsonArray.getJSONArray(i);
					if ( jsonObject != null && jsonObject.length() > 7 &&
							jsonObject.getString(0).equals("5")){
						// Entry 12 is the reply text and entry 14 the original content, with
						// escaped line-break tags removed; when both are empty the content becomes
						// the deleted-comment text that getView checks for later.
						String oldReplyStr = jsonObject.getString(12);
						String oldContent = StringUtils.stripLineBreaks(jsonObject.getString(14).replaceAll("&lt;br /&gt;", ""));
						if (oldReplyStr.equals("") && oldContent.equals("")){
							oldReplyStr = "";
							oldContent = "原评论已被作者删除";
						}
						 // Entries 0 to 18 and 21 to 24 go to the constructor in order, with 12
						 // and 14 replaced by the cleaned values. The int entries 19, 20 and 25
						 // are set after it through setCount, setType and setStatus.
						 MessageDiscussBean data1 = new MessageDiscussBean(jsonObject.getString(0),
								 		jsonObject.getString(1),
										jsonObject.getString(2),
										jsonObject.getString(3),
										jsonObject.getString(4),
										StringUtils.stripLineBreaks(jsonObject.getString(5)), 
										jsonObject.getString(6),
										jsonObject.getString(7),
										StringUtils.stripLineBreaks(jsonObject.getString(8)),
										jsonObject.getString(9),
										jsonObject.getString(10),
										jsonObject.getString(11),
										oldReplyStr,
										jsonObject.getString(13),
										oldContent,
										jsonObject.getString(15),
										jsonObject.getString(16),
										jsonObject.getString(17),
										jsonObject.getString(18),
										jsonObject.getString(21),
										jsonObject.getString(22),
										jsonObject.getString(23),
										jsonObject.getString(24)
										 );
						 data1.setCount(jsonObject.getInt(19));
						 data1.setType(jsonObject.getInt(20));	
						 data1.setStatus(jsonObject.getInt(25));
						items.add(data1);
					}
				}
			}
			// Set even when the data array is empty, so hasLoaded records that a well-formed reply
			// arrived, not that it held rows.
			hasLoaded = true;
			return true;
		}
		return false;
	}

	/**
	 * 刷新评论列表
	 */
	public final void refreshList() {
		setupList();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// Receives clicks from the views that getView registers on each row, and tells them apart
		// by view id.
		final int id = view.getId();
		DebugUtil.printWithTag(logTag, "id == " + id);
		
		/* 头像／昵称点击 */
		if (id == R.id.ufvFace || id == R.id.tvName) {
			if(view.getTag() != null){
				// The tag is the user id or title that getView set; any tag that is not an integer
				// string is ignored.
				if(!StringUtils.isInteger(view.getTag().toString())){
					return;
				}
				String uid = view.getTag().toString();
				Intent intent = new Intent(USER_INFO_PAGE);							
				Bundle bundle=new Bundle();
				// Both branches put the same id under "u", because the else branch runs only when
				// uid equals the own id; if userInfo is null the bundle stays empty.
				if(AppConfig.userInfo != null) {
					if(!uid.toString().equals(AppConfig.userInfo.getUserIdOrDefault())){
						DebugUtil.printWithTag(logTag, "跳转其他人空间");
						bundle.putString("u", uid);			
					} else {
						DebugUtil.printWithTag(logTag, "跳转自己的空间");
						bundle.putString("u", AppConfig.userInfo.getUserIdOrDefault());
					}
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_SHOOTING_DETAIL);
			}		
		} else if (id == R.id.llContent) { // 评论内容
						
		} else if (id == R.id.llTrendRight) { // 右侧栏
			DebugUtil.printWithTag(logTag, "点击了某项:" + view.getTag().getClass());
			// The tag is the MessageDiscussBean that getView put on rightLayout; resetState runs
			// only when the item has a summary, and the detail page opens either way.
			currentItem = (MessageDiscussBean) view.getTag();
			if(currentItem != null && currentItem.getSummary() != null){
				currentItem.resetState();
				gotoDiscussDetail();
			} else {
				gotoDiscussDetail();
			}
		}  else if (id == R.id.llRecordPhoto) { // 查看原记录明细			
			// The tag is set by getView only for rows whose original is a record;
			// gotoDiscussDetail shows an error toast when currentItem is null.
			currentItem = (MessageDiscussBean) view.getTag();
			if(currentItem != null && currentItem.getSummary() != null){
				currentItem.resetState();
				gotoDiscussDetail();
			} else {
				gotoDiscussDetail();
			}			
		} else if (id == R.id.ivDiscuss) {	// 评论	
			// The tag is set only on the received tab. Items with a summary post a type "4"
			// comment through gotoDiscussOne1, and the rest use the item's own state in
			// gotoDiscussOne.
			currentItem = (MessageDiscussBean) view.getTag();
			if(currentItem != null && currentItem.getSummary() != null){
				DebugUtil.printWithTag(logTag, "调用gotoDiscussOne1");
				gotoDiscussOne1();
			} else {
				DebugUtil.printWithTag(logTag, "调用gotoDiscussOne");
				gotoDiscussOne();
			}
						
		}	
	}
	
	/**
	 * 菜单事件
	 */
	@Override
	public final void onMenuClick(int modeId, View layoutView) {
		final int viewId = layoutView.getId();
		
		/* * * * * * * * * 返回按钮 　* * * * * *  * * * * */
		if (viewId == R.id.llLeftButton) {
			exitPage();
			/* * * * * * * * * 刷新按钮  * * * * * *  * * * * */
		} else if (viewId == R.id.llRightButton) {
			// Resets to the first page before onRefresh, which resets it again. If a load is
			// already running, onRefresh only stops the header, and this dialog stays up until
			// that load finishes.
			if (discussList != null) {				
				discussList.setSelection(0);
				showProgressDialog(StringResources.loadingCommentList);
				page = 1;
				limitId = "0";
				onRefresh();
			} else if (NetThreadBasis.checkNet(this)) {
				// 网络可用时不处理
			} else {
				ToastController.showErrorTip(this, -6);
			}
			/* * * * * * * * 标题点击：切换选择框  * * * * *  * * * * */
		} else if (viewId == R.id.tvCenterText) {
			// The title tap toggles the chooser; the arrow image and isChooserShown change
			// together, so the next tap takes the other branch.
			if (isChooserShown) {
				hideChooser();
				showUpArrow();
			}else{
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.discuss_selector_enter);
				chooseLayout.setVisibility(View.VISIBLE);
				chooseLayout.setAnimation(animation);
				isChooserShown = true;
				chooseArrow.setVisibility(View.VISIBLE);
				if(tipsIcon != null){
					tipsIcon.setImageResource(R.drawable.message_down_arrow);	
					tipsIcon.setVisibility(View.VISIBLE);
				}			
			}			
		}
	}
	
	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Clears isLoading and cancels both requests through exitPage; returning true consumes the
		// key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键事件监听
			isLoading = false;
			exitPage();
			result = true;
		} else {//其他事件监听
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 对话框按键事件
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on the dialog only dismisses it and clears isLoading, without cancelling the
		// request. Returning false lets the dialog handle the key as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isLoading = false;
			dialog.dismiss();
		}
		return false;
	}
	
	/**
	 * 退出页面
	 */
	private void exitPage() {
		// Both requests are cancelled before finishing so neither reply reaches loadCallback after
		// the page is gone.
		if (receiveRequest != null) {
			receiveRequest.cancel() ;
			receiveRequest = null;
		}
		if (sentRequest != null) {
			sentRequest.cancel();
			sentRequest = null;
		}
		// ACTIVITY_REQUEST_CODE_DISCUSS, 81, is passed here as the result code for the caller.
		setResult(ACTIVITY_REQUEST_CODE_DISCUSS);
		this.finish();		
	}
	
	/**
	 * 显示等待框
	 * @param message
	 */
	private void showProgressDialog(String message) {
		// While a dialog is showing, further calls keep it and its first message. It is not
		// cancelable, so only the back key through onKey or dismissProgressDialog closes it.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}
	
	/**
	 * 隐藏等待框
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 加载评论列表完成
	 */
	final void onLoadFinished() {
		// 关闭进度条
		dismissProgressDialog();

		// An empty list switches the placeholder image to the no-data picture, and nothing in this
		// file switches it back for this adapter.
		if (adapter != null) {
			if (items == null || items.size() == 0) {// 无数据
				adapter.setEmptyMode();
			}

			adapter.notifyDataSetChanged();
		}

		// 停止刷新并更新底部
		if (discussList != null) {
			// The header, footer and refresh time are reset on every finish, whether it follows
			// success or an error helper.
			discussList.stopRefresh();
			discussList.onLoadFinished();
			discussList.initRefreshTime();

			// 判断是否显示更多项
			if (hasMore == 1) {
				// 存在更多
				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "onLoad this.xlvDiscuss.mFooterView.show();");
				}

				// Shown only when the last reply set isNext to 1; otherwise the footer is hidden
				// so no more pages are requested from it.
				discussList.footerView.show();
			} else {
				// 不存在更多
				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "onLoad this.xlvDiscuss.mFooterView.hide();");
				}

				discussList.footerView.hide();
			}
		}

		// Cleared last, so a new pull is accepted only after the list and footer are updated.
		this.isLoading = false;
	}		
	
	/**
	 * 列表刷新事件
	 */
	@Override
	public final void onRefresh() {
		// isLoading lets only one list request run at a time. onLoadFinished clears it, as do a tab
		// tap, onLoadMore with no further page, and the back key in onKeyDown and onKey.
		if (!isLoading) {
			// Page 1 with limitId "0" makes parseDiscussList clear items and refill them from the
			// new reply.
			this.isLoading = true;
			DebugUtil.printWithTag(logTag, "调用向上刷新");
			page = 1;
			limitId = "0";
			requestList();
		} else {
			// While a load runs, the pull is dropped and only the header animation stops.
			discussList.stopRefresh();
		}
	}
	
	/**
	 * 加载更多事件
	 */
	@Override
	public final void onLoadMore() {
		// Example: after page 1 with isNext 1, page becomes 2 and the next reply is appended; with
		// isNext 0 the footer hides and isLoading is cleared with no request.
		if (!this.isLoading) {
			this.isLoading = true;
			DebugUtil.printWithTag(logTag, "调用向下加载更多");

			if (hasMore == 1) {
				page++;

				// The no-data row that getView recorded is removed before the next page arrives,
				// so it does not stay between old and new rows.
				if (pendingRemovePos >= 0) {
					items.remove(pendingRemovePos);
					pendingRemovePos = -1;

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// 加载更多数据请求
				requestList();
			} else {
				DebugUtil.printWithTag(logTag, "onLoadMore" + "：隐藏底部");
				discussList.footerView.hide();
				this.isLoading = false;

			}
		} else {
			// A pull-up while busy only ends the footer's loading state.
			discussList.onLoadFinished();
		}
	}
	
	/**
	 * 页面暂停处理
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// The dialog is dropped on pause; the load keeps running, and onLoadFinished copes with
		// the dialog already being null.
		dismissProgressDialog();
		
		//umeng -> 页面事件统计end
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();

		//umeng -> 页面事件统计 begin
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 进入评论详情
	 */
	private void gotoDiscussDetail() {
		// The extras depend on the item: a type 5 reply whose original discussId is "0" and whose
		// state is 17 gets an int "type" of 17; state 4 with total 0 and enabled gets showList 2;
		// anything else gets showList 1.
		if (currentItem != null) {							
			Intent intent = new Intent(DISCUSS_DETAIL_PAGE);
			if(currentItem.getDate().equals("5") 
					&& currentItem.getExtra().getDiscussId().equals("0") 
					&& currentItem.getState() == 17){
				intent.putExtra("type", REQUEST_CODE_SHOOTING_DETAIL);
			} else if(currentItem.getState() == 4 
					&& currentItem.getTotal() == 0 
					&& currentItem.isEnabled()){
				intent.putExtra("showList", 2);
			} else {
				intent.putExtra("showList", 1);
			}
				
			intent.putExtra("id", currentItem.getSender());
			// The "type" key is written again here as a string of the state, and this later value
			// is the one the intent carries.
			intent.putExtra("type", String.valueOf(currentItem.getState()));
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE_DISCUSS);
		} else {
			Toast.makeText(getApplicationContext(), "error!", Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * 评论列表超链接文本点击
	 */
	@Override
	public final void onLinkClicked(int linkId, View view) {
		// The tag is the item that getView put on recoverText and oldContentText, the views handed
		// to LinkTextHelper.
		currentItem = (MessageDiscussBean) view.getTag();
		
		if(currentItem != null && currentItem.getSummary() != null){
			currentItem.resetState();
		} 
		gotoDiscussDetail();
	}	
	
	/**
	 * 发表评论
	 */
	private void gotoDiscussOne() {
		// item.getData() must be non-null here, because oName is read from it; "oId" is added only
		// for states 4 and 17.
		if (currentItem != null) {
			Intent intent = new Intent(DISCUSS_POST_PAGE);
			
			//评论一条（评论时间线）  
			Bundle bundle=new Bundle();
			bundle.putString("id", currentItem.getSender());
			bundle.putString("type", String.valueOf(currentItem.getState())); //是什么类型的评论
			if(currentItem.getState() == 4){
				bundle.putString("oId", currentItem.getTitle());	//随手记评论
			} else if(currentItem.getState() == 17){
				bundle.putString("oId", currentItem.getTitle()); //足迹评论
			}
			bundle.putString("oRid", currentItem.getUrl());
			bundle.putString("oName", currentItem.getData().getUserName());
			intent.putExtras(bundle);
			DebugUtil.printWithTag(logTag, "bundle == " + bundle.toString());
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE_DISCUSS);
		}
	}
	
	/**
	 * 发表评论（随手记评论）
	 */
	private void gotoDiscussOne1() {
		// Always posts with type "4" and the title as "oId", whatever the item's own state.
		if (currentItem != null) {
			Intent intent = new Intent(DISCUSS_POST_PAGE);
			
			//评论一条（评论时间线）  
			Bundle bundle=new Bundle();
			bundle.putString("id", currentItem.getSender());
			bundle.putString("type", String.valueOf("4")); //是什么类型的评论
			bundle.putString("oId", currentItem.getTitle());	//随手记评论
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE_DISCUSS);
		}
	}
	
	/**
	 * 隐藏评论切换框
	 */
	private void hideChooser() {
		// Mirrors the enter step in onMenuClick; callers restore the up arrow through showUpArrow
		// where needed.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.discuss_selector_outer);
		chooseLayout.setVisibility(View.GONE);
		chooseLayout.setAnimation(animation);
		isChooserShown = false;
		chooseArrow.setVisibility(View.GONE);
	}
	
	
	private void showUpArrow(){
		if(tipsIcon != null){
			tipsIcon.setImageResource(R.drawable.message_up_arrow);
			tipsIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 评论类别切换事件
	 */
	final class TabClickListener implements View.OnClickListener{		
		@Override
		public final void onClick(View v){					
			// Any click sets the tab and colours first. Then the chooser closes, the dialog shows,
			// and isLoading is forced false, so onRefresh always sends a new request and
			// requestList cancels the one in flight.
			switch (v.getId()) {			
			case R.id.llReceiveDiscuss:
				topMenu.setCenterText("收到的评论");
				isReceiveTab = true;
				receiveLayout.setBackgroundColor(Color.GRAY);
				sendLayout.setBackgroundColor(Color.BLACK);
				// The counter is cleared on either tab, as in onCreate.
				ThreesAndFours.friendTrendCount = 0;
				break;
			case R.id.llSendDiscuss:
				isReceiveTab = false;
				topMenu.setCenterText("发出的评论");
				sendLayout.setBackgroundColor(Color.GRAY);
				receiveLayout.setBackgroundColor(Color.BLACK);
				ThreesAndFours.friendTrendCount = 0;
				break;
			default:
				break;
			}
			hideChooser();
			showLoading();
			isLoading = false;
			onRefresh();
		}
	}
	
	/**
	 * 列表项视图缓存
	 */
	private static final class TrendViewHolder {
		/**
		 * One holder per inflated item row, found once and stored as the row's tag. Rows without a
		 * tag, such as the placeholder rows, are never reused through it.
		 */
		UserFaceView userFace; //个人头像
		
		// 右侧
		LinearLayout itemLayout;
		LinearLayout rightLayout; 
		ImageView discussButton = null;
		
		LinearLayout mutualLayout;
		TextView nameText;
		
		LinearLayout recoverLayout; //回复layout
		TextView recoverText; //回复内容
		TextView fromText = null; //来源
		
		
		LinearLayout contentLayout; //原评论layout
		TextView oldContentText; //原评论内容
		
		
		LinearLayout photoLayout; //查看原记录内容layout
		TextView recordTimeText; //时间
	}
	
	/**
	 * 评论列表适配器
	 */
	public final class TrendAdapter extends BaseAdapter {
		final DiscussMessageActivity activity = DiscussMessageActivity.this;
		private LayoutInflater inflater; // 布局生成器
		/**
		 * Starts as the loading icon so the single placeholder row means "loading" until
		 * setEmptyMode switches it.
		 */
		private int emptyImageRes = R.drawable.loading_ico; // 默认动态消息图标为"加载"图标
		
		public TrendAdapter( Context context ){
			// 取得布局生成器
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
				
		@Override
		public int getCount() {	
			// An empty list reports one row for the placeholder; for example, 0 items give a count
			// of 1 and 10 items give 10.
			return (items != null && items.size() == 0) ? 1 : items.size();
		}
		
		/**
		 * 获取数据
		 */
		@Override
		public Object getItem(int position) {
			// Returns null for the placeholder position when the list is empty.
			return items.size() == 0 ? null : items.get(position);
		}

		
		/**
		 * 获取ID
		 */
		@Override
		public long getItemId(int position) {	
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// With no items, position 0 is built as a new layout holding the placeholder image,
			// faceWidth by faceHeight pixels with a top margin of 100; convertView is not reused
			// here.
			if (items != null && items.size() == 0) {
				if (position == 0) {
					// 无数据时显示提示图标
					view = new LinearLayout(DiscussMessageActivity.this);
	                ((LinearLayout)view).setGravity(Gravity.CENTER_HORIZONTAL);
	                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
	                		faceWidth, faceHeight, 0.0f);
	                params1.setMargins(0, 100, 0, 0);
	                ImageView im = new ImageView(DiscussMessageActivity.this);
	                im.setLayoutParams(params1);
	                im.setImageResource(emptyImageRes);
	                ((LinearLayout) view).addView(im);
				}
			} else {
				MessageDiscussBean item = items.get(position);
				TrendViewHolder holder = null;
				
				/* * * * * * * 空条目 * * * * * * * */
                if(item == null){                	
                	// A null entry inside items is drawn as a no-data row, and the image is added
                	// only at position 0.
                	view = inflater.inflate(R.layout.friend_news_thrend_item, null, true);
                	LinearLayout vFace = (LinearLayout)view.findViewById(R.id.llFaceDialogMain);   
                	LinearLayout vMutual = (LinearLayout)view.findViewById(R.id.llNodate);
                	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                			faceWidth, faceHeight, 0.0f);
                	params.setMargins(0, 100, 0, 0);
                	ImageView im = new ImageView(DiscussMessageActivity.this);
                	im.setLayoutParams(params);
                	im.setImageResource(R.drawable.message_no_data);
                	
                	if(position == 0){
                		vMutual.addView(im);
                	}
                	
                	// Records this index so onLoadMore can drop the null entry before loading the
                	// next page.
                	pendingRemovePos = position;
                	vFace.setOnClickListener(new DiscussMessageLoadMoreClickListener(this));
	                	                        	
                	/* * * * * * * 显示评论内容 * * * * * * * */
                }else{
	                // A recycled row is reused only when it carries a holder tag; otherwise a
	                // fresh item layout is inflated and wired.
	                if(view == null || view.getTag() == null){
	                	view = inflater.inflate(R.layout.main_friend_trend_news_item, null, true);
	                	holder = new TrendViewHolder();
	                	holder.itemLayout = (LinearLayout)view.findViewById(R.id.llFriendTrendItem);
	                	holder.userFace = (UserFaceView) view.findViewById(R.id.ufvFace);	                	
	                	
						// 对话项目区块
						holder.rightLayout = (LinearLayout) holder.itemLayout.findViewById(R.id.llTrendRight);
						// Listeners are set once when the row is inflated; the activity's onClick
						// then picks the action by view id and reads the item from the tag.
						holder.rightLayout.setOnClickListener(DiscussMessageActivity.this);					

						// 互动区
						holder.mutualLayout = (LinearLayout) holder.rightLayout.findViewById(R.id.llTrendMutual);
						
						// 人名
						holder.nameText = (TextView) holder.rightLayout.findViewById(R.id.tvName);
						holder.nameText.setOnClickListener(DiscussMessageActivity.this);
						
						// 评论按钮
						holder.discussButton = (ImageView) holder.rightLayout.findViewById(R.id.ivDiscuss);
						holder.discussButton.setOnClickListener(DiscussMessageActivity.this);						
						
						// 回复内容
						holder.recoverText = (TextView) holder.rightLayout.findViewById(R.id.tvRecoverContent);
						holder.recoverText.setTextColor(ThreesAndFours.getColorRes(R.color.cancelTypeface));
						
						// 原评论
						holder.contentLayout = (LinearLayout) holder.rightLayout.findViewById(R.id.llContent);
						holder.contentLayout.setOnClickListener(DiscussMessageActivity.this);
						
						// 以下为原评论
						holder.oldContentText = (TextView) holder.contentLayout.findViewById(R.id.tvOldContent);
												
						// 时间
						holder.recordTimeText = (TextView) holder.rightLayout.findViewById(R.id.tvRecordTime);
						holder.fromText = (TextView) holder.rightLayout.findViewById(R.id.tvFrom);
																																											
						// 回复整体(头像+内容)
						holder.recoverLayout = (LinearLayout) holder.rightLayout.findViewById(R.id.llRecoverContent);
						holder.recoverLayout.setOnClickListener(DiscussMessageActivity.this);
						
						// 查看原记录
						holder.photoLayout = (LinearLayout) holder.rightLayout.findViewById(R.id.llRecordPhoto);
						holder.photoLayout.setOnClickListener(DiscussMessageActivity.this);
						
						view.setTag(holder);						
	                } else {
	                	holder = (TrendViewHolder) view.getTag();
	                }
	                								
					// Only received comments show the reply button, with the item as its tag; on
					// the sent tab it is hidden and its listener removed.
					if(isReceiveTab){	//收到的评论时需要显示“回复”图标
						holder.discussButton.setVisibility(View.VISIBLE);
						holder.discussButton.setOnClickListener(DiscussMessageActivity.this);	
						holder.discussButton.setTag(item);
					} else {
						//发出的无需点击
						holder.discussButton.setOnClickListener(null);		
						holder.discussButton.setVisibility(View.GONE);
					}
					
					// 详情
					holder.rightLayout.setTag(item);
					// Shown again on every bind, since a recycled row may have hidden it in the
					// mention case below.
					holder.recoverLayout.setVisibility(View.VISIBLE);
					
					// 头像状态
                	holder.userFace.setFaceStyle(DiscussMessageActivity.this, 5, false);				
					holder.userFace.setOnClickListener(DiscussMessageActivity.this);		
					
					// 存在原记录用户信息时，跳转用此标签
					if(item.getData() != null){
						holder.userFace.setTag(item.getData().getUserId());	
						holder.nameText.setTag(item.getData().getUserId());
						holder.userFace.updateMarkIcon(item.getData().getUserId(), String.valueOf(item.getStatus()), String.valueOf(item.getCount()), String.valueOf(item.getType()));
					}  else {
						holder.userFace.setTag(item.getTitle());	
						holder.nameText.setTag(item.getTitle());	
						holder.userFace.updateMarkIcon(item.getTitle(), String.valueOf(item.getStatus()), String.valueOf(item.getCount()), String.valueOf(item.getType()));
					}
					
					
					if(item != null) {
						// This position tag is read by no branch, because the llContent case in
						// onClick does nothing.
						holder.contentLayout.setTag(position);
						
						// 下面一句所得的NetImage为头像
						NetImage portraitImage = null;
						// A type "4" item uses its photo and a type "5" item its reply author's
						// face; for any other type the avatar is left as the recycled row drew it.
						if(item.getDate().equals("4")){
							portraitImage = item.getPhoto();	
						} else if(item.getDate().equals("5")){
							portraitImage = item.getData().getFace();
						}
						
						// 头像下载			
						if( portraitImage != null) {
							// The position tag and placeholder are set first, so a recycled row
							// never shows another row's face while this one loads.
							holder.userFace.faceView.setTag(position);
							holder.userFace.faceView.setImageResource(R.drawable.user_no_img);
							
							// 下载头像
							Drawable cachedDrawable = FootprintState.cacheManager.getCachedDrawable(portraitImage.getPath(),
									1, false);
							/* 图像缓存命中 */
							if (cachedDrawable != null) {
								holder.userFace.faceView.setImageDrawable(cachedDrawable);
								
							/* 没有图像缓存 */	
							} else {
								holder.userFace.faceView.setImageResource(R.drawable.user_no_img);
								// On a cache miss the placeholder stays and imageLoader fetches
								// the image, reporting to loadMoreListener with this row's
								// position.
								imageLoader.loadImage(holder.userFace.faceView, position, portraitImage,
										loadMoreListener, 1);
							}
						}
						
						// replyFrom fills the reply line in recoverText and replyContent fills the
						// original line in oldContentText; both start empty so a case that sets
						// neither shows blank text.
						String replyFrom = "";
						String replyContent = "";
						
						// Only type "5" items fill the text views and time; other rows keep
						// whatever the recycled view showed.
						if(item.getDate().equals("5")) {
							holder.oldContentText.setTag(item);
							holder.recoverText.setTag(item);								
							
							DiscussBean replyDiscussBean = item.getData();
							DiscussBean originDiscussBean = item.getExtra();
							
							// 原评论为随手记
							if(originDiscussBean.getDiscussId().equals("0")){
								holder.mutualLayout.setVisibility(View.VISIBLE);
								holder.photoLayout.setVisibility(View.GONE);
								holder.photoLayout.setTag(item);
								if( item.getState() == 4 ){
									/**1 - 1	评论了随手记*/
									if( item.getTotal() == 0 && item.isEnabled() ){
										DebugUtil.printWithTag(logTag , "评论了具体内容");
										/**1 - 1 - 1  我主动评论了随手记*/
										if(!item.getTitle().equals(AppConfig.userInfo.getUserIdOrDefault())){
											holder.mutualLayout.setVisibility(View.VISIBLE);
											holder.recoverLayout.setVisibility(View.VISIBLE);
											DebugUtil.printWithTag(logTag , "我主动去评论别人的随手记");
											replyFrom = replyDiscussBean.getContent();
											replyContent = "评论了 @" + item.getSubtitle() 
													+ " 的随手记:"+ item.getReceiver();
											
											holder.nameText.setText(item.getData().getUserName());
										/**1 - 1 - 2 评论了我的随手记*/
										} else {
											DebugUtil.printWithTag(logTag , "1 - 1 评论了我的随手记");
											replyContent = "评论了我的随手记：" + item.getReceiver();
											replyFrom = replyDiscussBean.getContent();
											
											holder.nameText.setText(replyDiscussBean.getUserName());
										} 
									/**1 - 2	评论了我的记录*/	
									} else {
										DebugUtil.printWithTag(logTag , "评论了我的记录");
										replyContent = "评论了我的记录：" + item.getReceiver();
										replyFrom = replyDiscussBean.getContent();
										
										holder.nameText.setText(replyDiscussBean.getUserName());
									}
								} else if ( item.getState() == 17 ){
									// State 17 is the footprint case; other states besides 4 and
									// 17 set no text here.
									replyContent = "评论了我的足迹：" + item.getReceiver();
									replyFrom = replyDiscussBean.getContent();
									
									holder.nameText.setText(replyDiscussBean.getUserName());										
								}
							
								/**2 - 2	对评论进行评论*/
							} else {
								DebugUtil.printWithTag(logTag , "我主动评论");
								holder.mutualLayout.setVisibility(View.VISIBLE);
								holder.photoLayout.setVisibility(View.GONE);
								
								/**原评论已被删除*/
								if(originDiscussBean.getUserId().equals("0")){
									replyFrom = "回复我：" + formatReply(replyDiscussBean.getContent());
									replyContent = "抱歉，此评论已被作者删除";
									
									holder.nameText.setText(item.getData().getUserName());
								} else {
								
									/**原评论为我的评论*/
									if(AppConfig.userInfo.getUserIdOrDefault().equals(originDiscussBean.getUserId())){
										/**【2 - 2 - 1情况1】*/
										if (originDiscussBean.getContent().startsWith("回复")) {
											// The own original was itself a reply, so formatReply
											// strips the "回复@name：" prefix from both the new reply
											// and the original.
											DebugUtil.printWithTag(logTag , "【2 - 2 - 1情况1】");
											replyFrom = "回复我：" + formatReply(item.getData().getContent());
											String suffIntroduce1 = "";
											DebugUtil.printWithTag(logTag , "suffIntroduce1==" + suffIntroduce1);
											replyContent = "回复 @" + replyDiscussBean.getUserName() + " ：" +  formatReply(item.getExtra().getContent());
										/**【2 - 2 - 2情况2】*/
										} else {
											DebugUtil.printWithTag(logTag , "【2 - 2 - 2情况2】");
											replyFrom = item.getData().getContent();
											replyContent = "我的评论：" + item.getExtra().getContent();
										}
										holder.nameText.setText(item.getData().getUserName());
										/**2 - 3	评论/回复了随手记，同时提到了你*/
									} else if(item.getDetail().equals("1")){
										DebugUtil.printWithTag(logTag , "【2 - 3 - 1评论了一条随手记，同时提到了您】");
										// A mention row shows only the name line and the content
										// line, so the reply block is hidden.
										holder.recoverLayout.setVisibility(View.GONE);
										String commentMentioned = String.format(StringResources.commentedMentionedFormat, item.getData().getUserName());
										holder.nameText.setText(Html.fromHtml(commentMentioned));
										replyContent = item.getData().getContent();
										/**2 - 4	别人对你进行回复*/											
									} else {
										// Shown again here because this row may have been reused
										// from the mention case above.
										holder.recoverLayout.setVisibility(View.VISIBLE);
										replyFrom = formatReply(replyDiscussBean.getContent());
										DebugUtil.printWithTag(logTag , "【2 - 3 - 2】" + item.getExtra().getContent());
										
										
										// Compared with the same text that parseDiscussList puts
										// in place of a deleted original.
										if (!item.getExtra().getContent().equals("原评论已被作者删除")) {
											replyContent = "回复 @" + originDiscussBean.getUserName() + " 的评论：" + formatReply(originDiscussBean.getContent());
										} else {
											replyContent = "原评论已被作者删除";
										}
										
										holder.nameText.setText(replyDiscussBean.getUserName());
									}
								}
							}								
							
							// LinkTextHelper sets the text with @ links and sends link clicks to
							// onLinkClicked.
							LinkTextHelper recoverLinkTextHelper = new LinkTextHelper(DiscussMessageActivity.this, holder.recoverText, replyFrom);
							recoverLinkTextHelper.setTextWithAtLinks();
							recoverLinkTextHelper.setListener(DiscussMessageActivity.this);
							
							DebugUtil.printWithTag(logTag, "评论了我的随手记：" + replyContent);
							
							if(item.getReceiver() != null) {
								DebugUtil.printWithTag(logTag, "评论了我的随手记：" + item.getReceiver());
							} else {
								DebugUtil.printWithTag(logTag, "评论了我的随手记：该内容为空");
							}						
							
							LinkTextHelper contentLinkTextHelper = new LinkTextHelper(DiscussMessageActivity.this, holder.oldContentText, replyContent);
							contentLinkTextHelper.setTextWithAtLinks();
							contentLinkTextHelper.setListener(DiscussMessageActivity.this);
							
							// 时间
							holder.recordTimeText.setText(item.getData().getDateTime().format2("Y-M-D h:m:s"));
						} 
					}
                }	
            }    			

			return view;
		}
		
		/**
		 * Strips a "回复@name：" prefix: "回复@abc：hi" returns "hi". It looks for the full-width colon
		 * first and then for ":", and needs a colon after index 0; a string without the prefix, or
		 * without any colon, comes back unchanged.
		 */
		private static String formatReply(String str) {
			final String replyPrefix = "回复@";
			final String colonMark = "：";
			
			if (str.startsWith(replyPrefix)) {
				DebugUtil.printWithTag("tqw-DiscussMessageActivity：", "该字符串为:" + str);
				int pos = str.indexOf(colonMark);
				if (pos > 0)
					return str.substring(pos + 1);
				else {
					pos = str.indexOf(":");
					if (pos > 0)
						return str.substring(pos + 1);
				}
			}
			return str;
		}
		
		/**
		 * 设置列表模式被设置为无数据的图片
		 */
		public final void setEmptyMode() {
			// Called by onLoadFinished when no items are loaded, so the placeholder row then shows
			// the no-data picture.
			emptyImageRes = R.drawable.message_no_data;
		}		
	}
}
