/*
 * Background thread that hands the splash cover to ThreesAndFours through mainHandler. When
 * getCoverFile gives a path, it waits one second and decodes the image. A failed decode deletes
 * the file if its size differs from the configured length. It then posts message 20000 with the
 * drawable and waits two more seconds. Both branches end by sending message 1, which comes at once
 * when there is no cover.
 */
package com.zenvitia;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;

import java.io.File;

//显示闪屏的线程
final class SplashThread extends Thread {

    final ThreesAndFours activity;

    SplashThread(ThreesAndFours parentActivity) {
        super();
        activity = parentActivity;
    }

    @Override
    public final void run() {
        super.run();
        // A null or empty path means no cover, and both waits are skipped.
        String currentAdFile = activity.getCoverFile();
        if ((currentAdFile == null) || "".equals(currentAdFile)) {
            DebugUtil.printWithTag(activity.logTagSrz, "不需要显示封面");
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DebugUtil.printWithTag(activity.logTagSrz, "应该显示封面");

            Drawable bd = PhotoUtils.loadDrawable(currentAdFile);
            if (bd == null) {
                DebugUtil.logErrorWithTag(activity.logTagSrz, "解码失败" + currentAdFile);
                File adFileObj = new File(currentAdFile);
                // E.g. a 5000-byte file with a configured length of 4800 is deleted, while equal
                // lengths keep the file despite the failed decode.
                if (adFileObj.length() != ThreesAndFours.getCoverFileLength(activity)) {
                    DebugUtil.logErrorWithTag(activity.logTagSrz, "图片的长度与配置文件的长度不一样，删除图片");
                    DebugUtil.printWithTag(activity.logTagSrz, "图片的长度:" + adFileObj.length());
                    DebugUtil.printWithTag(activity.logTagSrz, "配置文件中图片的长度:" + ThreesAndFours.getCoverFileLength(activity));
                    adFileObj.delete();
                }
            }
            Message msg = Message.obtain();
            msg.what = 20000;
            // obj is null when decoding failed, so the handler for 20000 receives a null drawable
            // in that case.
            msg.obj = bd;
            activity.mainHandler.sendMessage(msg);

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.mainHandler.sendEmptyMessage(1);
    }

}
