/*
 * Assembles a user-agent string from OS build fields, the locale, device identifiers, the screen,
 * the channel id and hard-coded app version values. buildUserAgent appends the parts in a fixed
 * order. The brief flag drops the locale, the build id, the screen size and the trailing block of
 * density, app key, utdid, umid token and device info. getUserAgent always asks for the full form.
 */
package com.gallafen.mall.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.DeviceId;
import com.gallafen.base.common.DeviceInfoHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;

import java.util.Locale;

import logging.Logger;
import app.security2.SecurityHelper;

public final class UserAgentUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * context is only read when brief is false, for the display density. Model and device uuid are
     * each skipped when empty, and the android_id part always ends the string with a semicolon and
     * a space.
     */
    public static String buildUserAgent(Context context, boolean brief) {
        if (InstrumentAPI.support($surgeonFlag, "414797780")) {
            return (String) $surgeonFlag.surgeon$dispatch("414797780", new Object[]{context, brief});
        }
        StringBuilder builder = new StringBuilder();
        // No space separates Android from the release, so release 13 yields Android13.
        builder.append("jym_mobile (Linux; U; Android").append(Build.VERSION.RELEASE);
        if (!brief) {
            builder.append("; ").append(Locale.getDefault().toString());
        }
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            builder.append("; ").append(model);
        }
        String buildId = Build.ID;
        if (!TextUtils.isEmpty(buildId) && !brief) {
            builder.append("; Build/").append(buildId);
        }

        DeviceId deviceId = DeviceId.INSTANCE;
        String utdid = deviceId.getDeviceUuid();
        if (!TextUtils.isEmpty(utdid)) {
            builder.append("; ").append(utdid);
        }

        if (!brief) {
            // Appends the real screen width and height joined by x, for example 1080x2400.
            builder.append("; ").append(DeviceUtils.getCurrentRealScreenWidth() + "x" + DeviceUtils.getCurrentRealScreenHeight());
        }

        String channelId = ChannelUtil.getChannelId2();
        // The version code 9481 and the version name, written twice below, are literals that must
        // be changed together.
        int versionCode = 9481;
        builder.append(") ").append("com.gallafen.mall").append("/").append(versionCode).append("/").append(channelId).
            append("/").append("9.48.1") .append(" AliApp(JYM/").append("9.48.1").append(") ");
        if (!brief) {
            builder.append("UT4Aplus/0.2.29").append("; ").append("density/")
                .append(context.getResources().getDisplayMetrics().density)
                .append("; ");

            DiablobaseOptions options = DiablobaseApp.getInstance().getOptions();
            builder.append("app_id/").append(options.getAppKey())
                .append("; ").append("utdid/").append(options.getUtdid())
                .append("; ");
            builder.append("umid_token/").append(SecurityHelper.getUmidToken2())
                .append("; ");
            builder.append("oaid/").append(deviceId.getDeviceInfo())
                .append("; ");
        }
        builder.append("android_id/").append(DeviceInfoHelper.getSystemInfo()).append("; ");

        // Brief example: "jym_mobile (Linux; U; Android13; <model>; <uuid>)
        // com.gallafen.mall/9481/<channel>/9.48.1 AliApp(JYM/9.48.1) android_id/<info>; ".
        String useAgentStr = builder.toString();

        // the user agent carries device ids and the umid token, so it is not written to the log
        Logger.debug("UserAgentUtils:useragent built");
        return useAgentStr;
    }


    /**
     * Full form only; callers that want the shorter string call buildUserAgent with brief set to
     * true.
     */
    public static String getUserAgent(Context context) {
        if (InstrumentAPI.support($surgeonFlag, "-629155816")) {
            return (String) $surgeonFlag.surgeon$dispatch("-629155816", new Object[]{context});
        }
        return buildUserAgent(context, false);
    }


}
