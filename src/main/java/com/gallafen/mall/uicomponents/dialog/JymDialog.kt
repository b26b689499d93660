/*
 * Builds and shows a centered modal dialog with an optional title, an optional message and up to
 * three buttons, all configured through the nested Builder. Builder only stores values. create
 * passes it to the private constructor, whose init block reads it once to inflate the layout,
 * style the views and add the buttons, so later Builder changes never reach an existing dialog.
 * Colors come from app resources at construction. The window is made transparent so the
 * container's rounded background shows.
 */
package com.gallafen.mall.uicomponents.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import uiresources.color
import uiresources.dimen
import uiresources.id
import uiresources.layout

class JymDialog private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    /**
     * Property initializers run in order before the init block below, so these colors are already
     * set when setupViews reads them.
     */
    private val primaryColor = ContextCompat.getColor(context, color.primary)
    private val primaryTextColor = ContextCompat.getColor(context, color.primary_text)
    private val backgroundColor = ContextCompat.getColor(context, color.background)
    private val secondaryTextColor = ContextCompat.getColor(context, color.secondary_text)
    private val strokeColor = ContextCompat.getColor(context, color.surface)

    init {
        // The title feature must be removed before setContentView, which setupViews calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setupViews()
    }

    private fun setupViews() {
        val view = LayoutInflater.from(context).inflate(layout.jym_dialog, null)

        val dialogContainer = view.findViewById<LinearLayout>(id.dialog_container)
        dialogContainer.background = GradientDrawable().apply {
            setColor(backgroundColor)
            cornerRadius = context.resources.getDimensionPixelSize(dimen.dialog_corner_radius).toFloat()
        }

        val titleView = view.findViewById<TextView>(id.title)
        // A missing title leaves the view's visibility as the layout defines it; only a set title
        // is forced visible.
        if (builder.getTitle() != null) {
            titleView.visibility = View.VISIBLE
            titleView.text = builder.getTitle()
            
            // LEFT maps to START so the alignment follows layout direction; CENTER or any other
            // value centers the text.
            titleView.gravity = when (builder.getTextAlign()) {
                TextAlign.LEFT -> Gravity.START
                else -> Gravity.CENTER
            }
        }

        val messageView = view.findViewById<TextView>(id.message)
        if (builder.getMessage() != null) {
            messageView.text = builder.getMessage()
            messageView.gravity = when (builder.getTextAlign()) {
                TextAlign.LEFT -> Gravity.START
                else -> Gravity.CENTER
            }
        } else {
            messageView.visibility = View.GONE
        }

        val buttonsContainer = view.findViewById<LinearLayout>(id.button_container)
        addButtons(buttonsContainer)

        setContentView(view)

        // A transparent window background lets the rounded GradientDrawable corners show, while
        // the rest of the screen is dimmed by half.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.5f)
            val lp = attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            attributes = lp
        }

        // Builder keeps both flags true, so a back press or an outside tap dismisses the dialog.
        setCancelable(builder.isCancelable())
        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside())
    }

    private fun addButtons(container: LinearLayout) {
        // Buttons are collected in slot order and skipped when their text is null, so a list index
        // can differ from its slot. For example, with only the first and third buttons set, the
        // third button is index 1.
        val buttons = mutableListOf<Pair<String, DialogInterface.OnClickListener?>>()

        builder.getFirstButtonText()?.let {
            buttons.add(it to builder.getFirstButtonListener())
        }
        builder.getSecondButtonText()?.let {
            buttons.add(it to builder.getSecondButtonListener())
        }
        builder.getThirdButtonText()?.let {
            buttons.add(it to builder.getThirdButtonListener())
        }

        // With no buttons the container is left empty.
        if (buttons.isEmpty()) return

        val resources = context.resources
        // ROUND uses a separate corner radius dimension; DEFAULT and any other type use the
        // standard one.
        val cornerRadius = if (builder.getButtonType() == ButtonType.ROUND) {
            resources.getDimensionPixelSize(dimen.button_round_corner_radius).toFloat()
        } else {
            resources.getDimensionPixelSize(dimen.button_corner_radius).toFloat()
        }

        val buttonHeight = resources.getDimensionPixelSize(dimen.button_min_height)
        val buttonPadding = resources.getDimensionPixelSize(dimen.button_padding_horizontal)
        val buttonMargin = resources.getDimensionPixelSize(dimen.button_margin)

        // The filled primary style goes to the last button, which also covers the single-button
        // case. With three buttons, only index 2 is filled and indexes 0 and 1 are outlined.
        buttons.forEachIndexed { index, (text, listener) ->
            val isPositiveButton = (index == buttons.lastIndex && buttons.size > 1) || buttons.size == 1

            TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                minimumHeight = buttonHeight
                setPadding(buttonPadding, 0, buttonPadding, 0)

                background = GradientDrawable().apply {
                    setCornerRadius(cornerRadius)
                    if (isPositiveButton) {
                        setColor(primaryColor)
                        // setTextColor is not a GradientDrawable method, so these calls reach the
                        // enclosing TextView.
                        setTextColor(Color.WHITE)
                    } else {
                        setColor(strokeColor)
                        setStroke(resources.getDimensionPixelSize(dimen.button_stroke_width), primaryColor)
                        setTextColor(primaryTextColor)
                    }
                }

                // Without a listener a click only dismisses the dialog
                setOnClickListener {
                    // The index sent to the listener is the button's position in the collected
                    // list. A set listener leaves the dialog open unless it dismisses it itself.
                    listener?.onClick(this@JymDialog, index) ?: dismiss()
                }

                // Zero width with weight 1 splits the row equally among the buttons, and each
                // button after the first gets a start margin.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    if (index > 0) marginStart = buttonMargin
                }

                container.addView(this)
            }
        }
    }

    enum class ButtonType {
        DEFAULT,
        ROUND
    }

    enum class TextAlign {
        CENTER,
        LEFT
    }

    /**
     * Collects dialog settings. Every setter returns the builder for chaining, and JymDialog reads
     * the getters while building its views.
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var firstButtonText: String? = null
        private var firstButtonListener: DialogInterface.OnClickListener? = null
        private var secondButtonText: String? = null
        private var secondButtonListener: DialogInterface.OnClickListener? = null
        private var thirdButtonText: String? = null
        private var thirdButtonListener: DialogInterface.OnClickListener? = null
        private var buttonType: ButtonType = ButtonType.DEFAULT
        private var textAlign: TextAlign = TextAlign.CENTER
        private var cancelable: Boolean = true
        private var canceledOnTouchOutside: Boolean = true

        fun setTitle(title: String) = apply { this.title = title }
        
        fun setMessage(message: String) = apply { this.message = message }
        
        fun setButtonType(type: ButtonType) = apply { this.buttonType = type }

        fun setTextAlign(align: TextAlign) = apply { this.textAlign = align }
        
        /**
         * A null listener makes this button simply dismiss the dialog.
         */
        fun setFirstButton(text: String, listener: DialogInterface.OnClickListener?) = apply {
            this.firstButtonText = text
            this.firstButtonListener = listener
        }
        
        fun setSecondButton(text: String, listener: DialogInterface.OnClickListener?) = apply {
            this.secondButtonText = text
            this.secondButtonListener = listener
        }

        fun setThirdButton(text: String, listener: DialogInterface.OnClickListener?) = apply {
            this.thirdButtonText = text
            this.thirdButtonListener = listener
        }

        fun create(): JymDialog = JymDialog(context, this)

        /**
         * Inside apply the receiver is the new dialog, so show() calls Dialog.show rather than
         * recursing into this method.
         */
        fun show(): JymDialog = create().apply { show() }

        fun getTitle(): String? = title

        fun getMessage(): String? = message

        fun getFirstButtonText(): String? = firstButtonText

        fun getFirstButtonListener(): DialogInterface.OnClickListener? = firstButtonListener

        fun getSecondButtonText(): String? = secondButtonText

        fun getSecondButtonListener(): DialogInterface.OnClickListener? = secondButtonListener

        fun getThirdButtonText(): String? = thirdButtonText

        fun getThirdButtonListener(): DialogInterface.OnClickListener? = thirdButtonListener
        
        fun getButtonType(): ButtonType = buttonType

        fun getTextAlign(): TextAlign = textAlign
        
        fun isCancelable(): Boolean = cancelable

        fun isCanceledOnTouchOutside(): Boolean = canceledOnTouchOutside
    }
}
