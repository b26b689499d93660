/*
 * Shows a cancelable dialog that asks the user for an ID card number suffix and checks it with a
 * remote call before opening the signing page. onCreateDialog builds the view and copies bizId,
 * contractType and signUrl from the fragment arguments into fields. verifyIdCardNo reads those
 * fields later, when the SplitEditText reports complete input. A true result closes the dialog and
 * navigates to signUrl. A false result or a failed request only shows a retry toast, so the dialog
 * stays open for another attempt.
 */
package com.gallafen.mall.im.dialog.contract

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.MiscResourceIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.api.IMCardAPI
import com.gallafen.mall.ui.SplitEditText
import com.r2.diablo.arch.component.navigation.Navigation
import keyboard.BaseDialog
import logging.Logger3
import request.RequestParams2

class SignDialogFragment : BaseWindowDialogFragment() {

    // 签约信息
    var signUrl: String? = null
    private var bizId: String? = null
    private var contractType: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger3.log("FunctionDialogFragment onCreateDialog")
        val dialog = BaseDialog(activity, MiscResourceIds.miscResourceId)
        dialog.setContentView(LayoutIds.signDialogLayout)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        isCancelable = true
        // 获取标题
        val t = dialog.findViewById<TextView>(ResourceIds.titleText)
        val nhv = dialog.findViewById<View>(ResourceIds.hiddenView)
        nhv.visibility = View.GONE

        val switchCheckTipsTv = dialog.findViewById<TextView>(ResourceIds.tipsText)
        val groupMiddle = dialog.findViewById<LinearLayout>(ResourceIds.middleGroup)
        val textInput = dialog.findViewById<SplitEditText>(ResourceIds.idCardInput)
        textInput.visibility = View.VISIBLE
        // Only the ID card input row stays visible; the middle group is hidden.
        groupMiddle.visibility = View.GONE

        // Verification runs each time the input reports completion, so every retry sends a new
        // request; per-character changes are ignored.
        textInput.setOnTextInputListener(object : SplitEditText.OnTextInputListener {
            override fun onInputComplete(content: String) {
                verifyIdCardNo(content)
            }

            override fun onTextChanged(content: String, length: Int) {
            }
        })

        // map is used only for its side effects, and its result is discarded. Any key other than
        // the four handled ones sets the title to "身份认证". If only known keys are present, the
        // title keeps its layout value.
        bundleArguments.keySet().map {
            when (it) {
                "popupContent" -> {
                    val inputIdCardPopupContent = bundleArguments.getCharSequence(it)
                    inputIdCardPopupContent?.let { content ->
                        val ss = SpannableString(content)
                        // The color span covers only the supplied content, not the surrounding
                        // prompt words.
                        ss.setSpan(
                            ForegroundColorSpan(Color.parseColor("#FF8800")),
                            0,
                            ss.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        // For example, popupContent "X" gives "请填写 X 身份证后4位", with only the X
                        // shown in orange.
                        val contractText = SpannableStringBuilder()
                        contractText.append("请填写 ")
                            .append(ss)
                            .append(" 身份证后4位")
                        switchCheckTipsTv.text = contractText
                    }
                }
                "contractType" -> {
                    contractType = bundleArguments.getString(it)
                }
                "bizId" -> {
                    bizId = bundleArguments.getString(it)
                }
                "signUrl" -> {
                    signUrl = bundleArguments.getString(it)
                }
                else -> {
                    t.text = "身份认证"
                }
            }
        }
        return dialog
    }

    /**
     * bizId and contractType are sent as stored; they stay null if the arguments lacked those
     * keys.
     */
    private fun verifyIdCardNo(idCardNumSuffix: String) {
        // If the fragment is no longer attached, activity is null and no request is made.
        activity?.let {
            it.launchAndCollect( {
                MtopServiceFactory.getMtopService(IMCardAPI::class.java).validSignUserIdCardNo(
                    RequestParams2.createBuilder()
                        .put("bizId", bizId)
                        .put("contractType", contractType)
                        .put("userIdCardNoSuffix", idCardNumSuffix)
                        .build()
                )
            }, {
                onSuccess {
                    // Comparing with true treats a null result the same as false.
                    if (it == true) {
                        dismiss()
                        ToastUtils.showToastMessage("校验成功")
                        // The dialog is dismissed before navigating to signUrl.
                        Navigation.jumpTo(signUrl, null)
                    } else {
                        ToastUtils.showToastMessage("校验失败，请重新输入")
                    }
                }

                // A request failure shows the same message as a wrong suffix, so the user cannot
                // tell the two apart.
                onFailure { _, _ ->
                    ToastUtils.showToastMessage("校验失败，请重新输入")
                }
            })
        }
    }
}
