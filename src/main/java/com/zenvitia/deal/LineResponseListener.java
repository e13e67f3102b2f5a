/*
 * Handles server replies for FootprintLineActivity: 261 loads an uploaded track's details and 221
 * confirms an edit. An empty body is shown as a request failure whatever the requestType, and
 * other types are ignored. onFailure maps the message codes -5, -6 and -4 to the activity's three
 * error messages; a null message is ignored.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zenvitia.ThreesAndFours;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class LineResponseListener implements BaseRequest.ResultListener {


	final FootprintLineActivity host;
	LineResponseListener(FootprintLineActivity actv) {
		this.host = actv;
	}
	@Override
	public void onSuccess(byte[] response, int requestType, Message message) {
		String result = new String(response);
		if (result.equals("")) {
			FootprintLineActivity.showRequestFailed(host);
		}
		// 读取已上传轨迹的详情
		else if (requestType == 261) {
			if (ThreesAndFours.debugLog)
				System.out.println(host.logTag+result);
			// The progress is dismissed before parsing, so a failed or throwing parse still closes
			// it.
			host.dismissProgress();
			try {
				boolean isSuccess = host.parseTrackJson(result);
				if (isSuccess) {
					host.dismissProgress();
					// initNameAndDelete runs only after parseTrackJson has succeeded.
					host.initNameAndDelete();
				} else {
					// A failed parse shows the empty view when errorCode is 0 and the error view
					// otherwise.
					if (host.errorCode == 0)
						host.showDeletedAndFinish();
					else
						host.showLoadFailed();
				}
			} catch (JSONException e) {
				host.showLoadFailed();
				e.printStackTrace();
				new ErrorReporter().reportError(host.logTag+"读取已上传轨迹详情时发生异常:"+e.toString()
						+"\n返回的Json数据:"+result);
			}
		}
		// 编辑成功
		else if (requestType == 221) {
			// Same handling as LineHandler's 221 case, except that the reply arrives as the
			// decoded string rather than msg.obj.
			try {
				// 通过调用服务端的接口判断是否操作成功
				boolean isSuccess = FootprintLineActivity
						.isMarkSuccess(result);
				if (isSuccess) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("lineName", host.nameInput
							.getText());
					bundle.putString("lineType", String
							.valueOf(host.typeIndex));
					intent.putExtras(bundle);
					// Result code 63 carries lineName and lineType, with the type index given as
					// text.
					host.setResult(63, intent);
					host.dismissProgress();
				} else {
					ToastController.showToast(host,
							"修改失败",
							4);
				}
			} catch (JSONException e) {
				ToastController.showToast(host,
						"修改异常",
						4);
				e.printStackTrace();
				new ErrorReporter().reportError(host.logTag+"修改轨迹信息时发生异常："+e.toString()+"\n返回的Json数据:"+result);
			}
			// Always runs for 221, so the activity closes even when the edit failed.
			host.finish();
		}
	}

	@Override
	public void onFailure(int errorCode, Throwable error, int requestType, Message message) {
		if (message != null) {
			if (message.what == -5) {

				FootprintLineActivity.showRequestFailed(host);
			} else if (message.what == -6) {

				FootprintLineActivity.showErrorCode(host);
			} else if (message.what == -4) {
				FootprintLineActivity.showOperationFailed(host);
			}
		}
	}

}
