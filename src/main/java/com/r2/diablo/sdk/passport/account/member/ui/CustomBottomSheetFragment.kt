/*
 * Hosts another fragment inside a full-height, undimmed bottom-sheet dialog that opens expanded
 * and closes through a close button or dismissal. The hosted fragment is handed in with
 * setOriginalFragment, placed into the container in onViewCreated, and saved and restored through
 * the child fragment manager so it survives recreation. On API 29 and below, a global layout
 * listener on the activity's decor view detects the keyboard and forwards its height to a
 * MainLoginFragment. Above that, window insets are forwarded instead. Dismissing while not logged
 * in reports a login cancel to MemberNotifyService.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.member.DrawableResources
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.StyleResources
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import log.AppLog
import account.PassportAccount

class CustomBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Must be non-null by the time state is saved, because onSaveInstanceState dereferences it
     * with !!.
     */
    private var originalFragment: Fragment? = null
    /**
     * Holds the last reported keyboard state, so the listener notifies only on a change and not on
     * every layout pass. It is also saved across recreation.
     */
    private var isKeyboardVisible = false
    /**
     * Holds the activity decor view, assigned in onViewCreated. It is used both to measure the
     * visible frame and to post the relayout.
     */
    private var mRootView: View? = null
    /**
     * Kept so that onStart, which can run more than once, removes the previous callback before
     * adding a new one.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * The listener is lazy so the same instance is added in onViewCreated and removed in
     * onDestroyView.
     */
    private val globalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            mRootView?.getWindowVisibleDisplayFrame(r)
            val screenHeight = mRootView?.rootView?.height ?: 0
            // With a root height of 2000 and a visible frame bottom of 1200, keypadHeight is 800,
            // which exceeds 300, so the keyboard counts as visible. With no root view, both values
            // are 0 and the keyboard counts as hidden.
            val keypadHeight = screenHeight - r.bottom

            // The keyboard counts as shown once it covers more than 15% of the screen
            val newVisibility = keypadHeight > screenHeight * 0.15
            if (newVisibility) {
                if (!isKeyboardVisible) {
                    isKeyboardVisible = true
                    onKeyboardVisibilityChanged(true, keypadHeight)
                }
            } else {
                if (isKeyboardVisible) {
                    isKeyboardVisible = false
                    onKeyboardVisibilityChanged(false, 0)
                }
            }
        }
    }

    /**
     * Returns the same style that onCreate passes to setStyle.
     */
    override fun getTheme(): Int {
        return StyleResources.customBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleResources.customBottomSheetDialog)
        // Turned on here and off again in onDestroy, so the two calls bracket the fragment's
        // lifetime.
        setBottomSheetSuppressed(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // onCreateView runs after this and replaces the background with a transparent one.
        dialog.window?.setBackgroundDrawableResource(DrawableResources.dialogBackground)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.customBottomSheetFragment, container, false).also {
            it.findViewById<View>(ViewIds.closeView).setOnClickListener { dismiss() }
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The bottom padding equals the status bar height that onStart adds to the window
            // height.
            it.setPadding(0, 0, 0, DeviceUtils.getStatusBarHeight())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setBottomSheetSuppressed(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Guarded by the same API check as the registration in onViewCreated.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the hosted fragment through the child manager, so onViewStateRestored can get
        // back the same instance.
        childFragmentManager.putFragment(outState, KEY_ORIGINAL_FRAGMENT, originalFragment!!)
        outState.putBoolean(KEY_IS_KEYBOARD_VISIBLE, isKeyboardVisible)
    }

    override fun onStart() {
        super.onStart()
        // FLAG_SECURE is applied only when the passport account asks for it.
        if (PassportAccount.getInstance().windowSecureFlag) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        dialog?.window?.let {
            it.setDimAmount(0f)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val windowHeight = DeviceUtils.getRealScreenHeight(it.context)
            val statusBarHeight = DeviceUtils.getStatusBarHeight()
            // For example, a real screen height of 2400 plus a status bar of 80 gives 2480. A sum
            // of 0 or less falls back to MATCH_PARENT.
            val realHeight = windowHeight + statusBarHeight
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (realHeight > 0) realHeight else ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        dialog.let {
            if (it is BottomSheetDialog) {
                val behavior = it.behavior
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                it.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            }
        }

        // The sheet behavior is attached to the parent of the inflated view. Turning off
        // fit-to-contents lets the expanded state use the parent's full height.
        val behavior = BottomSheetBehavior.from(requireView().parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isFitToContents = false
        bottomSheetCallback?.let { behavior.removeBottomSheetCallback(it) }
        bottomSheetCallback = BottomSheetStateCallback(behavior).also { behavior.addBottomSheetCallback(it) }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            dialog?.window?.decorView?.let { decorView ->
                ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, insets ->
                    (originalFragment as? MainLoginFragment)?.refreshChildFragmentLayout(insets)

                    insets
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation this field is still null here, because it is restored later in
        // onViewStateRestored. The fragment restored by the child manager is therefore left in
        // place.
        originalFragment?.let {
            childFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, it).commit()
        }

        (context as? Activity)?.window?.decorView.let { mRootView = it }

        // Keyboard detection through layout changes is registered only on API 29 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    fun setOriginalFragment(fragment: Fragment) {
        this.originalFragment = fragment
    }

    override fun dismiss() {
        // The cancel is reported with the back-press action whenever the user is not logged in,
        // including when dismissal comes from the close button.
        if (!PassportAbility.getInstance().innerMemberInterface.isLogin) {
            MemberNotifyService.getInstance().onLoginCancel("ACTION_BACK_PRESSED")
        }
        AppLog.log("CustomBottomSheetFragment dismiss.")
        super.dismiss()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            originalFragment = childFragmentManager.getFragment(savedInstanceState, KEY_ORIGINAL_FRAGMENT)
            (originalFragment as? MainLoginFragment)?.apply {
                loginSuccessListener = { isLoginSuccess ->
                    if (isLoginSuccess) dismiss()
                }
                dismissCallback = { dismiss() }
            }
            isKeyboardVisible = savedInstanceState.getBoolean(KEY_IS_KEYBOARD_VISIBLE)
        }
    }

    private fun onKeyboardVisibilityChanged(isVisible: Boolean, imeHeight: Int) {
        // Posting defers the relayout until after the layout pass in which the listener fired.
        mRootView?.post {
            if (isVisible) {
                (originalFragment as? MainLoginFragment)?.refreshLayoutForAndroid10(imeHeight, true)
            } else {
                (originalFragment as? MainLoginFragment)?.refreshLayoutForAndroid10(0, false)
            }
        }
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onViewStateRestored.
         */
        private const val KEY_ORIGINAL_FRAGMENT = "key_original_fragment"
        private const val KEY_IS_KEYBOARD_VISIBLE = "key_is_keyboard_visible"
    }
}
