package com.gallafen.mall.parse

import com.gallafen.mall.parse.bean.CodeValueBean

// Only a success callback; failures are ignored
object ParseJymCodeHandler : Pair1<CodeValueBean?>(
    ParseJymCodeSuccess, null
)
