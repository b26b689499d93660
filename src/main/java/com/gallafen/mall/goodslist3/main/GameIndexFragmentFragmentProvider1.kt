/*
 * Returns the same fragment it was constructed with on every invocation.
 */
package com.gallafen.mall.goodslist3.main

import androidx.fragment.app.Fragment

class GameIndexFragmentFragmentProvider1(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
