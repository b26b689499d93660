package com.gallafen.mall.parse.bean

import androidx.annotation.Keep

/** The answer of mtop.jym.appserver.share.password.create, handed on whole to the share password sheet. */
@Keep
class CreateSharePwdBean {
    /** The password text that is copied for the user to paste. */
    var password: String? = null
}
