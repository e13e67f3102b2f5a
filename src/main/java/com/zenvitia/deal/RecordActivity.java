/*
 * Shows one journey's records in a RecordLinearLayout and, when the list reports whose records
 * they are, loads that user's profile and offers a follow or unfollow button. onCreate reads the
 * launch extras, may mark a saved record as pending, registers a refresh receiver and starts the
 * list loading. The list calls back onText with a user id and onStatusChanged with progress and
 * title updates. onText picks the top menu mode (317 or 315), builds the menu and, for another
 * user, starts a GetUserInfoRequest whose listener is userInfoListener. Follow changes run on an
 * AttentionUserThread that reports to uiHandler, and one ProgressDialog field is shared by all the
 * loading steps.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.request.GetUserInfoRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.thread.AttentionUserThread;
import com.zenvitia.ui.RecordLinearLayout;
import com.zenvitia.ui.UserFaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for dialog keys, view clicks, top menu clicks and the list's
 * status and text callbacks, so every callback lands in one of the methods below and shares the
 * same fields.
 */
public class RecordActivity extends Activity implements DialogInterface.OnKeyListener,
	View.OnClickListener, TopMenuView.MenuClickListener, RecordLinearLayout.StatusListener, RecordLinearLayout.TextCallback
{
    /** 显示某一记录的摘要，以及它所有子记录的概要性流水账 */
    
    RecordLinearLayout recordList;
    /**
     * Holds at most one dialog; showProgress builds a new one only when this is null or hidden,
     * and dismissProgress sets it back to null.
     */
    private ProgressDialog progressDialog;
    String logTag = "yzl-RecordActivity";
    
    public TopMenuView topMenu;
    /**
     * Read from the "type" extra and passed to recordList.init; it stays 0 when the extra is
     * absent.
     */
    public int journeyType; // 旅程的种类
    public String journeyId;
    /**
     * Non-null only when the launch extras carried "showList"; onText then forces menu mode 317,
     * and the add screens receive the value back as an extra.
     */
    public String showList;
    
    // 变量定义
    private String myUserId;
    UserFaceView userFace;
    TextView userNameText;
    LinearLayout buttonBar;
    ImageView typeIcon;
    TextView noteText;
    /**
     * The pending profile request; it is cancelled before a new one starts and again in onDestroy.
     */
    private GetUserInfoRequest requestTask;
    BaseRequest.ResultListener userInfoListener;
    UserInfoBean userInfo;
    AttentionUserThread relationTask; // 异步请求类
    /**
     * 317 when viewing another user or a showList journey, 315 for the logged-in user's own
     * records; onMenuClick ignores clicks whose protocol id differs.
     */
    private int menuMode; // 顶部应该显示的菜单类型
    /**
     * Set from the "u" extra and later by onText; while empty, a face click opens the logged-in
     * user's own page.
     */
    private String targetUserId;
    /**
     * Position extra from the caller, with -1 meaning none was given; finishWithResult returns it
     * only when set.
     */
    private int position;
    
    /**
     * Given to every AttentionUserThread so its result comes back through this handler.
     */
    public Handler uiHandler;
    
    // 以下静态方法提示错误并关闭进度框
    static void showNetworkError(RecordActivity activity)
    {
        // Each helper shows its toast and then closes the progress dialog, so a failed request
        // does not leave the screen blocked.
        ToastController.showToast(activity, StringResources.networkError, 4);
        activity.dismissProgress();
    }
    
    static void showErrorCodeNotice(RecordActivity activity)
    {
        ToastController.showErrorCode(activity, -6);
        activity.dismissProgress();
    }
    
    static void showServerError(RecordActivity activity)
    {
        ToastController.showToast(activity, StringResources.serverError, 4);
        activity.dismissProgress();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) // 每个Activity都会获得的处理方法
    {
		super.onCreate(savedInstanceState); // create()方法一定要能接保存的数据呀
		
		this.setContentView(R.layout.main_record); // 引在res/layout/main_record.xml中定义布局
		
		DebugUtil.printWithTag(logTag, "启动RecordActivity");
		
		this.targetUserId = "";
		this.position = -1;
		// Shown before anything loads and kept until dismissProgress runs, for example from
		// onStatusChanged type 0.
		this.showProgress("加载中……");
		this.uiHandler=new RecordFollowHandler(this);
		this.userInfoListener = new UserInfoResponseHandler(this);
		// No profile request is pending until onText starts one.
		this.requestTask = null;
		/* 获取当前登录用户的id */
		if (AppConfig.userInfo != null)
		    this.myUserId = AppConfig.userInfo.getUserIdOrDefault();
		else
		    this.myUserId = "";
		
		Intent intent = RecordActivity.this.getIntent(); // 获得调用Acitivity时所传递的Intent
		Bundle bdlArgs = intent.getExtras();	// 得到Intent参数集合
		
		// 监听草稿箱广播以刷新列表
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action refreshes the list through RefreshReceiver; the matching
		// unregisterReceiver is in onDestroy.
		intentFilter.addAction("com.zenvitia.recriver_drafts");
		refreshReceiver = new RefreshReceiver();
        RecordActivity.this.registerReceiver(refreshReceiver, intentFilter);
		
		if (bdlArgs != null)
		{
		    // 获取标识符
			if (bdlArgs.containsKey("showList"))
			{
				this.showList = bdlArgs.getString("showList");
			}
			if (bdlArgs.containsKey("position"))
			{
				this.position = bdlArgs.getInt("position");
				DebugUtil.printWithTag(logTag, "position = " + position);
			}
		}
		// 如果是点击保存后，跳转的话，会从bundler中取出该taskId，并将此任务置为待发送
		if(bdlArgs != null && bdlArgs.getString("record_id")!=null)
		{
		    // Integer.valueOf below throws NumberFormatException if this id is not numeric.
		    String taskId=intent.getExtras().getString("record_id");
		    DebugUtil.printWithTag(logTag, "要提交的记录的id是"+taskId);
		    FootprintDatabase footprintDatabase = new FootprintDatabase(this);
		    footprintDatabase.open();
		    Cursor cursor = footprintDatabase.getRecordCursor(taskId);
		    // The update runs once per row the cursor returns, each time on its own opened and
		    // closed database, setting the state to "1"; with no matching row nothing changes.
		    while(cursor.moveToNext()){
		        FootprintDatabase updateDatabase = new FootprintDatabase(this);
		        updateDatabase.open();
		        updateDatabase.updateRecordState(Integer.valueOf(taskId), "1");
		        updateDatabase.close();
		    }
		    cursor.close();
		    footprintDatabase.close();
		}
		if (bdlArgs != null && bdlArgs.containsKey("type"))
		{
			this.journeyType = bdlArgs.getInt("type");// 记录被点击的旅程类型
			
			DebugUtil.printWithTag(logTag, "journey_type is " + this.journeyType);
			
			if (bdlArgs.containsKey("u"))
			{
			    this.targetUserId = bdlArgs.getString("u");
			}
		}
		if (bdlArgs != null && bdlArgs.containsKey("journey_name"))
		{
			String journeyName = bdlArgs.getString("journey_name");
			// Titles longer than 10 characters are cut: a 14-character name becomes its first 10
			// characters plus "…", while a 10-character name is kept whole. The result goes into
			// the static pendingText, which onText uses as the menu title.
			if (journeyName.length() > 10)
			{
			    StringResources.pendingText = journeyName.substring(0,10) + "…";
			}
			else
			{
			    StringResources.pendingText = journeyName;
			}
			DebugUtil.printWithTag(
			    logTag, "journey_name is " + bdlArgs.getString("journey_name")
            );
		}
		if (bdlArgs != null && bdlArgs.containsKey("journey_id"))
		{
		    this.journeyId = bdlArgs.getString("journey_id");
			DebugUtil.printWithTag(logTag, "journey_id is " + this.journeyId);
		}
		
		// The list is set up only after all extras are read, because init needs journeyType and
		// journeyId.
		this.recordList = (RecordLinearLayout) findViewById(
			R.id.rllList
        );
		this.recordList.setStatusListener(this);
		this.recordList.init(this, this.journeyType, this.journeyId);
		this.recordList.setTextCallback(this);
		this.recordList.setVisibility(View.VISIBLE);
		// Both listeners are attached before the reload, so any status or text callback it
		// triggers reaches this activity.
		this.recordList.reloadSilently();
	}

	// 监听键盘被按下的事件的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 makes a held key act only once. The dialog is dismissed before
		// finishing so it is not left attached to a closing window.
		if (
                keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0
        )
		{																				// 如果按下的是Back键
    		this.dismissProgress();
    		finish();
    		return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	RefreshReceiver refreshReceiver;

	/**
	 * Receiver for the drafts broadcast; it ignores the intent contents and only refreshes the
	 * list.
	 */
	private final class RefreshReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
        	RecordActivity.this.refreshList();
			
		}
    }

