/*
 * Room DAO for visit logs, declaring no query methods.
 */
package com.gallafen.mall.goodslist3.database

import androidx.room.Dao

@Dao
interface GoodsVisitDao {

}
