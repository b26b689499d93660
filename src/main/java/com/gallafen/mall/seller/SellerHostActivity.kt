/*
 * Declares an activity that adds no members, so all its behavior is inherited from
 * BaseBizActivity.
 */
package com.gallafen.mall.seller

import com.gallafen.common.adapter.gundamx.BaseBizActivity

class SellerHostActivity : BaseBizActivity()
