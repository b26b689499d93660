package com.gallafen.common.ext

import com.gallafen.common.stat.BizLogBuilder

object StatKeyBuilder {
    /** The spm "gcmall.page.block.position", with "0" for each empty part. */
    @JvmStatic
    fun buildKey(pageName: String?, block: String?, position: String?): String =
        BizLogBuilder.buildPageCode(pageName, block, position)
}
