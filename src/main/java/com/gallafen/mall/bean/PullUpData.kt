/*
 * Immutable pair of a pull-up mode and an optional pull-up URL.
 */
package com.gallafen.mall.bean

import androidx.annotation.Keep

@Keep
class PullUpData(val mode:Int, val pullUpUrl: String?) {
}
