/*
 * Reads the long-link switch from app config, passing true as the fallback value.
 */
package com.gallafen.common.mtop

import appcontext.AppContextHolder

fun isAmdcLongLinkEnabled(): Boolean {
    return AppContextHolder.getInstance().config.get(
        "amdc_long_link_enable",
        true
    )
}
