/*
 * Room database over the visit-log and server-info tables at schema version 1, without exporting a
 * schema file; Room generates the bodies of both DAO getters.
 */
package com.gallafen.mall.goodslist3.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.gallafen.mall.goodslist3.bean.GoodsVisitLog
import com.gallafen.mall.goodslist3.menu.bean.ServerInfo

@Database(entities = [GoodsVisitLog::class, ServerInfo::class], version = 1, exportSchema = false)
abstract class GoodsListDatabase: RoomDatabase() {
    companion object {
        private var instance: GoodsListDatabase? = null
        const val DB_NAME = "db_goods_list.db"
    }

    abstract fun getGoodsVisitDao(): GoodsVisitDao
    abstract fun getGoodsServerDao(): GoodsServerDao

}
