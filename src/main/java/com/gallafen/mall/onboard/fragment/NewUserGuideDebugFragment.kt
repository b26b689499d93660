/*
 * Shows a debug page for the new-user guide that closes itself as soon as its view is set up, and
 * clears the guide debug flag whenever it stops. Its report helpers build a state report from
 * NewUserGuideStateProvider, cache the text in currentText and copy it to the system clipboard
 * with a success or failure toast.
 */
package com.gallafen.mall.onboard.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.onboard.GuideDebugState
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.NewUserGuideStateProvider
import com.gallafen.mall.onboard.StringIds
import com.gallafen.mall.uicomponents.toast.JymToast

class NewUserGuideDebugFragment : BaseDataFragment() {

    private var statusTextView: TextView? = null
    /**
     * Cached report text, where empty means no report has been built yet, so copyAll builds one
     * first.
     */
    private var currentText: String = ""

    override fun getContentLayout(): Int = LayoutIds.fragmentNewUserGuideDebug

    override fun onInitView(view: View) {
        // 直接关闭页面
        popFragment(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // The flag is cleared before super.onStop, so every stop of this page resets it, even
        // though the page pops itself at init.
        GuideDebugState.setDebugFlag(false)
        super.onStop()
    }

    private fun refreshState() {
        val builder = NewUserGuideStateProvider.buildState()
        currentText = builder.buildReport()
        statusTextView?.text = currentText
    }

    private fun copyAll() {
        // A cached non-empty report is copied as it is, without being rebuilt, even if the guide
        // state has changed since.
        if (currentText.isEmpty()) {
            refreshState()
        }

        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // The safe cast gives null when the service is missing or is not a ClipboardManager, and
        // then only the failure toast is shown.
        if (clipboard == null) {
            JymToast.showFail(requireContext(), getString(StringIds.debugCopyFailed))
            return
        }

        clipboard.setPrimaryClip(
            ClipData.newPlainText(getString(StringIds.debugClipLabel), currentText),
        )
        JymToast.showSuccess(requireContext(), getString(StringIds.debugCopySuccess))
    }
}
