/*
 * Provides a developer screen that takes JSON typed into a field and parses it into
 * WxMiniProgramPayInfo with fastjson. It then checks that path and userName are present and asks
 * WXMiniProgram to launch the mini program. A new MiniProgramCallback holding this fragment writes
 * the outcome back into the result field. Views are looked up with requireView on each use rather
 * than cached. The clear button only empties the input field.
 */
package com.gallafen.developers.view

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.common.ToastUtil
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.developers.BackgroundIds
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import com.gallafen.gcmall.wechat.miniprogram.WXMiniProgram
import com.gallafen.pay.api.WxMiniProgramPayInfo
import app.backpress.BackPressHelper

class WeChatTestFragment : BaseBizRootViewFragment() {

    companion object {
        private var `$surgeonFlag` :ISurgeon? = null
    }

    override fun onInitView(view: View){
        if (InstrumentAPI.support(`$surgeonFlag`, "1122971371")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1122971371", arrayOf<Any>(this, view))
            return
        }

        // Made with a null handler, this icon goes last in the toolbar as a width match for the
        // back icon on the left.
        val icon = ItemIcon(context, DevelopersIcons.backIcon, null)
        requireView().findViewById<Toolbar>(DevelopersIds.weChatToolBar)
            .addItem(ItemIcon(context, DevelopersIcons.backIcon) {
                if (InstrumentAPI.support(`$surgeonFlag`, "-1201852730")) {
                    `$surgeonFlag`!!.`surgeon$dispatch`("-1201852730", arrayOf<Any>(it))
                    return@ItemIcon
                }
                BackPressHelper.tryGoBack()
            })
            .addItem(ItemSpace(context))
            .addItem(ItemText(context, "微信支付测试"))
            .addItem(ItemSpace(context))
            .addItem(icon)
        // 为了居中
        icon.visibility = View.INVISIBLE
        requireView().findViewById<Toolbar>(DevelopersIds.weChatToolBar).setBackgroundResource(BackgroundIds.toolbarBackground)

        // Sets the input to null, which leaves an empty field, so a later pay tap stops at the
        // empty-input toast.
        requireView().findViewById<ButtonView>(DevelopersIds.clearButton).setOnClickListener {
            if (InstrumentAPI.support(`$surgeonFlag`, "-427166269")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("-427166269", arrayOf<Any>(this, it))
                return@setOnClickListener
            }
            requireView().findViewById<AppCompatEditText>(DevelopersIds.payParamsEditText).setText(null)
        }

        // Validation runs in a fixed order and stops at the first failure with its own toast:
        // empty input, unparseable JSON, missing path, missing userName.
        requireView().findViewById<ButtonView>(DevelopersIds.payButton).setOnClickListener {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1035243132")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("-1035243132", arrayOf<Any>(this, it))
                return@setOnClickListener
            }
            val inputParams = requireView().findViewById<AppCompatEditText>(DevelopersIds.payParamsEditText).text.toString()
            if (inputParams.isEmpty()) {
                ToastUtil.showToastText("请输入支付参数！")
                return@setOnClickListener
            }

            // Any exception thrown while parsing becomes null, so malformed JSON and a null result
            // both end at the same format-error toast.
            val wxMiniProgramPayInfo = try { JSON.parseObject(inputParams, WxMiniProgramPayInfo::class.java) } catch (e: Exception) { null }
            if (wxMiniProgramPayInfo == null) {
                ToastUtil.showToastText("支付参数格式错误！")
                return@setOnClickListener
            }
            // isNullOrEmpty treats an absent key and an empty string alike. For example,
            // {"userName":"a"} stops here, and input lacking both fields reports only path.
            if (wxMiniProgramPayInfo.path.isNullOrEmpty()) {
                ToastUtil.showToastText("path参数缺失")
                return@setOnClickListener
            }
            if (wxMiniProgramPayInfo.userName.isNullOrEmpty()) {
                ToastUtil.showToastText("userName参数缺失")
                return@setOnClickListener
            }
            // A new callback is made for each tap, and it keeps a reference to this fragment until
            // the launch reports back.
            WXMiniProgram.instance.launchMiniProgram(wxMiniProgramPayInfo, payCallback = MiniProgramCallback(this))
        }
    }

    /**
     * Returns the layout resource for this screen unless the flag takes over.
     */
    override fun getContentLayout(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1847588639")) {
            return (`$surgeonFlag`!!.`surgeon$dispatch`("-1847588639", arrayOf<Any>(this)) as Int)
        }
        return DevelopersLayouts.fragmentWeChatTest
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
