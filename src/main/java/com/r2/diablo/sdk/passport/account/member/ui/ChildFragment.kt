/*
 * Base for child screens of the passport login flow. It finds and opens a forgot-password page,
 * tracks whether that page is open, measures the bottom edge of a keyboard-anchored view, and
 * swaps in a different inflater when hosted by MainLoginFragment. openForgotPage tries several
 * sources for the URL: mForgotPasswordUrl (filled in onViewCreated from AccountPreferences), then
 * a fresh read, then a config reload. It then hands the URL to realOpenForgetPasswordUrl, which
 * sets forgotPageOpened until the router's result callback clears it. keyboardControlBottom caches
 * its value in originalViewBottom, which onViewCreated and onConfigurationChanged reset. Each
 * member first asks InstrumentAPI whether surgeonFlag handles its key; if so, the call is
 * dispatched there and the body is skipped.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import app.passport.storage.AccountPreferences

abstract class ChildFragment : PassportBaseFragment() {

    companion object {
        /**
         * Shared by all instances; each member passes its own key and an argument array, starting
         * with the receiver, when InstrumentAPI.support accepts that key.
         */
        private var surgeonFlag: ISurgeon? = null
    }

    /**
     * 标志是否打开了忘记密码页面
     */
    private var forgotPageOpened = false

    /**
     * Built once on first access, so every later read of localLoginRepository that skips the hook
     * returns the same AccountPreferences instance.
     */
    private val localLoginRepositoryDelegate = lazy {
        if (InstrumentAPI.support(surgeonFlag, "1894675618")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "1894675618",
                arrayOf<Any?>(this@ChildFragment)
            ) as AccountPreferences
        } else {
            AccountPreferences()
        }
    }

    private val localLoginRepository: AccountPreferences
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1244765848")) {
                return surgeonFlag!!.`surgeon$dispatch`("1244765848", arrayOf<Any?>(this@ChildFragment)) as AccountPreferences
            }
            return localLoginRepositoryDelegate.value
        }

    /**
     * 忘记密码链接
     */
    private var mForgotPasswordUrl: String = ""

    /**
     * 忘记密码
     * @param forgetPasswordUrl 忘记密码的URL
     */
    private fun realOpenForgetPasswordUrl(forgetPasswordUrl: String?) {
        if (InstrumentAPI.support(surgeonFlag, "-144191406")) {
            surgeonFlag!!.`surgeon$dispatch`("-144191406", arrayOf<Any?>(this@ChildFragment, forgetPasswordUrl))
            return
        }
        // An empty or null URL does nothing: no route is opened and forgotPageOpened keeps its
        // current value.
        if (!TextUtils.isEmpty(forgetPasswordUrl)) {
            // Set before routing so isOpenForgotPage reports true while the page is up; the result
            // callback below resets it.
            forgotPageOpened = true
            val bundle = Bundle()
            bundle.putBoolean("transparent", true)
            bundle.putBoolean("fullscreen", true)
            bundle.putBoolean("isNeedLoading", true)
            PassportEntry.routerUrl(forgetPasswordUrl, bundle,
                object : IResultListener.ResultCallback() {
                    override fun onResultCallback(bundle: Bundle?) {
                        // Inside this anonymous callback, this refers to the callback object, not
                        // the fragment, so the hook receives the callback.
                        if (InstrumentAPI.support(surgeonFlag, "-1918228133")) {
                            surgeonFlag!!.`surgeon$dispatch`(
                                "-1918228133",
                                arrayOf<Any?>(this, bundle)
                            )
                            return
                        }
                        forgotPageOpened = false
                    }
                })
        }
    }

    /**
     * Cached window y-coordinate of the bottom edge of keyboardControlView; null means not yet
     * measured or invalidated.
     */
    private var originalViewBottom: Int? = null

    val keyboardControlBottom: Int?
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-26523393")) {
                return surgeonFlag!!.`surgeon$dispatch`("-26523393", arrayOf<Any?>(this@ChildFragment)) as Int?
            }
            // Example: a view at window y 400 with height 120 gives 520, which is returned from
            // the cache on later reads until it is reset.
            originalViewBottom?.let { return it }
            keyboardControlView?.also {
                // A zero height means the view has no size yet; returning null without caching
                // lets a later read measure again.
                if (it.height == 0) return null
                val p = IntArray(2)
                it.getLocationInWindow(p)
                originalViewBottom = p[1] + it.height
                return originalViewBottom
            }
            // Reached when keyboardControlView is null, which is its default unless a subclass
            // overrides it.
            return null
        }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (InstrumentAPI.support(surgeonFlag, "-175991830")) {
            surgeonFlag!!.`surgeon$dispatch`("-175991830", arrayOf<Any?>(this@ChildFragment, newConfig))
            return
        }
        super.onConfigurationChanged(newConfig)
        originalViewBottom = null // force to recompute
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        if (InstrumentAPI.support(surgeonFlag, "2089969867")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "2089969867",
                arrayOf<Any?>(this@ChildFragment, savedInstanceState)
            ) as LayoutInflater
        }
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // The inflater is cloned onto compactInflateContext only when the parent is a
        // MainLoginFragment and that context is non-null; otherwise the default inflater is
        // returned unchanged.
        val controlFragment = parentFragment
        if (controlFragment!= null && controlFragment is MainLoginFragment) {
            return controlFragment.compactInflateContext?.let { layoutInflater.cloneInContext(it) }
                ?: layoutInflater
        } else {
            return layoutInflater
        }
    }

    private var onViewCreateListener : ((ChildFragment)->Unit) ?= null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (InstrumentAPI.support(surgeonFlag, "-1810963131")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1810963131",
                arrayOf<Any?>(this@ChildFragment, view, savedInstanceState)
            )
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // The listener runs before mForgotPasswordUrl is reloaded and before the bottom cache is
        // cleared, so it still sees the values left from any earlier view.
        onViewCreateListener?.invoke(this)
        mForgotPasswordUrl =
            localLoginRepository.getLoginInitConfig()?.getForgetPasswordUrl() ?: ""
        // A new view may sit elsewhere, so the next read of keyboardControlBottom measures again.
        originalViewBottom = null
    }

    /**
     * open forget password page
     * first try the cached config, else reload the config
     */
    fun openForgotPage() {
        if (InstrumentAPI.support(surgeonFlag, "1962336519")) {
            surgeonFlag!!.`surgeon$dispatch`("1962336519", arrayOf<Any?>(this@ChildFragment))
            return
        }
        // Lookup order: cached field, then a fresh read of the stored config, then an asynchronous
        // reload.
        var forgetPasswordUrl = mForgotPasswordUrl
        if (forgetPasswordUrl.isEmpty()) {
            forgetPasswordUrl = localLoginRepository.getLoginInitConfig()?.getForgetPasswordUrl() ?: ""
            mForgotPasswordUrl = forgetPasswordUrl
        }
        if (!TextUtils.isEmpty(forgetPasswordUrl)) {
            realOpenForgetPasswordUrl(forgetPasswordUrl)
        } else {
            // After the reload the URL is read again and passed on whether success is true or
            // false; if it is still empty, realOpenForgetPasswordUrl does nothing.
            PassportAbility.getInstance().innerMemberInterface.reloadLoginConfig { success ->
                if (InstrumentAPI.support(surgeonFlag, "-2066366483")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-2066366483",
                        arrayOf<Any?>(this@ChildFragment, success)
                    )
                    return@reloadLoginConfig
                }
                mForgotPasswordUrl =
                    localLoginRepository.getLoginInitConfig()?.getForgetPasswordUrl() ?: ""
                forgetPasswordUrl = mForgotPasswordUrl
                realOpenForgetPasswordUrl(forgetPasswordUrl)
            }
        }
    }

    /**
     * Without an override this reports forgotPageOpened, which is true from routing until the
     * result callback fires.
     */
    open val isOpenForgotPage: Boolean
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-557600383")) {
                return surgeonFlag!!.`surgeon$dispatch`("-557600383", arrayOf<Any?>(this@ChildFragment)) as Boolean
            }
            return forgotPageOpened
        }

    open val keyboardControlView: View?
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-391809696")) {
                return surgeonFlag!!.`surgeon$dispatch`("-391809696", arrayOf<Any?>(this@ChildFragment)) as View?
            }
            // Null by default; subclasses supply the view whose bottom edge keyboardControlBottom
            // measures.
            return null
        }

    /**
     * 获取最后显示View
     */
    open val lastBottomView: View?
        get() {
            if (InstrumentAPI.support(surgeonFlag, "603104717")) {
                return surgeonFlag!!.`surgeon$dispatch`("603104717", arrayOf<Any?>(this@ChildFragment)) as View?
            }
            // Null by default; subclasses return their own view.
            return null
        }

    /**
     * Does nothing beyond the hook check; subclasses add their own handling.
     */
    open fun onHideKeyBoard() {
        if (InstrumentAPI.support(surgeonFlag, "315664667")) {
            surgeonFlag!!.`surgeon$dispatch`("315664667", arrayOf<Any?>(this@ChildFragment))
            return
        }
    }

    fun setOnViewCreateListener(listener:(ChildFragment)->Unit){
        if (InstrumentAPI.support(surgeonFlag, "-179092393")) {
            surgeonFlag!!.`surgeon$dispatch`("-179092393", arrayOf<Any?>(this@ChildFragment, listener))
            return
        }
        // Only one listener is held; a later call replaces the earlier one, and the held listener
        // fires on each onViewCreated.
        onViewCreateListener=listener
    }
}
