/*
 * Debounces an action: each doAction call replaces the stored action and restarts a delay on the
 * main dispatcher, so only the last action given within delayMillis runs. cancel stops the timer
 * and drops the stored action.
 */
package com.gallafen.mall.utils

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLog

class TaskDelay(private val delayMillis: Long) {
    private var job: Job? = null
    private val pendingAction = AtomicReference<(() -> Unit)?>(null)

    /**
     * 取消任务
     */
    fun cancel(){
        AppLog.a("GoodsOptionViewMode ===cancel")
        job?.cancel()
        pendingAction.set(null)
    }

    /**
     * 倒计时执行任务
     * @param scope CoroutineScope
     * @param action () -> Unit
     */
    fun doAction(scope:CoroutineScope, action:()->Unit){
        //将当前任务的执行任务保存起来
        pendingAction.set(action)
        //取消掉原来的任务，重新计时
        job?.cancel()
        job = null
        job = scope.launch(Dispatchers.Main) {
            AppLog.a("GoodsOptionViewModel ======== task start")
            delay(delayMillis)
            // The action is read when the delay ends, not captured at launch, so a later doAction
            // call's action wins and after cancel nothing runs.
            pendingAction.get()?.invoke()
            AppLog.a("GoodsOptionViewModel ======== task end")
        }
    }
}
