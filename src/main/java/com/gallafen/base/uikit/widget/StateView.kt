/*
 * Switches a frame between its own children and two views it adds itself: a centered panel with an
 * image, title, message and retry button, and a centered spinner. setState records the state and
 * applyState derives every visibility from it, so the text and listener setters call applyState
 * again. The added views are attached at most once, after inflation or on the first setState,
 * whichever comes first.
 */
package com.gallafen.base.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A container that shows its content, a loading spinner, or an empty / error panel with a text,
 * an optional image and a retry button.
 */
class StateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class ContentState { CONTENT, LOADING, EMPTY, ERROR }

    private val loadingView = ProgressBar(context)
    private val imageView = ImageView(context)
    private val titleView = TextView(context)
    private val messageView = TextView(context)
    private val errorButton = Button(context)
    private val statePanel = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(imageView)
        addView(titleView)
        addView(messageView)
        addView(errorButton)
    }
    private var retryListener: OnClickListener? = null

    var state: ContentState = ContentState.CONTENT
        private set

    init {
        // A tap acts only when a retry listener is set; the view goes to LOADING before the
        // listener runs, so the listener may set another state at once.
        errorButton.setOnClickListener { v ->
            retryListener?.let {
                setState(ContentState.LOADING)
                it.onClick(v)
            }
        }
        errorButton.text = "重试"
        errorButton.visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        attachStateViews()
    }

    private fun attachStateViews() {
        // The parent check keeps the panel and spinner from being added twice when setState runs
        // before or after inflation.
        if (statePanel.parent == null) {
            addView(statePanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            applyState()
        }
    }

    fun setState(state: ContentState) {
        attachStateViews()
        this.state = state
        applyState()
    }

    /**
     * This form clears the title and image so that earlier values do not linger on the panel.
     */
    fun setViewState(state: ContentState, message: String?) {
        titleView.text = null
        messageView.text = message
        imageView.setImageDrawable(null)
        setState(state)
    }

    fun setViewState(state: ContentState, title: String?, message: String?, drawableId: Int) {
        titleView.text = title
        messageView.text = message
        if (drawableId != 0) imageView.setImageResource(drawableId) else imageView.setImageDrawable(null)
        setState(state)
    }

    fun setErrorTxt(message: String?) {
        messageView.text = message
        setState(ContentState.ERROR)
    }

    fun setErrorButton(text: String?) {
        errorButton.text = text
        applyState()
    }

    fun setOnErrorToRetryClickListener(listener: OnClickListener?) {
        retryListener = listener
        applyState()
    }

    /**
     * Every child other than the panel and spinner counts as content and shows only in CONTENT.
     * Title and message hide when empty, and the button shows only in ERROR with a retry listener,
     * so ERROR with no listener shows the message alone.
     */
    private fun applyState() {
        val panel = state == ContentState.EMPTY || state == ContentState.ERROR
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== statePanel && child !== loadingView) {
                child.visibility = if (state == ContentState.CONTENT) View.VISIBLE else View.GONE
            }
        }
        statePanel.visibility = if (panel) View.VISIBLE else View.GONE
        loadingView.visibility = if (state == ContentState.LOADING) View.VISIBLE else View.GONE
        titleView.visibility = if (titleView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView.visibility = if (messageView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        errorButton.visibility =
            if (state == ContentState.ERROR && retryListener != null) View.VISIBLE else View.GONE
    }
}
