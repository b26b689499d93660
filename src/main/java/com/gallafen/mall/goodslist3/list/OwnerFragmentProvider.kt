/*
 * Function object that returns the fragment passed to its constructor.
 */
package com.gallafen.mall.goodslist3.list

import androidx.fragment.app.Fragment

class OwnerFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
