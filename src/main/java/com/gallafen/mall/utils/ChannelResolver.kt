/*
 * Works out the install channel as a channel id plus an optional jym code, kept in memory and in
 * the app's key-value storage. getChannelId and getJymCode use the in-memory field first, then
 * storage, and only then resolveChannel, which tries up to three sources in turn. Each source
 * writes both fields directly by splitting a "<channelId>-<jymCode>" string, so the query methods'
 * return values go unused. Each source reports start, success or failure events through
 * StatBuilder.
 */
package com.gallafen.mall.utils

import android.net.Uri
import android.os.Bundle
import com.gallafen.common.stat.StatBuilder
import com.r2.diablo.arch.library.base.util.ExceptionUtils
import com.gallafen.base.common.DeviceId
import app.GlobalContext as AppContextHolder
import hume.HumeChannelReader
import logging.Logger
import org.json.JSONObject
import turbo.TurboChannelReader
import java.net.URLDecoder

object ChannelResolver {
    /**
     * Null means storage has not been read yet; the query methods and both getters write these
     * fields.
     */
    private var channelId: String? = null
    private var jymCode: String? = null
    /**
     * getChannelId holds this lock while calling resolveChannel, which locks it again; JVM
     * monitors are reentrant, so this does not deadlock.
     */
    private val lock = Any()

    // Tries the hume channel first, then the turbo channel, then the vivo app store
    private fun resolveChannel() {
        // Each check re-reads channelId, so a later source runs only while every earlier one left
        // it null or empty.
        synchronized(lock) {
            if (channelId.isNullOrEmpty()) {
                queryHumeChannel()
            }
            if (channelId.isNullOrEmpty()) {
                queryTurboChannel()
            }
            if (channelId.isNullOrEmpty()) {
                queryVivoChannel()
            }
        }
    }

    /**
     * A reader exception returns "" before any field changes; errors while splitting are only
     * reported.
     */
    private fun queryTurboChannel(): String {
        var hcValue = ""
        try {
            StatBuilder.create("get_turbo_channel_start").commit()
            hcValue = TurboChannelReader.getChannel(AppContextHolder.getInstance().getApplication())
        } catch (e: Exception) {
            StatBuilder.create("get_turbo_channel_fail").put("message", ExceptionUtils.getMessage(e)).commit()
            return ""
        }
        try {
            if (hcValue.isNullOrEmpty()) {
                StatBuilder.create("get_turbo_channel_fail").commit()
            } else {
                StatBuilder.create("get_turbo_channel_success").commit()
                // The value has the form "<channelId>-<jymCode>"
                val channelsInfo = hcValue.split("-")
                // split always returns at least one element, so this always holds: "1024-abc"
                // gives "1024" and "abc", "1024" leaves jymCode untouched, and text after a second
                // dash is dropped.
                if (channelsInfo.isNotEmpty()) {
                    channelId = channelsInfo[0]
                }
                if (channelsInfo.size > 1) {
                    jymCode = channelsInfo[1]
                }
            }
        } catch (e: Exception) {
            StatBuilder.create("get_turbo_channel_fail").put("message", ExceptionUtils.getMessage(e)).commit()
        }
        return hcValue
    }

