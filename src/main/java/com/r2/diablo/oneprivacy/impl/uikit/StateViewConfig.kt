/*
 * Holds the resource choices for a view's loading, empty, error and network-error states.
 * Instances come from Builder, whose build() passes its current fields to the private constructor,
 * and the getters return them unchanged. A null drawable or loading layout means the value was
 * never set, while the empty and error layouts always have a value.
 */
package com.r2.diablo.oneprivacy.impl.uikit

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import res.ToolbarLayouts

class StateViewConfig private constructor(
    private val loadingLottiePath: String?,
    @DrawableRes private val emptyRes: Int?,
    @DrawableRes private val errorRes: Int?,
    @DrawableRes private val networkErrorRes: Int?,
    @LayoutRes private val emptyLayoutId: Int,
    @LayoutRes private val errorLayoutId: Int,
    @LayoutRes private val loadingLayoutId: Int?
) {

    fun getEmptyLayoutId(): Int {
        return emptyLayoutId
    }

    fun getEmptyRes(): Int? {
        return emptyRes
    }

    fun getErrorLayoutId(): Int {
        return errorLayoutId
    }

    fun getErrorRes(): Int? {
        return errorRes
    }

    fun getLoadingLayoutId(): Int? {
        return loadingLayoutId
    }

    fun getNetworkErrorRes(): Int? {
        return networkErrorRes
    }

    class Builder {
        private var loadingLottiePath: String? = null
        @DrawableRes
        private var emptyRes: Int? = null
        @DrawableRes
        private var errorRes: Int? = null
        @DrawableRes
        private var networkErrorRes: Int? = null
        @LayoutRes
        private var loadingLayoutId: Int? = null
        @LayoutRes
        private var emptyLayoutId: Int = ToolbarLayouts.defaultState
        // the error layout defaults to the same layout as the empty state
        @LayoutRes
        private var errorLayoutId: Int = emptyLayoutId


        fun setLoadingLayoutId(@LayoutRes loadingLayoutId: Int): Builder {
            this.loadingLayoutId = loadingLayoutId
            return this
        }

        /**
         * Each call makes a new config from the builder's current values, so the same builder can
         * be reused and later setter calls do not reach configs already built.
         */
        fun build(): StateViewConfig {
            return StateViewConfig(
                loadingLottiePath, emptyRes, errorRes, networkErrorRes,
                emptyLayoutId, errorLayoutId, loadingLayoutId
            )
        }
    }
}
