/*
 * Shows the account-binding settings layout and closes when the top-menu left button is clicked,
 * whatever the menu type.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calridor.ui.TopMenuView;
import com.zenvitia.R;

/**
 * 设置账号绑定
 */
public class SettingAccountBindActivity extends Activity implements TopMenuView.MenuClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts_bind);
	}
	
	@Override
	public final void onMenuClick(int type, View v)
	{
		if(v.getId() == R.id.llLeftButton)//返回键
		{
			finish();
		}
	}
	
}
