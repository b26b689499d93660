/*
 * Caps an EditText's input length, replacing any filters it already had; null does nothing.
 */
package passport.support

import android.text.InputFilter
import android.widget.EditText

/**
 * 输入过滤扩展函数，限制 EditText 的最大输入长度
 */
fun EditText?.setMaxLength(maxLength: Int) {
    if (this == null) return
    val filter = InputFilter.LengthFilter(maxLength)
    filters = arrayOf(filter)
}
