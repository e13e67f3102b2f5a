/*
 * Hosts the journey_main screen for a signed-in user and keeps a JourneyListView bound to it in
 * the shared static FootprintState.journeyListView. onActivityResult builds a new list for request
 * codes 12141 and 311. For code 312 it passes the returned strPosition and journeyBean extras to
 * replaceItem on the current list.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.FootprintState;

/**
 * 主人视图
 * 
 * 
 */
public class JourneyActivity extends Activity {

	private final String TAG = "xy-JourneyActivity：";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_main);
		// The journey list is created only when a user is signed in.
		if (AppConfig.userInfo != null) {
			// 初始化回调
			initCallback();
		}
	} // :-

	/**
	 * 初始化回调
	 */
	private void initCallback() {
		// This replaces the shared FootprintState.journeyListView with a new list bound to this
		// activity.
		FootprintState.journeyListView = new JourneyListView(JourneyActivity.this);
	} // :-

	/**
	 * 接收子Activity返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int aResultCode,
			Intent data) {
		super.onActivityResult(requestCode, aResultCode, data);
		switch (requestCode) {
		case 12141:
			// 初始化回调，并继续执行下一分支
			initCallback();
		case 311:
			// 初始化回调
			initCallback();
			break;
		// journeyBean may be null and is passed to replaceItem as it is; only a missing data
		// intent skips the update.
		case 312: {
			if (data != null) {
				String strPosition = data.getStringExtra("strPosition");
				if (ThreesAndFours.debugLog) {
					Log.e(TAG, "strPostioe的值是" + strPosition);
				}
				SquareBean journeyBean = (SquareBean) data
						.getSerializableExtra("journeyBean");
				if (ThreesAndFours.debugLog) {
					if (journeyBean != null)
						Log.e(TAG,
								"journeyBean不为空" + journeyBean.getUserName());
					else
						Log.e(TAG, "journeyBean为空");
				}

				// 更新数据
				FootprintState.journeyListView.replaceItem(strPosition, journeyBean);
			} else {
				DebugUtil.printWithTag(TAG, "data为空");
			}
		}
			break;
		default:
			break;
		}
		
		return;
	} // :-

} // :~
