/*
 * Returns the given factory, or a new NewInstanceFactory on each call when none was supplied.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val factory: ViewModelProvider.Factory?
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return factory ?: ViewModelProvider.NewInstanceFactory()
    }
}
