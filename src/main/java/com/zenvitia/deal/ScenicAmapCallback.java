/*
 * Receives the nearby-scenic request result for ScenicAmapActivity and routes it to the activity's
 * parsing, marker and tip methods. A non-empty response of request type 131 is parsed, and on
 * success the nearby markers are drawn. On a false result or a JSONException the activity shows a
 * tip and the raw JSON goes through ErrorReporter. Failures are mapped from the message code to
 * one of three static failure displays.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class ScenicAmapCallback implements BaseRequest.ResultListener {
	
	final ScenicAmapActivity host;
	
	ScenicAmapCallback(ScenicAmapActivity host) {
		this.host = host;
	}

	@Override
	public final void onSuccess(byte[] rawBytes, int requestType, Message info) {
		// Decoded with the platform default charset. An empty body counts as a failed request, and
		// other request types are ignored.
		String response = new String(rawBytes);

        if (response.equals("")) {
        	ScenicAmapActivity.showRequestFailed(host);
        }else if (requestType == 131){
        	if (ThreesAndFours.debugLog) {
        		System.out.println("dev3-ScenicAMapActivity:进入附近景点数据解析");
        	}

            try {
                if (host.parseScenicList(response)) {
                	host.showNearbyMarkers();

                }else {
                		
                	if (ThreesAndFours.debugLog) {
                		System.out.println("dev3-ScenicAMapActivity:附近景点解析失败");
                	}
                	host.showTip();
                	// 将错误发给后台
                	ErrorReporter errorReporter = new ErrorReporter();
                	errorReporter.reportError("dev3-ScenicAMapActivity:附近景点解析失败,返回的Json数据" + response);
				}
            } catch (JSONException e) {
            	if (ThreesAndFours.debugLog) {
            		System.out.println("dev3-ScenicAMapActivity:附近景点解析出错");
            	}
            	e.printStackTrace();
            	host.showTip();
            	
    			ErrorReporter errorReporter = new ErrorReporter();
    			errorReporter.reportError("dev3-ScenicAMapActivity:解析附近景点时发生异常:" + e.toString() + "\n返回的Json数据:" + response);
            }
            // Reached after both the parsed and the failed branch, so the loading indicator is
            // hidden once per type 131 response.
            host.dismissProgress();
        }       
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message info) {
		// A null message or an unlisted code leaves the UI unchanged, including any loading
		// indicator that is showing.
		if (info != null) {
			if (info.what == -5) {
				ScenicAmapActivity.showRequestFailed(host);
				
			} else if (info.what == -6) {
				ScenicAmapActivity.showErrorCode(host);
			} else if (info.what == -4) {
				ScenicAmapActivity.showLoadFailed(host);
			}
		}
	}

}
