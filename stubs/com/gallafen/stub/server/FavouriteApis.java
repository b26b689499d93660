// Stand-in for the shop's API server: the favourites page's own requests. Clearing all favourite
// goods of the signed-in user, unfollowing shops (followedShops in shop-data.json, by seller id)
// and the page's banner (favoriteBanner), shown while a favourite goods is no longer on sale.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FavouriteApis {
    private FavouriteApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.member.biz.favorite.goods.user.delete.all", call -> {
            List<String> mine = data.favourites.remove(call.requireUid());
            return ShopServer.dataResult(mine != null && !mine.isEmpty());
        });
        server.on("mtop.jym.member.biz.favorite.shop.delete", call -> {
            String uid = call.requireUid();
            Object ids = call.params.get("sellerIdList");
            List<String> sellers = ids instanceof JSONArray ? ((JSONArray) ids).toJavaList(String.class)
                    : ids == null ? new ArrayList<>() : JSON.parseArray(String.valueOf(ids), String.class);
            JSONArray shops = data.root.getJSONArray("followedShops");
            boolean removed = shops != null && shops.removeIf(s -> uid.equals(((JSONObject) s).getString("uid"))
                    && sellers.contains(((JSONObject) s).getString("shopId")));
            return ShopServer.dataResult(removed);
        });
        server.on("mtop.jym.member.biz.favorite.page.getFavoritePageBannerInfo", call -> {
            boolean gone = false;
            for (String goodsId : data.favourites.getOrDefault(call.requireUid(), new ArrayList<>())) {
                JSONObject goods = data.goods(goodsId);
                gone |= goods == null || goods.getIntValue("status") != 1;
            }
            JSONObject result = new JSONObject(true);
            result.put("isDisplay", gone);
            if (gone) result.put("bannerContent", data.section("favoriteBanner"));
            return ShopServer.dataResult(result);
        });
    }
}
