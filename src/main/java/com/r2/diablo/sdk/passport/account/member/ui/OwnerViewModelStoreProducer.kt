/*
 * Looks up the ViewModelStore lazily, calling the owner producer on each invoke so the owner is
 * read at call time rather than at construction.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducer(
        private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke() = ownerProducer().viewModelStore
}
