/*
 * Defines a Room entity stored in table tb_goods_visit, one row per visit record with a generated
 * id, game and category ids, a goods id and an expiry value. Room builds instances through the
 * no-argument primary constructor and fills them through the property setters. App code uses the
 * four-argument constructor, which leaves id at 0. Like the other beans, every accessor first
 * checks a static hotfix hook and forwards the call when the hook supports that accessor, so
 * Room's reads and writes go through the same check.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Entity(tableName = "tb_goods_visit")
class GoodsVisitLog() {
    companion object {
        // Hotfix hook: when a patch supports an accessor, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * With autoGenerate, an id of 0 is treated as unset on insert, and SQLite assigns the next row
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1538436245")) surgeon!!.`surgeon$dispatch`(
                "-1538436245", arrayOf<Any?>(this)) as Int else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-661470569")) {
                surgeon!!.`surgeon$dispatch`("-661470569", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    @ColumnInfo(name = "game_id")
    var gameId: Long = 0
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1782444134")) surgeon!!.`surgeon$dispatch`(
                "-1782444134", arrayOf<Any?>(this)) as Long else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1352968682")) {
                surgeon!!.`surgeon$dispatch`("1352968682", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    @ColumnInfo(name = "category_id")
    var categoryId: Long = 0
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1028376818")) surgeon!!.`surgeon$dispatch`(
                "-1028376818", arrayOf<Any?>(this)) as Long else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1539934966")) {
                surgeon!!.`surgeon$dispatch`("1539934966", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    @ColumnInfo(name = "goods_id")
    var goodsId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "457322202")) surgeon!!.`surgeon$dispatch`(
                "457322202", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-324167204")) {
                surgeon!!.`surgeon$dispatch`("-324167204", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * Stored as a plain Long with no unit or range check here; its default is 0.
     */
    @ColumnInfo(name = "expire_time")
    var expireTime: Long = 0
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-769956773")) surgeon!!.`surgeon$dispatch`(
                "-769956773", arrayOf<Any?>(this)) as Long else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "961021769")) {
                surgeon!!.`surgeon$dispatch`("961021769", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    @Ignore
    constructor(
        gameId: Long, categoryId: Long, goodsId: String?,
        expireTime: Long
    ) : this() {
        this.gameId = gameId
        this.categoryId = categoryId
        this.goodsId = goodsId
        this.expireTime = expireTime
    }
}
