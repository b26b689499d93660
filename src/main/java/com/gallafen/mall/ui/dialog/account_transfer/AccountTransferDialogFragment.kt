/*
 * Shows a full-screen dialog that collects a phone number and an SMS code, then submits an account
 * transfer or rebind request. When the dialog is created, fragment arguments fill its texts and
 * logo and fill an AccountTransferExtInfo with the request fields. The triggerRebindScene field
 * then picks one of two flows. With "AUTO_REBIND" the code button calls sendCaptcha and the submit
 * button calls triggerRebind; otherwise they call getSms and submitAccountChange. Both code
 * requests store the returned ticketId and start a 60-second countdown on the code button, which
 * onDetach cancels.
 */
package com.gallafen.mall.ui.dialog.account_transfer

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.ui.dialog.FullScreenDialog
import request.RequestParams2 as RequestParams
import resources.LayoutIds
import resources.ViewIds

class AccountTransferDialogFragment : BaseWindowDialogFragment() {
    /**
     * Set at the end of argument parsing in onCreateDialog and read by every request method for
     * its orderId, clientId or scene values.
     */
    private var extInfo: AccountTransferExtInfo? = null
    /**
     * Ticket from the last successful sendCaptcha or getSms call; submitAccountChange sends it,
     * and it stays null if no code was requested in this instance.
     */
    var ticketId: String? = null
    var verificationCodeButton: ButtonView? = null
    private var sureButton: ButtonView? = null
    private var phoneNumberEditText: EditText? = null
    private var verificationCodeEditText: EditText? = null
    /**
     * Kept so onDetach can cancel a countdown that is still running.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fullScreenDialog = FullScreenDialog(requireActivity())
        val rootView = LayoutInflater.from(context).inflate(LayoutIds.account_transfer_dialog, null)
        sureButton = rootView.findViewById(ViewIds.btn_sure)
        phoneNumberEditText = rootView.findViewById(ViewIds.et_phone_number)
        verificationCodeEditText = rootView.findViewById(ViewIds.et_verification_code)
        sureButton?.let {
            it.text = "提交并转移"
        }
        // This local object shadows the field: the click listeners below read the local one, and
        // the field is given the same object once parsing ends.
        val extInfo = AccountTransferExtInfo()

        bundleArguments.let {
            // Each argument key is matched on its own, so the order of keys does not matter and
            // unknown keys are ignored.
            it.keySet().forEach { key ->
                when (key) {
                    "description" -> {
                        val description = bundleArguments.getString(key)
                        rootView.findViewById<TextView>(ViewIds.tv_description).text = description
                        // A missing description leaves the view's layout visibility unchanged,
                        // while an empty one hides the view.
                        if (description != null) {
                            rootView.findViewById<TextView>(ViewIds.tv_description).visibility =
                                if (!TextUtils.isEmpty(description)) View.VISIBLE else View.GONE
                        }
                    }
                    "confirmButtonText" -> {
                        sureButton?.let { button ->
                            button.text = bundleArguments.getString(key)
                        }
                    }
                    "logo" -> {
                        //默认情况是不展示的
                        //当有图片的时候展示
                        extInfo.logo = bundleArguments.getString(key)
                        if (!TextUtils.isEmpty(bundleArguments.getString(key))) {
                            rootView.findViewById<ImageLoadView>(ViewIds.iv_logo)?.visibility = View.VISIBLE
                            ImageUtils.displayImageWithOptions(
                                rootView.findViewById<ImageLoadView>(ViewIds.iv_logo),
                                bundleArguments.getString(key)
                            )
                        } else {
                            rootView.findViewById<ImageLoadView>(ViewIds.iv_logo)?.visibility = View.GONE
                        }
                    }
                    "title" -> {
                        extInfo.title = bundleArguments.getString(key)
                        rootView.findViewById<TextView>(ViewIds.tv_title).text = extInfo.title
                    }
                    "orderId" -> {
                        extInfo.orderId = bundleArguments.getString(key)
                    }
                    "clientId" -> {
                        extInfo.clientId = bundleArguments.getString(key)
                    }
                    "sendSmsScene" -> {
                        extInfo.sendSmsScene = bundleArguments.getString(key)
                    }
                    "triggerRebindScene" -> {
                        extInfo.triggerRebindScene = bundleArguments.getString(key)
                    }
                }
            }
            this.extInfo = extInfo
        }

        verificationCodeButton = rootView.findViewById(ViewIds.btn_verification_code)

        // Submit checks the phone first, then a non-empty code, and only then starts one of the
        // two requests.
        sureButton?.let {
            it.setOnClickListener { view ->
                phoneNumberEditText?.text.toString().let { mobile ->
                    if (isValidPhone(mobile)) {
                        verificationCodeEditText?.text.toString().let {
                            if (TextUtils.isEmpty(it)) {
                                ToastUtils.showToastMessage("请输入验证码")
                            } else {
                                // This scene test must match the one on the code button, since
                                // triggerRebind sends no ticketId while submitAccountChange sends
                                // the one that getSms stored.
                                if (extInfo?.triggerRebindScene == "AUTO_REBIND") {

                                    // Mobile and code are packed into a JSON object, which
                                    // triggerRebind sends as a string under rebindParam.
                                    triggerRebind(JSONObject().apply {
                                        put("mobile",phoneNumberEditText?.text.toString())
                                        put("captcha",verificationCodeEditText?.text.toString())
                                    })
                                }else {
                                    submitAccountChange(verificationCodeEditText?.text.toString())
                                }
                                // The result bundle is delivered as soon as the request is
                                // launched, outside its callbacks, so it does not depend on the
                                // request's outcome.
                                val bundle = Bundle()
                                bundle.putBoolean("key_report_asset_loss_result", true)
                                this@AccountTransferDialogFragment.onResult(bundle)
                            }
                        }
                    } else {
                        ToastUtils.showToastMessage("请输入正确的手机号")
                    }
                }
            }
        }

        // The code goes to the number in the phone field at click time, but the submit path reads
        // the field again, so a number changed in between is the one submitted.
        verificationCodeButton?.setOnClickListener { view ->
            phoneNumberEditText?.text.toString().let {
                // For example, 13912345678 passes, 12912345678 fails on its second digit, and a
                // 10-digit number fails on length.
                if (isValidPhone(it)) {

                    if (extInfo?.triggerRebindScene == "AUTO_REBIND") {
                        sendCaptcha()
                    }else {
                        getSms()
                    }

                }else {
                    ToastUtils.showToastMessage("请输入正确的手机号")
                }
            }
        }

        // Closing only dismisses the dialog and delivers no result bundle.
        rootView.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener {
            fullScreenDialog.dismiss()
        }

        fullScreenDialog.setContentView(rootView)
        return fullScreenDialog
    }

    /**
     * Disables the code button for 60 seconds, updates its label once per second and re-enables it
     * at the end.
     */
    fun startCountDown() {

        val timerTip = "重新发送"
        verificationCodeButton?.text = "60秒后可重新发送"
        verificationCodeButton?.isEnabled = false
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                verificationCodeButton?.isEnabled = true
                verificationCodeButton?.text = timerTip
                this.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so a first tick at 59995 ms shows 59s.
                verificationCodeButton?.text = "$timerTip(${millisUntilFinished / 1000}s)"

            }
        }.apply {
            start()
        }

    }
    override fun onDetach() {
        super.onDetach()
        // Stops the timer so it no longer writes to the button after the fragment leaves its
        // activity.
        countDownTimer?.cancel()
    }

    // MARK: - 验证函数
    private fun isValidPhone(phone: String): Boolean {
        // 11位, 以1开头, 第二位为3-9
        return phone.matches("^1[3-9]\\d{9}$".toRegex())
    }
    // MARK: - 验证码相关
    private fun sendCaptcha() {
        // Runs only while attached to an activity; otherwise the click does nothing.
        activity?.let {
            it.launchAndCollect({
                var api  = MtopServiceFactory.createService(CommonApi::class.java)
                var params = RequestParams.newBuilder()
                    .put("bizOrderId",extInfo?.orderId)
                    .put("mobile",phoneNumberEditText?.text.toString())
                    .build()
                api.sendCaptcha(params)
            }
            ) {
                // The button stays disabled from the start of the request; only onFailure or the
                // end of the countdown re-enables it.
                onLoading = {
                    verificationCodeButton?.isEnabled = false
                }
                // The returned value is stored as ticketId for a later submitAccountChange.
                onSuccess { ticketId ->
                    this@AccountTransferDialogFragment.ticketId = ticketId
                    ToastUtils.showToastMessage("获取验证码成功")
                    startCountDown()
                }
                onFailure {code,msg->
                    ToastUtils.showToastMessage("发送失败, 请稍后再试")
                    verificationCodeButton?.setEnabled(true)
                    verificationCodeButton?.text = "重新发送"
                }
            }
        }
    }
    /**
     * Same flow as sendCaptcha, but keyed by clientId and scene, with "2" sent as the scene when
     * none was passed in.
     */
    private fun getSms() {
        activity?.let {
            it.launchAndCollect(
                {
                    var api  = MtopServiceFactory.createService(CommonApi::class.java)
                    var params = RequestParams.newBuilder()
                        .put("clientId",extInfo?.clientId)
                        .put("mobile",phoneNumberEditText?.text.toString())
                        .put("scene",extInfo?.sendSmsScene?:"2")
                        .build()
                    api.getSms(params)
                }
            ) {
                onLoading = {
                    verificationCodeButton?.isEnabled = false
                }
                onSuccess { ticketId->
                    this@AccountTransferDialogFragment.ticketId = ticketId
                    ToastUtils.showToastMessage("获取验证码成功")
                    startCountDown()
                }
                onFailure {code,msg->
                    ToastUtils.showToastMessage("发送失败, 请稍后再试")
                    verificationCodeButton?.setEnabled(true)
                    verificationCodeButton?.text = "重新发送"
                }
            }
        }
    }

    // MARK: - 提交账号变更
    private fun submitAccountChange(captcha: String) {
        // Dismisses the dialog only on success; on failure it stays open so the user can retry,
        // and it shows the server message or a default text.
        activity?.let {
            it.launchAndCollect(
                {
                    var api = MtopServiceFactory.createService(CommonApi::class.java)
                    var params = RequestParams.newBuilder()
                        .put("orderId", extInfo?.orderId)
                        .put("captcha", captcha)
                        .put("ticketId", ticketId)
                        .build()
                    api.submitAccountChange(params)
                }
            ) {
                onSuccess {
                    dialog?.dismiss()
                }
                onFailure { status, msg ->
                    ToastUtils.showToastMessage(msg?:"账号变更失败, 请稍后再试")
                }
            }
        }
    }

    /**
     * 提交并转移
     */
    fun triggerRebind(accountTransferRebindParam: JSONObject) {
        activity?.let {
            it.launchAndCollect(
                {
                    var api = MtopServiceFactory.createService(CommonApi::class.java)
                    var params = RequestParams.newBuilder()
                        .put("orderId", extInfo?.orderId)
                        .put("rebindScene", extInfo?.triggerRebindScene)
                        .put("rebindParam", JSON.toJSONString(accountTransferRebindParam))
                        .build()
                    api.triggerRebind(params)
                }
            ) {

                // A null result shows no toast but still dismisses the dialog; a non-null result
                // shows either a success text or the server's failure message, depending on
                // rebindSuccess.
                onSuccess {

                    it?.let {
                        if (it.rebindSuccess) {
                            ToastUtils.showToastMessage("提交并转移成功")
                        } else {
                            ToastUtils.showToastMessage(it.rebindFailMsg)
                        }
                    }

                    dialog?.dismiss()

                }

                // On failure the dialog stays open and the server message is shown when present.
                onFailure { code, msg ->
                    ToastUtils.showToastMessage(msg?:("提交并转移失败, 请稍后再试${code},${msg}"))
                }
            }
        }
    }
}
