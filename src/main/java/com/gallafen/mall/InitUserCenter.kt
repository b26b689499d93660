/*
 * A launch task that wires two user-center hooks: a listener on the user_center_config namespace
 * that only logs, and a push observer for the USER biz type. For push message type 1003, it
 * compares the time since the last stored prompt with a fatigue interval from the payload. If
 * enough time has passed, it may record the prompt and then queues the app rating dialog with that
 * payload.
 */
package com.gallafen.mall

import AppLog.Logger3
import android.os.Bundle
import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.mall.evaluate.EvaluateAppDialogFragment
import com.gallafen.mall.evaluate.EvaluateDTO
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.taobao.orange.OrangeConfig
import executor.ThreadUtils

class InitUserCenter : LaunchTask("InitUserCenter") {
    /**
     * Set before registering, so a repeated run of the same task adds no second listener or
     * observer.
     */
    private var initialized = false

    override fun run() {
        if (!initialized) {
            initialized = true
            Logger3.info("UserCenterServiceImpl init")
            OrangeConfig.getInstance().registerListener(arrayOf("user_center_config"), { namespace: String?, updateConfigs: Map<String?, String?>? -> onOrangeConfigChanged(namespace, updateConfigs) }, true)
            val service =
                ServiceLocator.getService(IPushService::class.java)
            // Without a push service, no observer is registered and the rating dialog is never
            // offered.
            if (service != null) {
                service.registerBizType(
                    arrayOf("USER"),
                    object : IPushMessageObserver {
                        override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
                            val data = msg?.messageBody?.exts?.prodata?.data?.getExtension()
                            Logger3.info("InitUserCenter: bizType:$bizType, msgType:$msgType, data:$data")
                            if (msgType == 1003) {
                                // With nothing stored, the last type defaults to 1 and the last
                                // time to a fixed epoch-millisecond value, so the first message is
                                // judged against the bad-review interval.
                                val lastType = GlobalContext.getInstance().getStorage().get("evaluate_last_type", 1)
                                val lastTime = GlobalContext.getInstance().getStorage().get("evaluate_last_time", 1689844000L)
                                val now = System.currentTimeMillis()
                                val evaluateJson = msg?.messageBody?.exts?.prodata?.data?.getExtension()
                                val evaluateDTO = JsonUtils.parseBean(evaluateJson, EvaluateDTO::class.java)
                                // Type 1 selects badFatigueTime and any other type selects
                                // fatigueTime; when the DTO or the field is null, the fallback of
                                // 7776000000 ms is 90 days. For example, type 1 with no
                                // badFatigueTime and a last prompt 100 days ago gives 8640000000 >
                                // 7776000000, so the dialog is queued.
                                val interval = if (lastType == 1) {
                                    // 差评间隔时间
                                    evaluateDTO?.badFatigueTime ?: 7776000000
                                } else {
                                    // 非差评间隔时间
                                    evaluateDTO?.fatigueTime ?: 7776000000
                                }
                                if (now - lastTime > interval) {
                                    // When conditionOfHasScored is true, the stored time and type
                                    // stay unchanged, so the next 1003 message passes the same
                                    // check again. Otherwise the type is reset to 1, so later
                                    // checks use the bad-review interval.
                                    if (evaluateDTO?.conditionOfHasScored != true){
                                        GlobalContext.getInstance().getStorage().put("evaluate_last_time", now)
                                        GlobalContext.getInstance().getStorage().put("evaluate_last_type", 1)
                                    }
                                    ThreadUtils.post {
                                        val windowQueue = JymWindowQueue.getLazyInstance()
                                        val footFragment = EvaluateAppDialogFragment()

                                        val args: Bundle = footFragment.getBundleArguments()
                                        val extension = msg?.messageBody?.exts?.prodata?.data?.getExtension()
                                        // The raw payload JSON is handed to the fragment under the
                                        // key evaluate.
                                        args.putString("evaluate", extension)
                                        // isWaitShow = true leaves the timing of the dialog to
                                        // the window queue.
                                        windowQueue.enqueueWindow(footFragment, isWaitShow = true)
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    companion object {
        /**
         * Only reads evaluate_app_time from the changed namespace, defaulting to empty, and logs
         * it; nothing else is changed.
         */
        private fun onOrangeConfigChanged(namespace: String?, updateConfigs: Map<String?, String?>?) {
            val value = OrangeConfig.getInstance().getConfig(namespace, "evaluate_app_time", "")
            Logger3.info("UserCenterServiceImpl OrangeConfig key-value: $namespace: $updateConfigs, value= $value")
        }
    }
}
