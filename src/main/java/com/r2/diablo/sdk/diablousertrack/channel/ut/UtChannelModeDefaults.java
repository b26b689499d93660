package com.r2.diablo.sdk.diablousertrack.channel.ut;

import android.content.Context;

import com.alibaba.analytics.utils.SpSetting;
import com.r2.diablo.sdk.diablousertrack.UtUploadChannelMode;

/** The upload mode seeded when the host declares none and UT has no stored mode yet. */
final class UtChannelModeDefaults {
    static final UtUploadChannelMode DEFAULT_MODE = UtUploadChannelMode.INNER_AND_OUTER;

    private UtChannelModeDefaults() {}

    /** True while UT has no upload channel mode stored. */
    static boolean isApplicable(Context context) {
        return context != null && SpSetting.get(context, "upload_channel_mode") == null;
    }
}
