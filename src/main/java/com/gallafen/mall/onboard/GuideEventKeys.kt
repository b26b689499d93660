/*
 * Fixed set of six event names for the security and bargain guides.
 */
package com.gallafen.mall.onboard

object GuideEventKeys {
    val keys = setOf(
        "security_shown", "security_completed", "security_open_report",
        "bargain_shown", "bargain_closed", "bargain_clicked"
    )
}
