/*
 * Turns the feedback request result into calls on FeedBackLinearLayout. A non-empty body for
 * request type 239 is parsed; a successful parse sets the no-data icon when the list is empty,
 * refreshes the view and resets ThreesAndFours.feedbackCount to 0. Failures map msg.what -5, -6
 * and -4 to the network, result and load-failure handlers.
 */
package com.zenvitia.ui;

import android.os.Message;
import android.util.Log;

import com.calridor.request.BaseRequest;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class FeedBackResponseListener implements BaseRequest.ResultListener {
	
    final FeedBackLinearLayout layout;

    /**
     * 构造函数
     */
    FeedBackResponseListener(final FeedBackLinearLayout feedBackLl){
    	this.layout = feedBackLl;
    }

	@Override
	public final void onSuccess(final byte[] responseBody, final int requestType, final Message msg){
		String info = new String(responseBody);
		// An empty body only ends the refresh. It skips parsing and refreshView.
		if(info.equals("")){
			layout.onNetworkError();
		}else if(requestType == 239){
			if(ThreesAndFours.debugLog) Log.e(layout.logTag, "我需要的信息是：" + info);
			try {
				if(layout.parseResponse(info)){
					if (layout.items != null && layout.items.size() == 0) {
						layout.adapter.setLoadingIcon(R.drawable.setting_draft_box_no_data);
					}
					layout.refreshView();
					ThreesAndFours.feedbackCount = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				layout.onResultError();
			}
			// Runs after every parse attempt, whether it returned true, false or threw, so a good
			// parse refreshes twice.
			layout.refreshView();
		}
	}
	
	@Override
	public final void onFailure(final int errorCode, final Throwable arg1,final int requestType,final  Message msg) {
		// A null message or any other code leaves the layout untouched.
		if(msg != null){
			if(msg.what == -5){
				layout.onNetworkError();
			}else if(msg.what == -6){
				layout.onResultError();
			}else if(msg.what == -4){
				layout.onLoadFailed();
			}
		}
	}	
}
