/*
 * Builds a developer screen that routes each entry row to a page jump, a dialog window or a stored
 * flag. In onInitView, a listener is attached to each row found in the inflated layout. Pages open
 * through the routers or through Navigation. Dialogs are loaded by class name and queued on
 * JymWindowQueue. A spinner lists the registered page types, and picking one navigates to it with
 * the parameters typed into an input field. The coupon entry opens a chooser whose choice becomes
 * the deliverCode of a HomePopupConfig handed to an operation dialog.
 */
package com.gallafen.developers.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.base.winqueue.IWindowProxy
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.developers.BackgroundIds
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.gallafen.mall.cloudgame.api.ICloudGameService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.operation.api.HomePopupConfig
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import app.backpress.BackPressHelper
import nav.PageRouter
import com.r2.diablo.arch.component.navigation.BundleBuilder
import navigation.pages.PageTypes
import pageroutes.PageRoutes
import appcontext.AppContextProvider

/**
 * Root fragment whose content comes from getContentLayout, and whose wiring all happens once the
 * view exists in onInitView.
 */
class DevelopersFragment : BaseBizRootViewFragment() {

    override fun getContentLayout(): Int {
        return DevelopersLayouts.fragmentDevelopers
    }

    /**
     * Every lookup goes through requireView(), so this must only run after the content layout is
     * inflated; rows missing from the layout are skipped by the safe calls.
     */
    override fun onInitView(view: View) {
        var backIcon = ItemIcon(context, DevelopersIcons.back, null)
        val toolbar: Toolbar = requireView().findViewById(DevelopersIds.toolbar)
        // The toolbar receives a back icon, a spacer, the title, another spacer and a second back
        // icon, in that order.
        toolbar.addItem(ItemIcon(context, DevelopersIcons.back, View.OnClickListener {
            BackPressHelper.tryGoBack()
        })).addItem(ItemSpace(context)).addItem(ItemText(context, "开发者选项")).addItem(ItemSpace(context)).addItem(backIcon)
        // INVISIBLE keeps the trailing icon's width in the layout, so the title stays between two
        // equal-sized items while only the leading icon is seen and clickable.
        backIcon.visibility = View.INVISIBLE
        val toolbar2: Toolbar = requireView().findViewById(DevelopersIds.toolbar)
        toolbar2.setBackgroundResource(BackgroundIds.toolbarBackground)
        requireView().findViewById<LinearLayout>(DevelopersIds.environmentEntry)?.setOnClickListener {
            PageTypes.getDeveloperEnvPageType().jumpTo()
        }
        requireView().findViewById<LinearLayout>(DevelopersIds.logEntry)?.setOnClickListener {
            PageRoutes.logPage()?.jumpTo()
        }
        requireView().findViewById<LinearLayout>(DevelopersIds.userCenterEntry)?.setOnClickListener {
            PageRouter.getUserCenterPage().jumpTo()
        }
        requireView().findViewById<LinearLayout>(DevelopersIds.configEntry)?.setOnClickListener {
            PageRoutes.configPage()?.jumpTo()
        }
        requireView().findViewById<LinearLayout>(DevelopersIds.networkEntry)?.setOnClickListener {
            PageRoutes.networkPage()?.jumpTo()
        }
        requireView().findViewById<LinearLayout>(DevelopersIds.settingsEntry)?.setOnClickListener {
            PageRouter.getSettingsPage().jumpTo()
        }
        requireView().findViewById<LinearLayout>(DevelopersIds.deviceInfoEntry)?.setOnClickListener {
            PageTypes.getDeveloperDevicePageType().jumpTo()
        }
        requireView().findViewById<LinearLayout>(DevelopersIds.cloudGameEntry)?.setOnClickListener {
            // The game id and session are read from the two inputs at click time, so whatever is
            // typed when the row is tapped is sent; other fields are fixed values.
            var cloudGameInfo: CloudGameInfo = CloudGameInfo()
            cloudGameInfo.orderId = 1111111L
            cloudGameInfo.openId = UserLoginHelper.uid
            cloudGameInfo.token = "tokenxxxxxxxxx"
            cloudGameInfo.cloudGameId = requireView().findViewById<EditText>(DevelopersIds.cloudGameIdInput).text.toString()
            cloudGameInfo.session = requireView().findViewById<EditText>(DevelopersIds.cloudGameSessionInput).text.toString()
            cloudGameInfo.warningMessage = "请在规定时间内核对商品信息，全程会录屏，请勿随意使用或损耗游戏资产，否则将追究责任。"
            cloudGameInfo.warningMessageShort = "全程录屏，请勿随意使用或损耗游戏资产"
            cloudGameInfo.expiredTime = 1733932800000L
            // If no ICloudGameService is registered, the tap does nothing.
            ServiceLocator.getService(ICloudGameService::class.java)?.let {
                it.startCloudGame(cloudGameInfo)
            }
        }
        // The stored flag defaults to false when never written, and it is restored before the
        // listener below is attached, so setting the initial state does not write it back.
        requireView().findViewById<CheckBox>(DevelopersIds.displayWebUrlCheckBox)?.let {
            it.isChecked = AppContextProvider.getInstance().keyValueStorage.get("key_is_display_web_url", false)
        }
        requireView().findViewById<CheckBox>(DevelopersIds.displayWebUrlCheckBox)?.setOnCheckedChangeListener { _, isChecked ->
            AppContextProvider.getInstance().keyValueStorage.put("key_is_display_web_url", isChecked)
        }
        // The two lists stay index-aligned: pageAliases holds the map keys used to build the jump
        // URL, while pageTypes holds each value's alias shown in the spinner. Index 0 in both is
        // the prompt entry.
        var pageAliases = ArrayList<String>()
        var pageTypes = ArrayList<String>()
        pageAliases.add("下拉选择跳转页面")
        pageTypes.add("下拉选择跳转页面")
        // If the page type map is null, only the prompt entry is listed.
        Navigation.getPageTypeMap()?.let {
            it.forEach {
                pageAliases.add(it.key)
                pageTypes.add(it.value.alias)
            }
        }

        // When the fragment has no context, onInitView returns here, so the spinner, web test,
        // parse token, component test, evaluate, coupon, URL jump, A/B test and message entries
        // are left without listeners.
        val dataAdapter = context?.let { context ->
            ArrayAdapter(context, android.R.layout.simple_spinner_item, pageTypes)
        } ?: run {
            return
        }
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(DevelopersIds.pageTypeSpinner)?.adapter = dataAdapter
        requireView().findViewById<Spinner>(DevelopersIds.pageTypeSpinner)?.onItemSelectedListener = SpinnerItemSelectionListener(pageAliases, this)
        requireView().findViewById<LinearLayout>(DevelopersIds.webTestEntry)?.setOnClickListener {
            PageRoutes.webTestPage()?.jumpTo()
        }

        requireView().findViewById<LinearLayout>(DevelopersIds.parseTokenEntry)?.setOnClickListener {
            // The dialog is loaded by class name and given a JSON share payload under
            // "param_share_info" before being queued on the host activity.
            GundamxFramework.getInstance().environment.loadDialogFragment(
                    "com.gallafen.mall.parse.ui.ParseTokenDialogFragment"
            ).apply {
                setArguments(Bundle().apply {
                    putString("param_share_info", "{\"image\":\"https://cdn.shop.example/share/mock-share.jpg\",\"sharerUserInfo\":{\"avatar\":\"https://img.shop.example/avatar/mock-avatar.png\",\"name\":\"示例用户\"},\"title\":\"V1 11史诗 55皮肤 90英雄 荣耀黄金I\"}")
                })
            }.let {
                JymWindowQueue.getInstance().enqueueWindow(it as IWindowProxy, this@DevelopersFragment.context as FragmentActivity, false)
            }
        }

        requireView().findViewById<LinearLayout>(DevelopersIds.componentTestEntry)?.setOnClickListener {
            PageRoutes.componentTestPage()?.jumpTo()
        }

        requireView().findViewById<LinearLayout>(DevelopersIds.evaluateAppEntry)?.setOnClickListener {
            GundamxFramework.getInstance().environment.loadDialogFragment(
                    "com.gallafen.mall.evaluate.EvaluateAppDialogFragment"
            ).let {
                // The safe cast means a loaded fragment that is not an IWindowProxy is dropped
                // instead of queued.
                it as? IWindowProxy
            }?.let {
                JymWindowQueue.getInstance().enqueueWindow(it, immediately = false)
            }
        }

        findViewById<View>(DevelopersIds.couponPopupEntry)?.setOnClickListener {
            showCouponPopupTestPicker()
        }

        findViewById<View>(DevelopersIds.jumpUrlButton)?.setOnClickListener {
            val edit = findViewById<EditText>(DevelopersIds.jumpUrlInput)
            // The link is trimmed, and a null input or blank text returns without navigating.
            val link = edit?.text?.toString()?.trim()
            if (link.isNullOrEmpty()) return@setOnClickListener
            Navigation.jumpTo(link, null)
        }

        findViewById<View>(DevelopersIds.abTestEntry)?.setOnClickListener {
            PageRoutes.abTestPage()?.jumpTo()
        }

        findViewById<View>(DevelopersIds.messageTestEntry)?.setOnClickListener {
            PageRoutes.messageTestPage()?.jumpTo()
        }
    }

