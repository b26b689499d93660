package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModelProvider

// Wrap factory to avoid possible null
class DefaultFactoryProvider(private val factory: ViewModelProvider.Factory?) :
    () -> ViewModelProvider.Factory {
    /**
     * A null factory falls back to NewInstanceFactory, which needs a no-argument constructor.
     */
    override fun invoke() = factory ?: ViewModelProvider.NewInstanceFactory()
}
