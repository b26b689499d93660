/*
 * Shows a floating image button on a page and reports show and click events through
 * FloatBallTracker. bindFloatBallComponent stores the fragment and click handler, then passes the
 * bean to a local FloatBallCallback, either directly or after a FloatBallModel network load. That
 * callback sets visibility, loads the image and wires the click. Attaching registers the view with
 * FragmentStatusManager under the fragment stored at that moment, so bind should run before
 * attach. Each foreground event rebinds with the last loaded bean, which avoids a new request once
 * a bean has arrived.
 */
package com.gallafen.operation.floatball

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.operation.OperationIds
import com.gallafen.operation.OperationResourceIds
import com.gallafen.operation.api.FloatBallBean
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.FragmentStatusManager
import log.AppLog

class FloatBallComponent : FrameLayout,
    FragmentStatusManager.FragmentStatusListener {
    private val floatBallView: ImageLoadView
    /**
     * These three fields hold the last bind's arguments and result so onFragmentForeground can
     * rebind with them.
     */
    private var bizFragment: BaseBizFragment? = null
    private var clickFunc: (() -> Unit)? = null
    /**
     * Overwritten by every callback, null included, so after a failed or empty load a foreground
     * rebind requests again.
     */
    private var floatBallBean: FloatBallBean? = null
    private var viewModel: FloatBallModel = FloatBallModel()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates into this FrameLayout itself, so float_ball is found as its child; a layout
        // without it fails in the constructor.
        LayoutInflater.from(getContext()).inflate(OperationResourceIds.operation_float_ball_view, this)
        floatBallView =
            findViewById(OperationIds.float_ball)
                ?: throw IllegalArgumentException("FloatBallComponent requires float_ball in operation_float_ball_view")
        // Stays hidden until a bean with a non-empty imgUrl arrives.
        visibility = GONE
    }

    /**
     *
     * fragment 最大的作用是 元素绑定生命周期
     */
    fun bindFloatBallComponent(
        fragment: BaseBizFragment?,
        floatBallBean: FloatBallBean?,
        onClick: (() -> Unit)? = null
    ) {
        AppLog.d("FloatBallComponent bindFloatBallComponent")
        this.bizFragment = fragment
        this.clickFunc = onClick
        // Built fresh on each bind and captures this call's fragment and onClick, not the fields.
        val onFloatBallCallback = object : FloatBallCallback {
            override fun onLoaded(bean: FloatBallBean?) {
                this@FloatBallComponent.floatBallBean = bean
                // The hide branch changes only visibility, so a click listener from an earlier
                // bind stays on the hidden view.
                if (bean == null || TextUtils.isEmpty(bean.imgUrl)) {
                    visibility = GONE
                } else {
                    visibility = VISIBLE
                    ImageUtils.displayImageWithOptions(
                        floatBallView,
                        bean.imgUrl,
                        ImageUtils.getDefaultOptions()
                    )

                    // the block falls back to the tracker's default biz name
                    val spm = if (fragment == null) null else {
                        val block = bean.block ?: FloatBallTracker.bizName
                        fragment.generateCurrentSpm(block, bean.position)
                    }
                    // Every bind that reaches this branch logs a show event, so each foreground
                    // rebind logs another.
                    FloatBallTracker.track(true, bean, fragment?.bizLogPageName, spm)

                    floatBallView.setOnClickListener {
                        // A caller-supplied onClick replaces both the click log and the
                        // navigation.
                        if (onClick != null) {
                            onClick()
                        } else {
                            FloatBallTracker.track(false, bean, fragment?.bizLogPageName, spm)
                            // With a null targetUrl, null is passed to jumpTo and no spm is added.
                            Navigation.jumpTo(bean.targetUrl?.let {
                                it.appendKeyValues(true, "spm", spm)
                            }, null)
                        }
                    }
                }
            }
        }

        // A null bean triggers an asynchronous load in the fragment's lifecycleScope; with a null
        // fragment no request runs and the ball stays hidden.
        if (floatBallBean == null) {
            viewModel.loadFloatBallConfig(fragment, onFloatBallCallback)
        } else {
            onFloatBallCallback.onLoaded(floatBallBean)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLog.d("FloatBallComponent onAttachedToWindow")
        // When bind has not run yet, bizFragment is still null here.
        FragmentStatusManager.getInstance().addFragmentListener(bizFragment, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLog.d("FloatBallComponent onDetachedFromWindow")
        FragmentStatusManager.getInstance().removeFragmentListener(bizFragment, this)
    }

    /**
     * Rebinding reuses the stored bean when one exists, so no new request is made then.
     */
    override fun onFragmentForeground(fragment: BaseFragment?) {
        AppLog.d("FloatBallComponent onFragmentForeground")
        // rebind when the page comes back to the foreground
        bindFloatBallComponent(bizFragment, floatBallBean, clickFunc)
    }

    override fun onFragmentBackground(fragment: BaseFragment?) {
        AppLog.d("FloatBallComponent onFragmentBackground")
    }

    override fun onFragmentCreate(fragment: BaseFragment?) {
        AppLog.d("FloatBallComponent onFragmentCreate")
    }

    override fun onFragmentDestroy(fragment: BaseFragment?) {
        AppLog.d("FloatBallComponent onFragmentDestroy")
    }
}
