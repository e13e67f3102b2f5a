/*
 * Drives the share screen's send flow from handler messages. Code 318 carries the image upload
 * reply; on success, recordSaver is given context, handler and parent id, then asked to add
 * pendingRecord. Code 301 carries a record send reply and finishes the screen when the activity
 * accepts it. Codes -6, -4 and -5 show a tip or toast and close progress. The activity's
 * imageDoneWhat code shows the loaded bitmap or resets the photo area.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

final class ShareMessageHandler extends Handler {

    final RecordShareActivity activity;

    ShareMessageHandler(RecordShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This check stands apart from the chain below. A -6 matches none of the later branches,
        // so only the error tip is shown.
        if (msg.what == -6) {
            ToastController.showErrorTip(this.activity,
                    -6);
            this.activity.dismissProgress();
        }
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
            // An empty 301 reply counts as a failed send and is reported with its raw text.
            if (msg.obj.toString()==null||msg.obj.toString().length() == 0) {
                this.activity.onSendFailed();
                new ErrorReporter().reportError(this.activity.logTag
                        + "记录发送失败，返回的Json数据:" + msg.obj.toString());
            } else {
                try {
                    // parseUploadResult decides success for both 301 and 318 replies. Progress is
                    // closed here only on success; the other paths call only onSendFailed.
                    if (this.activity.parseUploadResult(msg.obj)) {
                        this.activity.dismissProgress();
                        this.activity.finish();
                    } else {
                        this.activity.onSendFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.activity.onSendFailed();
                }
            }
        } else if (msg.what == 318) {
            // This branch catches Exception, not just JSONException, so any failure while handing
            // the record to recordSaver also ends in onSendFailed and a report.
            try {
                if (msg.obj.toString()==null||msg.obj.toString().length() == 0) {
                    this.activity.onSendFailed();
                    new ErrorReporter().reportError(this.activity.logTag
                            +"图片提交失败，返回的Json数据:" + msg.obj.toString());
                } else {
                    if(ThreesAndFours.DEBUG)
                        Log.e(this.activity.logTag, "uploadId is " + msg.obj.toString());
                    // Only an accepted image reply moves on to sending the record. A rejection
                    // stops the flow with onSendFailed and a report.
                    if (this.activity.parseUploadResult(msg.obj)) {
                        // Context, handler and picId are set before addRecord so the saver has all
                        // three when the record is sent.
                        this.activity.recordSaver
                                .setContext(this.activity.getApplicationContext());
                        this.activity.recordSaver
                                .setHandler(this.activity.handler);
                        this.activity.recordSaver
                                .setParentId(this.activity.picId);
                        this.activity.recordSaver
                                .addRecord(this.activity.pendingRecord, 0, -1);
                    } else {
                        this.activity.onSendFailed();
                        new ErrorReporter()
                                .reportError(this.activity.logTag
                                        + "图片提交失败，返回的Json数据："
                                        + msg.obj.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.onSendFailed();
                new ErrorReporter().reportError(this.activity.logTag
                        +"提交图片时发生异常:" + e.toString() + "\n返回的Json数据:" + msg.obj.toString());
            }
        } else if (msg.what == this.activity.imageDoneWhat) {
            // Progress closes first. A non-null bitmap then replaces the default picture with
            // picImage; a null one resets the photo area.
            this.activity.dismissProgress();
            if (this.activity.bitmap != null) {
                this.activity.picDefaultImage.setVisibility(View.GONE);
                this.activity.picImage.setImageBitmap(this.activity.bitmap);
                this.activity.picImage.setVisibility(View.VISIBLE);
            } else {
                // A null bitmap means the image could not be loaded. Garbage collection is
                // requested before the failure toast, then addPhotoText is emptied, beautifyButton
                // hidden and the default picture shown again.
                System.gc();
                ToastController.showToast(
						this.activity.getApplicationContext(),
						StringResources.loadImageFailed,
						4);
                this.activity.addPhotoText
                        .setText("");
                this.activity.beautifyButton.setVisibility(View.INVISIBLE);
                this.activity.picDefaultImage
                        .setVisibility(View.VISIBLE);
            }
        }

    }

}
