/*
 * A plain message: `key` picks which `NotificationCenter` listeners receive it, and `data` is an
 * optional `Bundle` payload.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

public class Notification2 {

    public String key;
    public Bundle data;

    public Notification2(String notificationKey, Bundle notificationData) {
        this.key = notificationKey;
        this.data = notificationData;
    }

    /**
     * The payload is null here, so listeners must check `data` before use.
     */
    public Notification2(String notificationKey) {
        this(notificationKey, null);
    }

    public static Notification2 create(String notificationKey) {
        return new Notification2(notificationKey);
    }

    public static Notification2 createWithData(String notificationKey, Bundle notificationData) {
        return new Notification2(notificationKey, notificationData);
    }
}
