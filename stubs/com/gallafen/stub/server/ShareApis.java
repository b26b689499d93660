// Stand-in for the shop's API server: the share poster of a goods item. A goods item on sale gets a
// share id, counted per item, and the goods page's address carrying it; another is refused.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ShareApis {
    private ShareApis() {
    }

    static void register(ShopServer server, ShopData data) {
        Map<String, Integer> shares = new ConcurrentHashMap<>();
        server.on("mtop.ecbp.item.center.getItemDetailShareInfo", call -> {
            String itemId = call.str("itemId");
            JSONObject goods = itemId == null ? null : data.goods(itemId);
            if (goods == null || goods.getIntValue("status") != 1) {
                throw new ShopServer.ApiError("FAIL_BIZ_ITEM_NOT_ON_SALE", "商品已下架");
            }
            String shareId = itemId + "-" + shares.merge(itemId, 1, Integer::sum);
            JSONObject result = new JSONObject(true);
            result.put("shareId", shareId);
            result.put("shareUrl", "https://m.shop.example/goods/" + itemId + "?shareId=" + shareId);
            return ShopServer.dataResult(result);
        });
    }
}
