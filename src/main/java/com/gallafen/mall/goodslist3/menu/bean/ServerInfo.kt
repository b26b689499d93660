/*
 * Stores one server JSON string per client, game and category triple as a Room row keyed by that
 * triple's hash; Room uses the empty constructor, new entries the four-argument one.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "tb_goods_server_info")
class ServerInfo {
    constructor()
    @Ignore
    constructor(gameId: Long, categoryId: Long, clientId: Long, serverJson: String?) {
        this.gameId = gameId
        this.categoryId = categoryId
        this.clientId = clientId
        this.serverJson = serverJson
        // Runs after the three fields are set, since hashCode reads them; e.g. clientId 1, gameId
        // 2, categoryId 3 gives (1*31+2)*31+3 = 1026.
        this.id = hashCode()
    }

    @ColumnInfo(name = "game_id")
    var gameId: Long = 0

    @ColumnInfo(name = "category_id")
    var categoryId: Long = 0

    @ColumnInfo(name = "client_id")
    var clientId: Long = 0

    @ColumnInfo(name = "server_json")
    var serverJson: String? = null

    @PrimaryKey(autoGenerate = false)
    var id = 0 //id = hashCode() of clientId, gameId, categoryId

    /**
     * Ignores serverJson and id, matching the three fields hashCode uses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (ServerInfo::class.java != other?.javaClass) {
            return false
        }
        val gameServerConfig = other as ServerInfo
        return clientId == gameServerConfig.clientId && gameId == gameServerConfig.gameId && categoryId == gameServerConfig.categoryId
    }

    override fun hashCode(): Int {
        var result = clientId.hashCode()
        result = 31 * result + gameId.hashCode()
        result = 31 * result + categoryId.hashCode()
        return result
    }

}
