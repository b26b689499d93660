/*
 * Name, description and link for resale; every field is a nullable, read-only string.
 */
package com.gallafen.mall.model

import androidx.annotation.Keep

@Keep
data class ResellInfo(
    val name: String?,
    val desc: String?,
    val urlLink: String?
)
