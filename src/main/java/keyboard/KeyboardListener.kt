/*
 * Receives keyboard heights in pixels from KeyboardChangeListener's margin updates.
 */
package keyboard

interface KeyboardListener {
    /**
     * 注意做防抖，键盘状态变化不一定回调
     */
    fun onKeyboardHeightChanged(height: Int)
}
