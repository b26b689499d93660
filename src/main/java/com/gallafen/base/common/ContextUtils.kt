package com.gallafen.base.common

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

object ContextUtils {
    /** The fragment activity that the context is or wraps, or null. */
    @JvmStatic
    fun toActivity(context: Context?): FragmentActivity? {
        var c = context
        while (c != null) {
            if (c is FragmentActivity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
