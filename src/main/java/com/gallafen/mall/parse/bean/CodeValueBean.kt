package com.gallafen.mall.parse.bean

import androidx.annotation.Keep

/** What a jym code resolves to: [value] is JSON such as {"type":"home_tab"} or {"value":"<url>"}. */
@Keep
class CodeValueBean {
    var value: String? = null
}
