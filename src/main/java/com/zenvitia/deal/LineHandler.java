/*
 * Turns background messages for FootprintLineActivity into UI: -6, -4 and -5 show error messages,
 * 221 carries the server's reply to saving edits and 1 opens dialog 1.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvitia.ThreesAndFours;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

//处理后台线程发送过来的消息
final class LineHandler extends Handler {
	final FootprintLineActivity host;
	LineHandler(FootprintLineActivity actv) {
		this.host = actv;
	}
	public void handleMessage(Message msg) {
		// 设置错误的提示
		if (msg.what == -6) {
			FootprintLineActivity.showErrorCode(host);
		}
		if (msg.what == -4) {
			FootprintLineActivity.showOperationFailed(host);
		}
		else if (msg.what == -5) {
			FootprintLineActivity.showRequestFailed(host);
		}

		// 处理提交编辑后的数据的返回结果
		else if (msg.what == 221) {
			DebugUtil.printWithTag(host.logTag,"data--2");
			if (ThreesAndFours.debugLog)
				System.out.println(host.logTag+msg.obj);
			// msg.obj must be non-null here, because the exception path calls toString on it.
			try {
				DebugUtil.printWithTag(host.logTag,"data--");
				// 通过调用服务端的接口判断是否操作成功
				boolean isSuccess = FootprintLineActivity
						.isMarkSuccess(msg.obj);
				// On success the activity returns result code 63 with the new name and the type
				// index as text; for example, a typeIndex of 2 becomes "2".
				if (isSuccess) {
					DebugUtil.printWithTag(host.logTag,"data");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("lineName", host.nameInput
							.getText());
					bundle.putString("lineType", String
							.valueOf(host.typeIndex));
					intent.putExtras(bundle);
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
				new ErrorReporter().reportError(host.logTag+"修改轨迹信息时发生异常："+e.toString()+
						"\n返回的Json数据:"+msg.obj.toString());
			}
			// Runs for every 221 reply, so setResult has to come before finish for the caller to
			// receive the edit.
			host.finish();
		} else if (msg.what == 1) {
			host.showDialog(1);
		}
	}

	
}
