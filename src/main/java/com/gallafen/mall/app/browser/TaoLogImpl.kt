package com.gallafen.mall.app.browser

import android.taobao.windvane.util.log.ILog
import android.util.Log

/**
 * WindVane's log, written to the Android log under WindVane's own tags.
 */
class TaoLogImpl : ILog {
    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
