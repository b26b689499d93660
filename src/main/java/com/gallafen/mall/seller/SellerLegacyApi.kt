/*
 * Exposes three seller endpoints as calls that return LiveData. Each method builds a fresh
 * MutableLiveData, resolves the host for its domain type and posts a form map through the shared
 * HTTP client. It returns the LiveData at once, before any response arrives, and the matching
 * callback later posts Success or Error into it. Observers therefore see no value until the
 * request finishes.
 */
package com.gallafen.mall.seller

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.GlobalContext
import app.domain.DomainUrls
import com.google.gson.reflect.TypeToken
import com.gallafen.commonlibrary.DomainType
import com.gallafen.commonlibrary.http.JymaoHttpClient
import com.gallafen.commonlibrary.utils.LiteMapUtil
import com.gallafen.mall.api.ILegacyHttpService
import com.gallafen.mall.model.Game
import com.gallafen.mall.model.RecentTrade
import com.gallafen.mall.model.ResellInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ILegacyHttpService::class)
class SellerLegacyApi : ILegacyHttpService {
    /**
     * 获取卖家的游戏列表
     */
    override fun getGamesForSeller(): LiveData<ResponseResult<List<Game>>> {
        val data: MutableLiveData<ResponseResult<List<Game>>> = MutableLiveData()
        val host: String = DomainUrls.getUrl(GlobalContext.getInstance().application, DomainType.APP)
        var url: String = "$host/app/Game/getSellerGameList"
        val getGameMap: HashMap<String, Any> = HashMap()
        val client: JymaoHttpClient = JymaoHttpClient.getJymHttpInstance()
        // The anonymous TypeToken subclass keeps the full List<Game> type that erasure would drop,
        // so the handler can parse the list elements. The request body map is empty.
        client.doPost(url, getGameMap, GamesCallback(data, object : TypeToken<List<Game>>() {}.type))
        return data
    }

    /**
     * 获取不同游戏的最近一次交易记录
     * @param games 要查询的游戏列表
     */
    override fun getRecentTrade(games: List<Game>): LiveData<ResponseResult<List<RecentTrade>>> {
        val data: MutableLiveData<ResponseResult<List<RecentTrade>>> = MutableLiveData()
        val host: String = DomainUrls.getUrl(GlobalContext.getInstance().application, DomainType.APP)
        val url: String = "$host/app/Game/latestTraded"
        val getRecentTradeMap: HashMap<String, Any> = HashMap()
        val gameArray: MutableList<Map<String, Any>> = mutableListOf()
        val gameMapUtil: LiteMapUtil<String, Any> = LiteMapUtil()
        // Each game adds one map holding its id, so two games yield a two-element list under
        // gameIds. An empty list sends gameIds with no entries.
        games.forEach {
            val gameMap = gameMapUtil.liteMap
            gameMap["id"] = it.id
            gameArray.add(gameMap)
        }
        getRecentTradeMap["gameIds"] = gameArray
        JymaoHttpClient.getJymHttpInstance().doPost(url, getRecentTradeMap, RecentTradeCallback(data, object : TypeToken<List<RecentTrade>>() {}.type))
        return data
    }

    /**
     * 获取转卖信息
     */
    override fun getResellInfo(): LiveData<ResponseResult<ResellInfo>> {
        val data: MutableLiveData<ResponseResult<ResellInfo>> = MutableLiveData()
        // This endpoint uses the BASE domain rather than APP. A plain Class is enough here because
        // ResellInfo is not generic.
        val host: String = DomainUrls.getUrl(GlobalContext.getInstance().application, DomainType.BASE)
        val url: String = "$host/app/Buyer/getResellCount"
        val getResellMap: HashMap<String, Any> = HashMap()
        JymaoHttpClient.getJymHttpInstance().doPost(url, getResellMap, ResellInfoCallback(data, ResellInfo::class.java)
        )
        return data
    }
}