    /**
     * Asks the app store's content provider for this package's channel record and digs the channel
     * out of a nested JSON install referrer; any exception, such as malformed JSON, is reported
     * and leaves the fields unchanged.
     */
    private fun queryVivoChannel(): String {
        var hcValue = ""
        StatBuilder.create("get_vivo_channel_start").commit()
        try {
            val bundle = Bundle()
            bundle.putString("package_name", "com.gallafen.gcmall");
            val context = AppContextHolder.getInstance().getApplication()
            val uri: Uri = Uri.parse("content://com.bbk.appstore.provider.appstatus")
            var bundle1 = context.contentResolver.call(uri, "read_channel", null, bundle)
            StatBuilder.create("get_vivo_channel_info").putBundle(bundle1).commit()
            if (bundle1 != null) {
                val key = "channelValue"
                val channelValue = bundle1.getString(key, "")
                val json = JSONObject(channelValue)
                // Code 0 puts the JSON text under "value"; any other code falls back to "message",
                // parsed the same way.
                val channelJson = if (json.optInt("code") == 0) {
                    Logger.debug("getViVoChannel from channelValue value")
                    json.optString("value")
                } else {
                    Logger.debug("getViVoChannel from channelValue message")
                    json.optString("message")
                }
                if (!channelJson.isNullOrEmpty()) {
                    val installReferrerStr =
                        JSONObject(channelJson).optString("install_referrer")
                    if (installReferrerStr.isNullOrEmpty()) {
                        StatBuilder.create("get_vivo_channel_fail")
                            .put("message", "installReferrerStr is empty")
                            .commit()
                    } else {
                        // Example: "utm_source%3Dx%26channel_id%3D1024-abc" decodes to
                        // "utm_source=x&channel_id=1024-abc", and the first pair containing
                        // "channel_id" yields "1024-abc". A matching pair with no "=" throws and
                        // lands in the catch.
                        val installReferrer = URLDecoder.decode(installReferrerStr, "utf-8")
                        hcValue =
                            installReferrer.split("&").firstOrNull { it.contains("channel_id") }
                                ?.let { it.split("=")[1] } ?: ""
                    }

                    if (hcValue.isEmpty()) {
                        StatBuilder.create("get_vivo_channel_fail")
                            .put("message", "channelId is empty")
                            .commit()
                    } else {
                        StatBuilder.create("get_vivo_channel_success").put("k1", channelValue).commit()
                        val channelsInfo = hcValue.split("-")
                        if (channelsInfo.isNotEmpty()) {
                            channelId = channelsInfo[0]
                        }
                        if (channelsInfo.size > 1) {
                            jymCode = channelsInfo[1]
                        }
                    }
                } else {
                    StatBuilder.create("get_vivo_channel_fail")
                        .put("message", "installReferrer is null")
                        .commit()
                }
            }
        } catch (e: Exception) {
            StatBuilder.create("get_vivo_channel_fail").put("message", ExceptionUtils.getMessage(e)).commit()
        }
        return hcValue;
    }

    /**
     * Same flow as queryTurboChannel for the hume channel, which resolveChannel tries first.
     */
    private fun queryHumeChannel(): String {
        var hcValue = ""
        try {
            StatBuilder.create("get_hume_channel_start").commit()
            hcValue = HumeChannelReader.getChannel(AppContextHolder.getInstance().getApplication())
        } catch (e: Exception) {
            StatBuilder.create("get_hume_channel_fail").put("message", ExceptionUtils.getMessage(e)).commit()
            return ""
        }
        try {
            if (hcValue.isNullOrEmpty()) {
                StatBuilder.create("get_hume_channel_fail").commit()
            } else {
                StatBuilder.create("get_hume_channel_success").commit()
                val channelsInfo = hcValue.split("-")
                if (channelsInfo.isNotEmpty()) {
                    channelId = channelsInfo[0]
                }
                if (channelsInfo.size > 1) {
                    jymCode = channelsInfo[1]
                }
            }
        } catch (e: Exception) {
            StatBuilder.create("get_hume_channel_fail").put("message", ExceptionUtils.getMessage(e)).commit()
        }
        return hcValue
    }

    fun getChannelId(): String? {
        synchronized(lock) {
            // Only null triggers loading, so once the field holds any value, even an empty one,
            // later calls return it without retrying.
            if (channelId == null) {
                channelId = AppContextHolder.getInstance().getKeyValueStorage().get("hume_channel_id", "")
                if (channelId.isNullOrEmpty()) {
                    resolveChannel()
                    if (!channelId.isNullOrEmpty()) {
                        AppContextHolder.getInstance().getKeyValueStorage().put("hume_channel_id", channelId)
                    }
                    if (!jymCode.isNullOrEmpty()) {
                        AppContextHolder.getInstance().getKeyValueStorage().put("first_launch_jym_code", jymCode)
                    }
                }
            }
            return channelId
        }
    }

    /**
     * Loads jymCode lazily like getChannelId but persists only jymCode, even when resolution here
     * also sets channelId.
     */
    fun getJymCode(): String? {
        if (jymCode == null) {
            jymCode = AppContextHolder.getInstance().getKeyValueStorage().get("first_launch_jym_code", "")
            if (jymCode.isNullOrEmpty()) {
                resolveChannel()
                if (!jymCode.isNullOrEmpty()) {
                    AppContextHolder.getInstance().getKeyValueStorage().put("first_launch_jym_code", jymCode)
                }
            }
        }
        return jymCode
    }

    /**
     * Delegates to DeviceId; unrelated to the channel fields.
     */
    fun getDeviceId(): String {
        return DeviceId.getDeviceUuid()
    }
}
