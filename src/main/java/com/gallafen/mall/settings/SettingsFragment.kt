/*
 * Builds the settings screen: it wires a click handler to each row, shows the account-only rows
 * only when the user is logged in, and sends each tap to another page or to the login service.
 * onInitView sets up the views and toolbar, subscribes to login and logout notifications, then
 * fetches the user detail. onNotify and onResume keep the layout and the cached detail in step
 * with the login service. mUserInfoDetail is the only state kept between calls; it is filled
 * asynchronously and read when the receive-account row is tapped. Views are found through
 * requireView, so these methods must run only while the fragment's view exists.
 */
package com.gallafen.mall.settings

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.backpress.BackPressHelper
import app.common.BundleBuilder2
import app.navigation.NavigationPageTypes
import AppLog.Logger
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.library.base.util.ChannelUtil
import id.HostConfig
import nav.PageRouter

/**
 * desc: 设置一级页面
 */
class SettingsFragment : BaseBizRootViewFragment() {


    /**
     * Holds the result of the last successful user-detail fetch. It is null until that call
     * succeeds, and it is set back to null whenever updateData sees a logged-out user. A failed
     * fetch leaves any earlier value in place.
     */
    private var mUserInfoDetail: UserInfoDetail? = null


    private fun initView(rootView: View) {
        requireView().findViewById<TextView>(R.id.tv_version).text = "版本号v9.48.1"
        requireView().findViewById<LinearLayout>(R.id.ll_account_safe).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_receive_account).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_blacklist).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_message_setting).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_privacy_manage).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_about).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_privacy_collection).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_privacy_sharing).setOnClickListener(this)


        // The switch-account row is shown only when the login service exists and reports false. A
        // missing service gives null, which is not equal to false, so the row keeps its layout
        // default.
        if (ServiceLocator.getService(ILoginService::class.java)?.isPassportDowngrade == false) {
            requireView().findViewById<FrameLayout>(R.id.fl_switch_account).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_switch_account)?.setOnClickListener(this)
        }
        // A missing login service counts as logged out.
        updateLoginLayout(ServiceLocator.getService(ILoginService::class.java)?.isLogin == true)

        // The toolbar is built only while the fragment is attached to a context.
        context?.let {
            // invisible placeholder that keeps the title centered
            val backDrawable = ItemIcon(it, R.drawable.ic_back, null)
            // Items go left to right: back icon, space, title, space, placeholder. Two spaces with
            // icons of the same size on both ends keep the title between them.
            requireView().findViewById<Toolbar>(R.id.toolbar).addItem(
                    ItemIcon(it, R.drawable.ic_back) {
                        BackPressHelper.tryGoBack()
                    }
            ).addItem(ItemSpace(it))
                    .addItem(ItemText(it, "设置"))
                    .addItem(ItemSpace(it))
                    .addItem(backDrawable)
            // INVISIBLE rather than GONE, so the placeholder still takes up the width of the back
            // icon.
            backDrawable.visibility = View.INVISIBLE
            requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.toolbar_bg)
        }
        loadComplete()
    }

    private fun registerNotify() {
        // These keys match the cases in onNotify. If environment is null, nothing is registered
        // and the layout stops following later login changes.
        environment?.registerNotification("action_account_login", this)
        environment?.registerNotification("action_account_logout", this)
    }

    /**
     * Logs a click event that uses block both for the page spm and as the btn_name argument.
     */
    private fun stat(block: String) {
        BizLogBuilder.createClick()
                .setPageInfo(generateCurrentSpm(block), this)
                .addArg("btn_name", block)
                .commit()
    }

    /**
     * When the user is logged in, this requests the user detail tied to viewLifecycleOwner, stores
     * it on success and only logs on failure. When logged out, it clears the cache so a later
     * receive-account tap cannot open a previous account's page.
     */
    private fun updateData() {
        if (ServiceLocator.getService(ILoginService::class.java)?.isLogin == true) {
            ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoDetail(viewLifecycleOwner) {
                onSuccess { mUserInfoDetail = it }
                onFailure { code, msg ->
                    Logger.log("JYM_NEW_LOGIN: checkUserInfo failed:$code, $msg")
                }
            }
        } else {
            mUserInfoDetail = null
        }
    }

    /**
     * Switches the account-only rows on or off. It is called by initView with the current state
     * and by onNotify on login or logout, and it ends with updateData so the cache matches the new
     * state.
     */
    private fun updateLoginLayout(isLogin: Boolean) {
        if (isLogin) {
            requireView().findViewById<FrameLayout>(R.id.fl_logout).setOnClickListener(this)
            requireView().findViewById<FrameLayout>(R.id.fl_logout).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.ll_login_items).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.ll_login_items).visibility = View.VISIBLE

            // Same downgrade check as in initView: switch account is offered only when the service
            // reports false.
            if (ServiceLocator.getService(ILoginService::class.java)?.isPassportDowngrade == false) {
                requireView().findViewById<FrameLayout>(R.id.fl_switch_account).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_login_items).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_logout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_switch_account).visibility = View.GONE
        }
        updateData()
    }

    /**
     * Dispatches on the tapped view's id; ids not listed here do nothing beyond the base handler.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_developer -> {
                NavigationPageTypes.getDeveloperPage().jumpTo()
            }
            R.id.ll_account_safe -> {
                stat("safe")
                ServiceLocator.getService(ILoginService::class.java)?.enterAccountAndSafe()
            }
            R.id.ll_receive_account -> {
                stat("areceive_account")
                // If the detail has not arrived yet, the tap only starts a fetch and does not
                // navigate. For example, a tap made right after opening the screen, before the
                // first fetch returns, needs a second tap.
                if (null == mUserInfoDetail) {
                    updateData()
                } else if (null != mUserInfoDetail) {
                    // Adds the spm for this same block to the account's income URL before opening
                    // it.
                    val url = SpmUtils.appendSpm(mUserInfoDetail!!.incomeAccountUrl, generateCurrentSpm("areceive_account"))
                    Navigation.jumpTo(url, null)
                }
            }
            R.id.ll_blacklist -> {
                stat("blacklist")
                // The blacklist needs a logged-in user; otherwise the tap starts the login flow.
                if (ServiceLocator.getService(ILoginService::class.java)?.isLogin == true) {
                    PageRouter.getBlacklistPage().jumpTo()
                } else {
                    ServiceLocator.getService(ILoginService::class.java)?.login()
                }
            }
            R.id.ll_message_setting -> {
                stat("message")
                PageRouter.getMessageSettingPage().jumpTo()
            }
            R.id.ll_privacy_manage -> {
                stat("")
                PageRouter.getPrivacyManagePage().jumpTo()
            }
            R.id.ll_feedback -> {
                stat("")

                // The host from HostConfig and the channel id fill the two %s slots in that order.
                val url: String =
                        java.lang.String.format("https://%s/account/problemFeedback?from=%s", HostConfig.getHost(), ChannelUtil.getChannelId2())
                // Opens the built-in browser with a title, not full screen and without refresh.
                NavigationPageTypes.getBrowserPage().jumpTo(
                        BundleBuilder2()
                                .putString("url", url)
                                .putString("title", "提意见")
                                .putBoolean("fullscreen", false)
                                .putBoolean("refresh", false)
                                .bundle
                )
            }
            R.id.ll_about -> {
                stat("about")
                PageRouter.getAboutPage().jumpTo()
            }
            R.id.fl_logout -> {
                stat("")
                // Shows a toast when the logout callback runs. This branch does not change the
                // layout itself; hiding the rows is left to onNotify on the logout key.
                ServiceLocator.getService(ILoginService::class.java)?.logout({
                    ToastUtils.showToastMessage("登出成功")
                }, true)
            }
            R.id.fl_switch_account -> {
                ServiceLocator.getService(ILoginService::class.java)?.switchAccount()
            }
            R.id.ll_privacy_collection -> {
                Navigation.jumpTo(
                        "https://pages.example/privacy/privacy_collection",
                        null)
            }
            R.id.ll_privacy_sharing -> {
                Navigation.jumpTo(
                        "https://pages.example/privacy/privacy_sharing",
                        null)
            }
        }
    }

    /**
     * Order matters: the views must exist before notifications can call updateLoginLayout, and the
     * fetch runs last.
     */
    override fun onInitView(view: View) {
        initView(view)
        registerNotify()
        updateData()
    }

    override fun getBizLogPageName(): String {
        return "settings"
    }

    /**
     * Only the two registered keys change the layout; a null notification or any other key is
     * ignored.
     */
    override fun onNotify(notification: Notification2?) {
        when (notification?.key) {
            "action_account_login" -> {
                updateLoginLayout(true)
            }
            "action_account_logout" -> {
                updateLoginLayout(false)
            }
        }
    }

    /**
     * Fetches again on every resume, so the cached detail reflects the login state at that moment.
     */
    override fun onResume() {
        super.onResume()
        updateData()
    }

    /**
     * The base class inflates this layout, and every id looked up above must exist in it.
     */
    override fun getContentLayout(): Int {
        return R.layout.fragment_settings
    }
}
