/*
 * Shows one splash advert passed in the arguments, counts down its exposure time and then closes
 * itself. onInitView reads the SplashBean, subscribes to the view model's countdownTime, binds the
 * image and buttons, records the display in storage and logs show events. Countdown values feed
 * showTextSeconds until they reach zero, when the page exits if in the foreground. Otherwise
 * onForeground exits later. Tapping the enter area closes the page and hands the target URL back
 * to the caller through the result bundle.
 */
package com.gallafen.operation.splash

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import AppLog.Logger3
import app.GlobalContext
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.operation.OperationIds
import com.gallafen.operation.OperationResourceIds
import com.gallafen.operation.splash.viewmodel.SplashViewModel
import executor.ThreadUtils
import keyboard.AnimResIds

class SplashFragment: BaseBizRootViewFragment(){

    /**
     * Null when the arguments carry no splash_bean_info; every method then skips display, tracking
     * and stored show data.
     */
    private var splashInfo: SplashBean? = null
    private val splashViewModel: SplashViewModel by viewModels()
    private var mSplashContainer: View? = null

    /**
     * Covers a countdown that reached zero while backgrounded, and a countdown that never started:
     * a null value counts as 0, so the page exits.
     */
    override fun onForeground() {
        super.onForeground()
        Logger3.log("SplashFragment splash_page onForeground startUp ==  countdownTime4")
        val countdownTime = splashViewModel.countdownTime.value ?: 0
        if (countdownTime <= 0) {
            // Posted rather than run inline, so the exit runs after the current foreground
            // callback returns.
            ThreadUtils.post { exit(null) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 跳转 广告 页面 并 popFragment splash 页面
     *
     * @param splashLinkUrl 返回给调用方的广告链接，为空时不返回
     */
    private fun exit(splashLinkUrl: String?) {
        Logger3.log("SplashFragment splash_page exit splashLinkUrl: $splashLinkUrl")
        // Only a non-null link is stored, so a timeout or background exit returns no result
        // bundle.
        if (splashLinkUrl != null) {
            val bundle = Bundle()
            bundle.putString("splash_link_url", splashLinkUrl)
            setResultBundle(bundle)
        }
        // The result is set before the pop and the immediate listener call, so the listener can
        // read splash_link_url.
        popFragment(true)
        performResultListenerImmediate()
    }


    override fun onDestroy() {
        super.onDestroy()
        Logger3.log("SplashFragment splash_page onDestroy")
    }

    override fun onInitView(rootView: View) {
        splashInfo = bundleArguments.getParcelable<SplashBean>("splash_bean_info")
        Logger3.log("SplashFragment onInitView splashInfo == $splashInfo")
        mSplashContainer = rootView.findViewById(OperationIds.splashContainer)
        // Registered before showAdvertising starts the countdown; a value of 5 shows "(5S)", and 0
        // exits or just shows "(0S)" while backgrounded.
        splashViewModel.countdownTime.observe(this, Observer { aInt ->
            if (aInt <= 0) {
                Logger3.log("SplashFragment splash_page startUp ==  countdownTime")
                if (isForeground) {
                    exit(null)
                } else {
                    showTextSeconds(0)
                }
            } else {
                showTextSeconds(aInt)
            }
        })
        showAdvertising()
        saveTime()
        loadComplete()
        // Both buttons log a show event here whether or not the enter area is visible.
        if (splashInfo != null) {
            BizLogBuilder.createShow()
                .setPageInfo("gcmall." + getBizLogPageName() + ".enterbutton." + 0, this)
                .addArg("item_id", splashInfo?.id )
                .addArg("item_name", splashInfo?.title )
                .addArg("url", splashInfo?.targetUrl)
                .commit2()
            BizLogBuilder.createShow()
                .setPageInfo("gcmall." + getBizLogPageName() + ".skipbutton." + 0, this)
                .addArg("item_id", splashInfo?.id )
                .addArg("item_name", splashInfo?.title )
                .addArg("url", splashInfo?.targetUrl)
                .commit2()
        }
    }

    private fun saveTime() {
        val splashInfoTemp = splashInfo
        // Runs only when splashInfo is set, and writes one value per splash id under a key ending
        // in that id.
        splashInfoTemp?.run{
            val splashShowTimeTemp = System.currentTimeMillis()
            // localShowTimes 3 gives i = 4; localShowTimes 300 gives 301, clamped below to 255 so
            // it fits the low 8 bits.
            val i = localShowTimes.plus(1).toLong()
            // 低 8 位保存展示次数（最多 255），其余位保存展示时间
            val showTimes = if (i > 255) 255L else i
            // shl and or bind left to right, so this is (time shl 8) or count; a count of 4 yields
            // time * 256 + 4.
            val showInfo = splashShowTimeTemp shl 8 or showTimes
            GlobalContext.getInstance().storage.put("splash_bean_show_time_key_" + id, showInfo)
        }
    }

    private fun showTextSeconds(i: Int) {
        val textView = view?.findViewById<TextView>(OperationIds.secondsText)
        // Renders seconds as "(3S)"; nothing happens if the view or text is not present.
        textView?.text = "(" + i + "S)"
    }

    private fun showAdvertising() {
        val splashInfoTemp = splashInfo
        // With no advert the countdown is cancelled and the buttons stay unbound, leaving exit to
        // onForeground.
        if (splashInfoTemp == null) {
            splashViewModel.cancelCountDown()
            return
        }
        val image = view?.findViewById<ImageLoadView>(OperationIds.splashImage)
        ImageUtils.displayImageWithDefaults(image, splashInfoTemp.imgUrl)
        val url = splashInfoTemp.targetUrl
        // An empty or null target hides the enter area, so only skip and the countdown can end the
        // page.
        if (TextUtils.isEmpty(url)) {
            view?.findViewById<FrameLayout>(OperationIds.enterLayout)?.visibility = View.GONE
        } else {
            view?.findViewById<FrameLayout>(OperationIds.enterLayout)?.visibility = View.VISIBLE
            view?.findViewById<FrameLayout>(OperationIds.enterLayout)?.setOnClickListener {
                v ->
                BizLogBuilder.createClick()
                    .setPageInfo("gcmall." + getBizLogPageName() + ".enterbutton." + 0, this)
                    .addArg("item_id", splashInfoTemp.id)
                    .addArg("item_name", splashInfoTemp.title)
                    .addArg("url", splashInfoTemp.targetUrl)
                    .commit2()
                exit(url)
            }
        }
        // Skip only logs and cancels the countdown; it never calls exit directly.
        view?.findViewById<LinearLayout>(OperationIds.skipLayout)?.setOnClickListener {
            BizLogBuilder.createClick()
                .setPageInfo("gcmall." + getBizLogPageName() + ".skipbutton." + 0, this)
                .addArg("item_id", splashInfoTemp.id)
                .addArg("item_name", splashInfoTemp.title)
                .addArg("url", splashInfoTemp.targetUrl)
                .commit2()
            splashViewModel.cancelCountDown()
        }
        // The label shows the full duration at once, before the view model emits its first value.
        showTextSeconds(splashInfoTemp.exposureDurationSeconds)
        splashViewModel.countdown(splashInfoTemp.exposureDurationSeconds)
    }

    override fun getBizLogPageName(): String {
        return "splashscreen"
    }

    override fun isImmerse(): Boolean {
        return true
    }


    override fun getContentLayout(): Int {
        return OperationResourceIds.splashFragmentLayout
    }

    /**
     * Whatever enable is, enter, exit and pop-enter animations are cleared and only the pop-exit
     * animation is set.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes =  0
        mExitAnimRes = 0
        mPopEnterAnimRes = 0
        mPopExitAnimRes = AnimResIds.popExitAnim
    }

    override val pageViewExtArgs: Map<String, Any>? get() {
        // Null title or URL become empty strings so the map holds no null values.
        val splashInfoTemp = splashInfo ?: return null
        val param: MutableMap<String, Any> = HashMap()
        param["item_id"] =splashInfoTemp.id
        param["item_name"] =splashInfoTemp.title?:""
        param["url"] =splashInfoTemp.targetUrl?:""
        return param
    }
    override fun onBackPressed(): Boolean {
        return true
    }
}
