/*
 * Extends MultiStateView so each state change re-fetches loading, empty and error layouts from the
 * shared uikit config before switching. Any view registered for a state that implements ITipsView
 * is told its state.
 */
package com.r2.diablo.oneprivacy.impl.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.kennyc.view.MultiStateView
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfigHolder

class PrivacyStateView : MultiStateView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun setViewForState(view: View?, state: Int, switchToState: Boolean) {
        super.setViewForState(view, state, switchToState)
        // The state is passed on only after super has registered the view.
        if (view is ITipsView) {
            view.setViewState(state)
        }
    }

    override fun setViewState(@ViewState state: Int) {
        var config = UikitConfigHolder.getConfig().getStateViewResource()

        when (state) {
            VIEW_STATE_LOADING -> {
                // A missing or non-positive loading id means no loading layout exists.
                if (config.getLoadingLayoutId() != null && config.getLoadingLayoutId()!! > 0) {
                    setViewForState(config.getLoadingLayoutId()!!, VIEW_STATE_LOADING)
                } else {
                    // Shows content instead of a spinner. The early return skips the final super
                    // call, which would switch back to loading.
                    super.setViewState(VIEW_STATE_CONTENT)
                    return
                }
            }
            VIEW_STATE_EMPTY -> {
                setViewForState(config.getEmptyLayoutId(), VIEW_STATE_EMPTY)
            }
            VIEW_STATE_ERROR -> {
                setViewForState(config.getErrorLayoutId(), VIEW_STATE_ERROR)
            }
        }
        // Content and any other state arrive here with their views left as set.
        super.setViewState(state)
    }
}
