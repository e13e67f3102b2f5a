/*
 * Handles the reply to a praise request started from RecordAdapter, reading the adapter's
 * praiseRecordId, praisePosition and records as set before the request. Failures show one of two
 * messages chosen by message code. A successful request 258 clears praiseTask, saves the record id
 * locally when parseMarked accepts the reply, adds one to that row's minPrice and redraws, then
 * calls notifyListener.
 */
package com.zenvitia.ui;

import android.os.Message;

import com.calridor.bean.ItemInfo;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class ListItemUpdateCallback implements BaseRequest.ResultListener {

    ListItemUpdateCallback(RecordAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onFailure(int errorCode, Throwable throwable, int requestType, Message message) {
        // For request 258, praiseTask is cleared on failure as well, just as on the success
        // path.
        if (requestType == 258) {
            owner.praiseTask = null;
        }
        if (message != null) {
            // Codes -5 and -4 both show praiseFailed and -6 shows praiseError; a null message or
            // any other code shows nothing.
            if (message.what == -5) {
                owner.showPraiseFailed();
            } else
                if (message.what == -6) {
                    owner.showPraiseError();
                } else
                    if (message.what == -4) {
                        owner.showPraiseFailed();
                    }
        }
    }

    @Override
    public void onSuccess(byte[] bytes, int requestType, Message message) {
        String result = new String(bytes);
        // An empty body shows failure without clearing praiseTask or calling notifyListener.
        if (result.equals("")) {
            owner.showPraiseFailed();
        } else {
            // Non-empty replies to other request types are ignored.
            if (requestType == 258) {
                owner.praiseTask = null;
                try {
                    if (RecordAdapter.parseMarked(result)) {
                        PlaceRecordUtil.saveRecord(owner.praiseRecordId, owner.context);
                        // praisePosition must still index records; an index past the end throws
                        // IndexOutOfBoundsException, which the JSONException catch does not cover.
                        ItemInfo itemInfo = owner.records.get(owner.praisePosition);
                        if (itemInfo != null) {
                            itemInfo.setMinPrice(itemInfo.getMinPrice() + 1);
                            owner.notifyDataSetChanged();
                        }
                    } else {
                        ToastController.showToast(owner.context, StringResources.submitFailed, 4);
                    }
                    owner.notifyListener();
                    return;
                } catch (JSONException e) {
                    // On a parse error the user is told and notifyListener is still called.
                    e.printStackTrace();
                    ToastController.showToast(owner.context, StringResources.submitFailed, 4);
                    owner.notifyListener();
                }
                return;
            }
        }
    }

    final RecordAdapter owner;
}
