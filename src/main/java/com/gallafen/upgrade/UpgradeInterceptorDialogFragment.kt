/*
 * Bottom-anchored dialog telling the user a feature needs an app update, built from optional
 * bundle arguments. The title and description come from the companion's argument keys. A fallback
 * title is used when none is given, and the description is hidden when absent. The update button
 * asks the registered upgrade service to check using the given mtop interface name, then
 * dismisses. onStart stretches the window across the screen.
 */
package com.gallafen.upgrade

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.upgrade.api.IUpgradeService
import com.gallafen.upgrade.api.UpdateParams
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.arch.library.base.util.DeviceUtils
import keyboard.BaseDialog

class UpgradeInterceptorDialogFragment : BaseWindowDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = bundleArguments
        val title = arguments?.getString(PARAMS_TITLE)
        val description = arguments?.getString(PARAMS_DESC)
        val mtopApiName = arguments?.getString(PARAMS_MTOP_NAME)

        var dialog: Dialog? = null

        dialog = BaseDialog(activity, UpgradeStyleIds.upgradeThemeId)

        // Unlike the upgrade prompt, this dialog can be closed by back or an outside tap.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val mRootView = View.inflate(activity, UpgradeLayoutIds.upgradeDialogLayoutId, null)
        mRootView.findViewById<View>(R.id.back).setOnClickListener { v -> dismissAllowingStateLoss() }
        val tvTitle = mRootView.findViewById<TextView>(R.id.title)
        tvTitle.text = title ?: "该功能需要更新App后使用"

        // 描述
        val tvDesc = mRootView.findViewById<TextView>(R.id.description)
        // A null description and an empty one both hide the view.
        val hasDesc = !(description == null || description.length == 0)
        if (hasDesc) {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = description
        } else {
            tvDesc.visibility = View.GONE
        }

        val btnView = mRootView.findViewById<View>(R.id.update)
        // Dismisses even when no service is registered. The mtop name is null if that argument was
        // not supplied.
        btnView.setOnClickListener { v ->
            val service = ServiceLocator.getService(
                IUpgradeService::class.java
            )
            if (service != null) {
                val activity = ActivityStatusManager.getInstance().currentActivity
                val params = UpdateParams()
                params.setMTopInterface(mtopApiName)
                service.checkUpgrade(activity, params, true, false)
            }
            dismissAllowingStateLoss()
        }
        dialog.setContentView(mRootView)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Sets the minimum width to the full screen width and pins the window to the bottom,
        // filling horizontally.
        dialog?.window?.decorView?.minimumWidth = DeviceUtils.getScreenWidth(requireContext())
        dialog?.window?.setGravity(Gravity.BOTTOM + Gravity.FILL_HORIZONTAL)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val PARAMS_TITLE = "param_title"
        const val PARAMS_DESC = "param_desc"
        const val PARAMS_MTOP_NAME = "param_mtop_name"
    }
}
