/*
 * Supplies the given factory, or a new NewInstanceFactory on each call when none was passed.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModelProvider

class SharedViewModelFactoryProvider(private val factory: ViewModelProvider.Factory?) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return factory ?: ViewModelProvider.NewInstanceFactory()
    }
}
