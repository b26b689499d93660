/*
 * Builds and shows the privacy agreement dialog for one IPrivacyProtocol. show gets a
 * DiabloDialog.Builder from createBuilder, sets title, buttons, message and tips, then showDialog
 * turns it into a DefaultDialog and shows it. The message is a string template filled with the app
 * name and a run of tappable protocol names. Each tap reports to the manager's stat hook, adds app
 * query parameters to the protocol URL and passes it to the protocol's detail handler.
 * dialogBuilder is shared state: the link color and the context property read it, so they only
 * reflect a builder once createBuilder or showDialog has run.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.impl.uikit.DefaultDialog
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.impl.uikit.findActivity
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolStat
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import com.r2.diablo.oneprivacy.protocol.ProtocolColorIds
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo

/**
 * 用户协议弹窗
 */
open class PrivacyProtocolDialog : IPrivacyProtocolDialog, IPrivacyProtocolDetail {
    protected var dialogBuilder: DiabloDialog.Builder? = null
    protected val privacyProtocol: IPrivacyProtocol

    /**
     * 构造器
     *
     * @param privacyProtocol 用户协议
     */
    constructor(privacyProtocol: IPrivacyProtocol) {
        this.privacyProtocol = privacyProtocol
    }

    /**
     * 构建同意协议文案
     *
     * @return 协议文案
     */
    override fun buildAgreementText(context: Context, spliterator: String): SpannableStringBuilder {
        val agreementText = SpannableStringBuilder()
        // Requires a non-null license list with non-null entries; either null makes a !! throw
        // NullPointerException.
        for (protocolInfo in privacyProtocol.getLicenseUrls()!!) {
            val clickableProtocolName: SpannableString = SpannableString(
                String.format(
                    "\u300a%s\u300b",
                    protocolInfo!!.name
                )
            )
            // The builder's linkHighlightColor is used only when a builder exists and the value is
            // above 0. It is passed to ContextCompat.getColor as a color resource ID. With no
            // builder, or with a value of 0, the default ProtocolColorIds.protocolColorRes is
            // used.
            val protocolColor: Int = ContextCompat.getColor(
                context,
                if (dialogBuilder != null && dialogBuilder!!.linkHighlightColor > 0) dialogBuilder!!.linkHighlightColor else ProtocolColorIds.protocolColorRes
            )
            clickableProtocolName.setSpan(
                object : ColorClickableSpan(protocolColor) {

                    // The URL is built at tap time, so it carries the app options current then.
                    // The stat hook is skipped when the manager has none.
                    override fun onClick(widget: View) {
                        val url: String =
                            buildProtocolUrl(privacyProtocol, protocolInfo).toString()
                        val protocolStat: IPrivacyProtocolStat? =
                            PrivacyProtocolManager.getInstance().protocolStat
                        protocolStat?.onProtocolDetailClick(privacyProtocol, protocolInfo)
                        showProtocol(
                            context.findActivity(),
                            ProtocolInfo(protocolInfo.name, url)
                        )
                    }
                },
                0,
                clickableProtocolName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The separator goes only between names: with A, B, C and "," the text is 《A》,《B》,《C》.
            if (agreementText.length > 0) {
                agreementText.append(spliterator)
            }
            agreementText.append(clickableProtocolName)
        }
        return agreementText
    }

    /**
     * 构建文案
     *
     * @return 文案
     */
    override fun buildContextText(context: Context): SpannableString? {
        // The upgrade or normal template is chosen by appScene.isUpgrade, which throws if appScene
        // is null. expandTemplate fills ^1 with the app name and ^2 with the agreement text, and
        // keeps that text's clickable spans.
        return SpannableString(
            TextUtils.expandTemplate(
                getString(
                    if ((privacyProtocol.appScene!!.isUpgrade)) PrivacyStrings.upgradeContext else PrivacyStrings.normalContext
                ), DiablobaseApp.getInstance().getOptions().getAppName(), buildAgreementText(
                    context
                )
            )
        )
    }

    /**
     * 构建子协议URL
     *
     * @param protocolInfo 协议信息
     * @return 协议URL
     */
    override fun buildProtocolUrl(protocol: IPrivacyProtocol, protocolInfo: ProtocolInfo): Uri {
        // Query parameters are appended after any the URL already has: a URL holding a=1 becomes
        // ?a=1&ch=…&ver=…&appId=…&flavor=…&os=android.
        return Uri.parse(protocolInfo.url)
            .buildUpon()
            .appendQueryParameter("ch", DiablobaseApp.getInstance().getOptions().getChannelId())
            .appendQueryParameter("ver", DiablobaseApp.getInstance().getOptions().getAppVersion())
            .appendQueryParameter(
                "appId",
                DiablobaseApp.getInstance().getOptions().getApplicationId()
            )
            .appendQueryParameter("flavor", protocol.getFlavor())
            .appendQueryParameter("os", "android")
            .build()
    }

    /**
     * 构建弹窗builder
     *
     * @return 弹窗builder
     */
    protected open fun createBuilder(activity: Activity): DiabloDialog.Builder {
        // Storing the builder here lets buildAgreementText use its link color. An override that
        // skips this assignment makes links fall back to the default color.
        return DiabloDialog.Builder(activity, privacyProtocol.getPrivacyDialogTheme())
            .also { dialogBuilder = it }
    }

    /**
     * 展示弹窗
     *
     * @param listener 监听器
     * @return 对话框
     */
    override fun show(
        activity: Activity?,
        listener: IPrivacyDialog.OnDialogActionListener
    ): Dialog {
        // A null activity throws here. The dialog cannot be cancelled, so it closes only through a
        // button, and each button dismisses it before calling the listener.
        val builder = createBuilder(activity!!).setTitle(getTitle())
            .setCancelable(false)
            .setNegativeButton(cancelText()) { dialog, _ ->
                dialog.dismiss()
                listener.onCancel()
            }
            .setPositiveButton(confirmText()) { dialog, _ ->
                dialog.dismiss()
                listener.onConfirm()
            }
        // The message is built after createBuilder has set dialogBuilder, so the links pick up
        // that builder's highlight color.
        builder.setMessage(buildContextText(builder.context!!))

        builder.setTips(buildTipsText(builder.context!!))

        return showDialog(builder)
    }

    /**
     * Reassigns dialogBuilder so that a builder created outside createBuilder is also the one the
     * context property returns.
     */
    open fun showDialog(builder: DiabloDialog.Builder): Dialog {
        dialogBuilder = builder
        // Forces a 14 message text size, overriding any size set on the builder earlier.
        builder.messageTextSize = 14;
        val dialog = builder.createDialog(DefaultDialog::class.java)
        dialog?.setBackgroundTransparent()
        // createDialog may return null; the !! then throws instead of returning a dialog.
        dialog!!.show()
        return dialog
    }

    /**
     * 提示语，默认不展示
     */
    override fun buildTipsText(context: Context): SpannableString? {
        // Returning null shows no tips; subclasses override this to add them.
        return null
    }

    /**
     * 取消文案
     *
     * @return 取消文案
     */
    override fun cancelText(): String? {
        return getString(PrivacyStrings.cancel)
    }

    /**
     * 确认文案
     *
     * @return 确认文案
     */
    override fun confirmText(): String? {
        return getString(PrivacyStrings.confirm)
    }

    /**
     * Null until a builder has been created or passed to showDialog.
     */
    val context: Context?
        /**
         * 获取上下文
         *
         * @return 上下文对象
         */
        get() {
            return dialogBuilder?.context
        }

    /**
     * 获取字符串
     *
     * @param stringResId 字符串ID
     * @return 字符串
     */
    fun getString(@StringRes stringResId: Int): String {
        // Uses the application context, so strings resolve the same whatever activity shows the
        // dialog.
        return DiablobaseApp.getInstance().getApplicationContext().getString(stringResId)
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    override fun getTitle(): CharSequence {
        // Uses the same isUpgrade switch as buildContextText, so the title and the message always
        // match.
        return getString(if ((privacyProtocol.appScene!!.isUpgrade)) PrivacyStrings.upgradeTitle else PrivacyStrings.title)
    }

    /**
     * 展示协议详情
     *
     * @param activity 页面
     * @param protocolInfo 协议信息
     */
    override fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo) {
        // When the protocol has no detail handler, a link tap does nothing beyond the stat call.
        privacyProtocol.getPrivacyProtocolDetail()?.showProtocol(activity, protocolInfo)
    }
}
