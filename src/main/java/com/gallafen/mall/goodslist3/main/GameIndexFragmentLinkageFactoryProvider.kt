/*
 * Singleton producer that returns a new GameIndexFragmentLinkageViewModelFactory on every call.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModelProvider

object GameIndexFragmentLinkageFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return GameIndexFragmentLinkageViewModelFactory()
    }
}
