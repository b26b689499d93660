/*
 * Returns the right-hand RecyclerView found by id in the given MenuServerComponent, or null, on
 * each invocation.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne

internal class RecyclerViewRightLazy(private val component: MenuServerComponent) : Function0<RecyclerView?> {
    override fun invoke(): RecyclerView? {
        return component.findViewById(ResourceIdsBlockOne.recycler_view_right)
    }
}
