/*
 * Room DAO with one query that loads every row of the server-info table.
 */
package com.gallafen.mall.goodslist3.database

import androidx.room.Dao
import androidx.room.Query
import com.gallafen.mall.goodslist3.menu.bean.ServerInfo

@Dao
interface GoodsServerDao {

    @Query("SELECT * FROM tb_goods_server_info")
    fun getAll(): MutableList<ServerInfo>

}
