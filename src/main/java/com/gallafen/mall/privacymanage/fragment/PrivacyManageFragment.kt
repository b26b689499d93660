/*
 * Shows the privacy settings screen: a toolbar, three rows that open other pages and log their
 * clicks, and a switch for personal recommendations. The switch starts from the value stored by
 * the view model. If nothing is stored and the user is logged in, the value is fetched from the
 * server; if the user is logged out, the switch defaults to on. When logged in, a toggle is sent
 * to the server first, and the local value and cookie change only if the server call succeeds.
 * When logged out, only the local value and cookie change.
 */
package com.gallafen.mall.privacymanage.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import app.backpress.BackPressHelper
import app.remote.IconIds
import app.remote.PrivacyDrawableIds
import app.remote.PrivacyLayoutIds
import app.remote.PrivacyStringIds
import app.remote.PrivacyViewIds
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.api.ILegacyCookieService
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.privacymanage.viewmodel.RecommendViewModel
import com.gallafen.mall.ui.SwitchView
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import nav.PageRouter

class PrivacyManageFragment : BaseBizRootViewFragment() {
    internal val mViewModel: RecommendViewModel by viewModels()

    /**
     * This uses requireView, so it throws if called before the view exists or after it is
     * destroyed.
     */
    internal fun showLoading(show: Boolean) {
        if (!show) {
            requireView().findViewById<View>(PrivacyViewIds.loading).visibility = View.GONE
        } else {
            requireView().findViewById<View>(PrivacyViewIds.loading).visibility = View.VISIBLE
        }
    }

    /**
     * initView sets the switch's starting value before initListener attaches the change listener.
     * This means the synchronous setChecked calls run while no listener is set.
     */
    override fun onInitView(view: View) {
        initData()
        initView()
        initListener()
        loadComplete()
    }

    private fun initView() {
        // This icon is added last and then made invisible. It keeps its space on the right,
        // mirroring the visible back icon on the left.
        val backItem = ItemIcon(context, IconIds.ic_back, null)
        requireView().findViewById<Toolbar>(PrivacyViewIds.toolbar)
            .addItem(ItemIcon(context, IconIds.ic_back) { v -> BackPressHelper.tryGoBack() })
            .addItem(ItemSpace(context))
            .addItem(ItemText(context, getString(PrivacyStringIds.privacy_manage_title)))
            .addItem(ItemSpace(context))
            .addItem(backItem)
        backItem.visibility = View.INVISIBLE
        requireView().findViewById<Toolbar>(PrivacyViewIds.toolbar).setBackgroundResource(PrivacyDrawableIds.bg_toolbar)
        // Opens the web page with a fixed url and title and with refresh set to false, then logs
        // the click with the row's label.
        requireView().findViewById<RelativeLayout>(PrivacyViewIds.rl_real_person_auth).setOnClickListener {
            val pageRouter = PageRouter.getWebPage()
            val bundle = Bundle()
            bundle.putString(
                "url",
                "https://market.m.taobao.com/app/msd/m-rpverify-privacy/index.html#/revoke-entry"
            )
            bundle.putString("title", "实人信息授权撤回")
            bundle.putBoolean("refresh", false)
            pageRouter.jumpTo(bundle)
            BizLogBuilder.createClickWithName("click")
                .addArg("btn_name_zh", "实人信息授权撤回")
                .setPageInfo(generateCurrentSpm(), this)
                .commit2()
        }
        requireView().findViewById<RelativeLayout>(PrivacyViewIds.rl_system_permission).setOnClickListener {
            val pageRouter = PageRouter.getSystemPermissionPage()
            pageRouter.jumpTo()
            BizLogBuilder.createClickWithName("click")
                .addArg("btn_name_zh", "系统权限管理")
                .setPageInfo(generateCurrentSpm(), this)
                .commit2()
        }
        // The target address comes from a string resource and is passed to Navigation, not to the
        // web page router used above.
        requireView().findViewById<RelativeLayout>(PrivacyViewIds.rl_privacy_policy).setOnClickListener {
            Navigation.jumpTo(getString(PrivacyStringIds.privacy_policy_url), null)
            BizLogBuilder.createClickWithName("click")
                .addArg("btn_name_zh", "隐私政策")
                .setPageInfo(generateCurrentSpm(), this)
                .commit2()
        }
        // A stored value of "1" turns the switch on and any other non-empty value, such as "0",
        // turns it off. An empty value falls through to the login check. In every branch the
        // switch is made visible only once its value is set.
        val recommendState: String = mViewModel.getRecommendState()
        if (TextUtils.isEmpty(recommendState)) {
            val loginService = ServiceLocator.getService(ILoginService::class.java)
            if (loginService != null && loginService.isLogin) {
                // 已登录且本地无记录时，从服务端获取开关状态
                showLoading(true)
                // The server result is an integer: 1 means checked and any other value means
                // unchecked. The loading view stays shown until this observer runs.
                mViewModel.getState().observe(this) { integer ->
                    showLoading(false)
                    requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend)
                        .setChecked(integer == 1)
                    requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend).visibility =
                        View.VISIBLE
                }
            } else {
                // Logged out with no stored value, the switch defaults to on.
                requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend)
                    .setChecked(true)
                requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend)
                .setChecked(recommendState == "1")
            requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend).visibility = View.VISIBLE
        }
    }

    private fun initData() {}

    private fun initListener() {
        requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend)
            .setOnCheckedChangedListener { checked ->
                val recommend_status = if (checked) "1" else "0"
                val loginService = ServiceLocator.getService(ILoginService::class.java)
                if (loginService != null && loginService.isLogin) {
                    showLoading(true)
                    // 已登录状态，先修改服务端，修改成功后再修改本地
                    val map = HashMap<String, String?>()
                    map["switchName"] = "personalRecommend"
                    map["value"] = recommend_status
                    // The local value and the cookie are updated only inside the success branch,
                    // so they never move ahead of the server.
                    mViewModel.setState(map).observe(this@PrivacyManageFragment) { result ->
                        showLoading(false)
                        if (result) {
                            val personalRecommend = if (checked) "1" else "0"
                            mViewModel.setRecommendState(personalRecommend)
                            val cookieService =
                                ServiceLocator.getService(ILegacyCookieService::class.java)
                            cookieService?.setCookie("personalRecommend", personalRecommend)
                        } else {
                            // On failure the switch is set back to its value before the toggle, so
                            // the screen matches the unchanged server state.
                            requireView().findViewById<SwitchView>(PrivacyViewIds.switch_recommend)
                                .setChecked(!checked)
                            ToastUtils.showToastMessage("设置失败，请稍后再试")
                        }
                    }
                } else {
                    // 未登录状态，只修改本地
                    mViewModel.setRecommendState(recommend_status)
                    val cookieService = ServiceLocator.getService(ILegacyCookieService::class.java)
                    cookieService?.setCookie("personalRecommend", recommend_status)
                }
                // This log runs for every toggle, logged in or not. Its status is the requested
                // value, whatever the server result.
                BizLogBuilder.createClickWithName("click")
                    .addArg("status", recommend_status)
                    .setPageInfo(generateCurrentSpm("reco_exit"), this)
                    .commit2()
            }
    }

    /**
     * This name identifies the page in the click logs written by this fragment.
     */
    override fun getBizLogPageName(): String {
        return "privacy_settings"
    }

    override fun getContentLayout(): Int {
        return PrivacyLayoutIds.fragment_privacy_manage
    }
}
