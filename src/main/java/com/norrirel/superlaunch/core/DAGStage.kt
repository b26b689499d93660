/*
 * A stage run under a policy gives back the stage and its run summary.
 */
package com.norrirel.superlaunch.core

import android.util.Pair
import com.norrirel.superlaunch.core.task.ExecutionSummary
import com.norrirel.superlaunch.core.task.StageTask

interface DAGStage<K, V> {
    fun schedule(policy: SchedulePolicy): Pair<StageTask<K, V>?, ExecutionSummary?>?
}