/**
 * Parses a profile response into userInfo, creating the bean on first use. It returns false at
 * once when "rlt" is present and negative. Otherwise it counts every non-null field named in
 * StringUtils.profileFields and passes each one to the setter its branch names; names with no
 * branch are only counted. The result is true only when more than 16 fields were present, so a
 * response with 16 non-null fields still fills userInfo but returns false. A non-JSON response
 * throws JSONException.
 */
public final boolean parseUserInfo(Object response) throws JSONException
{
	if (this.userInfo == null)
	{
		this.userInfo = new UserInfoBean();
	}
	
	JSONObject data = new JSONObject(
		response.toString()
	);

	if (
		data.isNull("rlt") == false &&
		data.getInt("rlt") < 0
	)
	{
		return false;
	}
	
	int fieldCount = 0;
	String[] fieldNames = StringUtils.profileFields;
	
	int j = fieldNames.length;
	
	for (int k = 0; k < j; k++)
	{
		String name = fieldNames[k];
	
		// Null or missing fields are neither counted nor copied.
		if (data.isNull(name) == true)
		{
			continue;
		}
		
		fieldCount++;
		
		if (name.equals("id"))
		{
			this.userInfo.setUserId(data.getString(name));
		}
		else if (name.equals("name"))
		{
			this.userInfo.setNickname(data.getString(name));
		}
		else if (name.equals("sex"))
		{
			this.userInfo.setVipLevelFromString(data.getString(name));
		}
		else if (name.equals("face"))
		{
			this.userInfo.setFaceInfo(new NetImage(data.getString(name)));
		}
		else if (name.equals("score"))
		{
			this.userInfo.setBio(data.getString(name));
		}
		else if (name.equals("level"))
		{
			this.userInfo.setCreditFromString(data.getString(name));
		}
		else if (name.equals("photocapacit"))
		{
			this.userInfo.setMobile(data.getString(name));
		}
		else if (name.equals("usescore"))
		{
			this.userInfo.setEmail(data.getString(name));
		}
		else if (name.equals("logincount"))
		{
			this.userInfo.setAddress(data.getString(name));
		}
		else if (name.equals("regtime"))
		{
			this.userInfo.setCity(data.getString(name));
		}
		else if (name.equals("logintime"))
		{
			this.userInfo.setProvince(data.getString(name));
		}
		else if (name.equals("loginip"))
		{
			this.userInfo.setCountry(data.getString(name));
		}
		else if (name.equals("c_count"))
		{
			this.userInfo.setSign(data.getString(name));
		}
		else if (name.equals("f_count"))
		{
			this.userInfo.setIntro(data.getString(name));
		}
		else if (name.equals("declaration"))
		{
			this.userInfo.setRemark(data.getString(name));
		}
		else if (name.equals("isnew"))
		{
			this.userInfo.setHobby(data.getString(name));
		}
		else if (name.equals("rel"))
		{
			this.userInfo.setLevelFromString(data.getString(name));
		}
		else if (name.equals("vip"))
		{
			this.userInfo.setSinaAuthExpire(data.getString(name));
		}
		else if (name.equals("doyen"))
		{
			this.userInfo.setQqAuthExpire(data.getString(name));
		}
		else if (name.equals("6and1"))
		{
			this.userInfo.setPushCount(data.getString(name));
		}
		else if (name.equals("id"))
		{
			this.userInfo.setUserId(data.getString(name));
		}
	}
	
	if (fieldCount > 16)
	{
		return true;
	}
	
	return false;
}

