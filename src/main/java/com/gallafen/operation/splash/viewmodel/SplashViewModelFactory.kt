/*
 * Lets ViewModelProvider build a SplashViewModel, cast unchecked to whatever class is requested.
 */
package com.gallafen.operation.splash.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SplashViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SplashViewModel() as T
    }
}
