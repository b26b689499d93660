/*
 * Shows a centered, cancelable prompt asking the user to turn on notifications, tagged with a
 * source scene taken from the fragment arguments. Building the dialog logs a show event. The
 * secondary button logs a click with item_type 1, opens the notification settings page through the
 * runtime-located service, and dismisses. Cancelling logs a click with item_type 2. Each
 * showWindow call stores the current date in app storage.
 */
package com.gallafen.notificaiton.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.GlobalContext
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.bean.addParam
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.notificaiton.NotificationResIdsF
import com.gallafen.notificaiton.NotificationResIdsG
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import java.text.SimpleDateFormat
import java.util.Date
import keyboard.BaseDialog
import keyboard.InputBoxListener

class NotifyDialogFragment : BaseWindowDialogFragment() {
    /**
     * Null when no arguments or no source-scene entry were passed; every log event then carries
     * that null value.
     */
    private var sourceScene:String? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = NotifyDialog(activity)
        val layout = View.inflate(context, NotificationResIdsG.channelId, null)
        val argument = bundleArguments
        // Assigned before the listeners and the show log below, since all of them read this field.
        sourceScene = argument?.getString(INotificationService.PARAMS_CHECK_NOTIFICATION_SOURCE_SCENE)
        // Cancels rather than dismisses, so the outcome goes through the cancel path, the same as
        // back or outside taps.
        layout.findViewById<View>(NotificationResIdsF.primaryId)
                .setOnClickListener { view: View? -> dlg.cancel() }
        layout.findViewById<View>(NotificationResIdsF.secondaryId)
                .setOnClickListener { view: View? ->
                    BizLogBuilder.createClick()
                            .setPageCode("default", "messagewindow", "")
                            .addArg("item_type", 1)
                            .addParam("source_scene", sourceScene)
                            .commit()
                    // The service may not be found; the safe call then skips opening settings, but
                    // the dialog is still dismissed.
                    val notificationService = ServiceLocator.getService(INotificationService::class.java)
                    notificationService?.openNotificationSettingPage(activity)
                    // dismiss does not fire the dialog's cancel listener, so this path logs only
                    // item_type 1.
                    dlg.dismiss()
                }
        dlg.setContentView(layout)
        BizLogBuilder.createShow()
                .setPageCode("default", "messagewindow", "")
                .addParam("source_scene", sourceScene)
                .commit()
        return dlg
    }

    /**
     * Logs item_type 2 for every cancel of the dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        BizLogBuilder.createClick()
                .setPageCode("default", "messagewindow", "")
                .addArg("item_type", 2)
                .addParam("source_scene", sourceScene)
                .commit()

    }

    override fun showWindow(fragmentManager: FragmentManager?, tag: String?) {
        super.showWindow(fragmentManager, tag)
        // The pattern has day precision only, so any two shows on the same calendar day store the
        // same string.
        val df = SimpleDateFormat("yyyy-MM-dd")
        val dateStr = df.format(Date())
        // Runs after super.showWindow and overwrites any earlier value under this key.
        GlobalContext.getInstance().storage.put("KEY_TIME_SHOW_NOTIFY", dateStr)
    }

    /**
     * Sets up window size, gravity and cancelability once in init, before any content view is set.
     */
    class NotifyDialog(context: Activity?) : BaseDialog(context, InputBoxListener.dialogTheme) {
        init {
            configureWindow()
        }

        private fun configureWindow() {
            val window = window
            if (window != null) {
                // Clearing the decor padding lets the 280 dp width apply to the content itself.
                window.decorView.setPadding(0, 0, 0, 0)
                val lp = window.attributes
                lp.width = DeviceUtils.dpToPx(window.context, 280.0f)
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = lp
                window.setGravity(Gravity.CENTER)
            }
            setCancelable(true)
        }
    }
}