/**
 * Closes the dialog before the toast so the message is not hidden behind it.
 */
public final void showLoadUserInfoFailed()
{
	this.dismissProgress();
	ToastController.showToast(this, StringResources.loadUserInfoFailed, 3);
}

/**
 * Shows the user header and fills it from userInfo, which must already be non-null. The views are
 * looked up only once, with buttonBar == null as the first-call test, and are reused on later
 * calls.
 */
public final void bindUserView()
{
	if (this.buttonBar == null)
	{
		((LinearLayout)findViewById(R.id.llUserMain)).setVisibility(View.VISIBLE);
		
		this.userFace = ((UserFaceView)findViewById(R.id.ufvFace));
		this.userFace.setFaceStyle(this, 2, false);
		this.userFace.setOnClickListener(this);
		
		this.userNameText = ((TextView)findViewById(R.id.tvUserName));
		
		this.buttonBar = ((LinearLayout)findViewById(R.id.llButton));
		this.typeIcon = ((ImageView)this.buttonBar.findViewById(R.id.ivType));		
		this.noteText = ((TextView)this.buttonBar.findViewById(R.id.tvNote));		
		
		this.buttonBar.setBackgroundDrawable(ThreesAndFours.getSkinDrawable(R.drawable.relation_type_bg));
		this.buttonBar.setOnClickListener(this);
		this.typeIcon.setImageDrawable(ThreesAndFours.getSkinDrawable(R.xml.relation_type));
		this.noteText.setTextColor(ThreesAndFours.getSkinColor(R.color.defineTypeface));
	}
	NetImage faceInfo = this.userInfo.getFaceInfo();
	if (faceInfo != null)
	{
		this.userFace.faceView.setTag(faceInfo);
		
		// A cached face is shown at once. Otherwise a placeholder is set and AsyncImageViewTask is
		// given the view, whose tag holds the NetImage set just above.
		Drawable drawable = FootprintState.cacheManager.getCachedDrawable(faceInfo.getPath(), 1, false);
		if (drawable != null)
		{
			this.userFace.faceView.setImageDrawable(drawable);
		}
		else
		{
			this.userFace.faceView.setImageResource(R.drawable.user_no_img);
			
			new AsyncImageViewTask().execute(new ImageView[] { this.userFace.faceView });
		}
	}
	this.userNameText.setText(this.userInfo.getNickname());
	
	// Negative levels are shown as image level 0.
	if (this.userInfo.getLevel() < 0)
	{
		this.typeIcon.setImageLevel(0);
	}
	else
	{
		this.typeIcon.setImageLevel(this.userInfo.getLevel());
	}
	// Levels 1 and 2 show the unfollow text and style; 3 and every other value show the add-follow
	// text and style. This matches toggleRelation, which sends "0" for 1 and 2 and "1" otherwise.
	switch (this.userInfo.getLevel())
	{
	case 1:
	case 2:
		this.noteText.setText(StringResources.unfollow);
		this.noteText.setTextColor(getResources().getColor(R.color.relationAttentionCancel));
		this.buttonBar.setBackgroundResource(R.xml.relation_cancel_bg_selector);
		
		break;
	case 3:
		this.noteText.setText(StringResources.addFollow);
		this.noteText.setTextColor(getResources().getColor(R.color.relationAttentionAdd));
		this.buttonBar.setBackgroundResource(R.xml.relation_type_bg_selector);
		
		break;
	default:
		this.noteText.setText(StringResources.addFollow);
		this.noteText.setTextColor(getResources().getColor(R.color.relationAttentionAdd));
		this.buttonBar.setBackgroundResource(R.xml.relation_type_bg_selector);
		
		break;
	}
	this.userFace.updateMarkIcon(
		this.userInfo.getUserIdOrDefault(), 
		this.userInfo.getPushCount(), 
		this.userInfo.getSinaAuthExpire(), 
		this.userInfo.getQqAuthExpire()
	);
}

