/*
 * Keeps a full-screen scan hint overlay attached to the window manager and switches it between
 * shown and hidden instead of adding and removing it. prepare() creates it hidden, and
 * setVisible() changes the visibility, the Lottie animation and the window flags together. hide()
 * removes it entirely through dismiss(), after which onDismissed() drops the animation view.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.airbnb.lottie.LottieAnimationView
import dorrilio.LayoutIds
import dorrilio.ViewIds
import AppLog.Logger3

/**
 * 全屏扫码提示悬浮窗。
 * 仅由 View.visibility VISIBLE/GONE 控制显隐，保持常驻 WM。
 */
@SuppressLint("StaticFieldLeak")
object ScanMaskFloatWindow : BaseFloatWindow() {

    private const val TAG = "ScanMaskFloatWindow"
    private var animationView: LottieAnimationView? = null

    override val tag: String get() = TAG

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(LayoutIds.scanMask, null)
        animationView = view.findViewById(ViewIds.animation)
        view.findViewById<View>(ViewIds.close).setOnClickListener { onCloseClick(it) }
        return view
    }

    override fun onDismissed() {
        animationView?.cancelAnimation()
        animationView = null
    }

    /**
     * 提前创建遮罩视图并隐藏。
     * setVisible(true) 时再切换标志并设置 VISIBLE。
     */
    fun prepare(context: Context) {
        // Calling prepare again while the window exists does nothing, so it never adds a second
        // view.
        if (isShowing()) return
        show(context)
        getRootView()?.visibility = View.GONE
    }

    fun setVisible(visible: Boolean) {
        val root = getRootView() ?: return
        val isCurrentlyVisible = root.visibility == View.VISIBLE
        if (isCurrentlyVisible == visible) return

        if (visible) {
            val lp = getLayoutParams() ?: return
            // Resetting to the base flags drops the FLAG_NOT_TOUCHABLE added on hiding, so the
            // visible overlay receives touches, including on the close button.
            lp.flags = getBaseFlags()
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            updateLayout(lp)
            root.visibility = View.VISIBLE
            animationView?.playAnimation()
            Logger3.info("${tag} setVisible true")
        } else {
            animationView?.cancelAnimation()
            root.visibility = View.GONE
            // While hidden the window stays attached, so FLAG_NOT_TOUCHABLE lets touches pass
            // through to whatever is underneath instead of being swallowed by an invisible
            // overlay.
            updateFlags(getBaseFlags() or getExtraFlags())
            Logger3.info("${tag} setVisible false")
        }
    }

    private fun onCloseClick(view: View) {
        // 点击关闭后隐藏遮罩
        setVisible(false)
    }

    override fun getExtraFlags(): Int {
        return WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    }

    fun hide() {
        dismiss()
    }

    fun isVisible(): Boolean {
        val root = getRootView()
        return root != null && root.visibility == View.VISIBLE
    }
}
