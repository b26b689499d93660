package com.r2.diablo.oneprivacy.impl.uikit

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Dialog of the privacy kit, configured by its Builder: the views of a layout (layoutResId) or a
 * given view, the texts, the buttons with their listeners, fullscreen and cancelable.
 */
open class DiabloDialog(val builder: Builder) : Dialog(builder.context, builder.themeResId) {

    init {
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
        builder.view?.let { setView(it) }
    }

    fun setView(view: View) {
        setContentView(view)
    }

    override fun onStart() {
        super.onStart()
        if (builder.fullscreen) {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun setBackgroundTransparent() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Shows the dialog as it is, without changing its window. */
    fun showOnly() {
        show()
    }

    /** Shows the dialog at the bottom of the screen. */
    fun showBottom() {
        window?.setGravity(Gravity.BOTTOM)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        show()
    }

    class Builder @JvmOverloads constructor(val context: Context, val themeResId: Int = 0) {
        var layoutResId: Int = 0
            private set
        var view: View? = null
            private set
        var title: CharSequence? = null
            private set
        var message: CharSequence? = null
            private set
        var tips: CharSequence? = null
            private set
        var negativeText: CharSequence? = null
            private set
        var negativeListener: DialogInterface.OnClickListener? = null
            private set
        var neutralText: CharSequence? = null
            private set
        var neutralListener: DialogInterface.OnClickListener? = null
            private set
        var positiveText: CharSequence? = null
            private set
        var positiveListener: DialogInterface.OnClickListener? = null
            private set
        var closeListener: DialogInterface.OnClickListener? = null
            private set
        var cancelable: Boolean = true
            private set
        var fullscreen: Boolean = false
            private set
        var enableClickEffect: Boolean = false
            private set
        var msgTouchable: Boolean? = false
        var messageGravity: Int? = Gravity.START
        /** Message text size in dp; 0 keeps the layout's size. */
        var msgTextSize: Float = 0f
        /** Message colour; 0 keeps the layout's colour. */
        var msgTextColor: Int = 0
        /** Colour resource of the links in the message; 0 for the default. */
        var linkHighlightColor: Int = 0
            private set

        /** The message text size in whole dp, the same value as msgTextSize. */
        var messageTextSize: Int
            get() = msgTextSize.toInt()
            set(value) {
                msgTextSize = value.toFloat()
            }

        fun setLayoutResId(layoutResId: Int): Builder = apply { this.layoutResId = layoutResId }

        fun setView(view: View): Builder = apply { this.view = view }

        fun setTitle(title: CharSequence?): Builder = apply { this.title = title }

        fun setTitleText(title: CharSequence?): Builder = setTitle(title)

        fun setMessage(message: CharSequence?): Builder = apply { this.message = message }

        fun setMessageText(message: CharSequence?): Builder = setMessage(message)

        fun setTips(tips: CharSequence?): Builder = apply { this.tips = tips }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            apply { negativeText = text; negativeListener = listener }

        fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            apply { neutralText = text; neutralListener = listener }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            apply { positiveText = text; positiveListener = listener }

        fun setCloseListener(listener: DialogInterface.OnClickListener?): Builder =
            apply { closeListener = listener }

        fun setCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun setFullscreen(fullscreen: Boolean): Builder = apply { this.fullscreen = fullscreen }

        fun enableClickEffect(enable: Boolean): Builder = apply { enableClickEffect = enable }

        fun setLinkHighlightColor(colorRes: Int): Builder = apply { linkHighlightColor = colorRes }

        fun create(): DiabloDialog = DiabloDialog(this)

        /** The plain dialog with the kit's default views. */
        fun createDefault(): DefaultDialog = createDialog(DefaultDialog::class.java)

        /** Builds a dialog of the given class through its (Builder) constructor. */
        fun <T : DiabloDialog> createDialog(clazz: Class<T>): T =
            clazz.getConstructor(Builder::class.java).newInstance(this)
    }
}
