/*
 * Receives the scenic city list for ScenicMainView. A non-empty type 129 response goes to
 * parseScenicList, which fills the host's id, name and url arrays, and a JSONException is reported
 * together with the raw response. After parsing, the top tabs are built once, and the tab
 * animation then creates the first list from the filled arrays. Failures show a toast chosen by
 * the message code and hide the loading indicator.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class ScenicCityCallback implements BaseRequest.ResultListener {
	
	final ScenicMainView host;
	
	// 限制构造方法
	ScenicCityCallback(ScenicMainView host) {
		this.host = host;
	}

	@Override
	public final void onSuccess(byte[] rawBytes, int requestType, Message info) {
		String response = new String(rawBytes);

        if (response.equals("")) {
			ToastController.showToast(host.activity, StringResources.serverUnstable, 4);
			host.activity.dismissProgress();// 隐藏Loading
			// Returning here skips the tab setup below, so an empty body leaves the tabs unbuilt.
			return;
        }else if (requestType == 129){
            DebugUtil.printWithTag("dev1-Scenic：", "THREAD_GET_SCENIC_CITY :" + response);
            try {
                // A false result means the body had an error field; it is neither logged nor
                // reported.
                if (host.parseScenicList(response)){
					DebugUtil.printWithTag("dev1-Scenic：", "获取景点城市列表成功");
                }
            } catch (JSONException e) {
            	ErrorReporter errorReporter = new ErrorReporter();
    			errorReporter.reportError("dev1-Scenic："  + "获取城市列表时发生错误:" + e.toString() + "\n返回的Json数据:" + response);
            	
                e.printStackTrace();
            }
		}
		
		if (host.topSelectedImage == null) {
			host.initTopTabs();// 初始化顶部的tab
		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message info) {
		// Failure paths do not call initTopTabs. A null message or an unlisted code changes
		// nothing.
		if (info != null) {
			if (info.what == -5) {
				ToastController.showToast(host.activity, StringResources.serverUnstable, 4);
				host.activity.dismissProgress();// 隐藏Loading
			} else if (info.what == -6) {
				ToastController.showErrorTip(host.activity, -6);
				host.activity.dismissProgress();// 隐藏Loading
			} else if (info.what == -4) {
				ToastController.showToast(host.activity, StringResources.requestTimeout, 4);
				host.activity.dismissProgress();// 隐藏Loading
			}
		}
	}

}
