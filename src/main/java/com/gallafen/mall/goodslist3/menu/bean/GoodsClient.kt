/*
 * Mutable holder for one goods client entry, where every field is nullable except selected, which
 * starts false; @Keep stops code shrinking from removing or renaming it.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class GoodsClient(
    var categoryId: Long? = null,
    var name: String? = null,
    var value: String? = null,
    var key: String? = null,
    var description: String? = null,
    var selected: Boolean = false,
);
