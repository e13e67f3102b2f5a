/*
 * Shows a paged list of user records for the scenic-spot id given in the extras, ten per page,
 * with pull-to-refresh and load-more. loadRecords sends a ScenicRecordListRequest carrying a
 * shared result listener. parseResponse appends each returned row to three parallel vectors that
 * RecordAdapter holds, and finishLoading updates the list and clears the loading flag. That flag
 * keeps refresh and load-more from overlapping. The static tip helpers take the activity as an
 * argument so they can be called from outside it. A "com.zenvitia.recriver_drafts" broadcast
 * clears the vectors and reloads from page 1.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.request.BaseRequest;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.ScenicRecordListRequest;
import com.zenvitia.ui.RecordAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicRecordActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener
																, TopMenuView.MenuClickListener
																, XListView.OnRefreshListener
																, RecordAdapter.StatusListener
{
	public TopMenuView topMenu;
	
	private final String logTag = "xy-ScenicRecordActivity：";
	XListView listView;
	public String scenicId = "";
	RecordAdapter recordAdapter;
	/**
	 * Parallel vectors: index i of records, titles and pictures describe the same row.
	 * RecordAdapter is built with these same instances, so reloads clear them in place.
	 */
	public Vector<ItemInfo> records = new Vector<ItemInfo>();
	public Vector<String> titles = new Vector<String>();
	public Vector<NetImage> pictures = new Vector<NetImage>();
	
	/********************************** 进度提示对话框 **********************************/
	private ProgressDialog progressDialog;
	
	/**
	 * Page numbers start at 1; pageCount comes from the server's "pagecount", and load-more stops
	 * once page reaches it.
	 */
	private int page = 1;//当前页数
	private int pendingCount = 0;
	private int pageCount = 0;//总页数
	
	private ScenicRecordListRequest request = null;
	private DraftsReceiver draftsReceiver;
	/**
	 * Built once with this activity and attached to every new request in loadRecords.
	 */
	BaseRequest.ResultListener listener = new ScenicRecordResponseHandler(ScenicRecordActivity.this);
	
	/**
	 * 重复监听控制
	 */
	private boolean loading = false;
	
	static void showRequestFailedTip(ScenicRecordActivity activity)
	{
		ToastController.showToast(activity, StringResources.requestFailedTip, 4);
		activity.dismissProgress();
	}
	
	/**
	 * Of the three helpers, only this one calls finishLoading, so only it resets the loading flag
	 * and stops the list's refresh and load-more indicators.
	 */
	static void showErrorAndFinishLoading(ScenicRecordActivity activity)
	{
		ToastController.showErrorTip(activity, -6);
		activity.dismissProgress();
		activity.finishLoading();
	}
	
	static void showServerErrorTip(ScenicRecordActivity activity)
	{
		ToastController.showToast(activity, StringResources.serverErrorTip, 4);
		activity.dismissProgress();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_scenic_record);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("id"))
		{
			scenicId = bundle.getString("id");
		}
		
		/********************************** 主菜单栏 **********************************/
		topMenu = (TopMenuView)findViewById(R.id.tmvScenicRecordMenu);
		if(topMenu == null)
		{
			System.out.println(logTag + "5:null");
		}
		topMenu.initView(ScenicRecordActivity.this);
		topMenu.showModeWithText(22, StringResources.userShare);
		topMenu.setMenuListener(ScenicRecordActivity.this);//添加监听器
		
		listView  = (XListView)findViewById(R.id.xlvView);
		listView .setPullLoadEnable(true);
		listView .setRefreshListener(this);
		listView .setVisibility(View.VISIBLE);
		//初始化列表
		recordAdapter = new RecordAdapter(ScenicRecordActivity.this, records, titles, pictures, listView, 1);
		recordAdapter.setListener(this);
		listView.setAdapter(recordAdapter);
		
		// An empty or missing id skips the first load, leaving the list empty until a refresh.
		if(scenicId.trim().length() > 0)
		{
			showProgress(StringResources.loadingUserRecords);
			loadRecords();//获取数据
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvitia.recriver_drafts");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(draftsReceiver = new DraftsReceiver(), filter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(draftsReceiver);
		// Cancelling here keeps a pending request from running past the activity's end.
		cancelRequest();
	}
	
	public final void loadRecords()
	{
		if(ThreesAndFours.debugLog)
        {
        	System.out.println(logTag + "开始获取数据");
        }
		
		RequestParams params = new RequestParams();
		params.put("scenicid", scenicId);
		// The page size is fixed at 10, and the page number comes from the field that onRefresh,
		// onLoadMore and the drafts receiver set.
		params.put("pagesize", "10");
		params.put("page", String.valueOf(page));
		
		// Only one request is kept at a time; any earlier one is cancelled before the new one
		// starts.
		if(request != null)
		{
			request.cancel();
			request = null;
		}
		
		request = new ScenicRecordListRequest(ScenicRecordActivity.this, params, ApiUrls.scenicRecordListUrl);
		request.listener = listener;
		request.execute();
	}
	
	/*************** 返回数据解析 *****************/
	 public final boolean parseResponse(Object response) throws JSONException
	  {
		  boolean requestSuccess = true;
		  
		  JSONObject json = new JSONObject(response.toString());
		  if(!json.isNull("error"))//返回错误
		  {
			  json.getInt("error");//返回错误码
			  requestSuccess = false;
		  }
		  else
		  {
			  // Recreated only if null, because onRefresh and the receiver clear these vectors in
			  // place.
			  if(records == null)
			  {
				  records = new Vector<ItemInfo>();
			  }
			  
			  if(titles == null)
			  {
				  titles = new Vector<String>();
			  }
			  
			  if(pictures == null)
			  {
				  pictures = new Vector<NetImage>();
			  }
			  
			  //开始解析
			  if(!json.isNull("data"))
			  {
				  //处理页数信息
				  if(!json.isNull("pagecount"))
				  {
					  pageCount = json.getInt("pagecount");
					  // The footer is hidden when there are no pages. pageCount is updated only
					  // when "pagecount" is present; otherwise the previous value is kept.
					  if(pageCount == 0)//无帖
					  {
						  listView.footerView.hide();
					  }
					  else
					  {
						  listView.footerView.show();//恢复提示
					  }
				  }
				  
				  //处理记录数据
				  JSONArray dataArray = json.getJSONArray("data");
				  int count = dataArray.length();//个数
				  JSONArray record = null;
				  
				  if(count > 0)//有数据
				  {
					  for(int i = 0;i < count;i++)
					  {
						  record = dataArray.getJSONArray(i);
						  // Null or empty rows are skipped without adding anything to the three
						  // vectors.
						  if(record != null && record.length() > 0)//格式有效
						  {
							  //添加到记录
							  pictures.add(new NetImage(record.getString(15)));
							  //加入到标题
							  titles.add(StringUtils.expandEmoticonTags(record.getString(3)));
							  
							  //获取记录
							  String recordId = record.getString(0);
							  record.getString(1);
							  String originalImage = record.getString(2);
							  String topic = record.getString(3);
							  String details = record.getString(4);
							  String userId = record.getString(5);
							  String userName = record.getString(6);
							  String ownerAvatar = record.getString(7);
							  String postId = record.getString(8);
							  String topicId = record.getString(9);
							  String recordScenicId = record.getString(10);
							  String rowCode = record.getString(11);
							  String topicCode = record.getString(12);
							  String ip = record.getString(13);
							  record.getString(14);
							  String imagePath = record.getString(15);
							  String markTime = record.getString(16);
							  String replyTime = record.getString(17);
							  String firstTitle = record.getString(18);
							  String scenicName = record.getString(19);
							  String location = record.getString(20);
							  ItemInfo item = new ItemInfo(recordId, originalImage, topic, details, userId
									  , userName, ownerAvatar, postId, topicId, recordScenicId, rowCode, topicCode
									  , ip, imagePath, markTime, replyTime, firstTitle, scenicName, location);
							  
							  // Counts come from indices 21, 22 and 26, and the detail URL from
							  // 23.
							  item.setViewCount(record.getInt(21));
							  item.setReplyCount(record.getInt(22));
							  item.setFavoriteCount(record.getInt(26));
							  item.setDetailUrl(record.getString(23));
							  
							  Vector<String> attachmentsIds = new Vector<String>();
							  Vector<String> photos = new Vector<String>();
							  
							  DebugUtil.logError("开始塞两张原图进去");
							  DebugUtil.logError("分析数据" + record.getString(15));
							  //两张原图
							  if(!"http://images.example".equals(record.getString(15)))
							  {							  
								  attachmentsIds.add(record.getString(2));
								  photos.add(record.getString(15));								  
							  }
							  

							  PhotoUtils.parseImageUrls(record.getString(25), attachmentsIds, photos);
							  item.setAttachments(attachmentsIds);
							  item.setPhotos(photos);
							  //添加记录
							  records.add(item);
						  }
					  }
					  
					  // The loaders are refreshed only when rows arrived; notifyDataSetChanged is
					  // left to finishLoading.
					  if(recordAdapter != null)
					  {
						  recordAdapter.refreshLoaders();
					  }
				  }
			  }
		  }
	
		  return requestSuccess;
	  }
    
	@Override
	public final void onRefresh()
	{
		// While a load is running, a new pull is ended at once with stopRefresh instead of sending
		// a second request.
		if(!loading)//开始加载 
		{
			loading = true;
			if(ThreesAndFours.debugLog)
	        {
	        	System.out.println(logTag + "调用向上刷新");
	        }
			//初级化后参数
			page  = 1;
			if(pictures == null)
			{
				pictures = new Vector<NetImage>();
			}
			else
			{
				pictures.clear();
			}

			if(titles == null)
			{
				titles = new Vector<String>();
			}
			else
			{
				titles.clear();
			}
			
			if(records == null)
			{
				records = new Vector<ItemInfo>();
			}
			else
			{
				records.clear();
			}
			
			if(recordAdapter != null)
			{
				recordAdapter.setLoadingIcon(R.drawable.loading_ico);
				recordAdapter.notifyDataSetChanged();
			}
			//重载
			loadRecords();
		}
		else//正在加载
		{
			listView.stopRefresh();//取消刷新
		}
	}
	
	@Override
	public final void onLoadMore()
	{
		if(!loading)//可以加载
		{
			loading = true;
			if(ThreesAndFours.debugLog)
	        {
	        	System.out.println(logTag + "调用向下加载更多");
	        }
			// With pageCount 3, two load-more calls fetch pages 2 and 3. A third sees 3 >= 3,
			// hides the footer and clears loading itself, since no request is sent.
			if(page >= pageCount)//无更多加载
			{
				listView.footerView.hide();//提示加载完毕
				//停止读取更多功能
				listView.stopLoadMore();//取消加载更多功能
				loading = false;
			}
			else
			{
				page++;//加载新页
				loadRecords();//加载数据
			}
		}
		else//正在加载
		{
			listView.stopLoadMore();//取消刷新
		}
	}
	
	
	/**
	 * Dismisses the progress dialog and shows the no-record icon when nothing was loaded. It stops
	 * both list animations and clears loading so the next refresh or load-more can start.
	 */
	final void finishLoading()
	{
		//消除进度框
		dismissProgress();
		if(recordAdapter != null)
		{
			if(records == null || records.size() == 0)
			{
				recordAdapter.setLoadingIcon(R.drawable.no_scenic_record_ico);
			}
			
			recordAdapter.notifyDataSetChanged();
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.initRefreshTime();//刷新时间
		
		// Hides the footer once the last page is loaded.
		if(page >= pageCount)//无更多加载
		{
			//停止读取更多功能
			listView.footerView.hide();//提示加载完毕
		}
		loading = false;
	}
	
	@Override
	public final void onMenuClick(int type, View v)
	{
		//菜单栏点击事件
		if(type == 22)
		{
			if(v.getId() == R.id.llLeftButton)//返回键
			{
				if(ThreesAndFours.debugLog)
				{
					System.out.println(logTag + "点击返回。");
				}
				exitActivity();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//点击返回
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitActivity();
			result = true;
		}
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)//点击手机返回键 
		{
			// The progress dialog is not cancelable, so the back key here is the only way to
			// abandon a running request from it.
			cancelRequest();
			dialog.dismiss();
		}
		
		return false;
	}

	private void exitActivity()
	{
		cancelRequest();
		finish();
	}
	
	private void cancelRequest()
	{
		if(request != null)
		{
			request.cancel();
			request = null;
		}
	}

	@Override
	public final void onStatusChanged(int status, String text)
	{
		// Status codes from RecordAdapter: 0 hides the progress dialog, 1 shows it with the given
		// text, and any other value is ignored.
		switch(status)
		{
			case 0:
				dismissProgress();
				break;
			case 1:
				showProgress(text);
				break;
			default:
				break;
		}
	}
	
	private void showProgress(final String msg)
	{
		// A new dialog is made only when none is showing, so a call while one is visible keeps the
		// old message.
		if(progressDialog == null || !progressDialog.isShowing())
		{
				progressDialog = new ProgressDialog(ScenicRecordActivity.this, R.style.mzh_Dialog);
				progressDialog.setMessage(msg);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(ScenicRecordActivity.this);//添加回调事件
				progressDialog.show();
		}
	}
	
	final void dismissProgress()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			// Nulling it lets the next showProgress build a fresh dialog.
			progressDialog = null;
		}
	}
	
	private final class DraftsReceiver extends BroadcastReceiver 
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Clears the vectors in place, goes back to page 1 and reloads. The notify empties the
			// visible list at once, before the response arrives.
			if(action.equals("com.zenvitia.recriver_drafts"))
			{
				//更新列表
				titles.clear();
				pictures.clear();
				records.clear();
				//重载并提醒数据更变
				page = 1;
				loadRecords();
				recordAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	 protected void onPause()
	{
	   super.onPause();
	   MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
	   super.onResume();
	   MobclickAgent.onResume(this);
	}
}
