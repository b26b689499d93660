/*
 * Typed listener for item clicks and exposures, given the backing observable list, the item and
 * its position.
 */
package com.gallafen.mall.goods.api.event

import com.r2.diablo.arch.component.hradapter.model.IObservableList

interface IItemListener<D> {
    fun onItemClicked(dataList: IObservableList<Any>, data: D, position: Int)
    fun onItemExpose(dataList: IObservableList<Any>, data: D, position: Int)
}
