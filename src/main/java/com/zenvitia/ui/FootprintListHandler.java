/*
 * Applies main-thread messages to FootprintLineListLinearLayout: -6 reports a failed request, -4 a
 * delete timeout, -5 ends the refresh, and 227 carries a delete response in msg.obj.
 */
package com.zenvitia.ui;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class FootprintListHandler extends Handler{
	final FootprintLineListLinearLayout layout;

	/**
	 * 构造函数
	 * @param ll 足迹列表布局
	 */
	FootprintListHandler(final FootprintLineListLinearLayout ll){
		this.layout = ll;
	}
	@Override
	public final void handleMessage(Message msg) {
		if(msg.what == -6){
			FootprintLineListLinearLayout.onRequestFailed(layout);
		}
		if(msg.what == -4){
			FootprintLineListLinearLayout.onDeleteTimeout(layout);
		}else if(msg.what == -5){
			layout.finishRefresh();
		}else if(msg.what == 227){
			layout.showLoadingMessage();
			try {
				// Only a true parse removes the selected item; a false result or a JSONException
				// shows the failure toast instead.
				if(layout.parseMarkResponse(msg.obj)){
					ToastController.showToast(layout.context, StringResources.deleteCommentSuccess, 2);
					FootprintLineListLinearLayout.removeSelectedItem(layout);
				}else{
					ToastController.showToast(layout.context, StringResources.deleteCommentFailed, 4);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastController.showToast(layout.context, StringResources.deleteCommentFailed, 4);
			}
		}
	}
}
