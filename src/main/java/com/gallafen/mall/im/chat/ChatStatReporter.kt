/*
 * Declares a reporting contract: implementers take an optional cursor, and a version, node name,
 * spmC and BizLogBuilder to report.
 */
package com.gallafen.mall.im.chat

import com.gallafen.common.stat.BizLogBuilder

interface ChatStatReporter {
    /**
     * 设置游标
     */
    fun setCursor(cursor:Long?)
    /**
     * action、bizLog 数据上报
     */
    fun reportStat(
        version: String?,
        outsideNodeName: String?,
        spmC: String?,
        bizLogBuilder: BizLogBuilder
    )

}
