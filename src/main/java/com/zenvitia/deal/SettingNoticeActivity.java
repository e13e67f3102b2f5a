/*
 * Shows the notification settings screen, with three switches for sound, vibration and status-bar
 * messages. onCreate copies values from the shared FootprintState.settingBean into fields and sets
 * each switch from them. It then attaches a separate listener object, built with this activity, to
 * each switch, and sets up the title bar in mode 55 so its left button closes the screen. It also
 * fills the list item titles and icons.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 通知设置的主界面
 */
public class SettingNoticeActivity extends Activity implements View.OnClickListener, TopMenuView.MenuClickListener{
	/**
	 * 声音按钮
	 */
	SwitchButton soundSwitch;
	/**
	 * 震动按钮
	 */
	SwitchButton shockSwitch;
	/**
	 * 状态栏消息按钮
	 */
	SwitchButton messageSwitch;
	
	public TopMenuView topMenu;
	/**
	 * 声音设置的字符
	 */
	String soundSetting;
	/**
	 * 震动设置的字符串
	 */
	String shockSetting;
	/**
	 * 消息设置的字符串
	 */
	String messageSetting;
	
	/**
	 * 是否允许推送的标志
	 */
	boolean messageDisabled;
	
	private String logTag = "yc-SettingActting:";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notice);
		soundSwitch = (SwitchButton)findViewById(R.id.sbtnSound);
		shockSwitch =(SwitchButton)findViewById(R.id.sbtnShock);
		messageSwitch = (SwitchButton)findViewById(R.id.sbtnMessageNotification);
		// Listeners are attached before setChecked runs below, so the initial setChecked calls may
		// already reach them.
		soundSwitch.setOnCheckedChangeListener(new NoticeSwitchListener(this));
		shockSwitch.setOnCheckedChangeListener(new NoticeSecondSwitchListener(this));
		messageSwitch.setOnCheckedChangeListener(new NoticeFlagSwitchListener(this));
		//防止出现未执行更改settingBean就返回的情况
		if(FootprintState.settingBean!=null){
			// If settingBean is null these fields keep their defaults: the two strings stay null
			// and messageDisabled stays false.
			soundSetting = FootprintState.settingBean.getSoundNotice();
			shockSetting = FootprintState.settingBean.getShockNotice();
			messageSetting = FootprintState.settingBean.getPrivateSoundNotice();
			messageDisabled =FootprintState.settingBean.isNotifyEnabled();

		}
		// Calling equals on the literal handles a null setting without an exception: null or any
		// value other than "0" leaves the switch unchecked. For example, "1" gives unchecked and
		// "0" gives checked.
		if("0".equals(soundSetting)){
			soundSwitch.setChecked(true);
		}else {
			soundSwitch.setChecked(false);
		}
		if("0".equals(shockSetting)){
			shockSwitch.setChecked(true);
		}else {
			shockSwitch.setChecked(false);
		}
		// The switch is checked when isNotifyEnabled() returned false, and also when no
		// settingBean existed, because the field then keeps its false default.
		if(messageDisabled ==false){
			messageSwitch.setChecked(true);
		}else {
			messageSwitch.setChecked(false);
		}
		
		System.out.println(logTag+"innit"+soundSetting+"--"+shockSetting);
		
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if(topMenu ==null){
			System.out.println(logTag+"菜单栏为空null");
		}
		topMenu.initView(this);
		// The mode number 55 must match the check in onMenuClick, or the back button does nothing.
		topMenu.showMode(55);
		topMenu.setMenuListener(this);
		
		LinearLayout mainView =(LinearLayout)findViewById(R.id.llnotice);
		//设置背景
		mainView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.bg));//用ThreesAndFours.loadDrawable的方法设置背景
		LinearLayout ll =(LinearLayout) findViewById(R.id.llNoticeList);
		LinearLayout listItem;
		ImageView itemIcon;
		TextView topText;
		listItem =(LinearLayout)ll.findViewById(R.id.llNoticeSound);
		itemIcon = (ImageView) listItem.findViewById(R.id.ivSound);
		topText = (TextView)listItem.findViewById(R.id.tvSoundTitle);
		topText.setText(StringResources.messageSound);
		
		listItem =(LinearLayout)ll.findViewById(R.id.llNoticeShock);
		itemIcon = (ImageView) listItem.findViewById(R.id.ivShock);
		itemIcon.setBackgroundResource(R.drawable.setting_shock);
		topText = (TextView)listItem.findViewById(R.id.tvShockTitle);
		topText.setText(StringResources.vibrationReminder);
		
		listItem =(LinearLayout)ll.findViewById(R.id.llNoticeMessageNotification);
		itemIcon = (ImageView) listItem.findViewById(R.id.ivMessageNotification);
		topText = (TextView)listItem.findViewById(R.id.tvMessageNotification);
		topText.setText(StringResources.notificationBarHint);
		
		
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the MobclickAgent.onResume call below so the analytics library can measure
		// this page's session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public final void onMenuClick(int menuId, View v) {
		// Only menu events for mode 55 are handled, and within them only the left button, which
		// finishes the activity.
		if(menuId == 55){
			switch (v.getId()) {
			case R.id.llLeftButton:
				finish();
				break;
			default:
				break;
			}
		}
		
	}

}
