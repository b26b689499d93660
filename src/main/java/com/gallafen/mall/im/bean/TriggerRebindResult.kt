/*
 * Carries a rebind attempt's outcome: a nullable success flag, plus a failure code and message.
 */
package com.gallafen.mall.im.bean

data class TriggerRebindResult constructor(
        var rebindFailCode: String? = null,
        var rebindFailMsg: String? = null,
        var rebindSuccess: Boolean?)
