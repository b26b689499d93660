/*
 * Captures the generic type List<RecentTrade> for Gson, which erased plain class literals cannot
 * express.
 */
package com.gallafen.mall.seller

import com.google.gson.reflect.TypeToken
import com.gallafen.mall.model.RecentTrade

class RecentTradeListType: TypeToken<List<RecentTrade>>()
