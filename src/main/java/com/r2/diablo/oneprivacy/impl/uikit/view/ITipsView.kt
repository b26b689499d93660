package com.r2.diablo.oneprivacy.impl.uikit.view

/**
 * A tips view shown by PrivacyStateView for one of its states (error, empty).
 */
interface ITipsView {
    fun setViewState(state: Int)
}
