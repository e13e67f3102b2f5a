/*
 * Turns server replies for the scenic detail screen into calls on the held activity. onSuccess
 * decodes the body with the platform default charset, has the activity parse it, and picks a
 * screen update. onFailure maps a connection message code to an error display. For codes 121 and
 * 123, progress is dismissed on every outcome. An empty body only calls showRequestFailed and
 * leaves progress showing.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

/**
 * Routes server results for the scenic detail screen to the activity by requestType. Any other requestType is
 * ignored and leaves the progress indicator showing.
 */
final class ScenicDetailResponseHandler implements BaseRequest.ResultListener {

	final ScenicDetailActivity activity;
	
	ScenicDetailResponseHandler(ScenicDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		String responseJson = new String(content);
		DebugUtil.printWithTag("xy-ScenicDetailActivity：","服务器返回的数据为:" + responseJson);
		// An empty body counts as a connection error and is checked before requestType.
		if(responseJson.equals("")){	//返回的字符串为空
			activity.showRequestFailed();
		}else if(requestType == 121){	//添加收藏
			try {
				// A false result from parseCollectResult shows nothing and reports nothing, but
				// progress is still dismissed below.
				if(activity.parseCollectResult(responseJson)){	//收藏成功
					activity.showCollectSuccess();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showCollectFailed();
				// A new reporter is built for each failure. The report carries the exception text
				// and the raw body for diagnosis.
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("xy-ScenicDetailActivity：添加收藏时发生异常:" + e.toString() 
						+ "\n返回的Json数据:" + responseJson);
			}
			// Sits after the try, so it runs both after a normal parse and after a caught
			// JSONException.
			activity.dismissProgress();
		}else if(requestType == 123){	//获取详细信息
			if(ThreesAndFours.debugLog)
				System.out.println("xy-ScenicDetailActivity：进入景点详细数据解析");
			try {
				if(activity.parseScenicDetail(responseJson)){
					if(ThreesAndFours.debugLog)
						System.out.println("xy-ScenicDetailActivity：景点详细数据解析成功");
					activity.refreshList();
				}else{
					if(ThreesAndFours.debugLog)
						System.out.println("xy-ScenicDetailActivity：景点详细数据解析失败");
					activity.showLoadError();	//解析失败
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError("xy-ScenicDetailActivity：景点详细数据解析失败,返回的Json数据：" + responseJson);
				}
			} catch (JSONException e) {
				if(ThreesAndFours.debugLog)
					System.out.println("xy-ScenicDetailActivity：景点详细数据解析出错");
				e.printStackTrace();
				activity.showLoadError();	//解析失败
				
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("xy-ScenicDetailActivity：解析景点数据时发生异常:" + e.toString() 
						+ "\n返回的Json数据:" + responseJson);
			}
			activity.dismissProgress();
		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		// A null msg, or a code other than -5, -6 and -4, shows nothing, and progress is not
		// dismissed on this path.
		if(msg != null){	//连接出错的消息
			if(msg.what == -5)
				activity.showRequestFailed();
			else if(msg.what == -6)
				activity.showStatusMessage();
			else if(msg.what == -4)
				activity.showResultError();
		}
		
	}

}
