/*
 * Shows a dialog that cannot be cancelled, sized to its content, whose button launches another
 * installed package and passes this activity's intent data, extras and a few identifying values to
 * it. onCreateDialog builds the dialog, inflates its layout and wires the button to
 * jumpToNewPackage. Each member first asks InstrumentAPI whether its key is supported for
 * surgeonFlag. If so, it hands the call and its arguments to that object and returns its result
 * instead of running its own body.
 */
package com.gallafen.mall.newsignguide

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.app.Dialog

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import keyboard.BaseDialog
import logging.ErrorLogger
import res.LayoutIds
import res.StyleIds
import res.ViewIds

class GuideDialogFragment : BaseWindowDialogFragment() {
    // Launches the new package, passing on this launch's data and extras plus the old app's identity
    private fun jumpToNewPackage() {
        if (InstrumentAPI.support(surgeonFlag, "-1737816109")) {
            surgeonFlag!!.`surgeon$dispatch`("-1737816109", arrayOf<Any>(this))
            return
        }
        // A detached fragment has no activity, so the method returns without doing anything.
        val act = activity ?: return
        val packageManager = act.packageManager
        // The lookup goes through PrivacyApiDelegate rather than straight to PackageManager, and
        // the result is cast to a nullable Intent; when it is null, every step below is skipped
        // and nothing is launched.
        val intent = PrivacyApiDelegate.delegate(packageManager, "getLaunchIntentForPackage", *arrayOf<Any>(NEW_PACKAGE_NAME)) as Intent?
        if (intent != null) {
            intent.setData(act.getIntent().getData())
        }
        if (intent != null) {
            // If the current intent has no extras, an empty Bundle is merged instead, so no extras
            // are carried over.
            intent.putExtras(act.getIntent()?.getExtras() ?: Bundle())
        }
        // If any value below fails to resolve or attach, the error is logged and the launch still
        // goes ahead with the extras added so far.
        try {
            intent?.putExtra(
                "old_version_name",
                "9.48.1"
            )
            intent?.putExtra(
                "old_version_code",
                "9481"
            )
            intent?.putExtra(
                "old_application_id",
                "com.gallafen.gcmall"
            )
            intent?.putExtra("old_utdid", DeviceUtils.getUtdid())
            intent?.putExtra("old_channel", ChannelUtil.getChannelId2())
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        if (intent != null) {
            // The flag makes the launched app start in its own task rather than in this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent != null) {
            act.startActivity(intent)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (InstrumentAPI.support(surgeonFlag, "-1302529446")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "-1302529446",
                arrayOf<Any?>(this, savedInstanceState)
            ) as Dialog
        }
        val dialog = BaseDialog(activity, StyleIds.dialogTheme)
        // Padding is cleared and the size is set to wrap content, so the dialog is only as large
        // as the inflated layout; if the window is null, these steps do nothing.
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)

        val params = dialog.window?.attributes
        if (params != null) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialog.window?.attributes = params

        // Neither cancel route dismisses the dialog, and the key listener below also consumes the
        // back key.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (InstrumentAPI.support(surgeonFlag, "-377748254")) {
                return@OnKeyListener surgeonFlag!!.`surgeon$dispatch`(
                    "-377748254",
                    arrayOf<Any?>(dialog, keyCode, event)
                ) as Boolean == true
            }
            // Returning true for the back key marks it as handled so it is not passed on, while
            // any other key returns false and gets the default handling.
            keyCode == KeyEvent.KEYCODE_BACK
        })
        val buttonLayout = View.inflate(activity, LayoutIds.v3_guide_dialog, null)
        val jump = buttonLayout.findViewById<TextView>(ViewIds.jumpButton)
        // Clicking only starts the other package; this handler does not dismiss the dialog.
        jump.setOnClickListener { v: View? ->
            if (InstrumentAPI.support(surgeonFlag, "1607120689")) {
                surgeonFlag!!.`surgeon$dispatch`("1607120689", arrayOf<Any?>(this, v))
                return@setOnClickListener
            }
            jumpToNewPackage()
        }

        dialog.setContentView(buttonLayout)

        return dialog
    }

    override val priority: Int get() {
        if (InstrumentAPI.support(surgeonFlag, "1352300673")) {
            return surgeonFlag!!.`surgeon$dispatch`("1352300673", arrayOf<Any>(this)) as Int
        }
        // The priority is always 2000 unless the dispatch hook returns another value.
        return 2000
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val NEW_PACKAGE_NAME: String = "com.gallafen.gcmall"

        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
