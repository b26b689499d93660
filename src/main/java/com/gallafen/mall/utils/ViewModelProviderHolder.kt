/*
 * Provides ViewModelProviders backed by one shared ViewModelStore and AndroidViewModelFactory,
 * each created on first use and cached in fields.
 */
package com.gallafen.mall.utils

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.r2.diablo.base.DiablobaseApp

object ViewModelProviderHolder {
    private var viewModelStore: ViewModelStore? = null
    private var factory: ViewModelProvider.Factory? = null

    private fun getFactory(): ViewModelProvider.Factory {
        return factory ?: ViewModelProvider.AndroidViewModelFactory.getInstance(DiablobaseApp.getInstance().application)
            .also {
                factory = it
            }
    }

    private fun getViewModelStore(): ViewModelStore {
        return viewModelStore ?: ViewModelStore().also {
            viewModelStore = it
        }
    }

    fun getViewModelProvider(): ViewModelProvider {
        // Each call returns a new provider over the same store, so ViewModels are shared by all
        // callers.
        return ViewModelProvider(getViewModelStore(), getFactory())
    }
}