/**
* 实现视图点击的方法
*/
@Override
public void onClick(View view)
{
	switch (view.getId())
	{
	case R.id.llButton: 
		// The toggle runs only when ThreesAndFours.checkLogin returns true.
		if (ThreesAndFours.checkLogin(this))
		{
			toggleRelation();
		}
		break;
	case R.id.ufvFace: 

		// Another user's page opens only when targetUserId is non-empty and differs from the
		// logged-in id; otherwise the logged-in user's own id is sent.
		if (!this.myUserId.equals(this.targetUserId) && this.targetUserId.length() > 0){
		    Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
		    Bundle data = new Bundle();
		    
		    data.putString("u", targetUserId);
		    
		    
		    intent.putExtras(data); // 存入数据
		    this.startActivity(intent);
		}else{
		    Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
		    Bundle data = new Bundle();
		    
		    data.putString("u", myUserId);
		    
		    
		    intent.putExtras(data); // 存入数据
		    this.startActivity(intent);
		}
		break;
	default: 
		break;
	}
}

// 添加移除关系，直接建立新的异步类进行了处理
private void toggleRelation()
{
	// Nothing is sent until a profile has been parsed into userInfo.
	if (this.userInfo != null)
	{
		switch (this.userInfo.getLevel())
		{
		case 1:
		case 2:
			sendRelationRequest("0");
			break;
		case 3:
			sendRelationRequest("1");
			break;
		default: 
			sendRelationRequest("1");
			break;
		}
	}

}

