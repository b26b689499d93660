package com.gallafen.mall.utils

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

/** The lifecycle owner (fragment view or activity) this view is attached under; null when detached. */
fun View.findLifecycleOwner(): LifecycleOwner? = findViewTreeLifecycleOwner()

/** The coroutine scope of that owner, cancelled when it is destroyed. */
fun View.findLifecycleScope(): LifecycleCoroutineScope? = findLifecycleOwner()?.lifecycleScope
