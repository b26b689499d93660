/*
 * Startup task whose run queues work on MainThreadExecutor; that work looks up the operation
 * service and, when a current FragmentActivity exists, shows the operation on it.
 */
package com.gallafen.operation

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.AxisManager
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import executor.MainThreadExecutor

class OperationInitTask : NamedTask("InitOperation") {
    companion object {}

    override fun run() {
        // run only posts the work and returns before anything is shown.
        MainThreadExecutor.post {
            showOperationOnCurrentActivity()
        }
    }

    private fun showOperationOnCurrentActivity() {
        val operationService = AxisManager.getAxis(IOperationService::class.java)
        if (operationService != null) {
            // If the service or the current activity is null, or the activity is not a
            // FragmentActivity, nothing is shown and no error is raised.
            val currentActivity: Activity? = GundamxFramework.getInstance().environment.currentActivity
            (currentActivity as? FragmentActivity)?.let { activity ->
                operationService.showOperation(activity)
            }
        }
    }

}
