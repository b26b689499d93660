package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

/**
 * Channel keys as ChannelUtil reads them from the APK: a key is taken as the channel id when it is
 * a plain id (letters, digits, '_', '-' or '.').
 */
public final class CloudGameApi {

    private CloudGameApi() {
    }

    /** The channel id the key names, or null for a key that is not a plain id. */
    public static String parseChannelId(String channelKey) {
        if (TextUtils.isEmpty(channelKey)) {
            return null;
        }
        String key = channelKey.trim();
        return key.matches("[A-Za-z0-9_.\\-]+") ? key : null;
    }
}
