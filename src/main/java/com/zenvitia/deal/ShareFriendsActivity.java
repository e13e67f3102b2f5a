/*
 * Shows five share options. Tapping one opens QRCodeViewActivity with a "type" extra from 1 to 5
 * (WeChat, Sina, Tencent, friend, friend footprint), and the top menu's left button closes the
 * screen.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calridor.ui.TopMenuView;
import com.zenvitia.R;

public class ShareFriendsActivity extends Activity implements View.OnClickListener, TopMenuView.MenuClickListener{

    public TopMenuView topMenu;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friends);
		
		wechatButton = (LinearLayout)findViewById(R.id.llShareWechat);
		sinaButton = (LinearLayout)findViewById(R.id.llShareSina);
		tencentButton = (LinearLayout)findViewById(R.id.llShareTecent);
		friendButton = (LinearLayout)findViewById(R.id.llShareFriend);
		footprintButton = (LinearLayout)findViewById(R.id.llShareFriendfootprint);

		wechatButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);
		friendButton.setOnClickListener(this);
		footprintButton.setOnClickListener(this);
		
		topMenu = (TopMenuView) findViewById(R.id.tmvDiscussMenu);
		topMenu.initView(this);
		// Mode 35 selects the top menu layout; onMenuClick ignores the mode and only checks the
		// view id.
		topMenu.showMode(35);
		topMenu.setMenuListener(this);
	}

	private LinearLayout wechatButton;
	private LinearLayout sinaButton;
	private LinearLayout tencentButton;
	private LinearLayout friendButton;
	private LinearLayout footprintButton;
	/**
	 * Keeps its last value, so a click on an unmatched id reuses the previous type, or 0 before
	 * any match.
	 */
	private int selectedType = 0;  // 选择的分享类型
	@Override
	public void onClick(View view) {
		switch( view.getId() ){
		case R.id.llShareWechat:
			selectedType = 1;
			break;
		case R.id.llShareSina:
			selectedType = 2;
			break;
		case R.id.llShareTecent:
			selectedType = 3;
			break;
		case R.id.llShareFriend:
			selectedType = 4;
			break;
		case R.id.llShareFriendfootprint:
			selectedType = 5;
			break;
		default:
			break;
		}
		// The activity is started on every click, including the default case.
		Intent intent = new Intent();
        intent.setClass(this, QRCodeViewActivity.class);
        intent.putExtra("type", selectedType);
        startActivity(intent);
	}

	@Override
	public final void onMenuClick(int menuMode, View v) {
		switch (v.getId()) {
		case R.id.llLeftButton:
			finish();
			break;
		}
	}
	

}
