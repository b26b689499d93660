/*
 * Returns the range radio button found by id in the given MenuServerComponent, or null, on each
 * invocation.
 */
package com.gallafen.mall.goodslist3.menu

import android.widget.RadioButton
import app.resources.ResourceIdsBlockOne

internal class RangeRadioButtonLazy(private val component: MenuServerComponent) : Function0<RadioButton?> {
    override fun invoke(): RadioButton? {
        return component.findViewById(ResourceIdsBlockOne.range_radio_button)
    }
}
