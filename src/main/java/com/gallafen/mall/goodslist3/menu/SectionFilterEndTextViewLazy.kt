/*
 * Returns the section filter end text view looked up by id in the given MenuServerComponent, or
 * null.
 */
package com.gallafen.mall.goodslist3.menu

import android.widget.TextView
import app.resources.ResourceIdsBlockOne

internal class SectionFilterEndTextViewLazy(private val component: MenuServerComponent) : Function0<TextView?> {
    override fun invoke(): TextView? {
        return component.findViewById(ResourceIdsBlockOne.section_filter_end_text_view)
    }
}
