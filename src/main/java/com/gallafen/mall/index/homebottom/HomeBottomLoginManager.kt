/*
 * Controls a floating login prompt: fills its tip text from config, shows or hides it by login
 * state and an enable flag, and turns login-button taps into login calls with click statistics.
 * Taps are collected only while the layout is attached to a window, because attaching starts the
 * collector and detaching cancels it. checkShowLogin decides visibility, and setLoginEnabled
 * re-runs it after changing the flag.
 */
package com.gallafen.mall.index.homebottom

import android.view.View
import android.widget.TextView

import com.gallafen.base.common.StringUtil
import com.gallafen.common.stat.StatEvent
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.clicks
import com.gallafen.mall.utils.throttleFirst

import config.ConfigProvider

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import log.Logger

import resources.R

class HomeBottomLoginManager(private val floatLoginLayout: View, private val page: String) {
    private var tipsView: TextView? = null
    private var loginButton: View? = null
    /**
     * Starts true, so the prompt can show until setLoginEnabled(false) is called.
     */
    private var loginEnabled = true
    private var clickJob: Job? = null
    init {
        tipsView = floatLoginLayout.findViewById(R.id.tips)
        loginButton = floatLoginLayout.findViewById(R.id.login_btn)
        initLoginTips()
    }

    private fun initLoginTips() {
        val tips = ConfigProvider.getInstance().getConfig().get("login_tips", "")
        Logger.debug("LOGIN_TIPS:%s", tips)
        // An empty config value leaves the layout's existing tip text unchanged.
        if (StringUtil.isNotEmpty(tips) && null != tipsView) {
            tipsView?.text = tips
        }
        floatLoginLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                startClicks()
            }

            override fun onViewDetachedFromWindow(v: View) {
                clickJob?.cancel()
                clickJob = null
            }
        })
        // The listener reacts only to later attach changes, so a layout that is already attached
        // needs its clicks started here.
        if (floatLoginLayout.isAttachedToWindow) {
            startClicks()
        }
    }

    private fun startClicks() {
        // Stops a second collector from starting when the attach callback and the direct call both
        // run.
        if (clickJob?.isActive == true) return
        // Clicks are throttled to one per 500 ms
        clickJob = loginButton?.clicks()?.throttleFirst(500)?.onEach {
            UserLoginHelper.login()
            StatEvent.createClickEvent("click")
                .addSpm(page, getRegisterKey(), "0", "0").commit()
        }?.launchIn(GlobalScope)
    }

    fun checkShowLogin() {
        Logger.debug("JYM_NEW_LOGIN: MainFragment checkShowLogin")
        // When new login is disabled, visibility is left as it is.
        if (UserLoginHelper.isNewLoginEnabled()) {
            if (UserLoginHelper.isLogin() || !loginEnabled) {
                hideLoginLayout()
            } else {
                floatLoginLayout.visibility = View.VISIBLE
                StatEvent.createShowEvent("show").addSpm(page, getRegisterKey(), "", "").commit()
            }
        }
    }

    fun setLoginEnabled(enable: Boolean) {
        this.loginEnabled = enable
        checkShowLogin()
    }

    private fun getRegisterKey(): String {
        // For example, page "home" gives "gcmall.home.register_floating.0".
        return "gcmall.$page.register_floating.0"
    }

    fun hideLoginLayout() {
        floatLoginLayout.visibility = View.GONE
    }
}
