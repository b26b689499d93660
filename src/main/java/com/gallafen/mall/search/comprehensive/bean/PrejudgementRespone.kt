/*
 * Wraps an optional PrejudgementData payload with a recid string, both null until assigned.
 */
package com.gallafen.mall.search.comprehensive.bean

import androidx.annotation.Keep

@Keep
class PrejudgementRespone {

    var data: PrejudgementData? = null

    var recid: String? = null

}
