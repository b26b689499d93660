/*
 * Source-only IntDef restricting annotated ints to SELECT or RANGE.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(value = [ServerSearchType.SELECT, ServerSearchType.RANGE])
@Retention(AnnotationRetention.SOURCE)
annotation class ServerSearchType() {
    companion object {
        //单选
        const val SELECT = 1
        //范围
        const val RANGE = 2
    }

}
