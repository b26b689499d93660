/*
 * Shows a protocol's detail page in a full-screen, cancelable dialog whose content is a WebView
 * page. The base class's init hooks are overridden to keep a reference to the toolbar, install a
 * custom WebView client and adjust the WebView settings. showProtocol then builds the dialog,
 * wires the toolbar's close action, makes the status bar transparent, shows the dialog and passes
 * the ProtocolInfo on to the one-argument showProtocol. mToolbar is assigned only in initToolbar,
 * so the title and close button are set only if that hook has already run.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import com.r2.diablo.oneprivacy.common.IdResIds
import com.r2.diablo.oneprivacy.common.LayoutResIds
import com.r2.diablo.oneprivacy.common.StringResIds
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.impl.uikit.toolbar.Toolbar
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolDetail
import logging.Logger3

class DefaultPrivacyProtocolDetail : PrivacyProtocolDetail() {
    private var mToolbar: Toolbar? = null
    /**
     * Appends " <package>/<versionCode>; " to the WebView's existing user agent, for example "...
     * pkg/42; ", or "... pkg/0; " when the version cannot be read.
     */
    private fun setCustomizedUA(context: Context, webSettings: WebSettings) {
        val sb = StringBuffer(webSettings.userAgentString)
        sb.append(" ")
        val pkg = context.packageName
        sb.append(pkg)
        sb.append("/")
        // Falls back to 0 when the package info cannot be read
        var versionCode = 0
        try {
            versionCode = context.packageManager.getPackageInfo(pkg, 0).versionCode
        } catch (e: Exception) {
            Logger3.error(e)
        }
        sb.append(versionCode)
        sb.append("; ")
        val finalUA = sb.toString()
        webSettings.userAgentString = finalUA
    }

    override fun initToolbar(context: Context, contentView: View) {
        super.initToolbar(context, contentView)
        // Stays null if contentView has no view with this id, in which case showProtocol skips the
        // toolbar setup.
        mToolbar = contentView.findViewById(IdResIds.idOne)
    }

    override fun initWebView(context: Context, contentView: View) {
        super.initWebView(context, contentView)
        // Replaces whatever client the base class set up.
        getMWebView().setWebViewClient(DetailWebViewClient())
    }

    @SuppressLint("NewApi")
    override fun initWebViewSettings(context: Context) {
        // Calling super first lets the settings below override the base class's defaults.
        super.initWebViewSettings(context)
        val webSettings = getMWebView().getSettings()
        setCustomizedUA(context, webSettings)
        webSettings.setJavaScriptEnabled(true)
        // A fixed 100 keeps the page at normal size whatever text scale the system uses.
        webSettings.setTextZoom(100)
        webSettings.setAppCacheEnabled(true)
        // The cache and database paths both sit under the app's private files directory.
        webSettings.setAppCachePath(context.filesDir.toString() + "/webcache")
        webSettings.setSavePassword(false)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setDatabasePath(context.filesDir.toString() + "/localstorage")
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setLightTouchEnabled(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
    }

    override fun getLayoutId(): Int = LayoutResIds.layoutThree

    override fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo) {
        // Does nothing when there is no activity or it is finishing.
        if (activity != null && !activity.isFinishing) {
            val builder = DiabloDialog.Builder(activity, StringResIds.stringOne)
                .setCancelable(true)
                .setView(buildDetailView(activity))
            builder.setFullscreen(true)
            val mDiabloDialog = builder.createDialog(DiabloDialog::class.java)
            // onDestroy runs on every dismissal, whether from the toolbar button or from
            // cancelling the dialog.
            mDiabloDialog.setOnDismissListener(DialogInterface.OnDismissListener { dialog -> onDestroy() })
            val protocolTitle = protocolInfo.name
            if (mToolbar != null) {
                mToolbar!!.initView(protocolTitle) { v -> mDiabloDialog.dismiss() }
            }
            // Lets the content draw behind the status bar with dark icons, which pairs with the
            // transparent status bar color set below.
            mDiabloDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            )
            val window = mDiabloDialog.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(activity.resources.getColor(android.R.color.transparent))
            mDiabloDialog.showOnly()
            // Runs only after the dialog is on screen.
            showProtocol(protocolInfo)
        }
    }
}
