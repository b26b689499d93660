/*
 * Adds a log argument only when its value is non-empty, and returns the builder for chaining.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.common.stat.BizLogBuilder

internal fun BizLogBuilder.addIfNotEmpty(key: String, arg: String?): BizLogBuilder {
  if (!arg.isNullOrEmpty()) {
    addArg(key, arg)
  }
  return this
}
