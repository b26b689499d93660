/*
 * Base fragment for web pages. It inflates its layout once and keeps the root view for the
 * fragment's lifetime. On that first creation it applies the page background when the page is not
 * transparent. It also adds top padding equal to the status bar height, either to the root or, in
 * immersive mode, to a chosen child. Subclasses supply the layout and onInitView and may override
 * the colour, immersion and custom view id hooks.
 */
package com.r2.diablo.framework.windvane.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.framework.windvane.ColorResIds

abstract class WVBaseWebFragment : BaseFragment() {

    /**
     * Cached root view that is reused by onCreateView and returned by getView.
     */
    var mRootView: View? = null


    @LayoutRes
    abstract fun getContentLayout(): Int

    /**
     * 默认为页面背景色
     */
    open fun getPageBgColor(): Int {
        return resources.getColor(ColorResIds.firstColorId)
    }

    override fun isTransparent(): Boolean {
        return false
    }

    open fun isImmerse(): Boolean {
        return false
    }

    /**
     * 自定义沉浸式View的id，若该view已设置id值，则需要子类复写本方法，返回view的id值
     */
    open fun getCustomImmerseViewId(): Int {
        // Any value of zero or less means no custom view, so no padding is applied in immersive
        // mode.
        return -1
    }


    /**
     * 若宿主为[BaseActivity]，则调用其popCurrentFragment
     * 否则通过FragmentManager进行pop
     */
    fun popFragment() {
        // Does nothing when there is no host activity or it is finishing.
        val activity: FragmentActivity? = activity

        if (activity != null && !activity.isFinishing()) {
            if (activity is BaseActivity) {
                activity?.popCurrentFragment()
            } else {
                activity.getSupportFragmentManager().popBackStackImmediate()
            }
        }
    }


    abstract fun onInitView(view: View)

    /**
     * Returns the cached root rather than the view the base class would report.
     */
    override fun getView(): View? {
        return mRootView
    }

    /**
     * Every page uses the activity class from the framework config.
     */
    override fun getHostActivity(): Class<*> {
        val defaultHostActivity: Class<*> = GundamxFramework.getInstance().config.activityClass
        return defaultHostActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation, background, padding and onInitView run only on the first call. Later calls
        // return the same root without reapplying them.
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentLayout(), container, false)

            if (!isTransparent()) {//不透明时设置背景色
                if (mRootView != null) {
                    (mRootView as View).setBackgroundColor(getPageBgColor())
                }
            }

            // Non-immersive pages push the whole root below the status bar, replacing any padding
            // from the layout.
            if (!isImmerse()) {
                //处理根布局padding
                if (mRootView != null) {
                    (mRootView as View).setPadding(
                        0, DeviceUtils.getStatusBarHeight(),
                        0,
                        0
                    )
                }
            } else {
                //沉浸式，若子类自定义了沉浸式的view，可获取其id，进行padding设置
                if (getCustomImmerseViewId() > 0) {
                    // The custom view may be absent, in which case the safe call simply skips the
                    // padding.
                    val customImmerseView: View? = mRootView?.findViewById<View>(getCustomImmerseViewId())
                    customImmerseView?.setPadding(
                        0, DeviceUtils.getStatusBarHeight(),
                        0,
                        0
                    )
                }
            }
            // onInitView sees the view with background and padding already applied.
            mRootView?.let { onInitView(it) }

        }
        return mRootView
    }
}
