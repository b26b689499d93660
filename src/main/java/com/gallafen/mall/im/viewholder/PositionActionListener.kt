/*
 * Position-based callbacks for clicking, long-clicking, deleting and expanding list items.
 */
package com.gallafen.mall.im.viewholder

interface PositionActionListener {
  fun onItemClick(position: Int)

  fun onItemLongClick(position: Int)

  fun onItemDelete(position: Int)

  fun onItemExpand(position: Int)
}
