/*
 * Handles the server's reply to a RecordLinearLayout request, sending failures to the layout's
 * static helpers and, for request 316, updating the layout's load state. A reply that
 * parseResponse accepts finishes the load and may report status 3 with the category. A rejected
 * reply either finishes the activity when errorCode is -208, or picks the empty-list icon by
 * whether the column title equals the current user's id and then finishes the load.
 */
package com.zenvitia.ui;

import android.os.Message;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.zenvitia.R;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.RecordActivity;

import org.json.JSONException;

final class RecordSaveCallback implements BaseRequest.ResultListener {

    RecordSaveCallback(RecordLinearLayout parent) {
        this.layout = parent;
    }

    @Override
    public void onFailure(int errorCode, Throwable throwable, int requestType, Message message) {
        // -5 goes to showErrorAndNotify, -6 to showCodeAndFinish and -4 to showFailureAndNotify; a
        // null message or another code does nothing.
        if (message != null) {
            if (message.what == -5) {
                RecordLinearLayout.showErrorAndNotify(layout);
            } else
                if (message.what == -6) {
                    RecordLinearLayout.showCodeAndFinish(layout);
                } else
                    if (message.what == -4) {
                        RecordLinearLayout.showFailureAndNotify(layout);
                    }
        }
    }

    @Override
    public void onSuccess(byte[] bytes, int requestType, Message message) {
        String result = new String(bytes);
        // An empty body is handled like failure code -5.
        if (result.equals("")) {
            RecordLinearLayout.showErrorAndNotify(layout);
        } else {
            // Non-empty replies to other request types are ignored.
            if (requestType == 316) {
                try {
                    if (layout.parseResponse(result)) {
                        DebugUtil.printWithTag(layout.logTag, "\u8fd4\u56de\u4e86true");
                        layout.dataReady = false;
                        // Status 3 is sent only when a category is set and the data is not yet
                        // marked ready; markDataReady then marks it.
                        if (layout.category.length() > 0 && !layout.dataReady) {
                            layout.statusListener.onStatusChanged(3, layout.category);
                            RecordLinearLayout.markDataReady(layout);
                        }
                        layout.finishLoad();
                    } else {
                        DebugUtil.printWithTag(layout.logTag, "\u8fd4\u56defalse");
                        // On -208 a no-permission toast is shown and the RecordActivity finishes
                        // with a result; finishLoad is not called on this branch.
                        if (layout.errorCode == -208) {
                            ToastController.showToast(layout.context, StringResources.noPermissionView, 4);
                            ((RecordActivity) layout.context).finishWithResult();
                        } else {
                            // The user's own column gets the create-record selector, the one icon
                            // RecordCreateClickListener responds to; another user's column gets a
                            // no-data image.
                            if (layout.columnTitle.equals(AppConfig.userInfo.getUserIdOrDefault())) {
                                layout.recordAdapter.setLoadingIcon(R.xml.record_create_no_bg_selector);
                            } else {
                                layout.recordAdapter.setLoadingIcon(R.drawable.no_user_info_data);
                            }
                            layout.finishLoad();
                        }
                        // textCallback receives columnTitle on every rejected reply, the -208 case
                        // included.
                        if (layout.textCallback != null) {
                            layout.textCallback.onText(layout.columnTitle);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed: finishLoad is not called and no message is
                    // shown.
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    final RecordLinearLayout layout;
}
