/*
 * Returns the section filter layout looked up by id in the given MenuServerComponent, or null.
 */
package com.gallafen.mall.goodslist3.menu

import android.view.View
import app.resources.ResourceIdsBlockOne

internal class SectionFilterLayoutLazy(private val component: MenuServerComponent) : Function0<View?> {
    override fun invoke(): View? {
        return component.findViewById(ResourceIdsBlockOne.section_filter_layout)
    }
}
