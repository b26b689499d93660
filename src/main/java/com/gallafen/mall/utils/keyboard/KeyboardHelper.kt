package com.gallafen.mall.utils.keyboard

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Follows the soft keyboard of a page (the fragment's view, from the window's IME insets after
 * each layout): whether it shows and how high it last was, so that the chat's emoji panel can
 * take its place. Opens and closes the keyboard for an input view.
 */
class KeyboardHelper(fragment: Fragment?) {

    interface KeyboardVisibilityListener {
        fun onVisibilityChanged(isShow: Boolean)
    }

    private val visible = MutableLiveData(false)
    private val height = MutableLiveData(0)

    val keyboardVisibleLiveData: LiveData<Boolean> = visible
    val keyboardHeightLiveData: LiveData<Int> = height

    val isKeyboardVisible: Boolean get() = visible.value == true

    /** The keyboard's last height, null until it has shown once. */
    val keyboardHeight: Int? get() = height.value?.takeIf { it > 0 }

    private val root: View? = fragment?.view ?: fragment?.activity?.window?.decorView

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { update() }

    init {
        root?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        fragment?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                root?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }

    private fun update() {
        val insets = root?.let { ViewCompat.getRootWindowInsets(it) } ?: return
        val shows = insets.isVisible(WindowInsetsCompat.Type.ime())
        val bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom -
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        if (shows && bottom > 0 && bottom != height.value) height.value = bottom
        if (shows != visible.value) visible.value = shows
    }

    private fun inputMethods(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Hides the keyboard while it shows, else opens it for [view]. */
    fun toggleSoftInput(view: View) {
        if (isKeyboardVisible) {
            inputMethods(view).hideSoftInputFromWindow(view.windowToken, 0)
            visible.value = false
        } else {
            showIme(view)
        }
    }

    /** Opens the keyboard for [view], which takes the focus. */
    fun showIme(view: View) {
        view.requestFocus()
        inputMethods(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
