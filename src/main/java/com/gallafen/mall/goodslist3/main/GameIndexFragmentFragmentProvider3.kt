/*
 * Returns the fragment captured at construction each time it is invoked.
 */
package com.gallafen.mall.goodslist3.main

import androidx.fragment.app.Fragment

class GameIndexFragmentFragmentProvider3(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
