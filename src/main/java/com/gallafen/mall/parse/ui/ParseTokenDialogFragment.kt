/*
 * Builds a centered share-password popup from two fragment arguments: a JSON-encoded
 * ParseSharePwdResult and a share code. onCreateDialog parses the JSON and fills in the sharer
 * avatar and name, the title and an optional image. It then shows either an image button or a text
 * button, and both route through one click handler that dismisses, logs a click and navigates to
 * the bean's targetUrl. An exposure event is logged once the content view is set. onStart then
 * sizes the window to 280dp wide with wrapped height.
 */
package com.gallafen.mall.parse.ui

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.parse.ParseExtraResourceIds
import com.gallafen.mall.parse.ParseResourceIds
import com.gallafen.mall.parse.ParseSecondaryResourceIds
import com.gallafen.mall.parse.ViewIds
import com.gallafen.mall.parse.bean.ParseSharePwdResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.DeviceUtils as SharePlatform
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import keyboard.BaseDialog

class ParseTokenDialogFragment : BaseWindowDialogFragment() {

    override val priority: Int get() {
        return 800
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            BaseDialog(activity, ParseSecondaryResourceIds.parse_token_dialog_fragment_style)
        try {
            dialog.setCancelable(true)
            // Back can cancel the dialog, but taps outside it cannot.
            dialog.setCanceledOnTouchOutside(false)
            val args = arguments
            // Every later use goes through ?., so a null result still builds the dialog, with
            // empty fields and a null jump target.
            val bean =
                JsonUtils.parseBean(args?.getString(PARAM_SHARE_INFO), ParseSharePwdResult::class.java)
            val shareCode = args?.getString(PARAM_SHARE_CODE)
            val view =
                View.inflate(activity, ParseResourceIds.dialog_share_pwd, null)
            val avatarView = view.findViewById<ImageLoadView>(ViewIds.avatar)
            val nameView = view.findViewById<TextView>(ViewIds.name)
            val titleView = view.findViewById<TextView>(ViewIds.title)
            val imageView = view.findViewById<ImageLoadView>(ViewIds.image)
            val jumpBtn = view.findViewById<ButtonView>(ViewIds.jumpBtn)
            val jumpImgBtn = view.findViewById<ImageLoadView>(ViewIds.jumpImgBtn)

            ImageUtils.displayImage(avatarView, bean?.sharerUserInfo?.avatar)
            nameView.text = bean?.sharerUserInfo?.name
            titleView?.text = bean?.title
            view.findViewById<View>(ViewIds.closeBtn)
                .setOnClickListener { dialog.dismiss() }

            // Both buttons share this handler, so whichever one is visible gives the same
            // behavior. The dialog is dismissed before the click is logged and the jump runs.
            val onClickListener : ((View) -> Unit)= {
                dialog.dismiss()
                BizLogBuilder.createClick().setPageCode("spring", "password_pop_clk", "0")
                    .addArg("referral_code", shareCode)
                    .addArg("share_type", bean?.shareType)
                    .addArg("share_activity", bean?.shareActivityName).commit2();
                Navigation.jumpTo(bean?.targetUrl,null)
            }

            jumpBtn.setOnClickListener(onClickListener)

            jumpImgBtn.setOnClickListener(onClickListener)

            // TextUtils.isEmpty treats both null and "" as empty, so the image view is shown only
            // for a non-empty URL.
            if (!TextUtils.isEmpty(bean?.image)) {
                imageView.visibility = View.VISIBLE
                ImageUtils.displayImage(imageView, bean?.image)
            } else {
                imageView.visibility = View.GONE
            }

            // Exactly one button stays visible. A null or "" btnImgUrl gives the text button,
            // labeled with btnText or the default string resource. Any non-empty URL gives the
            // image button alone.
            if (bean?.btnImgUrl.isNullOrEmpty()) {
                setGone(jumpImgBtn)
                setVisible(jumpBtn)
                if (bean?.btnText.isNullOrEmpty())
                    jumpBtn.setText(ParseExtraResourceIds.parse_token_dialog_btn_txt)
                else
                    jumpBtn.setText(bean?.btnText)

            } else {
                setVisible(jumpImgBtn)
                setGone(jumpBtn)
                jumpImgBtn.setImageUrl(bean?.btnImgUrl)
            }
            val window = dialog.window
            window?.setGravity(Gravity.CENTER)
            // Clears the decor padding so the inflated layout alone decides the dialog's edges.
            window?.decorView?.setPadding(0, 0, 0, 0)
            dialog.setContentView(view)

            // Reached only if no BadTokenException was thrown earlier, so an aborted setup logs no
            // exposure.
            BizLogBuilder.createShow().setPageCode("spring", "password_pop_exp", "0")
                .addArg("referral_code", shareCode)
                .addArg("share_type", bean?.shareType)
                .addArg("share_activity", bean?.shareActivityName).commit2();
        } catch (e: WindowManager.BadTokenException) {
            if (dialog.isShowing)
                dialog.dismiss()
        }
        return dialog
    }

    /**
     * Width is set here rather than in onCreateDialog. The 280dp value is converted to pixels for
     * the activity's density.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setLayout(
                SharePlatform.dpToPx(activity, 280f),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    companion object {
        /**
         * Argument keys that callers must put into the fragment's arguments: the share code and
         * the result JSON.
         */
        const val PARAM_SHARE_CODE = "param_share_code"
        const val PARAM_SHARE_INFO = "param_share_info"
    }
}
