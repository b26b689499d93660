/*
 * Resolves the app's distribution channel id once and caches it in a volatile field using
 * double-checked locking. The lookup order is the persisted preference, then an optional
 * ChannelAdapter registered through setChannelAdapter, then a string read from the installed APK,
 * then the AppInfo.channel default. Values found by the adapter or the APK are written back to
 * storage, so later launches stop at the first step. The cached value is never cleared, so an
 * adapter set after the first getChannelId2 call has no effect in that process.
 */
package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.GlobalContext;
import appinfo.AppInfo;
import log.Logger3;

public class ChannelUtil {
    private static transient ISurgeon $surgeonFlag;
    private static final String DEFAULT_CHANNEL = AppInfo.channel;
    /**
     * Volatile so the unsynchronized first null check sees a value published inside the lock.
     */
    private static volatile String channelId;

    private static final Object lock = new Object();
    private static ChannelAdapter channelAdapter;

    public static String getChannelId2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2075331731")) {
            return (String) surgeon.surgeon$dispatch("2075331731", new Object[0]);
        }
        if (channelId == null) {
            synchronized (lock) {
                // Checked again under the lock so only one thread performs the lookup.
                if (channelId == null) {
                    channelId = GlobalContext.getInstance().getStorage().get("pref_channel_id", null);
                }
                if (channelId == null) {
                    String resolvedId = null;
                    if (channelAdapter != null) {
                        resolvedId = channelAdapter.getChannelId();
                    }
                    if (TextUtils.isEmpty(resolvedId)) {
                        resolvedId = getChannelIdFromApk(GlobalContext.getInstance().getApplication().getApplicationInfo().sourceDir);
                    }
                    if (TextUtils.isEmpty(resolvedId)) {
                        // The default is kept only in memory, so the next process start repeats
                        // the adapter and APK lookups.
                        resolvedId = DEFAULT_CHANNEL;
                    } else {
                        GlobalContext.getInstance().getStorage().put("pref_channel_id", resolvedId);
                    }
                    channelId = resolvedId;
                    Logger3.logInfo("getChannelId channelId=" + channelId);
                }
            }
        }
        return channelId;
    }

    private static String getChannelIdFromApk(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "963901617")) {
            return (String) surgeon.surgeon$dispatch("963901617", new Object[]{path});
        }
        try {
            // The string read from the APK path is split on a pipe: "1|key" yields key, text with
            // no pipe is the key itself, and any other shape, e.g. "2|key" or three parts, leaves
            // the key empty and returns null.
            String readCH = StringConverter.convertString(path);
            Logger3.logInfo("getChannelIdFromZipComment readCH=" + readCH);
            if (!TextUtils.isEmpty(readCH)) {
                String channelKey = "";
                String[] info = readCH.split("\\|");
                if (info.length == 2 && "1".equals(info[0])) {
                    channelKey = info[1];
                } else if (info.length == 1) {
                    channelKey = info[0];
                }
                if (!TextUtils.isEmpty(channelKey)) {
                    // The key is mapped to an id by CloudGameApi.parseChannelId; an empty result
                    // falls through to null.
                    String channelId2 = CloudGameApi.parseChannelId(channelKey);
                    if (!TextUtils.isEmpty(channelId2)) {
                        Logger3.logInfo("getChannelIdFromZipComment channelId=" + channelId2);
                        return channelId2;
                    }
                }
            }
        } catch (Exception e) {
            // Failures while reading or parsing are logged and treated as no channel found.
            Logger3.logException(e);
        }
        return null;
    }

    public static void setChannelAdapter(ChannelAdapter channelAdapter2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2007810953")) {
            surgeon.surgeon$dispatch("-2007810953", new Object[]{channelAdapter2});
            return;
        }
        // Replaces any earlier adapter; passing null removes it.
        channelAdapter = channelAdapter2;
    }

    public interface ChannelAdapter {
        String getChannelId();
    }
}
