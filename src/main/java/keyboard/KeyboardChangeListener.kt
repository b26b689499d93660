/*
 * Registers on the view's tree when constructed and, on each global layout, compares the visible
 * window height with a baseline height. When the view's layout params carry margins, it sets the
 * difference as the bottom margin and reports it to keyboardListener. A width change resets the
 * baseline, and removeListener unregisters.
 */
package keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.GlobalContext
import com.r2.diablo.arch.library.base.util.DeviceUtils
import log.Logger3

/**
 * 监听可见区域高度变化，通过底部 margin 为键盘让出空间
 *
 */
class KeyboardChangeListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    private var lastHeight = 0
    /**
     * Visible height with no keyboard, taken at the first layout or after a width change; keyboard
     * height is measured against it.
     */
    private var originHeight = 0
    private var lastWidth = 0

    var keyboardListener: KeyboardListener? = null

    init {
        view.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val current = rect.bottom - rect.top
        val currentWidth = rect.right - rect.left
        // Empty frames are skipped so they never become the baseline.
        if (current <= 0) {
            return
        }
        if (lastWidth != currentWidth) {
            lastWidth = currentWidth
            lastHeight = current
            originHeight = current

            // 恢复特殊状态
            val parent = view.layoutParams
            val parmeter = parent as? ViewGroup.MarginLayoutParams
            parmeter?.also {
                if (it.bottomMargin != 0) {
                    it.bottomMargin = 0
                    view.layoutParams = it
                }
            }

            return
        }
        // 初始状态
        if (lastHeight == 0) {
            lastHeight = current
            originHeight = current
        } else if (lastHeight != current) {
            lastHeight = current

            //以MarginLayoutParams为例
            val parent = view.layoutParams
            val parmeter = parent as? ViewGroup.MarginLayoutParams
            parmeter?.also {
                // Example: origin 2000 and current 1200 give an 800 px margin; when the frame
                // returns to 2000 the result is 0, so the margin clears and 0 is reported.
                val keyboard: Int = originHeight - current
                Logger3.log(
                    "KeyboardChangeListener onGlobalLayout() current=$current origin=$originHeight last=$lastHeight keyboard=$keyboard"
                )
                // Nonzero heights below 100 dp, including negative ones when the frame grows past
                // the baseline, count as noise: the margin resets and the listener is not told.
                if (keyboard < DeviceUtils.dpToPx(
                        GlobalContext.instance.application,
                        100f
                    ) && keyboard != 0
                ) {
                    //处理布局问题，很多时候会有近似为 0 的键盘高度存在
                    it.bottomMargin = 0
                    view.layoutParams = it
                } else {
                    it.bottomMargin = keyboard
                    view.layoutParams = it
                    keyboardListener?.onKeyboardHeightChanged(keyboard)
                }
            }
        }
    }

    /**
     * 回收观察者
     */
    fun removeListener() {
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
