package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

/**
 * Turns the channel key that the APK carries into the channel id. The key is the id itself; an
 * empty key gives null.
 */
final class CloudGameApi {

    private CloudGameApi() {
    }

    static String parseChannelId(String channelKey) {
        return TextUtils.isEmpty(channelKey) ? null : channelKey.trim();
    }
}
