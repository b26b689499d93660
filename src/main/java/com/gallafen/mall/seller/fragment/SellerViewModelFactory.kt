/*
 * Creates the seller screen's ViewModel for a ViewModelProvider.
 */
package com.gallafen.mall.seller.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.seller.viewmodel.SellerViewModel

class SellerViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and a new SellerViewModel is always built, so this fits only
        // SellerViewModel lookups.
        return SellerViewModel() as T
    }
}
