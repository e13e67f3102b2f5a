/*
 * Shows custom toasts from any thread. showToast starts a short thread that runs a ToastRunnable,
 * which posts a ToastDisplayTask to a handler on the main looper, where the view is built and
 * shown. One shared Toast instance, the lock around it and the reuseToast flag that
 * ToastDisplayTask reads are held as statics here. The status-code methods all map a code to a
 * message through showErrorTip.
 */
package com.calridor.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calridor.common.DebugUtil;
import com.calridor.common.UiStrings;

public final class ToastController {

    public static boolean reuseToast = true;
    public static boolean alwaysDisplay = false;
    public static boolean centered = false;
    /**
     * Bound to the main looper, so toast views are always built and shown on the UI thread
     * whatever thread calls in.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    static Toast toast = null;
    /**
     * Serializes every display task's work on the shared toast field.
     */
    static Object toastLock = new Object();

    public static void showErrorTip(Context ctx, int finalStatus) {
        String toastStr;
        // A null context only logs, and no toast is shown.
        if (ctx == null) {
            DebugUtil.logErrorWithTag("xy-ToastController:",
                    "AllTip中context为空");
        } else {
            // The default text carries the raw code; -4, -5 and -6 are replaced by their UiStrings
            // messages, e.g. -5 shows errorTip5 and 7 shows the default text with 7 appended.
            toastStr = "未知错误,代码：" + finalStatus;
            switch (finalStatus) {
            case -4:
                toastStr = UiStrings.errorTip4;
                break;
            case -5:
                toastStr = UiStrings.errorTip5;
                break;
            case -6:
                toastStr = UiStrings.errorTip6;
                break;
            }
            // Icon type 3 makes ToastDisplayTask center the toast and show toastIconType3.
            showToast(ctx, toastStr, 3);

        }
    }

    /**
     * 弹出Toast消息
     *
     * @param str
     */
    public static void showToast(Context context, String str, int iconType) {
        // Each call starts its own thread, whose only work is to post the display task to the main
        // handler.
        new Thread(new ToastRunnable(str, context, iconType)).start();
    }

    /**
     * Variants of showErrorTip and showToast under the names their callers use.
     */
    public static void showCode(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showCodeToast(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showError(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showErrorCode(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showErrorCodeToast(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showErrorToast(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showStatusToast(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showToast(Context ctx, int finalStatus) {
        showErrorTip(ctx, finalStatus);
    }

    public static void showTip(Context context, String str, int iconType) {
        showToast(context, str, iconType);
    }

}
