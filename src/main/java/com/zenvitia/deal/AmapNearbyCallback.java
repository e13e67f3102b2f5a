/*
 * Handles the nearby-spots request for the map-based record screen. On success it rebuilds the
 * activity's shared scenicItems vector with blank leading entries and lets the activity parse the
 * JSON into it. It then shows the list or a no-spots notice and closes the progress dialog. Only
 * responses for requestType 131 are parsed. Failures are routed by the message's what code to one
 * of three static dismiss methods on the activity.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import java.util.Vector;

import org.json.JSONException;

final class AmapNearbyCallback implements BaseRequest.ResultListener {

    /**
     * The screen whose scenicItems, requestType and currentId fields this listener reads and
     * writes.
     */
    final RecordAmapActivity activity;

    AmapNearbyCallback(RecordAmapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(byte[] content, int requestType, Message message) {
        // Uses the platform default charset. An empty body counts as a connection failure and is
        // checked before requestType.
        String result = new String(content);
        if (result.equals("")) {
            RecordAmapActivity.dismissWithFailureNotice(this.activity);
        } else if (requestType == 131) {
            if (ThreesAndFours.DEBUG) {
                System.out.println("xy-RecordGmapActivity"
                        + ":进入附近景点数据解析");
            }
            // The vector is created if absent and then cleared, so no entries from an earlier
            // response survive into this one.
            if (this.activity.scenicItems == null) {
                this.activity.scenicItems = new Vector<ScenicBean>();
            }
            this.activity.scenicItems.clear();
            // One blank entry always leads. A second follows when the screen's requestType is 7 and
            // currentId is "0". Parsed spots are appended after these.
            this.activity.scenicItems.add(new ScenicBean());
            if (this.activity.requestType == 7
                    && this.activity.currentId.equals("0")) {
                this.activity.scenicItems.add(new ScenicBean());
            }
            try {
                // parseScenicList fills scenicItems and returns false for a response it does not
                // accept. A JSONException is handled separately below.
                if (this.activity.parseScenicList(result)) {
                    if (ThreesAndFours.DEBUG) {
                        System.out.println("xy-RecordGmapActivity"
                                + ":附近景点解析成功,大小:"
                                + this.activity.scenicItems.size());
                    }
                    // With only the first blank entry, size 1 means nothing was parsed and the
                    // no-spots notice shows. When both blank entries were added, size 2 passes
                    // even with zero parsed spots, so the adapter is still bound.
                    if (this.activity.scenicItems.size() > 1) {
                        this.activity.bindListAdapter();
                    } else {
                        this.activity.showNoNearbySpots();
                    }
                } else {
                    if (ThreesAndFours.DEBUG) {
                        System.out.println("xy-RecordGmapActivity"
                                + ":附近景点解析失败");
                    }
                    // The raw response body is included in the report so the rejected JSON can be
                    // inspected.
                    new ErrorReporter().reportError("xy-RecordGmapActivity"
                            + ":附近景点解析失败,返回的Json数据:" + result);
                    this.activity.showNoNearbySpots();
                }
            } catch (JSONException e) {
                if (ThreesAndFours.DEBUG) {
                    System.out.println("xy-RecordGmapActivity"
                            + ":附近景点解析出错");
                }
                e.printStackTrace();
                this.activity.showNoNearbySpots();
                new ErrorReporter().reportError("xy-RecordGmapActivity"
                        + ":解析附近景点时发生异常:" + e.toString() + "\n返回的Json数据:"
                        + result);
            }
            // Reached after success, rejection and exception alike, so the progress dialog closes
            // on every parsed path. For other request types it is not called here.
            this.activity.dismissProgress();
        }
    }

    @Override
    public void onFailure(int errorCode, Throwable error, int requestType,
            Message message) {
        // A null message, or any what code other than -5, -6 or -4, produces no reaction here.
        if (message != null) {
            if (message.what == -5) {
                RecordAmapActivity.dismissWithFailureNotice(this.activity);
            } else if (message.what == -6) {
                RecordAmapActivity.dismissWithErrorCode(this.activity);
            } else if (message.what == -4) {
                RecordAmapActivity.dismissWithErrorNotice(this.activity);
            }
        }
    }

}
