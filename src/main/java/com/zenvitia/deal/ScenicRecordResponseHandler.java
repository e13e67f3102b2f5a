/*
 * Passes scenic record replies to the activity. An empty body and the failure codes go to the
 * activity's static tip helpers. A non-empty body with requestType 132 is parsed, and loading is
 * finished only when parsing succeeds.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

/**
 * Handles scenic record results. Only requestType 132 is parsed.
 */
final class ScenicRecordResponseHandler implements BaseRequest.ResultListener{

	final ScenicRecordActivity activity;
	
	ScenicRecordResponseHandler(ScenicRecordActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		String responseJson = new String(content);
		if(responseJson.equals("")){
			ScenicRecordActivity.showRequestFailedTip(activity);
		}else{
			try {
				// The requestType test sits inside the try, so other types fall through silently.
				// A false parse result leaves loading unfinished with no tip.
				if(requestType == 132){
					if(activity.parseResponse(responseJson))	//解析成功
						activity.finishLoading();
				}
			} catch (JSONException e) {
				// A JSONException here only sends a report. No tip is shown and finishLoading is
				// not called.
				e.printStackTrace();
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("xy-ScenicRecordActivity：获取景点记录时发生异常:" + e.toString() + "\n返回的Json数据:" + responseJson);
			}
		}
		
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		// A null msg, or a code other than -5, -6 and -4, shows nothing.
		if(msg != null){	//连接出错的消息
			if(msg.what == -5)
				ScenicRecordActivity.showRequestFailedTip(activity);
			else if(msg.what == -6)
				ScenicRecordActivity.showErrorAndFinishLoading(activity);
			else if(msg.what == -4)
				ScenicRecordActivity.showServerErrorTip(activity);
		}
		
	}

}
