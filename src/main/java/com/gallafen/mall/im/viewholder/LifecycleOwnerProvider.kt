/*
 * Supplies the LifecycleOwner that a component uses as its context.
 */
package com.gallafen.mall.im.viewholder

import androidx.lifecycle.LifecycleOwner

/**
 * 组件依赖的上下文对象
 */
interface LifecycleOwnerProvider {
    fun lifecycleOwner(): LifecycleOwner
}
