/*
 * Supplies the host activity's ViewModelStore, letting a fragment share ViewModels scoped to that
 * activity.
 */
package com.gallafen.mall.seller.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(private val fragment: Fragment): () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        // Resolved on each call, so this needs an attached fragment.
        val activity = fragment.requireActivity()
        return activity.viewModelStore
    }
}
