package com.gallafen.mall.parse

import android.app.Activity
import com.gallafen.mall.parse.bean.ParseSharePwdResult

// Only a success callback; failures are ignored
class PwdAnalyzeHandler(context: Activity, service: ParseService, pwd: String) : Pair1<ParseSharePwdResult?>(
    PwdAnalyzeSuccess(context, service, pwd), null
)
