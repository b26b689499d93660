/*
 * Launch task that starts the hot-patch library for the application. It passes a HotpatchConfig
 * with the description "jym_android" and a DPatchListener. The listener turns patch start, success
 * and failure into technical BizLog events, each followed by a Logger3 line. The patching progress
 * and hasPatched callbacks are left empty, so those events are not recorded.
 */
package com.gallafen.mall.app.inittask

import app.GlobalContext
import applog.Logger3
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.hotpatch.DPatchListener
import com.r2.diablo.hotpatch.HotpatchConfig
import com.r2.diablo.hotpatch.init

/**
 * onepatch 初始化
 */
class OnePatchTask : LaunchTask("InitOnePatch") {
    override fun run() {
        val context = GlobalContext.getInstance().application
        val hotpatchConfig = HotpatchConfig(context)
        hotpatchConfig.setDescription("jym_android")
        init(context) {
            config = hotpatchConfig
            // onepatch 监听器
            listener = object : DPatchListener {
                override fun patching(step: String, desc: String) {

                }

                override fun patchFailed(message: String?) {
                    val bizLog = BizLogBuilder.createTech("onepatch_failed")
                    // The failure event is committed even when message is null, just without the
                    // message argument.
                    if (message != null) {
                        bizLog.addArg("message", message)
                    }
                    bizLog.commit2()
                    Logger3.info("InitOnePatch: patch failed, message = $message")
                }

                override fun patchStart() {
                    BizLogBuilder.createTech("onepatch_start").commit2()
                    Logger3.info( "InitOnePatch: patch start")
                }

                override fun patchSuccess() {
                    BizLogBuilder.createTech("onepatch_success").commit2()
                    Logger3.info("InitOnePatch: patch success")
                }

                override fun hasPatched(patched: Boolean) {
                }
            }
        }
    }

    companion object
}
