/*
 * Wraps a Fragment as a Function0 that returns that same Fragment on every invoke.
 */
package com.gallafen.mall.im.chat

import androidx.fragment.app.Fragment

internal class ChatFragmentViewModelsDefault3(private val thisViewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
