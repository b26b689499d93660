/*
 * Scrolls item views across this layout from right to left, one after another, each sliding from
 * the right edge until it is fully past the left edge on its own translationX animator. Items come
 * from a pool of up to 20 finished views, or from the ViewFactory when the pool is empty. When the
 * item in front has fully entered, the next one starts behind it, so the items form a chain.
 * Running animators live in a concurrent map keyed by a rising id, and the attach and detach
 * callbacks pause, resume or start them. With no factory set and an empty pool, obtainView returns
 * null and nothing scrolls.
 */
package com.gallafen.mall.main3.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import java.util.concurrent.ConcurrentHashMap

class MarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnAttachStateChangeListener {

    companion object {
        // Tag key holding the id of the animator currently moving an item view
        private const val ANIMATOR_ID = -0x1000001
    }

    private val layoutInflater = LayoutInflater.from(context)

    private var factory: ViewFactory? = null

    /**
     * Finished item views that are still children of this layout, with only their transforms
     * reset; recycleView keeps it at 20 or fewer.
     */
    private val recycledViews = ArrayDeque<View>(20)

    /**
     * Each entry maps an animator id to its animator and leaves again through finishAnimator or
     * cancelAnimations.
     */
    private val runningAnimators = ConcurrentHashMap<Int, ObjectAnimator>()

    @Volatile
    private var animatorSeq = 0

    /**
     * When false, startNextView only measures an item and never animates it, so no chain of items
     * begins.
     */
    var enableAnimation: Boolean = true


    init {
        addOnAttachStateChangeListener(this)
    }

    /**
     * UNSPECIFIED specs let the item take its natural size, and its layout params are then pinned
     * to that size.
     */
    private fun measureView(itemView: View) {
        itemView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val params = itemView.layoutParams
        params.width = itemView.measuredWidth
        params.height = itemView.measuredHeight
        itemView.layoutParams = params
    }

    /**
     * Returns null while detached. Otherwise it reuses a pooled view first and asks the factory
     * only when the pool is empty, giving a new view wrap_content params if it has none before
     * adding it as a child.
     */
    private fun obtainView(): View? {
        if (!isAttachedToWindow) return null

        return synchronized(recycledViews) {
            recycledViews.removeFirstOrNull()
        } ?: factory?.let { f ->
            val itemView = f.createView(layoutInflater, this@MarqueeView)
            itemView?.also {
                if (it.layoutParams == null) {
                    it.layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                }
                addView(it)
            }
        }
    }

    /**
     * Pooled views stay attached as children; once the pool already holds 20, the view is removed
     * from the layout instead.
     */
    private fun recycleView(itemView: View) {
        resetView(itemView)
        synchronized(recycledViews) {
            if (recycledViews.size < 20)
                recycledViews.addLast(itemView)
            else
                removeView(itemView)
        }
    }

    private fun resetView(view: View) {
        view.apply {
            translationX = 0f
            translationY = 0f
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            rotation = 0f
            setTag(ANIMATOR_ID, null)
        }
    }

    /**
     * Example: with a parent of 1000 px and an item of 300 px, translationX runs from 1000 to
     * -300. When it drops below 700, the item's right edge has entered the layout, so the next
     * item is started behind it.
     */
    private fun startNextView(itemView: View?) {
        if (itemView == null) return

        if (factory?.needsMeasure(itemView) == true)
            measureView(itemView)

        if (!enableAnimation) return

        val itemWidth = itemView.measuredWidth
        val parentWidth = measuredWidth

        // A zero width, as before the first layout, leaves the item still and ends the chain.
        if (itemWidth > 0 && parentWidth > 0) {
            // Gives each animator a unique key, shared by the map entry and the view tag.
            ++animatorSeq
            val animatorId = animatorSeq
            itemView.setTag(ANIMATOR_ID, animatorId)
            val animator = ObjectAnimator.ofFloat(
                itemView, "translationX",
                parentWidth.toFloat(), -itemWidth.toFloat()
            ).apply {
                // A null interpolator makes the motion linear, so the speed stays even across the
                // whole run.
                interpolator = null
                // Once the item has fully entered from the right, the next one follows
                addUpdateListener(
                    TriggerUpdateListener((parentWidth - itemWidth)) {
                        startNextView(obtainView())
                    }
                )
                addListener(RecycleAnimatorListener(itemView, animatorId))
            }
            // The factory may change the duration or other settings here, before the animator is
            // registered and started.
            factory?.configureAnimator(animator, itemWidth, parentWidth)
            runningAnimators[animatorId] = animator
            animator.start()
        }
    }

    fun pauseAnimations() {
        runningAnimators.values.forEach {
            it.pause()
        }
    }

    fun resumeAnimations() {
        runningAnimators.values.forEach {
            it.resume()
        }
    }

    /**
     * Before the first measure, the start is posted. The isEmpty check stops that posted start
     * from adding a second chain if one began in the meantime.
     */
    fun startMarquee() {
        if (measuredWidth == 0) {
            post { if (runningAnimators.isEmpty()) startNextView(obtainView()) }
        } else
            startNextView(obtainView())
    }

    /**
     * Cancelling fires onAnimationCancel, which already removes each entry; clear then empties
     * whatever is left.
     */
    fun cancelAnimations() {
        runningAnimators.values.forEach { it.cancel() }
        runningAnimators.clear()
    }

    /**
     * Pooled views are removed from the layout on detach, while items still in motion stay and are
     * paused.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseAnimations()
        synchronized(recycledViews) {
            recycledViews.forEach { removeView(it) }
            recycledViews.clear()
        }
    }

    inner class RecycleAnimatorListener(
        private val targetView: View,
        private val animatorId: Int,
    ) : Animator.AnimatorListener {

        /**
         * Drops the animator from the map and strips its listeners, so its trigger cannot fire
         * again. Ended items go back to the pool, while cancelled ones are parked at the right
         * edge and remain children.
         */
        private fun finishAnimator(animator: Animator, willRecycle: Boolean) {
            runningAnimators.remove(animatorId)
            (animator as? ObjectAnimator)?.apply {
                removeAllListeners()
                removeAllUpdateListeners()
                if (willRecycle)
                    recycleView(targetView)
                else
                    targetView.translationX = this@MarqueeView.measuredWidth.toFloat()
                target = null
            }
        }

        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) = finishAnimator(animation, true)
        override fun onAnimationCancel(animation: Animator) = finishAnimator(animation, false)
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Calls onTrigger only once, on the first frame whose animated float is below triggerPosition.
     */
    class TriggerUpdateListener(
        private val triggerPosition: Int,
        private val onTrigger: () -> Unit,
    ) : ValueAnimator.AnimatorUpdateListener {

        private var triggered = false

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (triggered) return
            val value = animation.animatedValue
            if (value is Float && value < triggerPosition) {
                triggered = true
                onTrigger()
            }
        }
    }

    /**
     * On reattach, paused animators resume; if none are running, a new marquee starts.
     */
    override fun onViewAttachedToWindow(v: View) {
        if (runningAnimators.isNotEmpty())
            resumeAnimations()
        else
            startMarquee()
    }

    /**
     * Pausing keeps the animators in the map, so reattaching resumes them from where they stopped.
     */
    override fun onViewDetachedFromWindow(v: View) {
        pauseAnimations()
    }

    fun setFactory(factory: ViewFactory) {
        this.factory = factory
    }
}
