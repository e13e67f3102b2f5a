/*
 * Builds a settings screen from up to three list views: a top list shown in every case and, only
 * while AppConfig.loggedIn is set, a second list of further items plus a one-row Wi-Fi upload
 * switch. Each row stores its SettingItemBean as a view tag, and the activity is the click
 * listener, so onClick reads the bean back and switches on its type to open another screen by
 * action string or to log out. Logging out clears the login flags and stored user fields, shows a
 * progress dialog and runs a LogoutRequest whose outcome is passed on to handler as a message
 * code. The progress dialog, the pending request and the handler are shared by logout, onKey and
 * dismissProgress.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;
import com.calridor.request.LogoutRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SettingItemBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

/**
 * One object handles row clicks, the cache button, the top menu's back button and keys pressed on
 * the progress dialog.
 */
public class SettingActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener {

	public TopMenuView topMenu;
	
	String logTag = "yc-SettingActting:";
	
	/**
	 * Row data for list1 and list2; each bean's position in the vector is its row index in the
	 * adapter.
	 */
	Vector<SettingItemBean> topItems;
	Vector<SettingItemBean> subItems;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);
		topMenu = (TopMenuView) this.findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			System.out.println(logTag + "菜单栏为空null");
		}
		topMenu.initView(this);
		// 54 is also the only code onMenuClick handles, so the two values must change together.
		topMenu.showMode(54);
		topMenu.setMenuListener(this);

		
		((Button)findViewById(R.id.btnDelCache)).setOnClickListener(this);
		
		topItems = new Vector<SettingItemBean>();

		topItems.add(new SettingItemBean(0, StringResources.personalProfile, 1, "", R.drawable.setting_personal));
		topItems.add(new SettingItemBean(2, StringResources.changePassword, 1, "", R.drawable.setting_modifypassword));
		topItems.add(new SettingItemBean(3, StringResources.shareSettings, 1, "", R.drawable.setting_share));
		// subItems is only built while logged in and stays null otherwise, so the adapter
		// setup below must sit behind the same flag or list2 would get a null vector.
		if(AppConfig.loggedIn){
			subItems = new Vector<SettingItemBean>();
			subItems.add(new SettingItemBean(5, StringResources.imageSettings, 1, "", R.drawable.setting_picturesetting));
			subItems.add(new SettingItemBean(4, StringResources.reminderSettings, 1, "", R.drawable.setting_notice));
			subItems.add(new SettingItemBean(6, StringResources.contactUs, 1, "", R.drawable.setting_feedback));
			subItems.add(new SettingItemBean(6, StringResources.aboutApp, 1, "", R.drawable.setting_threesandfours));
			subItems.add(new SettingItemBean(6, StringResources.rateApp, 1, "", R.drawable.setting_appraise));
		}
		

		// list1 gets an adapter whether or not the user is logged in; list2 and list3 get none
		// while logged out.
		ListView list1 = (ListView) findViewById(R.id.list1);
		list1.setAdapter(new ItemAdapter(this, topItems));
		if(AppConfig.loggedIn){
			ListView list2 = (ListView) findViewById(R.id.list2);
			list2.setAdapter(new ItemAdapter(this, subItems));
			ListView list3 = (ListView) findViewById(R.id.list3);
			list3.setAdapter(new WifiNoticeAdapter(this));
		}
		
	}

	public final class ItemAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Vector<SettingItemBean> items;

		public ItemAdapter(Context context, Vector<SettingItemBean> items)
		{
			// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
			this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
			this.items = items;
		}

		@Override
		public final int getCount()
		{
			return this.items.size();
		}

		@Override
		public final Object getItem(int position)
		{

			// An empty vector returns null instead of failing; on a non-empty vector an
			// out-of-range position still throws from Vector.get.
			if (this.items.size() == 0)
				
				return null;
			else
			{
				return this.items.get(position);
			}
			
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			// 无可复用的视图（或复用的是 TextView）时重新加载布局
			if ((convertView == null) || ((convertView instanceof TextView)))
				convertView = this.inflater.inflate(R.layout.setting_item, null, true);
			// Every field and listener is set again on each call, because a recycled view still
			// carries the previous row's tag and visibility.
			bindItemView((ViewGroup)convertView, this.items.get(position));
			return convertView;
			
		}
	}
	
	/**
	 * Single-row adapter for list3: getCount returns 1 and getItem returns the same fixed label
	 * for any position.
	 */
	public final class WifiNoticeAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		public WifiNoticeAdapter(Context context)
		{
			this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));

		}

		@Override
		public final int getCount()
		{
			return 1;
		}

		@Override
		public final Object getItem(int position)
		{
			return "有wifi自动上传图片";
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			View ret = convertView;
			if (ret == null)
			{
				ret = this.inflater.inflate(R.layout.setting_item_wifi_notice, null, true); 
				Log.i("SettingActivity", "converView为空");
			}
			((SwitchButton) ((ViewGroup) ret).findViewById(R.id.sbtnWifi)).setOnCheckedChangeListener(new SettingLogSwitchListener(this));
			return ret;
		}
	}
	
	/**
	 * Binds one bean to a setting_item view and makes the activity the click target of both the
	 * row and its quit area, tagging each with the bean.
	 */
	public final void bindItemView(ViewGroup convert, SettingItemBean bean){
		System.out.println(logTag + bean.getTitle());
		LinearLayout item = (LinearLayout) convert.findViewById(R.id.llItemMain);
		// 把 SquareBean 放到 view 里面，便于处理点击事件
		item.setTag(bean);
		item.setOnClickListener(this);
		LinearLayout llSetting = (LinearLayout) convert.findViewById(R.id.llSettingOne);//点击选项
		LinearLayout llQuit = (LinearLayout) convert.findViewById(R.id.llQuit);//退出登录
		llQuit.setTag(bean);
		llQuit.setOnClickListener(this);
		TextView tvQuit = (TextView) llQuit.findViewById(R.id.tvQuit);	//退出登录
		
		// With style 1 the row shows an icon and hides the quit area; any other style shows only
		// the quit area with white text.
		if (bean.getStyle() == 1) { //显示设置选项
			llSetting.setVisibility(View.VISIBLE);
			llQuit.setVisibility(View.GONE);
			// 图标
			ImageView bmp = (ImageView) convert.findViewById(R.id.ivSettingImg);
			bmp.setBackgroundDrawable(ThreesAndFours.loadDrawable(bean.getIconId()));
		} else {//显示退出按钮
			llQuit.setVisibility(View.VISIBLE);
			llSetting.setVisibility(View.GONE);
			tvQuit.setTextSize(16);
			tvQuit.setTextColor(Color.WHITE);
			tvQuit.setText(bean.getTitle());
		}
		// The title is set in both branches, so a quit row also holds the bean's title in
		// tvSettingTitle.
		TextView tv = (TextView) convert.findViewById(R.id.tvSettingTitle);	//左侧标题
		tv.setText(bean.getTitle());
		
		tv.setTextColor(Color.BLACK);
		
		
	}

	@Override
	public final void onMenuClick(int paramInt, View paramView)
	{
		switch (paramInt)
		{
		case 54:
			// Only the left button in mode 54 closes the screen; other buttons and codes do
			// nothing.
			if (paramView.getId() == R.id.llLeftButton)
				finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id first: row body, quit area, then the cache button.
		int id = v.getId();
		if (id == R.id.llItemMain) {
			if(ThreesAndFours.DEBUG)System.out.println(logTag + "id1 :" + id);
			SettingItemBean bean = (SettingItemBean) v.getTag();
			switch (bean.getType()) {
			// 草稿箱，之后继续执行修改密码的分支
			case 1:
				if(ThreesAndFours.DEBUG)System.out.println(logTag + "草稿箱");
			// 修改密码
			case 2:
				if(ThreesAndFours.DEBUG)System.out.println(logTag + "修改密码"); 
				break;
			// 分享设置
			case 3:
				if(ThreesAndFours.DEBUG)System.out.println(logTag + "分享设置");
				// Screens are started by action string; the request codes passed here (56 and 55)
				// reach onActivityResult, which only logs.
				Intent intent = new Intent("com.zenvitia.deal.SettingShareActivity");
				startActivityForResult(intent, 56);
				break;
			// 图片设置
			case 5:
				DebugUtil.printWithTag(logTag,"图片设置");
				intent = new Intent("com.zenvitia.deal.SettingPicActivity");
				startActivityForResult(intent, 56);
				break;
			// 提示设置
			case 4:
				DebugUtil.printWithTag(logTag,"提示设置");
				intent = new Intent("com.zenvitia.deal.SettingNoticeActivity");
				startActivityForResult(intent, 55);
				break;
			// 意见反馈
			case 6:
				if(ThreesAndFours.DEBUG)System.out.println(logTag + "意见反馈");
				break;
			// 编辑个人资料
			case 0:
				Log.i("customs","0位置被点击");
				if(ThreesAndFours.DEBUG)System.out.println(logTag + "个人资料");
				break;

			// 关于三五成行
			case 7:
				if(ThreesAndFours.DEBUG)System.out.println(logTag + "关于三五成行");
				logout();
				break;
				
				// 给三五成行打分
			case 8:
				if(ThreesAndFours.DEBUG)System.out.println(logTag + "给三五成行打分，评价一下");
				break;
			default:
				break;
			}
		}else if(id == R.id.llQuit){
			// The quit area logs out directly, whatever the bean's type.
			logout();
		}//清除缓存
		else if(id == R.id.btnDelCache){
			// This click only shows the dialog; any action comes from the listener on the positive
			// button.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否清除缓存?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new LogoutConfirmListener(this));
			builder.setNegativeButton("取消", new DialogDismissListener(this));
			builder.create().show();
		}
	}
	/**
	 * Clears local login state before contacting the server, so the app reads as logged out even
	 * if the request later fails.
	 */
	private void logout(){
		if(ThreesAndFours.DEBUG)System.out.println(logTag + "退出帐号");
		// Logout clears loggedIn, so the second and third lists are no longer filled on
		// later creations of this screen.
		AppConfig.loggedIn = false;
		ThreesAndFours.loginStarted = false;
		// All ten stored user fields are overwritten with empty strings.
		AppConfig.userInfo.saveAllFieldsWithFace(this, "", "", "", "", "", "", "", "", "", "");
		RequestParams params = new RequestParams();
		
		// A dialog that is still showing is reused, so repeated taps don't stack dialogs.
		if ((progressDialog != null) && (progressDialog.isShowing())) {
		} else {
			progressDialog = new ProgressDialog(this,R.style.mzh_Dialog);
			progressDialog.setMessage(StringResources.uploadingAvatar);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
		
		// Cancelling and dropping the earlier request leaves at most one logout request held by
		// this activity.
		if(httpTask!=null){
			httpTask.cancel();
			httpTask = null;
		}
		httpTask = new LogoutRequest(this,params,ApiUrls.logout);
		// The reply goes to handler, which takes 210 (this request) as done and -4/-6 as failures.
		httpTask.listener = new BaseRequest.ResultListener() {
			public void onSuccess(byte[] response, int requestType, Message message) {
				handler.sendEmptyMessage(requestType);
			}
			public void onFailure(int errorCode, Throwable error, int requestType, Message message) {
				// With a message, its what code is sent; with a null message and errorCode -4, -4
				// is sent.
				handler.sendEmptyMessage(message == null ? errorCode : message.what);
			}
		};
		httpTask.execute();
	}
	
	//关闭窗口
	public final void closeActivity(){
		// Public wrapper around finish for callers that hold this activity.
		finish();
	}
	

	@Override
	protected void onActivityResult(int reqCode, int result, Intent intent) {
		System.out.println(logTag + "返回登录");
		// Only request code 54 gets its own debug line; results from the 55 and 56 launches are
		// not handled.
		if(reqCode == 54 && ThreesAndFours.DEBUG){
			System.out.println(logTag + "登录帐号");
		}
		

	}

	/**
	 * Null whenever no dialog is held; dismissProgress resets it so the next logout builds a fresh
	 * one.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * The most recent logout request, kept so a new logout can cancel it.
	 */
	LogoutRequest httpTask;

	/**
	 * Created along with the activity instance, before onCreate runs, so request callbacks have a
	 * handler to post to.
	 */
	public Handler handler = new SettingUnbindHandler(this);

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		// The dialog is not cancelable, so this is how a key press closes it; returning false
		// leaves the key event unconsumed.
		dismissProgress();
		return false;
	}
	public final void dismissProgress()
	{
		// Safe to call repeatedly: after the first call the field is null and later calls do
		// nothing.
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // The analytics pause and resume calls are paired with the activity's own lifecycle
	    // callbacks.
	    MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
