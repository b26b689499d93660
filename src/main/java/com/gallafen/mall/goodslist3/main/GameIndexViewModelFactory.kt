/*
 * Builds a GameIndexViewModel for any requested class, passing whether the fragment is the game
 * index.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GameIndexViewModelFactory(private val fragment: GameIndexFragment):
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GameIndexViewModel(fragment.isGameIndex()) as T
    }
}
