/*
 * Assembles a semicolon-separated user-agent string from OS, locale, device, screen, app build and
 * identifier values plus a caller-supplied core type, logs it and returns it. The string is
 * rebuilt on every call. The model, build id and device UUID segments are left out when empty, so
 * segment positions are not fixed.
 */
package com.gallafen.browser.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import log.AppLog;
import app.security2.SecurityHelper;
import com.gallafen.base.common.DeviceId;
import com.gallafen.base.common.DeviceInfoHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;

import java.util.Locale;

public final class UserAgentUtils {
    /** @noinspection all */
    private transient static ISurgeon $surgeonFlag;

    /**
     * The result looks like "jym_mobile (Linux; U; Android<release>; en_US; <model>; Build/<id>;
     * <uuid>; 1080x2340) com.gallafen.mall/9481/<channel>/9.48.1 AliApp(JYM/9.48.1) UT4Aplus/0.2.29;
     * density/..." and ends with the given core type.
     */
    public static String getUserAgent(int u4CoreType) {
        // This is the same dispatch check used by every method here. When it is supported, the
        // boxed core type is passed on and the returned string is used as is.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2138272969")) {
            return (String) iSurgeon.surgeon$dispatch("-2138272969", new Object[]{Integer.valueOf(u4CoreType)});
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("jym_mobile (Linux; U; Android");
            String release = Build.VERSION.RELEASE;
            sb.append(release);
            sb.append("; ");
            // The default locale at call time is written through Locale.toString, which gives
            // forms such as en_US.
            sb.append(Locale.getDefault().toString());
            String model = Build.MODEL;
            // Model, build id and UUID each get their own leading separator only when non-empty,
            // so a missing value leaves no empty segment.
            if (!TextUtils.isEmpty(model)) {
                sb.append("; ");
                sb.append(model);
            }
            String buildId = Build.ID;
            if (!TextUtils.isEmpty(buildId)) {
                sb.append("; Build/");
                sb.append(buildId);
            }
            String deviceUuid = DeviceId.INSTANCE.getDeviceUuid();
            if (!TextUtils.isEmpty(deviceUuid)) {
                sb.append("; ");
                sb.append(deviceUuid);
            }
            String screenWidth = String.valueOf(DeviceUtils.getCurrentRealScreenWidth());
            String screenHeight = String.valueOf(DeviceUtils.getCurrentRealScreenHeight());
            sb.append("; ");
            // The screen size is always written as width x height, and the parenthesised platform
            // section closes right after it.
            sb.append(screenWidth + "x" + screenHeight);
            sb.append(") ");
            String channelId = ChannelUtil.getChannelId2();
            sb.append("com.gallafen.mall");
            sb.append("/");
            // Package, version code, channel and version name form a slash path. StringBuilder
            // writes a null channel as the text "null".
            sb.append(9481);
            sb.append("/");
            sb.append(channelId);
            sb.append("/");
            sb.append("9.48.1");
            sb.append(" AliApp(JYM/");
            sb.append("9.48.1");
            sb.append(") ");
            sb.append("UT4Aplus/0.2.29");
            sb.append("; ");
            sb.append("density/");
            sb.append(DeviceUtils.getDensity());
            sb.append("; ");
            // From here on, values are appended without empty checks, so any null value also
            // appears as "null".
            DiablobaseOptions options = DiablobaseApp.getInstance().getOptions();
            sb.append("app_id/");
            sb.append(options.getAppKey());
            sb.append("; ");
            // This literal starts with a space, so two spaces follow the previous separator.
            sb.append(" WindVane/8.5.0");
            sb.append("; ");
            sb.append("utdid/");
            // Here the utdid comes from the app options rather than from DeviceUtils.
            sb.append(options.getUtdid());
            sb.append("; ");
            sb.append("umid_token/");
            sb.append(SecurityHelper.getUmidToken2());
            sb.append("; ");
            sb.append("oaid/");
            sb.append(DeviceId.INSTANCE.getDeviceInfo());
            sb.append("; ");
            sb.append("android_id/");
            sb.append(DeviceInfoHelper.getSystemInfo());
            sb.append("; ");
            sb.append("u4_core_type/");
            sb.append(u4CoreType);
            sb.append("; ");
            // Every segment, including the core-type one, ends with "; ", so the result always has
            // a trailing separator.
            String userAgent = sb.toString();
            // The full string, identifiers included, is written to the info log on each call.
            AppLog.info("Browser_UserAgentUtils:useragent:" + userAgent);
            return userAgent;
        }
    }
}
