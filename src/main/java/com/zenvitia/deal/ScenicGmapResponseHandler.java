/*
 * Turns nearby-scenic replies for the map screen into activity updates. A non-empty body parsed by
 * parseNearbyResponse draws markers on success. A false result or a JSONException shows a toast
 * and sends a report with the raw body. An empty body calls showRequestFailed without dismissing
 * progress. onFailure maps message codes -5, -6 and -4 to three different error displays.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

/**
 * Handles nearby-scenic results for the map screen. Only requestType 131 is acted on.
 */
final class ScenicGmapResponseHandler implements BaseRequest.ResultListener{

	final ScenicGmapActivity activity;
	
	ScenicGmapResponseHandler(ScenicGmapActivity action){
		this.activity = action;
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		String responseJson = new String(content);
		// An empty body counts as a connection error before requestType is checked.
		if(responseJson.equals("")){
			activity.showRequestFailed();
		}else if(requestType == 131){
			if(ThreesAndFours.debugLog)
				System.out.println("yc-ScenicGmapActivity:进入附近景点数据解析");
			try {
				// Both kinds of failure reach the same toast. The reports differ only in that the
				// exception path adds the exception text.
				if(activity.parseNearbyResponse(responseJson)){	//解析附近景点成功
					activity.showNearbyMarkers();
				}else{	//解析失败
					if(ThreesAndFours.debugLog)
						System.out.println("yc-ScenicGmapActivity:附近景点解析失败");
					activity.showToast();
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError("yc-ScenicGmapActivity:附近景点解析失败,返回的Json数据" + responseJson);
				}
			} catch (JSONException e) {
				if(ThreesAndFours.debugLog)
					System.out.println("yc-ScenicGmapActivity:附近景点解析出错");
				e.printStackTrace();
				activity.showToast();
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("yc-ScenicGmapActivity:解析附近景点时发生异常:" + e.toString() 
						+ "\n返回的Json数据:" + responseJson);
			}
			// Always reached for requestType 131, whatever the parse outcome.
			activity.dismissProgress();
		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		// A null msg, or any other code, shows nothing, and progress is not dismissed here.
		if(msg != null){	//连接出错的消息
			if(msg.what == -5)
				activity.showRequestFailed();
			else if(msg.what == -6)
				activity.showRequestErrorCode();
			else if(msg.what == -4)
				activity.showRequestError();
		}
		
	}

}
