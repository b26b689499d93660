/*
 * Snaps selection endpoints out of DialogLayout spans when attached as a SpanWatcher to editable
 * text, moving only the endpoint that changed, and re-applies every mention span after the
 * selection start moves to an empty range.
 */
package app.mention

import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import kotlin.math.abs

class SelectionSpanWatcher : SpanWatcher {

    override fun onSpanChanged(
        text: Spannable,
        what: Any?,
        ostart: Int,
        oend: Int,
        nstart: Int,
        nend: Int
    ) {

        // 光标落入 DialogLayout span 时，把对应的选区端点吸附到距离较近的 span 边界

        if (what === Selection.SELECTION_END && oend != nstart) {
            //只修正 end，start 保持不变
            text.getSpans(nstart, nend, DialogLayout::class.java)?.let {
                if (it.isNotEmpty()) {
                    val dialogLayout = it[0]
                    val spanStart = text.getSpanStart(dialogLayout)
                    val spanEnd = text.getSpanEnd(dialogLayout)
                    // Picks the nearer span boundary, with ties going to the end: for a span from
                    // 4 to 10, a cursor at 6 goes to 4 and a cursor at 7 goes to 10.
                    val fixedEnd = if (abs(nstart - spanEnd) > abs(nstart - spanStart)) {
                        //更靠近 span 起点，就定位到起点
                        spanStart
                    } else {
                        //否则定位到 span 终点
                        spanEnd
                    }
                    // Moving the selection here fires onSpanChanged again for the new position.
                    Selection.setSelection(text, Selection.getSelectionStart(text), fixedEnd)
                }
            }
        }

        if (what === Selection.SELECTION_START && oend != nstart) {
            //只修正 start，end 保持不变
            text.getSpans(nstart, nend, DialogLayout::class.java)?.let {
                if (it.isNotEmpty()) {
                    val dialogLayout = it[0]
                    val spanStart = text.getSpanStart(dialogLayout)
                    val spanEnd = text.getSpanEnd(dialogLayout)
                    val fixedStart = if (abs(nstart - spanEnd) > abs(nstart - spanStart)) {
                        spanStart
                    } else {
                        spanEnd
                    }
                    Selection.setSelection(text, fixedStart, Selection.getSelectionEnd(text))
                }
            }
        }

        // This check runs after the start snap above, and it scans the whole text, not only the
        // cursor area, for MentionSpanApi spans.
        if (what === Selection.SELECTION_START && oend != nstart) {
            //当 selectionStart 发生变化的时候
            if (nstart == nend) {
                //没有选中范围，只有光标时，让所有提及 span 重新应用到文本
                text.getSpans(0, text.length, MentionSpanApi::class.java).forEach {
                    it.applyTo(text)
                }
            }
        }
    }

    /**
     * Additions and removals are ignored; only position changes are handled.
     */
    override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {

    }

    override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {

    }
}
