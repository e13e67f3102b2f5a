/*
 * Receives the outcome of a ShareSDK platform authorization and reports it to the
 * RegisterSinaBaseActivity it holds. Cancel closes progress and finishes the activity, and an
 * error shows the login error. On completion the platform's stored data is exported, checked by
 * parseAuthData, and passed as the exported string to handleSinaInfo if it is valid.
 */
package com.calridor;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calridor.common.DebugUtil;

import java.util.HashMap;

import org.json.JSONException;

final class SinaAuthListener implements PlatformActionListener {


    final RegisterSinaBaseActivity activity;

    SinaAuthListener(RegisterSinaBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        DebugUtil.printWithTag("xy-RegisterSinaBaseActivity：", "取消");
        activity.dismissProgress();
        activity.finish();

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        String data = activity.platform.getDb().exportData();
        DebugUtil.printWithTag("xy-RegisterSinaBaseActivity：", "数据为:" + data);
        // An empty export means nothing was stored, so the error is shown before any parsing is
        // tried.
        if (data.equals("")) {
            activity.showLoginError();
            return;
        }

        try {
            boolean isOk = RegisterSinaBaseActivity.parseAuthData(activity.platform.getDb());
            if (isOk) {
                activity.handleSinaInfo(data);
            } else {
                activity.showLoginError();
            }
        } catch (JSONException e) {
            // Only the exception path clears the pending flag; a false result from parseAuthData
            // leaves it unchanged.
            e.printStackTrace();
            activity.showLoginError();
            activity.setLoginPending(false);
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        activity.showLoginError();
    }
}
