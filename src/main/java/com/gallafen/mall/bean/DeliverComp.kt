/*
 * Generic holder pairing optional type and subType codes with a typed payload and track data.
 */
package com.gallafen.mall.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

@Keep
class DeliverComp<T> {

    var type: Int? = null

    var subType: Int? = null

    var data: T? = null

    var track: Track? = null

}
