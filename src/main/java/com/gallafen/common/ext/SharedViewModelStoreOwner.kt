package com.gallafen.common.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A view-model store shared by the pages that register with it under one scope name. When the last
 * registered page is destroyed, its view models are cleared and the scope is dropped.
 */
class SharedViewModelStoreOwner : ViewModelStoreOwner {

    private val store = ViewModelStore()
    private val owners = HashSet<LifecycleOwner>()

    override val viewModelStore: ViewModelStore
        get() = store

    fun register(owner: LifecycleOwner) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED || !owners.add(owner)) {
            return
        }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    owners.remove(source)
                    if (owners.isEmpty()) {
                        sharedStoreOwners.values.remove(this@SharedViewModelStoreOwner)
                        store.clear()
                    }
                }
            }
        })
    }
}

/** The shared stores by scope name. */
val sharedStoreOwners: MutableMap<String, SharedViewModelStoreOwner> = HashMap()

fun sharedStores(): MutableMap<String, SharedViewModelStoreOwner> = sharedStoreOwners

@JvmName("sharedStoresOf")
@Suppress("UNCHECKED_CAST")
fun <T : SharedViewModelStoreOwner> sharedStores(): MutableMap<String, T> =
    sharedStoreOwners as MutableMap<String, T>

fun sharedOwners(): MutableMap<String, SharedViewModelStoreOwner> = sharedStoreOwners

/**
 * The view model of the scope's shared store; without a scope name, the fragment's own one.
 */
inline fun <reified VM : ViewModel> Fragment.sharedViewModels(
    scope: String?,
    factory: ViewModelProvider.Factory? = null
): Lazy<VM> = ViewModelLazy(
    VM::class,
    {
        if (scope.isNullOrEmpty()) {
            viewModelStore
        } else {
            sharedStoreOwners.getOrPut(scope) { SharedViewModelStoreOwner() }
                .also { it.register(this) }.viewModelStore
        }
    },
    { factory ?: defaultViewModelProviderFactory }
)
