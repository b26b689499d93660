/*
 * Reads the stored long link flag, which is true when nothing is stored.
 */
package com.gallafen.common.mtop

import app.GlobalContext

fun isLongLinkEnabled(): Boolean {
    return GlobalContext.getInstance().storage.get("amdc_long_link_enable", true)
}
