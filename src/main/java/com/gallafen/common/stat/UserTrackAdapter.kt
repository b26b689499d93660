/*
 * Forwards BizLogBuilder events to DiabloUserTrack and manages its global properties. onCommit
 * turns the builder's args into strings and splits spm_cnt into page and action parts. It then
 * dispatches the event first on ac_action for page appear and disappear, then on event_id for
 * click, expose, custom and developer events. The companion fields track the page that is shown
 * and at most one page waiting to be shown, and they are shared by every caller.
 */
package com.gallafen.common.stat

import android.text.TextUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack
import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder
import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackRouter
import java.net.URLEncoder

class UserTrackAdapter {
    companion object {
        /**
         * Key of the page reported as appeared, built as pageName plus "_" plus page_hash_code; it
         * is null while no page is shown.
         */
        private var currentPageKey: String? = null
        /**
         * Holds only one waiting page, so a second appear before any disappear overwrites the
         * first one.
         */
        private var pendingPageKey: String? = null
        /**
         * Pairs with pendingPageKey and names the page for its deferred pageAppear.
         */
        private var currentPageName: String? = null

        fun setCommonInfo(properties: Map<String, String?>) {
            DiabloUserTrack.setGlobalProperties(properties)
        }

        fun updateInfo(properties: Map<String, String?>) {
            // Sets each key on its own through the router, whereas setCommonInfo hands over the
            // whole map at once.
            properties.forEach { (key, value) -> DiabloUserTrackRouter.getInstance().setGlobalProperty(key, value) }
        }

        fun onEnable() {
            DiabloUserTrack.setTrackingInitialized()
        }


        fun onCommit(builder: BizLogBuilder) {
            // A missing flag counts as "false", and any other value skips the native log entirely.
            val ignoreNative = builder.peekArgs()?.get("ignore_native_ut_log") ?: "false"
            if (ignoreNative != "false") {
                return
            }
            // args is null when the builder has no args, and is then passed on as is to
            // withProperties.
            val args = builder.peekArgs()?.let { bizArgs ->
                HashMap<String, String>().also {
                    bizArgs.forEach { arg ->
                        var value: String = when (arg.value) {
                            is Number, is Boolean, is CharSequence, is Char -> arg.value.toString()
                            else -> JsonUtils.toJsonString(arg.value)
                        }
                        if (arg.key == "url") {
                            // Only the arg named "url" is percent-encoded as UTF-8, so a space in
                            // it becomes "+".
                            value = URLEncoder.encode(value, "utf-8")
                        }
                        it[arg.key] = value
                    }
                }
            }

            val action = builder.getString("ac_action")
            val eventId = builder.getString("event_id")
            val spmCnt = builder.getString("spm_cnt")
            val spmUrl = builder.getString("spm_url")
            val spmPre = builder.getString("spm_pre")
            val spmInfo: Array<String> = BizLogBuilder.spmArray(spmCnt)
            // Indexes 0 to 3 are read below, so spmArray must return at least four entries.
            val pageName = spmInfo[0] + "_" + spmInfo[1]
            val pageHashCode =
                pageName + "_" + builder.peekArgs()?.get("page_hash_code").toString()
            // Example with spm parts a, b, c, d: event 2001 gives "a_b", a digits-only d gives
            // "b_c", otherwise "b_c_d".
            val actionId = if (eventId == "2001") {
                spmInfo[0] + "_" + spmInfo[1]
            } else if (TextUtils.isDigitsOnly(spmInfo[3])) {
                spmInfo[1] + "_" + spmInfo[2]
            } else {
                spmInfo[1] + "_" + spmInfo[2] + "_" + spmInfo[3]
            }

            AppLog.Logger3.log("DiabloUserTrackAdapter commit action=$action, event=$eventId, pageName=$pageName, actionId=$actionId, spmUrl=$spmUrl, spmPre=$spmPre, args=$args")

            // ac_action is checked before event_id, so page events win over any event_id.
            if (action == "page_appear") {
                if (currentPageKey == null) {
                    currentPageKey = pageHashCode
                    DiabloUserTrack.pageAppear(pageName)
                    AppLog.Logger3.log("DiabloUserTrackAdapter pageAppear 0 pageName=$pageName, spmUrl=$spmUrl, spmPre=$spmPre")
                } else {
                    // Another page is still shown; report this one once that page disappears
                    pendingPageKey = pageHashCode
                    currentPageName = pageName
                }
            } else if (action == "page_disappear") {

                // The disappear is always reported, even for a page that was never made current.
                val disappearEventBuilder: PageEventBuilder = DiabloUserTrack.PageEventBuilder()
                disappearEventBuilder.withSpmCurrent(spmCnt)
                    .withPageName(pageName).withPageId(spmInfo[1])
                    .withProperty("spm-url", spmUrl).withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.pageDisappear(disappearEventBuilder)

                AppLog.Logger3.log("DiabloUserTrackAdapter pageDisappear pageName=$pageName, spmUrl=$spmUrl, spmPre=$spmPre")

                if (currentPageKey == pageHashCode) {
                    currentPageKey = null
                }
                if (pendingPageKey == pageHashCode) {
                    pendingPageKey = null
                }

                // The pending page, unless it is the one disappearing, is promoted on any
                // disappear, not only that of the current page.
                pendingPageKey?.let {
                    // Example: A is shown, B appears and waits, then A disappears; the key of A is
                    // cleared and B becomes current with its own pageAppear.
                    currentPageKey = it
                    DiabloUserTrack.pageAppear(currentPageName)
                    AppLog.Logger3.log("DiabloUserTrackAdapter pageAppear 1 pageName=$currentPageName")
                }
                // Cleared after every disappear, so a waiting page that was not promoted here is
                // dropped.
                pendingPageKey = null
                currentPageName = null

            } else if (eventId == "2101") {

                val clickEventBuilder = DiabloUserTrack.ClickEventBuilder()
                // Click, expose and custom events carry the same page, action and spm fields and
                // differ only in builder type.
                clickEventBuilder.withPageId(spmInfo[1])
                    .withActionId(actionId)
                    .withPageName(pageName)
                    .withProperty("spm-cnt", spmCnt)
                    .withProperty("spm-url", spmUrl)
                    .withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.recordEvent(clickEventBuilder)

            } else if (eventId == "2201") {

                val exposeEventBuilder = DiabloUserTrack.ExposeEventBuilder()
                exposeEventBuilder.withPageId(spmInfo[1])
                    .withActionId(actionId)
                    .withPageName(pageName)
                    .withProperty("spm-cnt", spmCnt)
                    .withProperty("spm-url", spmUrl)
                    .withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.recordEvent(exposeEventBuilder)

            } else if (eventId == "19999") {

                val customEventBuilder = DiabloUserTrack.CustomEventBuilder()
                customEventBuilder.withPageId(spmInfo[1])
                    .withActionId(actionId)
                    .withPageName(pageName)
                    .withProperty("spm-cnt", spmCnt)
                    .withProperty("spm-url", spmUrl)
                    .withProperty("spm-pre", spmPre)
                    .withProperties(args)
                DiabloUserTrack.recordEvent(customEventBuilder)

            } else if (eventId == "55555") {
                val developerEventBuilder = DiabloUserTrack.DeveloperEventBuilder()
                // Developer events use ac_action as their action id and carry no page or spm
                // fields.
                developerEventBuilder.withActionId(action)
                    .withProperties(args)
                DiabloUserTrack.recordEvent(developerEventBuilder)
            }
        }
    }
}
