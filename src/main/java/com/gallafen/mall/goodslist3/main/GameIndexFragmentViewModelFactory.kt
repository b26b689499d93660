/*
 * Factory that creates a GameIndexViewModel, passing in whether the fragment reports itself as the
 * game index.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GameIndexFragmentViewModelFactory(
    private val fragment: GameIndexFragment
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GameIndexViewModel(fragment.isGameIndex()) as T
    }
}
