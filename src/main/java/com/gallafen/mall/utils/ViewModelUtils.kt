/*
 * Fetches a ViewModel of the given class from the shared provider holder, logging any exception
 * and returning null instead.
 */
package com.gallafen.mall.utils

import androidx.lifecycle.ViewModel
import log.logE3

object ViewModelUtils {
/**
 * 从 ViewModelCache 中获取指定类型的 ViewModel，出错时记录异常并返回 null
 */
fun <T : ViewModel> getViewModel(clazz: Class<T>): T? {
    return try {
        ViewModelProviderHolder.getViewModelProvider().get(clazz)
    } catch (e: Exception) {
        e.logE3()
        null
    }
}
}
