/*
 * Mutable button settings: a display flag, defaulting true, and two nullable strings, defaulting
 * empty.
 */
package com.gallafen.mall.index.homebottom

import androidx.annotation.Keep

/**
 * Keeps code shrinkers from removing or renaming this class.
 */
@Keep
public data class BtnStyle(
    public var display: Boolean = true,
    public var imageUrl: String? = "",
    public var jumpUrl: String? = "",
)
