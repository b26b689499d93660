/*
 * Menu callback that gets two Long ID lists to unselect, and also shows and opens or closes the
 * menu.
 */
package com.gallafen.mall.goodslist3.menu

interface MenuCallback {
    fun unSelectServer(clientList: List<Long>, serverList: List<Long>)
    fun showServerClient()
    fun setOpen(open: Boolean)


}