    // ─── 领券链路联调 ──────────────────────────────────────────────
    companion object {
        // 测试 mock 弹窗：picUrl 用一张固定图片
        private const val MOCK_POPUP_PIC_URL =
            "https://img.shop.example/popup/mock-coupon.png"
    }

    /**
     * 直接把 mock 的领券弹窗塞进 JymWindowQueue。
     *
     * @param scene mock 场景（mock:coupons:N / mock:expired / mock:fail / mock:receivedPic）
     */
    private fun showCouponPopup(hostActivity: FragmentActivity, scene: String) {
        // 造 mock HomePopupConfig（popupType=2）
        val bean = HomePopupConfig().apply {
            displayCondition = "mock_coupon_popup"
            picUrl = MOCK_POPUP_PIC_URL
            picTargetLink = "https://www.shop.example"
            configId = "mock_config"
            id = 1L
            title = "领券弹窗联调"
            popupType = 2
            deliverCode = scene
        }
        // The config travels to the dialog as a Parcelable under "key_window_bean"; popupType 2 is
        // set, and deliverCode carries the chosen scene string unchanged.
        val dialog = GundamxFramework.getInstance().environment.loadDialogFragment("com.gallafen.operation.splash.OperationDialogFragment")
            .apply { setBundleArguments(BundleBuilder().putParcelable("key_window_bean", bean).create()) }
        // Without IWindowProxy support the popup is silently skipped; otherwise it is queued with
        // immediate set to false.
        val windowFragment = dialog as? IWindowProxy ?: return
        JymWindowQueue.getInstance().enqueueWindow(windowFragment, hostActivity, false)
    }

