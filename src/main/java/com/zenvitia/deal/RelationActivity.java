/*
 * Shows a user's following list or fan list, chosen by the "type" extra (1 for following, anything
 * else for fans) together with the "u" user id. onCreate reads the extras, calls loadData, then
 * sets up the top menu and hands type and user id to the UserLinearLayout, which reports loading
 * progress back through onStatusChanged. One ProgressDialog field is shared by loadData, the
 * layout's status callbacks and teardown. Back from the menu, the device key or the dialog all
 * cancel the pending dataRequest.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.CleanNewRequest;
import com.zenvitia.ui.UserLinearLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 足迹好友关注/粉丝页面
 */
public class RelationActivity extends Activity implements DialogInterface.OnKeyListener,TopMenuView.MenuClickListener,UserLinearLayout.StatusListener{
	
	public TopMenuView topMenu;

	/**
	 * 用户好友移动容器视图
	 */
	UserLinearLayout layout;
	
	/**
	 * 标签名
	 */
	private final String logTag="xy-RelationActivity："; 
	
	/**
	 * 显示类型，1显示关注，其他显示粉丝
	 */
	private int type=0;
	
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	
	/**
	 * 进度对话框
	 */
	private ProgressDialog progressDialog;

	/**
	 * 用户ID
	 */
	private String userId="";
	
	/**
	 * 关注/粉丝数据请求对象
	 */
	CleanNewRequest dataRequest;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// 调用基类方法开始Activity。
		super.onCreate(savedInstanceState);

		// 设置主布局视图。
		setContentView(R.layout.main_relation);
		
		// 获取其他Activity传入的Intent
		Bundle intentData = getIntent().getExtras();
		if (intentData!=null){
			// Both keys must be present. With either one missing, type stays 0 and userId stays
			// empty, so the page falls back to the fan list.
			if (intentData.containsKey("type")&&(intentData.containsKey("u")))
			{
				type=intentData.getInt("type");
				userId=intentData.getString("u");
			}
		}
		
		//加载关注/粉丝列表。
		loadData();
		
		//保存屏幕宽度
		DisplayMetrics dm=new DisplayMetrics();
		screenWidth=dm.widthPixels;
		
		//创建头部菜单
		topMenu=(TopMenuView) findViewById(R.id.tmvRelationMenu);
		if (topMenu==null){
			DebugUtil.logErrorWithTag(logTag, "顶部菜单为null");
		}
		topMenu.initView(this);	
		// The top bar mode follows type, and onMenuClick accepts clicks only in these two modes.
		if (type==1)
		{
			//显示我的关注菜单
			topMenu.showMode(15);
		}
		else
		{
			//显示粉丝列表菜单
			topMenu.showMode(16);
		}
    	topMenu.setMenuListener(this);
    	
    	//初始化用户列表容器
    	//执行初始化用户列表容器
    	if ((layout==null)){
    		// The listener is bound before initView, so any status the layout reports from then on
    		// reaches onStatusChanged.
    		UserLinearLayout ll=(UserLinearLayout)findViewById(R.id.sllRelation);
    		if (ll==null){DebugUtil.logErrorWithTag(logTag, "初始化框架失败");}
    		
    		//绑定状态改变事件调用
        	ll.setStatusListener(this);
    		
    		ll.initView(this,type,userId);
    		ll.setVisibility(View.VISIBLE);
    		
    		//保存容器引用
    		layout=ll;
    	}
    	else{
    		layout.setVisibility(View.VISIBLE);
    	}
	}
    
    /**
     * 加载列表好友数据
     */
    private void loadData(){
		//第一步：请求关注/粉丝列表数据。
		if (type==1){
			//显示关注列表
			showProgress(StringResources.loadingFollowing);
		}else{
			//显示粉丝列表
			//构建请求参数
			RequestParams params=new RequestParams();
			// For type 1 only the dialog is shown here and no request is sent. Any other type
			// builds a request carrying t=1.
			params.put("t", "1");
			//设置请求绑定参数
			if (dataRequest!=null){
				// An existing request is cancelled and then executed again with the parameters it
				// was built with. A new one is created only on the first call, so a refresh reuses
				// the same object.
				dataRequest.cancel();
			}
			else{
				dataRequest=new CleanNewRequest(this,params,ApiUrls.serverUrl);
			}
			dataRequest.execute();
			
			//显示进度条
			showProgress(StringResources.loadingFans);
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//输出返回值
		DebugUtil.printWithTag(logTag,"requestCode:"+requestCode+"*-resultCode:"+resultCode);
	}
	
	/* (non-Javadoc)
	 * @see com.calridor.ui.TopMenuView.MenuClickListener#onMenuClick(int, android.view.View)
	 */
	@Override
	public final void onMenuClick(int mode,View menuView) {
		// Refresh reruns loadData, which may show a dialog, and then asks the layout to reload.
		if ((mode==15)||(mode==16)){
			//获取菜单视图项
			int id=menuView.getId();
			if (id==R.id.llLeftButton) {
				//点击了返回键
				DebugUtil.printWithTag(logTag,"点击返回。");
				exitWithResult();
			}
			else if (id==R.id.llRightButton) {
				//点击刷新。
				DebugUtil.printWithTag(logTag,"点击刷新。");
				loadData();
				layout.forceRefresh();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean valueBool=false;
		// Back is consumed here, so the activity finishes through exitWithResult, which cancels
		// the request and reports RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithResult();
			valueBool=true;
		}
		else{
			valueBool=super.onKeyDown(keyCode, event);
		}
		return valueBool;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
		// The dialog is not cancelable, so back on it is handled here. Returning false leaves the
		// key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	//用户点击了后退键
			cancelRequest();
			dialog.dismiss();
        }
		return false;
	}
	
	/**
	 * 退出当前页面
	 */
	private void exitWithResult() {
		//第一步，取消网络请求。
		cancelRequest();
		
		//跳转到主窗体
		RelationActivity.this.setResult(Activity.RESULT_CANCELED);
		RelationActivity.this.finish();
	}
    
	private void cancelRequest(){
		if (dataRequest!=null){dataRequest.cancel();}
	}

	@Override
	public final void onStatusChanged(int statusType, String message) {
		// Status 0 dismisses the dialog and drops it, so the next showProgress builds a new one.
		// Status 1 shows the layout's message. Other codes are ignored.
		switch (statusType){
			case 0:
				//加载完成，关闭进度框
				if (progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
				break;
			case 1:
				//正在加载，显示进度对象框
				showProgress(message);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示加载进度条框
	 * @param message 提示消息
	 */
	private void showProgress(String message){
		//进度框未显示时才创建
		if ((progressDialog==null) || (!progressDialog.isShowing())){
			// 创建进度条
			progressDialog = new ProgressDialog(RelationActivity.this,R.style.mzh_Dialog);
			// A dialog is built only when none is showing, so a later call while one is up keeps
			// the first text. For example, loadingFans stays on screen even if the layout then
			// reports status 1 with its own message.
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The request is cancelled and the dialog dismissed, so neither outlives the activity.
		super.onDestroy();
		cancelRequest();
		if (progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume(){
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
