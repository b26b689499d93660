/*
 * Decides whether commitHomeEvent starts from a show builder or a click builder.
 */
package com.gallafen.mall.onboard

enum class NewUserGuideBizEventType {
    EXPOSURE,
    CLICK,
}
