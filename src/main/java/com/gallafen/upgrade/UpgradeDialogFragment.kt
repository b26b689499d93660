/*
 * Builds the upgrade prompt dialog from an UpgradeBean and logs user actions as tech events.
 * Callers set upgradeBean and clickListener before the dialog is created, and onCreateDialog reads
 * both. It fills in the version and tips, hides cancel for forced upgrades, and shows a store
 * button only for non-gray upgrades when an app store is available. Cancel dismisses the dialog
 * and stores a day marker in global storage. Confirm forwards to clickListener, and store opens
 * the app store and logs the result.
 */
package com.gallafen.upgrade

import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.GlobalContext
import com.gallafen.base.common.StringUtils2
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.upgrade.api.fallback.FallbackScene
import com.gallafen.upgrade.api.fallback.UpgradeFallback
import com.gallafen.upgrade.bean.UpgradeBean
import com.r2.diablo.arch.library.base.util.DeviceUtils
import keyboard.BaseDialog
import java.util.Calendar

class UpgradeDialogFragment : BaseWindowDialogFragment() {

    /**
     * Read when the dialog is created. With null, the version and tips views keep their layout
     * state and the store button is hidden.
     */
    var upgradeBean: UpgradeBean? = null

    /**
     * Receives the confirm button view before the dialog dismisses. When null, confirm only
     * dismisses.
     */
    var clickListener: View.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BaseDialog(
            activity,
            UpgradeStyleIds.upgradeDialogStyleId
        )
        // Width and padding can't be set without a window, so creation fails here instead.
        val window = dialog.window
            ?: throw IllegalArgumentException(
                "Upgrade dialog window is unavailable"
            )
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        // The fixed 280dp width is converted to pixels, and the height follows the content.
        layoutParams.width = DeviceUtils.dpToPx(context, 280f)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams

        val contentView =
            LayoutInflater.from(context).inflate(
                UpgradeLayoutIds.upgradeDialogTitleId,
                null
            )
        val versionNameTv = contentView.findViewById<TextView>(
            R.id.version_tv
        )
        val tipsTv = contentView.findViewById<TextView>(
            R.id.descriptions
        )
        tipsTv.movementMethod = ScrollingMovementMethod()
        val cancelBtn = contentView.findViewById<TextView>(R.id.cancel_btn)
        val confirmBtn = contentView.findViewById<TextView>(R.id.ok_btn)
        val storeBtn = contentView.findViewById<TextView>(R.id.store_btn)
        upgradeBean?.apply {
            // Forced upgrades lose the cancel button. Since back and outside taps are blocked
            // below, only confirm or store remain.
            if (whetherForced()) {
                cancelBtn.visibility = View.GONE
            }
            if (StringUtils2.isNotEmpty(versionName)) {
                versionNameTv.visibility = View.VISIBLE
                versionNameTv.text = "v$versionName"
            } else {
                versionNameTv.visibility = View.GONE
            }
            tipsTv.text = tips
        }
        // Visible only when a bean exists, it is not gray, and an app store can be opened.
        storeBtn.visibility =
            if (upgradeBean
                    ?.takeIf { !it.whetherGray() } != null &&
                UpgradeFallback.isAppStoreAvailable(activity)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        cancelBtn.setOnClickListener {
            dialog.dismiss()
            BizLogBuilder.createTech(
                "upgrade_cancel_clicked"
            ).addArg("k1", upgradeBean?.versionName)
                .addArg("source", UpgradeService.SOURCE)
                .commit2()
            // Stores the current year plus the day-of-year, added as plain ints, under the
            // show-time key.
            Calendar.getInstance().also {
                GlobalContext.getInstance().storage
                    .put(
                        "key_upgrade_dialog_show_time",
                        it[Calendar.YEAR] + it[Calendar.DAY_OF_YEAR]
                    )
            }
        }
        confirmBtn.setOnClickListener {
            clickListener?.onClick(it)
            dialog.dismiss()
        }
        storeBtn.setOnClickListener {
            BizLogBuilder.createTech(
                "upgrade_store_clicked"
            ).addArg("k1", upgradeBean?.versionName)
                .addArg("source", UpgradeService.SOURCE)
                .commit2()
            // The callback logs the open result as a user-choice fallback. This button does not
            // dismiss the dialog.
            UpgradeFallback.openAppStore(
                activity,
                { result ->
                    BizLogBuilder.createTech("upgrade_fallback")
                        .addArg("scene", FallbackScene.USER_CHOICE.name)
                        .addArg("result", result.name)
                        .addArg("k1", upgradeBean?.versionName)
                        .addArg("source", UpgradeService.SOURCE)
                        .commit2()
                }
            )
        }
        dialog.setContentView(contentView)
        // Together with the key listener below, this leaves the buttons as the only way to close
        // the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Consume the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }

    override fun showWindow(manager: FragmentManager?, tag: String?) {
        super.showWindow(manager, tag)
        // Logged after super.showWindow, so each call records one display event carrying the
        // bean's version.
        BizLogBuilder.createTech("upgrade_dialog_show")
            .addArg("k1", upgradeBean?.versionName)
            .addArg("source", UpgradeService.SOURCE)
            .commit2()
    }

    override val priority: Int get() {
        return 1000
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
