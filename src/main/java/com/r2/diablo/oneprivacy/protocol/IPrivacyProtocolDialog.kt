/*
 * Extends IPrivacyDialog with the content a privacy dialog renders: title, styled tips, body and
 * agreement text, a link Uri per protocol and button labels. The text builders take a Context and
 * may return null.
 */
package com.r2.diablo.oneprivacy.protocol

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder

public interface IPrivacyProtocolDialog : IPrivacyDialog {

    /**
     * 获取标题
     */
    public fun getTitle(): CharSequence

    /**
     * 获取TipsText
     */
    public fun buildTipsText(context: Context): SpannableString?

    /**
     * 获取ContextText
     */
    public fun buildContextText(context: Context): SpannableString?

    /**
     * 获取协议文本拼接
     */
    public fun buildAgreementText(context: Context, spliterator: String = "、"): SpannableStringBuilder?

    /**
     * 获取协议点击连接
     */
    public fun buildProtocolUrl(protocol: IPrivacyProtocol, protocolInfo: ProtocolInfo): Uri?

    /**
     * 获取确定按钮文案
     */
    public fun confirmText(): String?

    /**
     * 获取关闭按钮文案
     */
    public fun cancelText(): String?

}
