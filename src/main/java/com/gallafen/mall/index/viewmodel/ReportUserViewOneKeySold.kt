/*
 * Acts on the result of the one-key-sold view report. On success it logs the data and runs
 * showOneKeySoldFloat on the main dispatcher, which decides the visibility. On failure it hides
 * the float view on the main dispatcher first, then logs the error.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger3
import app.pullup.Result2
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.bean.SoldInfoResult
import com.gallafen.mall.index.view.SoldInfoFloatView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理一键卖查看上报的结果，并显示或隐藏浮层。
 */
internal suspend fun IndexViewModel.reportUserViewOneKeySold(
    result: Result2<SoldInfoResult>,
    indexSoldInfo: SoldInfoResult?,
    floatView: SoldInfoFloatView
) {
    when (result) {
        is Result2.Success -> {
            val data = result.value
            Logger3.a("IndexViewModel report User View One Key Sold success, data: ${data}")
            // Android views must be changed on the main thread, so this switch lets any caller's
            // dispatcher be used.
            withContext(Dispatchers.Main) {
                showOneKeySoldFloat(data, indexSoldInfo, floatView)
            }
        }
        is Result2.Failure -> {
            val e = result.throwable
            withContext(Dispatchers.Main) {
                hideOneKeySoldFloat(floatView)
            }
            // A DataException adds its error code to the log line; any other throwable logs only
            // its message.
            if (e is DataException) {
                Logger3.a("IndexViewModel report User View One Key Sold error, code: ${e.errorCode}, msg: ${e.errorMessage}")
            } else {
                Logger3.a("IndexViewModel report User View One Key Sold error, msg: ${e.message}")
            }
        }
    }
}
