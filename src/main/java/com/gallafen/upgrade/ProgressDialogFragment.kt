/*
 * Shows download progress for an app upgrade in a fixed-width dialog, and once the download
 * reaches 100% turns the action button into an install button. Callers set upgradeBean before the
 * dialog is created, because onCreateDialog reads it to fix cancelability and the version title.
 * filePath is only read when the finished button is clicked and is passed to ApkInstaller.
 * updateProgress clamps the value, drops values that do not advance the bar, and posts the view
 * changes to the UI thread. Most members first check InstrumentAPI for a handler and, if one
 * exists, forward the call to surgeonFlag's dispatch and skip their own code.
 */
package com.gallafen.upgrade

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.upgrade.bean.UpgradeBean
import com.r2.diablo.arch.library.base.util.DeviceUtils
import executor.ThreadUtils
import keyboard.BaseDialog

class ProgressDialogFragment : BaseWindowDialogFragment() {

    /**
     * Cancelability and the version title are taken from this value only when the dialog is built,
     * so a later change does not alter them; the click handler reads it again when installing.
     */
    var upgradeBean: UpgradeBean? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-746521620")) {
                return surgeonFlag?.`surgeon$dispatch`("-746521620", arrayOf<Any?>(this)) as UpgradeBean?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "660698838")) {
                surgeonFlag?.`surgeon$dispatch`("660698838", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * Read at click time only, so it may be set after the dialog is created, as long as it is set
     * before the download completes.
     */
    var filePath: String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1730814525")) {
                return surgeonFlag?.`surgeon$dispatch`("1730814525", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "-2061652415")) {
                surgeonFlag?.`surgeon$dispatch`("-2061652415", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * These views stay null until onCreateDialog runs, and updateProgress does nothing while the
     * bar is null.
     */
    private var mProgressBar: ProgressBar? = null
    private var mTvProgress: TextView? = null

    private var mBtnAction: ButtonView? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (InstrumentAPI.support(surgeonFlag, "1307190056")) {
            return surgeonFlag?.`surgeon$dispatch`(
                "1307190056",
                arrayOf<Any?>(this, savedInstanceState)
            ) as Dialog
        }
        val dialog: Dialog = ProgressDialog(context)
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.customProgressLayoutId,
            null
        )
        dialog.setContentView(rootView)
        // A forced upgrade makes the dialog non-cancelable, while a null bean counts as not
        // forced, so the dialog can then be dismissed.
        isCancelable = !( upgradeBean?.whetherForced() ?: false)
        mProgressBar = rootView.findViewById(R.id.pbUpgrade)
        mTvProgress = rootView.findViewById(R.id.tvProgress)
        mBtnAction = rootView.findViewById(R.id.btnAction)
        val updateBean = upgradeBean
        if (updateBean != null) {
            if (updateBean.whetherForced()) {
                mBtnAction?.visibility = View.GONE
            }
            val tvVersionTitle = rootView.findViewById<TextView>(R.id.tvVersionTitle)
            if (TextUtils.isEmpty(updateBean.versionName)) {
                tvVersionTitle.visibility = View.GONE
            } else {
                tvVersionTitle.visibility = View.VISIBLE
                // For example, a versionName of 2.3.1 is shown as v2.3.1.
                tvVersionTitle.text = "v" + updateBean.versionName
            }
        }
        // The button is shown only when the dialog can be cancelled; for a forced upgrade it stays
        // hidden until updateProgress shows it at 100%.
        if (isCancelable) {
            mBtnAction?.visibility = View.VISIBLE
        } else {
            mBtnAction?.visibility = View.GONE
        }
        mBtnAction?.setOnClickListener {
            if (InstrumentAPI.support(surgeonFlag, "-134089451")) {
                surgeonFlag?.`surgeon$dispatch`("-134089451", arrayOf<Any?>(this, it))
                return@setOnClickListener
            }
            // A full bar means the download finished, so the click installs the package; before
            // that, the button only dismisses, and only when the dialog is cancelable.
            if (mProgressBar!!.progress == 100) {
                ApkInstaller.installApk(context, filePath, upgradeBean)
            } else {
                if (isCancelable) {
                    dismiss()
                }
            }
        }
        return dialog
    }

    fun updateProgress(progress:Int){
        if (InstrumentAPI.support(surgeonFlag, "-1588143959")) {
            surgeonFlag?.`surgeon$dispatch`("-1588143959", arrayOf<Any?>(this, progress))
            return
        }
        // Clamps to the range 0 to 100, so 130 becomes 100, -5 becomes 0 and 42 stays 42.
        val realProgress = if (progress > 100) {
            100
        } else {
            if (progress < 0) 0 else progress
        }
        // Only values above the bar's current progress pass, so repeated or out-of-order reports
        // never move the bar back, and once it is at 100 further calls do nothing; this check runs
        // on the caller's thread before posting.
        if (mProgressBar != null && realProgress > mProgressBar!!.progress){
            ThreadUtils.runOnUiThread {
                if (InstrumentAPI.support(surgeonFlag, "-1728115787")) {
                    surgeonFlag?.`surgeon$dispatch`("-1728115787", arrayOf<Any?>(this, realProgress))
                    return@runOnUiThread
                }
                mProgressBar!!.progress = realProgress
                mTvProgress!!.text = "正在下载..." + realProgress + "%"
                // At completion the button is shown even for a forced upgrade and relabelled, so a
                // click now reaches the install branch of the click handler, which checks for the
                // same 100.
                if (realProgress == 100){
                    mTvProgress!!.text = "下载完成..." + "100%"
                    mBtnAction?.text = "点击安装"
                    mBtnAction?.setBackgroundResource(R.drawable.upgradeTopBg100)
                    mBtnAction?.setTextColor(Color.WHITE)
                    mBtnAction?.setBorderStoke(0f,null)
                    mBtnAction?.visibility = View.VISIBLE
                }
            }
        }

    }


    /**
     * Dialog with the upgrade theme whose window is set up in the constructor: 280dp wide, height
     * fitted to the content, no decor padding, and no dismissal on an outside touch.
     */
    class ProgressDialog : BaseDialog {

        constructor(context: Context?) : super(
            context,
            R.style.upgradeThemeId
        ) {
            configureWindow()
        }

        private fun configureWindow() {
            if (InstrumentAPI.support(surgeonFlag, "-1850185046")) {
                surgeonFlag?.`surgeon$dispatch`("-1850185046", arrayOf<Any?>(this))
                return
            }
            // If the window is null the size settings are skipped, but the outside-touch setting
            // below is still applied.
            val window: Window? = window
            if (window != null) {
                val decorView: View = window.decorView
                decorView.setPadding(0, 0, 0, 0)
                val params: WindowManager.LayoutParams = window.attributes
                params.width = DeviceUtils.dpToPx(window.context, 280f)
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            }
            setCanceledOnTouchOutside(false)
        }


        companion object {
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }

    override val priority: Int get() {
        if (InstrumentAPI.support(surgeonFlag, "-1187653645")) {
            return surgeonFlag?.`surgeon$dispatch`("-1187653645", arrayOf<Any?>(this)) as Int
        }
        return 1000
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

}
