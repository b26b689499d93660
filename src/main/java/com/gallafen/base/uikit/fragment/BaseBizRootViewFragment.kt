/*
 * Builds the fragment's root view once and keeps it for the life of the instance. The view comes
 * from a layout id, else a custom view, else a default layout. It then gets status-bar padding and
 * is handed to dispatchInit so subclasses can set it up, and a technical log records the case
 * where no view results. Transition animations are set in init and can be turned off by bundle
 * keys or by nesting in a parent fragment. Each time the page comes to the foreground, the status
 * bar icon style from lightStatusBar is applied.
 */
package com.gallafen.base.uikit.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.stat.BizLogBuilder
import envcheck.BundleUtils
import com.r2.diablo.arch.library.base.util.DeviceUtils
import keyboard.AnimResIds
import keyboard.ColorIds
import keyboard.ErrorMessages
import mi.Logger3

abstract class BaseBizRootViewFragment : BaseBizFragment() {

	protected var mRootContainer: ViewGroup? = null

	protected var mRootView: View? = null

	init {
		// enableAnim is open and runs from init, so an override executes before the subclass's own
		// property initializers have run.
		enableAnim(true)
	}

	open fun enableAnim(enable: Boolean) {
		Logger3.log("BaseBizRootViewFragment ==== $enable")
		if (enable) {
			mEnterAnimRes = AnimResIds.enter
			mExitAnimRes = AnimResIds.exit
			mPopEnterAnimRes = AnimResIds.popEnter
			mPopExitAnimRes = AnimResIds.popExit
		} else {
			// A zero resource means no animation for that transition.
			mEnterAnimRes = 0
			mExitAnimRes = 0
			mPopEnterAnimRes = 0
			mPopExitAnimRes = 0
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		mRootContainer = container
		// The cached view is reused when the view is recreated, so inflation, padding and
		// dispatchInit happen only on the first onCreateView of this instance.
		if (mRootView == null) {
			val contentLayout = getContentLayout()
			// A layout id of 0 selects getCustomContentView, and a null from that falls back to
			// the default layout below.
			mRootView = if (contentLayout != 0) {
				inflater.inflate(contentLayout, container, false)
			} else {
				getCustomContentView()
			}
			if (mRootView == null) {
				mRootView = inflater.inflate(ErrorMessages.defaultContentLayout, container, false)
			}
			// Non-immerse pages pad the whole root by the status bar height. Immerse pages pad
			// only the view with getCustomImmerseViewId, and only when that id is above 0, so the
			// default -1 pads nothing.
			if (!isImmerse()) {
				mRootView?.setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0)
			} else if (getCustomImmerseViewId() > 0) {
				mRootView?.findViewById<View>(getCustomImmerseViewId())
					?.setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0)
			}
			mRootView?.let {
				dispatchInit(it)
			} ?: run {
				BizLogBuilder.createTech("page_load_fail")
					.setPage(getBizLogPageName())
					.addArg("message", "rootView init fail")
					.commit2()
			}
		}
		return mRootView
	}

	override fun getView(): View? {
		return mRootView
	}

	override fun isUseAnim(): Boolean {
		// Any fragment nested in a parent never animates; otherwise the "disableAnim" argument,
		// defaulting to false, decides.
		parentFragment?.let { return false }
		return !bundleWrapper.getBoolean("disableAnim", false)
	}

	override fun onForeground() {
		super.onForeground()
		// A null return leaves the current status bar appearance untouched.
		lightStatusBar()?.let { setLightStatusBar(it) }
	}

	/**
	 * to config the status bar to be light or dark, default setLightStatusBar(true)
	 */
	open fun lightStatusBar(): Boolean? {
		return true
	}

	/**
	 * while onCreateView init
	 */
	abstract fun onInitView(view: View)

	@CallSuper
	open fun dispatchInit(view: View) {
		onInitView(view)
	}

	/**
	 * the layout id that you want to show
	 */
	abstract fun getContentLayout(): Int

	/**
	 * to get custom content view instead of getContentLayout
	 *
	 */
	open fun getCustomContentView(): View? {
		return null
	}

	/**
	 * id of the view that gets the status bar padding in immerse mode; used only when greater than 0
	 */
	open fun getCustomImmerseViewId(): Int {
		return -1
	}

	/**
	 * is set the page to immerse mode
	 */
	open fun isImmerse(): Boolean {
		return false
	}

	open fun getPageBgColor(): Int {
		return resources.getColor(ColorIds.pageBg)
	}

	override fun isTransparent(): Boolean {
		return false
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		if (isTransparent()) {
			mRootView?.setBackgroundColor(Color.TRANSPARENT)
		} else {
			mRootView?.setBackgroundColor(getPageBgColor())
		}
	}

	/**
	 * set light status bar
	 */
	fun setLightStatusBar(light: Boolean) {
		// On API 30 and above the mask changes only the light-status-bar bit. Older versions
		// overwrite the whole systemUiVisibility with the layout-fullscreen and stable flags, plus
		// the light flag when requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			activity?.window?.insetsController?.setSystemBarsAppearance(
				if (light) APPEARANCE_LIGHT_STATUS_BARS else 0,
				APPEARANCE_LIGHT_STATUS_BARS
			)
		} else {
			if (light)
				activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
						or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
			else activity?.window?.decorView?.systemUiVisibility =
				(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
		}
	}

	override fun setBundleArguments(bundle: Bundle?) {
		super.setBundleArguments(bundle)
		// Only the presence of each key matters, not its value. The enter pair and the exit pair
		// are cleared independently, overriding what enableAnim set.
		if (bundle?.containsKey("disable_enter_anim") == true) {
			mEnterAnimRes = 0
			mPopEnterAnimRes = 0
		}
		if (bundle?.containsKey("disable_exit_anim") == true) {
			mExitAnimRes = 0
			mPopExitAnimRes = 0
		}
	}

	/**
	 * Searches only the cached root view, so it returns null before onCreateView has built it.
	 */
	fun <V : View> findViewById(@IdRes id: Int): V? {
		return mRootView?.findViewById(id)
	}

}
