package com.gallafen.mall.goodslist3.menu

/**
 * Callbacks from the server picker to the container that hosts it.
 */
interface ServerSelectListener {
    /**
     * 取消选中区服
     * @param clientList 待解绑客户端
     * @param serverList 待解绑区服
     */
    fun unSelectServer(clientList:List<Long>,serverList:List<Long>)

    /**
     * 修改容器是否展开
     */
    fun setOpen(open: Boolean)

    /**
     * 显示区服客户端
     */
    fun showServerClient()
}