    /** 展示测试选择器 + 调用 showCouponPopup */
    private fun showCouponPopupTestPicker() {
        // Returns without showing anything when the fragment is detached from its activity.
        val hostActivity = activity ?: return
        val items = listOf(
            "1 张券(按钮:我知道了)" to "mock:coupons:1",
            "2 张券" to "mock:coupons:2",
            "3 张券(按钮:去使用 + 跳转)" to "mock:coupons:3",
            "4 张券(超过 3 张可滑动)" to "mock:coupons:4",
            "8 张券(八种券形态全覆盖)" to "mock:coupons:8",
            "券已过期(倒计时换到期文案)" to "mock:expired",
            "领券失败(toast,弹窗不关)" to "mock:fail",
            "领取后换图(运营配图分支)" to "mock:receivedPic",
        )
        // The tapped index selects the pair, so choosing the third row sends "mock:coupons:3" to
        // showCouponPopup.
        AlertDialog.Builder(hostActivity)
            .setTitle("领券链路联调")
            .setItems(items.map { it.first }.toTypedArray()) { _, which ->
                showCouponPopup(hostActivity, items[which].second)
            }
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Translates spinner selections into navigation, reading the parameter field from the
     * fragment's current view each time.
     */
    private class SpinnerItemSelectionListener(
        private val pageAliases: List<String>,
        private val fragment: DevelopersFragment
    ) :
        AdapterView.OnItemSelectedListener {
        @SuppressLint("SetTextI18n")
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Position 0 is the prompt entry, so this guard also ignores the initial selection a
            // Spinner reports when its adapter is set. Without it, the screen would navigate as
            // soon as it opens.
            if (pageAliases[position] != "下拉选择跳转页面") {
                // Builds the URL from the selected key and the raw parameter text. For example,
                // key "home" with params "a=1" ends in "pageType=home&a=1", and empty params leave
                // a trailing "&".
                var url = "jiaoyimao://com.gallafen.mall/open?pageType=" + pageAliases[position] + "&" + fragment.view?.findViewById<EditText>(
                    DevelopersIds.pageParamsInput
                )?.text
                Navigation.jumpTo(url, null)
            }
        }

        /**
         * Clears the parameter input whenever the spinner reports no selection.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {
            fragment.view?.findViewById<EditText>(DevelopersIds.pageParamsInput)?.setText("")
        }
    }
}
