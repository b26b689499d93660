/*
 * An Editable factory that attaches the given NoCopySpan objects across the whole of every new
 * editable text.
 */
package com.gallafen.mall.im.util

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

class NoCopySpanEditableFactory(private val mNoCopySpans: List<NoCopySpan>) : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable {
        val sb = SpannableStringBuilder
            .valueOf(source)

        for (p in mNoCopySpans) {
            // Inclusive bounds let the spans grow with text typed at either edge, and
            // SPAN_PRIORITY orders them first.
            val flag = Spanned.SPAN_INCLUSIVE_INCLUSIVE or
                    Spanned.SPAN_PRIORITY
            sb.setSpan(p, 0, source.length, flag)
        }

        return sb
    }
}
