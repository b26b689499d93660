/*
 * Turns a StatBuilder's parameters into DiabloUserTrack calls. commit flattens the params into a
 * string map and derives the page name, page hash and action id from the spm_cnt segments. It then
 * dispatches on ac_action for page appear and disappear, and on event_id for click, expose, custom
 * and developer events. Page state sits in companion fields shared by every caller: at most one
 * page is current and at most one appear waits behind it. What gets reported therefore depends on
 * the order of commit calls.
 */
package com.gallafen.common.stat

import android.text.TextUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack
import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackRouter
import logging.Logger2
import java.net.URLEncoder

/**
 * 将统计数据对接到 DiabloUserTrack
 */
@Suppress("unused")
internal class DiabloUserTrackAdapter {

    companion object {
        /**
         * Hash of the page that appeared and has not yet disappeared; null when no page is
         * current.
         */
        private var currentPageHash: String? = null
        /**
         * Hash of an appear that was deferred because another page was current; a later deferred
         * appear overwrites it.
         */
        private var pendingPageHash: String? = null

        private var pendingPageName: String? = null
        /**
         * 提交统计项
         **/
        fun commit(bizLogBuilder: StatBuilder) {
            // Numbers, booleans, chars and char sequences are turned into strings directly; any
            // other value is sent through JSON serialization.
            fun isPrimitiveLikeValue(value: Any?): Boolean {
                return value is Number || value is Boolean || value is CharSequence || value is Char
            }

            // 标记了忽略原生 UT 日志时不上报，未设置视为 "false"
            if ((bizLogBuilder.getParams()?.get("ignore_native_ut_log") ?: "false") != "false") {
                // Only the exact string "false" or a missing key lets the event through; any other
                // value drops the whole event.
                return
            }

            // null when the builder has no params; otherwise every entry becomes a string, and
            // only one level deep is serialized.
            val args = bizLogBuilder.getParams()?.let { params ->
                val map = HashMap<String, String?>()
                params.entries.forEach {
                    // serialize one layer to map to string.
                    var str = if (isPrimitiveLikeValue(it.value)) {
                        it.value.toString()
                    } else {
                        JsonUtils.serialize(it.value)
                    }
                    if ("url" == it.key) {
                        // URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c".
                        str = URLEncoder.encode(str, "utf-8")
                    }
                    map[it.key] = str
                }
                map
            }
            val action = bizLogBuilder.getString("ac_action")
            val event = bizLogBuilder.getString("event_id")
            val spmCurrent = bizLogBuilder.getString("spm_cnt")
            val spmUrl = bizLogBuilder.getString("spm_url")
            val spmPre = bizLogBuilder.getString("spm_pre")

            // spm_a_b_id
            val spmA = StatBuilder.spmArray(spmCurrent)
            // 具体页面名  pageId ， spm_a_b
            val pageName = spmA[0] + "_" + spmA[1]
            // 用来唯一识别一个页面出现
            val pageHash = pageName + "_" + bizLogBuilder.getParams()?.get("page_hash_code")

            // actionId spm_a_b_c | spma_spmb_spmc_scm
            val actionId = if ("2001" == event) {
                // Relies on spmArray returning at least four segments. For segments [A,B,C,D],
                // pageName is "A_B" and pageHash is "A_B_" plus page_hash_code ("null" text when
                // absent). Event 2001 gives "A_B", an all-digit D gives "B_C", and anything else
                // gives "B_C_D".
                spmA[0] + "_" + spmA[1]
            } else if (TextUtils.isDigitsOnly(spmA[3])) {
                spmA[1] + "_" + spmA[2]
            } else {
                spmA[1] + "_" + spmA[2] + "_" + spmA[3]
            }
            Logger2.debug("DiabloUserTrackAdapter commit action=$action, event=$event, pageName=$pageName, actionId=$actionId, spmUrl=$spmUrl, spmPre=$spmPre, args=$args")

            //  action: ac_action ¦ pageAppear pageDisappear clicked expose custom
            if ("page_appear" == action) {
                // An appear with no current page is sent right away.
                if (currentPageHash == null) {
                    currentPageHash = pageHash
                    DiabloUserTrack.pageAppear(pageName)
                    Logger2.debug("DiabloUserTrackAdapter pageAppear 0 pageName=$pageName, spmUrl=$spmUrl, spmPre=$spmPre")
                } else {
                    // 暂存起来，等待 onPageDisappear 被调用之后, 确定老的页面消失之后才能发送
                    pendingPageHash = pageHash
                    pendingPageName = pageName
                }
            } else if ("page_disappear" == action) {
                // A disappear is always sent, whether or not it matches the current page.
                val builder = DiabloUserTrack.PageEventBuilder()
                builder.withSpmCurrent(spmCurrent)
                    .withPageName(pageName)
                    .withPageId(spmA[1])
                    .withProperty("spm-url", spmUrl)
                    .withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.pageDisappear(builder)
                Logger2.debug("DiabloUserTrackAdapter pageDisappear pageName=$pageName, spmUrl=$spmUrl, spmPre=$spmPre")
                // A disappear for another page leaves the current hash as it is.
                if (currentPageHash == pageHash) {
                    currentPageHash = null
                }
                // Unless the pending page itself disappears, it is promoted even when the disappearing
                // page was not the current one, and it replaces the current hash.
                if (pendingPageHash != null && pendingPageHash != pageHash) {
                    currentPageHash = pendingPageHash
                    DiabloUserTrack.pageAppear(pendingPageName)
                    Logger2.debug("DiabloUserTrackAdapter pageAppear 1 pageName=$pendingPageName")
                }
                // The pending page is cleared on every disappear. Trace: A appears (current A), B
                // appears (pending B), A disappears (current cleared, then B becomes current and
                // its appear is sent). If B itself had disappeared first, its appear would never
                // be sent.
                pendingPageHash = null
                pendingPageName = null
            } else if ("2101" == event) {
                val clickEventBuilder = DiabloUserTrack.ClickEventBuilder()
                    .withPageId(spmA[1])
                    .withActionId(actionId)
                    .withPageName(pageName)
                    .withProperty("spm-cnt", spmCurrent)
                    .withProperty("spm-url", spmUrl)
                    .withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.recordEvent(clickEventBuilder)
            } else if ("2201" == event) {
                val exposeEventBuilder = DiabloUserTrack.ExposeEventBuilder()
                    .withPageId(spmA[1])
                    .withActionId(actionId)
                    .withPageName(pageName)
                    .withProperty("spm-cnt", spmCurrent)
                    .withProperty("spm-url", spmUrl)
                    .withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.recordEvent(exposeEventBuilder)
            } else if ("19999" == event) {
                val customEventBuilder = DiabloUserTrack.CustomEventBuilder()
                    .withPageId(spmA[1])
                    .withActionId(actionId)
                    .withPageName(pageName)
                    .withProperty("spm-cnt", spmCurrent)
                    .withProperty("spm-url", spmUrl)
                    .withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.recordEvent(customEventBuilder)
            } else if ("55555" == event) {
                // Developer events use the ac_action value as the action id and carry no page or
                // spm fields.
                val rpcEventBuilder = DiabloUserTrack.DeveloperEventBuilder()
                    .withActionId(action)
                    .withProperties(args)
                // An event id not matched above produces no tracking call.
                DiabloUserTrack.recordEvent(rpcEventBuilder)
            }
        }

        /**
         * 开启一个新的 session
         */
        fun resetSession() {
            // Only delegates to setTrackingInitialized; the adapter's page fields are not reset.
            DiabloUserTrack.setTrackingInitialized()
        }

        fun setSessionProperties(properties: Map<String?, String?>?) {
            DiabloUserTrack.setGlobalProperties(properties)
        }

        /**
         * Sets each entry one by one through the router, unlike setSessionProperties, which hands
         * over the whole map; a null map does nothing.
         */
        fun setNextSessionProperties(properties: MutableMap<String?, String?>?) {
            properties?.forEach { (key, value) -> DiabloUserTrackRouter.getInstance().setGlobalProperty(key, value) }
        }
    }
}
