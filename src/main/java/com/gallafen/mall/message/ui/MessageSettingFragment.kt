/*
 * Shows the message notification settings page: a toolbar with a back action and a title, the
 * system notification permission status, and three in-app switches for notification, sound and
 * vibration. Switch states are read from and written back to a MessageSettingViewModel scoped to
 * this fragment. Each click on the permission button or a switch is logged as a click event with
 * button and status arguments. onInitView builds the views and ends with loadComplete, and
 * onForeground refreshes the permission label.
 */
package com.gallafen.mall.message.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import app.backpress.BackPressHelper
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.message.MessageExtraResourceIds
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.MessageLayouts
import com.gallafen.mall.message.MessageResourceIds
import com.gallafen.mall.message.viewmodel.MessageSettingViewModel
import com.gallafen.mall.ui.SwitchView
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class MessageSettingFragment : BaseDataFragment() {


    /**
     * ownerProducer returns this fragment, so the view model lives only as long as the fragment
     * and is created by MessageSettingFragmentViewModel21.
     */
    private val viewModel: MessageSettingViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { MessageSettingFragmentViewModel21() })


    override fun getContentLayout(): Int {
        return MessageLayouts.contentLayout
    }

    override fun isTransparent(): Boolean {
        return true
    }


    /**
     * Runs on every return to the front, so coming back from the system settings page opened below
     * shows the current permission state.
     */
    override fun onForeground() {
        super.onForeground()
        val enable = viewModel.systemNotificationPermissionEnable()
        // When enabled, the label reads 已开启 in the first colour resource; when disabled, it reads
        // 未开启 in the second.
        if (enable) {
            requireView().findViewById<TextView>(MessageIds.permissionStatus)
                .setText("已开启")
            requireView().findViewById<TextView>(MessageIds.permissionStatus).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    MessageResourceIds.firstResId,
                    null
                )
            )
        } else {
            requireView().findViewById<TextView>(MessageIds.permissionStatus)
                .setText("未开启")
            requireView().findViewById<TextView>(MessageIds.permissionStatus).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    MessageResourceIds.secondResId,
                    null
                )
            )
        }
    }


    override fun getBizLogPageName(): String {
        return "msg_setting"
    }

    override fun onInitView(view: View) {
        val toolbar = requireView().findViewById<Toolbar>(MessageIds.toolbar)
        // Order is back icon, space, title, space, then an invisible icon built from the same
        // resource. It takes up room but has no click listener, so the two spacers sit evenly
        // around the title.
        toolbar.addItem(ItemIcon(context, MessageExtraResourceIds.firstResId, View.OnClickListener {
            BackPressHelper.tryGoBack()
        })).addItem(ItemSpace(context))
            .addItem(ItemText(context, "消息通知"))
            .addItem(ItemSpace(context)).addItem(
                ItemIcon(
                    context,
                    MessageExtraResourceIds.firstResId,
                    null
                ).apply {
                    visibility = View.INVISIBLE
                })
        requireView().findViewById<View>(MessageIds.permissionButton).setOnClickListener {
            // The status argument is 1 when the permission is enabled at click time and 2
            // otherwise, and it is read before the settings page opens.
            BizLogBuilder.createClick().setPageInfo(generateCurrentSpm("all_control_button_clk"), this)
                .addArg("status", if (viewModel.systemNotificationPermissionEnable()) 1 else 2 )
                .commit2()
            ServiceLocator.getService(INotificationService::class.java).openNotificationSettingPage(activity)
        }
        // Each switch gets its stored value before its listener is attached, so the initial state
        // is applied ahead of any listener.
        requireView().findViewById<SwitchView>(MessageIds.innerNotifySwitch)?.setChecked(viewModel.innerNotifyEnable)
        requireView().findViewById<SwitchView>(MessageIds.innerNotifySwitch)?.setOnCheckedChangedListener {
                checked ->
            statAppForegroundMsgSettingClick(1, !checked)
            viewModel.innerNotifyEnable = checked
        }

        requireView().findViewById<SwitchView>(MessageIds.soundNotifySwitch)?.setChecked(viewModel.soundNotifyEnable)
        requireView().findViewById<SwitchView>(MessageIds.soundNotifySwitch)?.setOnCheckedChangedListener {
                checked ->
            statAppForegroundMsgSettingClick(2, !checked)
            viewModel.soundNotifyEnable = checked
        }
        requireView().findViewById<SwitchView>(MessageIds.shockNotifySwitch)?.setChecked(viewModel.shockNotifyEnable)
        requireView().findViewById<SwitchView>(MessageIds.shockNotifySwitch)?.setOnCheckedChangedListener {
                checked ->
            statAppForegroundMsgSettingClick(3, !checked)
            viewModel.shockNotifyEnable = checked
        }
        // Tells the base fragment that loading has finished, once every view is wired.
        loadComplete()
    }

    /**
     * @param btnName 1: 应用内消息通知，2：应用内消息声音，3：应用内消息震动
     * */
    private fun statAppForegroundMsgSettingClick(btnName: Int, switchOn: Boolean) {
        // Logs under mode_control_button_clk, separate from the all_control_button_clk used by the
        // permission button.
        BizLogBuilder.createClick().setPageInfo(generateCurrentSpm("mode_control_button_clk"), this)
            .addArg("button_name", btnName)
            .addArg("status", if (!switchOn) 2 else 1)
            .commit2()
    }
}
