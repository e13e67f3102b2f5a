/*
 * Handles the nearby-spots response for the map screen. It resets the activity's shared
 * scenicSpots vector with one or two blank leading entries, has the activity parse the JSON into
 * it, then refreshes the list and closes the progress dialog. Failures reported through onFailure
 * go to one of three static notice methods on the activity, chosen by the message's what code.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import java.util.Vector;

import org.json.JSONException;

/**
 * Same flow as the Amap listener: an empty or unparsable spot list calls showNoNearbySpots.
 */
final class GmapNearbyCallback implements BaseRequest.ResultListener {

    /**
     * The screen whose scenicSpots, locateType and idStr fields this listener reads and writes.
     */
    final RecordGmapActivity activity;

    GmapNearbyCallback(RecordGmapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(byte[] response, int requestType, Message message) {
        // The bytes are decoded with the platform default charset.
        String result = new String(response);
        // An empty body goes to showRequestFailed. Only requestType 131 is parsed, and other responses
        // are ignored.
        if (result.equals("")) {
            RecordGmapActivity.showRequestFailed(this.activity);
        } else if (requestType == 131) {
            if (ThreesAndFours.DEBUG) {
                System.out.println("xy-RecordGmapActivity"
                        + ":进入附近景点数据解析");
            }
            // Either branch leaves an empty vector before the blank entries are added, so nothing
            // from an earlier response remains.
            if (this.activity.scenicSpots == null) {
                this.activity.scenicSpots = new Vector<ScenicBean>();
            } else {
                this.activity.scenicSpots.clear();
            }
            // One blank entry always leads. A second is added when locateType is 7 and idStr is
            // "0".
            this.activity.scenicSpots.add(new ScenicBean());
            if (this.activity.locateType == 7
                    && this.activity.idStr.equals("0")) {
                this.activity.scenicSpots.add(new ScenicBean());
            }
            try {
                // parseScenicList appends spots to scenicSpots and returns false when it does not
                // accept the response.
                if (this.activity.parseScenicList(result)) {
                    if (ThreesAndFours.DEBUG) {
                        System.out.println("xy-RecordGmapActivity"
                                + ":附近景点解析成功,大小:"
                                + this.activity.scenicSpots.size());
                    }
                    // With only the first blank entry, size 1 means no spot was parsed. When both
                    // blank entries were added, size 2 passes even with zero parsed spots, so
                    // refreshList still runs.
                    if (this.activity.scenicSpots.size() > 1) {
                        this.activity.refreshList();
                    } else {
                        this.activity.showNoNearbySpots();
                    }
                } else {
                    if (ThreesAndFours.DEBUG) {
                        System.out.println("xy-RecordGmapActivity"
                                + ":附近景点解析失败");
                    }
                    // The raw response text is sent with the report.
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
            // on every parsed path.
            this.activity.dismissProgress();
        }
    }

    @Override
    public void onFailure(int errorCode, Throwable error, int requestType,
            Message message) {
        // A null message, or any what code other than -5, -6 or -4, is ignored.
        if (message != null) {
            if (message.what == -5) {
                RecordGmapActivity.showRequestFailed(this.activity);
            } else if (message.what == -6) {
                RecordGmapActivity.showNetworkError(this.activity);
            } else if (message.what == -4) {
                RecordGmapActivity.showLocateFailed(this.activity);
            }
        }
    }
}