/**
 * Stores "rlt" as the user's level and returns true when it is zero or more; a missing or negative
 * "rlt" returns false and leaves the level unchanged.
 */
public static boolean parseResultCode(Object response, UserInfoBean user) throws JSONException
{
	JSONObject data = new JSONObject(
		response.toString()
	);
	if (data.isNull("rlt") == false)
	{
		int resultCode = data.getInt("rlt");
		if (resultCode < 0) 
		{
			return false;
		}
		else
		{
			user.setLevel(resultCode);
			return true;
		}
	}
	
	return false;
}

/**
 * 150 is the unfollow code set by sendRelationRequest; any other code, such as 149, shows the
 * follow-failure text.
 */
public final void showRelationMessage(int relationCode)
{
	String message = StringResources.followFailed;
	if (relationCode == 150)
	{
		message = StringResources.unfollowFailed;
	}
	ToastController.showToast(this, message, 3);
}

private void sendRelationRequest(String relationType)
{
	// 149 marks a follow and 150 an unfollow; the code is passed to the thread and the same two
	// values are told apart in showRelationMessage.
	int relationCode = 149;
		
	if (relationType.equals("0"))
	{
		relationCode = 150;
		this.showProgress(StringResources.unfollowing);
	}
	else
	{
		this.showProgress(StringResources.following);
	}
	HashMap<String, String> param = new HashMap<String, String>();
	// A previous request that is still running is stopped, so only one follow change is in flight
	// at a time.
	if ((this.relationTask != null) && (this.relationTask.isAlive()))
	{
		relationTask.stopThread();
		this.relationTask = null;
	}
	param.put("type", relationType);
	// fid is the profile user's id, so userInfo must be set; toggleRelation checks that before
	// calling.
	param.put("fid", this.userInfo.getUserIdOrDefault());
	
	this.relationTask = new AttentionUserThread(
		this, 
		this.uiHandler, 
		param, 
		relationCode, 
		0
	);
	relationTask.start();
}

