/*
 * Feeds the track-list request result into FootprintLineListLinearLayout. An empty body only ends
 * the refresh; a body for request type 261 is parsed and, on success, rebuilds the list view.
 * Failures map msg.what -5, -6 and -4 to ending the refresh, the request-failed handler and the
 * timeout handler, and a null message is ignored.
 */
package com.zenvitia.ui;

import android.os.Message;

import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class  FootprintListResponseListener implements BaseRequest.ResultListener {
    final FootprintLineListLinearLayout layout;

    /**
     * 构造函数
     * @param ll 足迹列表布局
     */
    FootprintListResponseListener(final FootprintLineListLinearLayout ll){
    	this.layout = ll;
    }
    
	@Override
	public final void onFailure(final int errorCode, final Throwable arg1, final int requestType, final Message msg){
		if(msg != null){
			if(msg.what == -5){
				layout.finishRefresh();
			}else if(msg.what == -6){
				FootprintLineListLinearLayout.onRequestFailed(layout);
			}else if(msg.what == -4){
				FootprintLineListLinearLayout.onRequestTimeout(layout);
			}
		}
	}

	@Override
	public final void onSuccess(final byte[] responseBody, final int requestType, final Message msg) {
		String info = new String(responseBody);
		if(info.equals("")){
			layout.finishRefresh();
		}else if(requestType == 261){
			if(ThreesAndFours.debugLog) System.out.println(layout.logTag + "线程-读取列表线程");
			//获取成功
			layout.showLoadingMessage();
			try {
				// A false parse shows a tip and refreshes. A JSONException is printed and then
				// ends the refresh or load-more.
				if(layout.parseTrackListResponse(info)){
					layout.initListView();
					// Page 1 is a pull-to-refresh, so it ends the refresh; any later page is a
					// load-more and resets through resetLoading instead.
					if(layout.page == 1){
						layout.finishRefresh();
					}else{
						FootprintLineListLinearLayout.resetLoading(layout);
					}
				}else{
					layout.showTipAndRefresh();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(layout.page == 1){
					layout.finishRefresh();
				}else{
					FootprintLineListLinearLayout.resetLoading(layout);
				}
			}
		}
	}
}
