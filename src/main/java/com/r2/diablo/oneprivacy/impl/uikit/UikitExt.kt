package com.r2.diablo.oneprivacy.impl.uikit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue

/** The string that the context's theme gives the attribute; "" when it gives none. */
fun Context?.resolveThemeString(attr: Int): String {
    val value = TypedValue()
    if (this == null || !theme.resolveAttribute(attr, value, true)) return ""
    return value.coerceToString()?.toString() ?: ""
}

@JvmName("resolveThemeStringOf")
fun resolveThemeString(context: Context?, attr: Int): String = context.resolveThemeString(attr)

/** The activity this context belongs to, unwrapping ContextWrappers; null when there is none. */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