/**
* 实现上方按钮的点击处理方法
*/
@Override
public final void onMenuClick(int protocolId, View source)
{
	// Clicks are handled only for the menu mode set up in onText; a click reported under any other
	// protocol id does nothing.
	if (protocolId == this.menuMode)
	{
	    Intent intent;
    	switch (source.getId())
    	{
    	    case R.id.llLeftButton:		// 点击了返回按钮
    		finish();						// 结束该Activity
    		break;
    		
    	    case R.id.llRightButton:	// 点击了创建按钮
    		// In mode 317 the right button reloads the list instead of opening the add screen.
    		if (this.menuMode != 317)
    		{
	    	    if (ThreesAndFours.debugLog)
	    		{			
	        		Log.e(
	        			"yzl-RecordActivity",
	        			"llRightCreate按钮被点击"
	                );
	    		}
	    	    
    		    intent = new Intent("com.zenvitia.deal.RecordAddActivity");

    		    if (this.showList != null)
    			{
    			    intent.putExtra("showList", this.showList);
    			}
    		    intent.putExtra("type", 3); // 点击了创建按钮的类型
    		    intent.putExtra("jId", this.journeyId);
    		    // Request code 317 comes back to onActivityResult, where result 1212 reloads the
    		    // list and 1213 closes this screen.
    		    this.startActivityForResult(intent, 317);
    		    
    		}
    		else
    		{
    			this.showProgress("加载中");
    		    this.recordList.onRefresh();
    		}
    		break;
    		
    	    case R.id.llRightButton1:
    		intent = new Intent("com.zenvitia.deal.RecordAddActivity");

    		if (this.showList != null)
    		{
    		    intent.putExtra("showList", this.showList);
    		}
    	    intent.putExtra("jId", this.journeyId);
    	    // Opened with type 1, not the type 3 used by the right button.
    	    intent.putExtra("type", 1);
    	    this.startActivityForResult(intent, 317);
    		break;
    	}
	}
}

  // 这个方法不管在newActivity等待过程中是否被整个activity压在下面,都会一直在onResume()之前被调用
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	super.onActivityResult(requestCode, resultCode, data);
	
	switch (requestCode)
	{
	case 317:
	{
  	    if (resultCode == 1212)
        {        
    	   this.recordList.onRefresh();
        }
  	    if(resultCode == 1213)
  	    {
  	        finish();
  	        
  	    }
  	    break;
	}
	//点击头像后跳转到个人主页时，登陆后，会从这个方法出发进行登陆后的操作
	case 3:
    	// Being already logged in also triggers the broadcast and the relation toggle.
    	if ((resultCode == Activity.RESULT_OK) || (ThreesAndFours.loggedIn == true))
    	{
    		StringUtils.sendLoginBroadcast(this);
    		toggleRelation();
    	}
	}
}

public final void refreshList()
{
	this.recordList.onRefresh();
}

@Override
public final void onStatusChanged(int type, String message)
{
	// Type 0 hides the dialog, 1 shows it with the message and 3 sets the menu title; other types
	// are ignored. Case 3 uses topMenu, which is assigned in onText, so it expects onText to have
	// run first.
	switch (type)
	{
	case 0:
		dismissProgress();
		break;
	case 1:
		showProgress(message);
		break;
	case 3:
	    this.topMenu.setCenterText(message);
		break;
	}
}

private void showProgress(String message)
{
  	// While a dialog is already showing, the call does nothing and the first message stays; for
  	// example, onCreate's "加载中……" remains if onStatusChanged(1, ...) arrives before it is
  	// dismissed.
  	if (
    	this.progressDialog == null ||
        !this.progressDialog.isShowing()
   	)
  	{
        this.progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);					// 弹出对话框
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(false);
        // Not cancelable, but onKey below dismisses it on any key.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnKeyListener(this);
        
        Log.e(this.logTag, "加载中……");
        
        this.progressDialog.show();
    }
}

