/*
 * Function object returning the fragment given to its constructor, unchanged.
 */
package com.gallafen.mall.goodslist3.list

import androidx.fragment.app.Fragment

class ThisFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
