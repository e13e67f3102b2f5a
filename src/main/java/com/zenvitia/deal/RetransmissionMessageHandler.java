/*
 * Handles the forwarding screen's request results by what code. Codes -4 and -5 show the
 * requestTimeout or serverUnstable toast and close progress. Code 301 carries the server reply: an
 * accepted reply shows a success toast, sets result code 334 and finishes the screen. A rejected
 * or unparsable reply is only reported.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.zenvitia.constants.StringResources;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

final class RetransmissionMessageHandler extends Handler{
	final RecordRetransmissionActivity activity;

	RetransmissionMessageHandler(RecordRetransmissionActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        if (msg.what == -4) {
            ToastController.showToast(this.activity,
                    StringResources.requestTimeout,
                    4);
            this.activity.dismissProgress();
        } else if (msg.what == -5) {
            ToastController.showToast(this.activity,
                    StringResources.serverUnstable,
                    4);
            this.activity.dismissProgress();
        } else if (msg.what == 301) {
            // Progress is closed before the reply is examined, so it closes on every 301 outcome.
            this.activity.dismissProgress();
            // An empty reply string shows the retry toast and is not reported.
            if (msg.obj.toString()==null||msg.obj.toString().length() == 0) {
                ToastController.showToast(this.activity, "转发失败，请重试！",
                        4);
            } else {
                try {
                    if (this.activity.isSuccessResponse(msg.obj)) {
                        ToastController.showToast(this.activity, "转发成功",
                                2);
                        this.activity.setResult(334);
                        this.activity.finish();
                    } else {
                        // A rejected reply keeps the screen open with no toast; only the raw reply
                        // text is reported.
                        new ErrorReporter().reportError(this.activity.logTag
                                +"记录发送失败，返回的Json数据:" + msg.obj.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ErrorReporter().reportError(this.activity.logTag
                            +"发送记录时发生异常:" + e.toString() + "\n返回的Json数据:"
                            + msg.obj.toString());
                }
            }
        }

    }
}