public final void dismissProgress()
{
	if (this.progressDialog != null)
	{
		this.progressDialog.dismiss();
		this.progressDialog = null;
	}
}

@Override
public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
{
    // Returning false leaves the key unconsumed, so the dialog's default key handling still runs.
    this.dismissProgress();
    return false;
}

@Override
protected void onPause()
{
  	super.onPause();	                 // 该函数是在有其它Activity向前推进的时候被调用来执行本方法的
  	// Paired with the call in onResume so the analytics session covers only the time this screen
  	// is in front.
  	MobclickAgent.onPause(this);
}

@Override
public void onResume()
{
	super.onResume();
	MobclickAgent.onResume(this);
}

@Override
protected void onNewIntent(Intent intent)
{
	super.onNewIntent(intent);
	
	// A new intent for the running instance scrolls to the top and reloads; the extras of that
	// intent are not read.
	this.recordList.listView.setSelection(0);
	this.recordList.onRefresh();
}

@Override
protected void onDestroy()
{
	super.onDestroy();
	// Matches the registerReceiver in onCreate; any pending profile request is then cancelled and
	// dropped.
	unregisterReceiver(this.refreshReceiver);
	if (this.requestTask != null)
	{
		this.requestTask.cancel();
		this.requestTask = null;
	}
}

public final void finishWithResult()
{
	
	Intent resultIntent = new Intent();
	// "position" is sent as a string, so 4 becomes "4", and only when the caller supplied one.
	if (this.position != -1) {
		resultIntent.putExtra("position", this.position + "");
	}
	// 315 is the result code the caller receives.
	setResult(315, resultIntent);
	
	finish();
}

@Override
public final void onText(String userId)
{
	// The id stored here is the one a face click uses.
	this.targetUserId = userId;
	// For another user a fresh profile request is started, replacing any pending one, and mode 317
	// is chosen; for the logged-in user no request is made and the mode is 315.
	if (!this.myUserId.equals(this.targetUserId))
	{
		RequestParams requestParams = new RequestParams();
		
		requestParams.put("u", this.targetUserId);
		if (this.requestTask != null)
		{
			this.requestTask.cancel();
			this.requestTask = null;
		}
		this.requestTask = new GetUserInfoRequest(this, requestParams, ApiUrls.userInfo);
		this.requestTask.listener = userInfoListener;
		this.requestTask.execute();
		this.menuMode = 317;
	}
	else
	{
		this.menuMode = 315;
	}
	this.topMenu = ((TopMenuView)findViewById(R.id.tmvRecordMenu));
	if (this.topMenu == null) {
	    // A missing tmvRecordMenu view stops here with an AssertionError rather than failing later
	    // on a null menu.
	    throw new AssertionError("tmvReocrdMenu为空");
    }
	
	this.topMenu.initView(this);
	
	DebugUtil.printWithTag(logTag, "record-1");
	
	// Without showList, the mode chosen above is kept and the title falls back to "旅程"; with
	// showList, the mode becomes 317 and the fallback title is empty. In both cases a non-empty
	// pendingText from onCreate wins.
	if (this.showList == null)
	{
		if (
			StringResources.pendingText != null && 
			!StringResources.pendingText.equals("")
			)
		{
			this.topMenu.showModeWithText(this.menuMode, StringResources.pendingText);
		}
		else
		{
			this.topMenu.showModeWithText(this.menuMode, "旅程");
		}
	}
	else
	{
		this.menuMode = 317;
		if (
			StringResources.pendingText != null && 
			!StringResources.pendingText.equals("")
		)
		{
			this.topMenu.showModeWithText(this.menuMode, StringResources.pendingText);
		}
		else
		{
			topMenu.showModeWithText(menuMode, "");
		}
	}
	
	// The listener is attached last, so clicks are matched against the final menuMode.
	this.topMenu.setMenuListener(this);
}

}
