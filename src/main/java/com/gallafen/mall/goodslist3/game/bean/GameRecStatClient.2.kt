package com.gallafen.mall.goodslist3.game.bean

import com.gallafen.common.stat.BizLogBuilder

/**
 * Returns the receiver so calls can be chained.
 */
fun BizLogBuilder.putArgIfNotEmpty(key: String, arg: String?): BizLogBuilder {
    val t = this;
    // Null and empty strings are skipped, so the key is left out of the log.
    if (!arg.isNullOrEmpty()) addArg(key, arg)
    return t;
}
