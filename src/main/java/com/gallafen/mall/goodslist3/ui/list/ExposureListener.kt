/*
 * One no-argument callback that implementers use to react to an exposure event.
 */
package com.gallafen.mall.goodslist3.ui.list

interface ExposureListener {
  fun onExposure()
}
