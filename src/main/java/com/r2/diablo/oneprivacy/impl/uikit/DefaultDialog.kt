/*
 * Builds a dialog's view from the builder's layout resource and fills a title, message, tips line,
 * up to three text buttons and a close icon from builder values. onCreateView inflates the layout,
 * finds each view by its ToolbarIds id and then runs the set* methods, which read the shared
 * builder. Any part whose builder text is empty is hidden. Button clicks call the builder's
 * listeners with this dialog and a button code.
 */
package com.r2.diablo.oneprivacy.impl.uikit

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import resource.ToolbarIds

open class DefaultDialog : DiabloDialog {
    protected var ivClose: ImageView? = null
    protected open var tvTitle: TextView? = null
    protected open var tvContent: TextView? = null
    protected open var tvTips: TextView? = null
    protected var tvBtn1: TextView? = null
    protected var tvBtn2: TextView? = null
    protected var tvBtn3: TextView? = null
    /**
     * Holds the inflated root; it is lateinit, so every set* method throws if called before
     * onCreateView has assigned it.
     */
    protected lateinit var container: View


    constructor(builder: Builder) : super(builder) {
        // With layoutResId 0 nothing is inflated and container stays unassigned until a subclass
        // calls onCreateView itself.
        if (builder.layoutResId != 0) {
            onCreateView(null)
        }
    }

    protected open fun onCreateView(parent: ViewGroup?) {
        // With a null parent, inflate returns the layout's own root; with a non-null parent the
        // layout is attached and the parent itself is returned.
        container = LayoutInflater.from(builder?.context).inflate(builder?.layoutResId!!, parent)
        if (parent != null) {
            setView(parent)
        } else {
            setView(container)
        }
        tvTitle = container.findViewById(ToolbarIds.title)
        tvContent = container.findViewById(ToolbarIds.content)
        tvTips = container.findViewById(ToolbarIds.tips)
        // These casts throw if the layout lacks the negative or positive button, while title,
        // content, tips and neutral lookups may come back null.
        tvBtn1 = container.findViewById<View>(ToolbarIds.btnNegative) as TextView
        tvBtn2 = container.findViewById(ToolbarIds.btnNeutral)
        tvBtn3 = container.findViewById<View>(ToolbarIds.btnPositive) as TextView
        // The setters must run after the lookups above, since each one only touches the fields
        // assigned there.
        setTitle()
        setContent()
        setTips()
        setBtnNegative()
        setBtnNeutral()
        setBtnPositive()
        setBtnClose()
    }

    open fun setBtnClose() {
        ivClose = container.findViewById(ToolbarIds.btnClose)
        // The close icon shows only when a close listener exists; its click passes -4, which
        // differs from the positive, negative and neutral codes -1, -2 and -3.
        if (null != builder?.closeListener) {
            ivClose?.visibility = View.VISIBLE
            ivClose?.setOnClickListener {
                builder?.closeListener?.onClick(
                    this,
                    -4
                )
            }
        } else {
            ivClose?.visibility = View.GONE
        }
    }

    fun setBtnNegative() {
        // Null or empty text hides the button and its divider, but the press effect below is still
        // attached whenever the view was found.
        if (!TextUtils.isEmpty(builder?.negativeText)) {
            tvBtn1?.text = builder?.negativeText
            tvBtn1?.setOnClickListener { builder?.negativeListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE) }
        } else {
            tvBtn1?.visibility = View.GONE;
            container.findViewById<View>(ToolbarIds.negativeDivider)?.visibility = View.GONE;
        }
        tvBtn1?.let {
            if (builder!!.enableClickEffect) {
                alphaEffect(it)
            }
        }
    }

    fun setBtnNeutral() {
        if (!TextUtils.isEmpty(builder?.neutralText)) {
            tvBtn2?.text = builder?.neutralText
            tvBtn2?.setOnClickListener { builder?.neutralListener?.onClick(this, DialogInterface.BUTTON_NEUTRAL) }
        } else {
            tvBtn2?.visibility = View.GONE
            container.findViewById<View>(ToolbarIds.neutralDivider)?.visibility = View.GONE;
        }
        tvBtn2?.let {
            if (builder!!.enableClickEffect) {
                alphaEffect(it)
            }
        }
    }

    fun setBtnPositive() {
        if (!TextUtils.isEmpty(builder?.positiveText)) {
            tvBtn3?.text = builder?.positiveText
            tvBtn3?.setOnClickListener { builder?.positiveListener?.onClick(this, DialogInterface.BUTTON_POSITIVE) }
        } else {
            tvBtn3?.visibility = View.GONE;
            container.findViewById<View>(ToolbarIds.neutralDivider)?.visibility = View.GONE;
        }
        tvBtn3?.let {
            if (builder!!.enableClickEffect) {
                alphaEffect(it)
            }
        }
    }

    fun setContent() {
        // Links become tappable here even when the message is empty; the non-empty branch below
        // enables them again anyway.
        if (builder?.msgTouchable!!) {
            tvContent?.movementMethod = LinkMovementMethod.getInstance()
        }
        tvContent?.gravity = builder?.messageGravity!!

        // An empty message hides the view and returns early, so the size and color settings
        // further down are skipped.
        if (builder?.message.isNullOrEmpty()) {
            //隐藏消息内容
            tvContent?.text = builder?.message
            tvContent?.visibility = View.GONE
            return
        } else {
            tvContent?.visibility = View.VISIBLE
            //设置消息内容
            tvContent?.text = builder?.message
            //使消息体内容支持Link
            tvContent?.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops a tapped link from flashing a colored background.
            tvContent?.highlightColor = tvContent!!.context.resources.getColor(android.R.color.transparent);
        }
        // Only a positive size is applied, in dip units; for example 14 gives 14dp text, and 0
        // keeps the layout's size.
        if (builder?.msgTextSize!! > 0L) {
            tvContent?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder?.msgTextSize!!)
        }
        // A color of 0 keeps the layout's color; any other value is used as a color int.
        if (builder?.msgTextColor!! != 0) {
            tvContent?.setTextColor(builder?.msgTextColor!!)
        }
    }

    fun setTips() {
        if (!TextUtils.isEmpty(builder?.tips)) {
            tvTips?.text = builder?.tips
            tvTips?.movementMethod = LinkMovementMethod.getInstance()
            tvTips?.highlightColor = context.resources.getColor(android.R.color.transparent);
            tvTips?.visibility = View.VISIBLE
        } else {
            tvTips?.visibility = View.GONE
        }
    }

    fun setTitle() {
        if (!TextUtils.isEmpty(builder?.title)) {
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = builder?.title
            // The title is centered only when there is no message; otherwise it keeps the layout's
            // gravity.
            if (TextUtils.isEmpty(builder?.message)) {
                //消息体内容为空，标题居中
                tvTitle?.gravity = Gravity.CENTER
            }
        } else {
            tvTitle?.visibility = View.GONE
        }
    }


    private fun setTextColor(tv: TextView?, textColor: Int) {
        // Here textColor is a color resource id resolved through resources, and -1 means leave the
        // color unchanged.
        if (textColor != -1 && tv != null) {
            tv.setTextColor(context.resources.getColor(textColor))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun alphaEffect(view: View?) {
        if (view == null) {
            return
        }
        // Dims the view to half alpha on press and restores it on release or cancel; returning
        // false lets the normal click handling still receive the event.
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.alpha = 0.5f
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    v.alpha = 1f
                }
                else -> {
                }
            }
            false
        }
    }

    override fun onStart() {
        super.onStart()
    }

}
