/*
 * Supplies the given ViewModel factory, falling back to NewInstanceFactory when it is null.
 */
package com.gallafen.mall.goodslist3.selection

import androidx.lifecycle.ViewModelProvider

class SelectionFactoryProvider(
    private val factory: ViewModelProvider.Factory?
) : () -> ViewModelProvider.Factory {
    override fun invoke() = factory ?: ViewModelProvider.NewInstanceFactory()
}
