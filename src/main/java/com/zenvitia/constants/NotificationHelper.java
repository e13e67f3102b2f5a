/*
 * Holds notification state for the given activity: the constructor fetches the system
 * NotificationManager through the activity and creates two empty vectors for pending notification
 * titles and messages. No other behavior is defined here.
 */
package com.zenvitia.constants;

import android.app.NotificationManager;
import android.content.Context;

import com.zenvitia.ThreesAndFours;

import java.util.Vector;

/**
 * 通知提醒
 */
public final class NotificationHelper {

    // 还未处理完的通知标题
    private Vector<String> pendingTitles;

    // 还未处理完的通知内容
    private Vector<String> pendingMessages;

    private NotificationManager notificationManager;

    private ThreesAndFours activity;

    private final int version = 1;

    /**
     * 构造函数
     */
    public NotificationHelper(ThreesAndFours activity) {
        this.activity = activity;
        notificationManager = (NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE);
        pendingTitles = new Vector<String>();
        pendingMessages = new Vector<String>();
    }
}
