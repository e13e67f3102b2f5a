package com.zenvitia.ui;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

/**
 * 删除线路确认对话框点击监听
 */
final class RouteDialogClickListener implements OkCancelDialog.OkCancelClickListener {
	final RouteAdapter adapter;
	RouteDialogClickListener(RouteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDialogClick(int result_code, View v) {
		// Only code 13, which RouteAdapter sets on its remove-favorite dialog, is handled. Confirm
		// passes the dialog's stored row position to deleteFavorite before dismissing.
		if( result_code == 13 ){
			switch( v.getId()){
			case R.id.tvCancel:{
				if( ThreesAndFours.debugLog)
				System.out.println( "xy-RouteAdapter:点击取消" );
				adapter.dialog.dismiss();
			}break;
			case R.id.tvDefine:{
				if( ThreesAndFours.debugLog)
				System.out.println( "xy-RouteAdapter:点击确定" );
				adapter.routeLayout.deleteFavorite(adapter.dialog.getPosition());
				adapter.dialog.dismiss();
			}break;
			}
		}
	}
}
