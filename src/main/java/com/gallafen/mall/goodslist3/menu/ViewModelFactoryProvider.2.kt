package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.ViewModelProvider

internal fun ViewModelFactoryProvider(factory: ViewModelProvider.Factory?): () -> ViewModelProvider.Factory {
    // A null factory falls back to NewInstanceFactory, which needs a no-argument constructor.
    return { factory ?: ViewModelProvider.NewInstanceFactory() }
}
