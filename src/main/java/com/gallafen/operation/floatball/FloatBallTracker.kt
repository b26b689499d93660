/*
 * Builds and commits one show or click business log for a float ball, with page name, spm, bean
 * id, target URL and the bean's extra map arguments.
 */
package com.gallafen.operation.floatball

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.operation.api.FloatBallBean

object FloatBallTracker {

    /**
     * Block used by FloatBallComponent when a bean has none.
     */
    val bizName = "activityball"

    fun track(
        isShow: Boolean,
        statBean: FloatBallBean,
        pageName: String?,
        currentSpm: String?
    ) {

        val logBuilder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }
        logBuilder.setPageDetails(
            pageName,
            currentSpm,
            "",
            ""
        )
        // A null or empty id or URL is left out of the log.
        logBuilder.putIfNotEmpty("item_id", statBean.id)
        logBuilder.putIfNotEmpty("url", statBean.targetUrl)
        logBuilder.addMapArgs(statBean.mArgs)
        logBuilder.commit2()
    }
}
