/*
 * Registers two notification channels on Android O and later, where posting needs a channel;
 * earlier versions skip it. The ID constants are public so code that builds notifications can
 * target a channel.
 */
package com.gallafen.commonlibrary.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

/**
 * Description: Android O版本以上的适配通知新样式工具类
 *
 */
public class NotificationUtils {

    public static final String CHANNEL_ONE_ID = "com.gallafen.mall.N1";
    public static final String CHANNEL_TWO_ID = "jym.low.level.N";
    public static final String CHANNEL_ONE_NAME = "交易猫通知";
    public static final String CHANNEL_TWO_NAME = "交易猫服务通知";

    /**
     * 初始化
     */
    public static void initChannel(Context context) {
        /**
         *在android8.0版本之后需要加上此代码，将通知渠道搞定
         */
        if (DeviceInfoUtil.isGreaterThanO()) {
            // High importance, with lights, a badge and full content on the lock screen.
            NotificationChannel NotificationChannel1 = new NotificationChannel(
                    CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel1.enableLights(true);
            NotificationChannel1.setLightColor(Color.WHITE);
            NotificationChannel1.setShowBadge(true);
            NotificationChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // IMPORTANCE_NONE means notifications posted to this channel are not shown.
            NotificationChannel NotificationChannel2 = new NotificationChannel(
                    CHANNEL_TWO_ID, CHANNEL_TWO_NAME, NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an ID that already exists does not create a duplicate, so this can run
            // on every start.
            manager.createNotificationChannel(NotificationChannel1);
            manager.createNotificationChannel(NotificationChannel2);
        }
    }
}
