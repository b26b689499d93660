/*
 * Holds an icon's two colour codes and exposes each with a leading "#".
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep

@Keep
data class IconStyle(
    var backgroundRgb: String?,
    var frontRgb: String
){
    val fontColor:String
        get() = "#$frontRgb"

    /**
     * A null backgroundRgb yields "#null", since the template adds "#" unchecked.
     */
    val bgColor:String
        get() = "#$backgroundRgb"
}
