/*
 * Receives server replies for editing a record. onSuccess treats an empty body like a -5 failure
 * and otherwise handles only request type 225. A successful reply sets the result to OK and closes
 * the screen, while a failed or unparsable one is reported with its raw JSON. onFailure maps -5
 * and -4 to two error helpers and ignores other codes and a null message.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest.ResultListener;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class RecordAddResponseCallback implements ResultListener {
    final FootprintRecordAddActivity activity;

    RecordAddResponseCallback(FootprintRecordAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int errorCode, Throwable throwable, int requestType, Message message) {
        if (message != null) {
            if (message.what == -5) {
                FootprintRecordAddActivity.showErrorAndDismiss(this.activity);
            } else if (message.what == -4) {
                FootprintRecordAddActivity.dismissAndShowError(this.activity);
            }
        }
    }

    @Override
    public final void onSuccess(byte[] data, int requestType, Message message) {
        // The bytes are decoded with the platform default charset.
        String str = new String(data);
        if (str.equals("")) {
            FootprintRecordAddActivity.showErrorAndDismiss(this.activity);
        } else if (requestType == 225) {
            this.activity.dismissProgress();
            try {
                if (FootprintRecordAddActivity.isRequestSuccess(str)) {
                    this.activity.setResultOk();
                    this.activity.finish();
                } else {
                    ToastController.showToast(this.activity, StringResources.editRecordFailed, 4);
                    new ErrorReporter().reportError(this.activity.logTag + "修改轨迹失败，返回的Json数据:" + str);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                new ErrorReporter().reportError(this.activity.logTag + "修改轨迹时发生异常:" + exception.toString() + "\n返回的Json数据:" + str);
            }
        }
    }
}
