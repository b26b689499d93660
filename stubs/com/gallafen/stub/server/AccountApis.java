// Stand-in for the shop's API server: plain stand-ins for the account services that are not
// rebuilt (sign-in, real-name). A session is opened with the stand-in's own test user
// (ShopServer.signIn); later calls carry it as "x-sid" and the profile is read from the data file.
// Real-name checks answer whether the data file's user has a real name ("realName"); the real-name
// check and change pages are the shop's own page.
// The user-center APIs answer the profile of the data file's users: the signed-in user's detail,
// and the names and avatars of the uids asked for. A device's push binding keeps the device id
// under the signed-in user.
// The "mine" page's layout is the data file's "myPage" blocks with the signed-in user's header (a guest's empty);
// its badge numbers are counted from the data: favourites, goods on sale, orders by state.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AccountApis {
    private AccountApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.ieu.member.account.findUserProfile", call -> profile(data, call));
        server.on("mtop.ieu.member.session.appLogout", call -> {
            data.closeSession(call.headers.get("x-sid"));
            return ShopServer.dataResult(true);
        });
        server.on("mtop.jym.appserver.user.userinfodetail.get", call -> {
            JSONObject user = data.user(call.requireUid());
            JSONObject detail = new JSONObject(true);
            detail.put("name", user.getString("nickName"));
            detail.put("avatar", user.getString("avatar"));
            detail.put("realName", user.getString("realName") != null);
            detail.put("cert", false);
            return ShopServer.dataResult(detail);
        });
        server.on("mtop.jym.member.biz.user.getMyPageLayout", call -> {
            // a guest (no session sent) gets the blocks with an empty header, as the app asks after a logout
            JSONObject user = call.uid == null && !call.sessionSent ? new JSONObject() : data.user(call.requireUid());
            JSONObject layout = data.section("myPage").clone();
            JSONObject myInfo = new JSONObject(true);
            myInfo.put("name", user.getString("nickName"));
            myInfo.put("avatar", user.getString("avatar"));
            // the real-person check of this stand-in never passes
            myInfo.put("cert", false);
            myInfo.put("realNamePageUrl", layout.remove("realNamePageUrl"));
            layout.put("myInfo", myInfo);
            return ShopServer.dataResult(layout);
        });
        server.on("mtop.jym.member.biz.user.getMyPageLayoutBizData", call -> {
            String uid = call.requireUid();
            Map<String, Long> counts = new LinkedHashMap<>();
            counts.put("MY_GOODS_FAVORITE", (long) data.favourites.getOrDefault(uid, new ArrayList<>()).size());
            counts.put("SELL_ON_SALE", data.goods.stream()
                .filter(g -> uid.equals(g.getString("sellerId")) && g.getIntValue("status") == 1).count());
            counts.put("BUY_WAIT_PAY", countOrders(data, "buyerUid", uid, true));
            counts.put("BUY_DELIVERING", countOrders(data, "buyerUid", uid, false));
            counts.put("SELL_DELIVERING", countOrders(data, "sellerUid", uid, false));
            JSONArray list = new JSONArray();
            counts.forEach((type, num) -> {
                JSONObject item = new JSONObject(true);
                item.put("iconBizType", type);
                item.put("iconBizNum", num);
                list.add(item);
            });
            JSONObject result = new JSONObject(true);
            result.put("iconBizDataList", list);
            return ShopServer.dataResult(result);
        });
        server.on("mtop.jym.imserver.im.userlist.get", call -> {
            Object asked = call.params.get("uidList");
            JSONArray uids = asked instanceof JSONArray ? (JSONArray) asked : JSON.parseArray(String.valueOf(asked));
            JSONArray users = new JSONArray();
            for (JSONObject user : data.users) {
                if (uids != null && uids.contains(user.getString("uid"))) {
                    JSONObject info = new JSONObject(true);
                    info.put("uid", user.getString("uid"));
                    info.put("name", user.getString("nickName"));
                    info.put("avatar", user.getString("avatar"));
                    // shown after the name: empty for a member without a work number
                    info.put("workNo", user.getString("workNo") == null ? "" : user.getString("workNo"));
                    users.add(info);
                }
            }
            return ShopServer.dataResult(users);
        });
        server.on("mtop.ieu.member.account.realname.find", call -> {
            JSONObject state = new JSONObject(true);
            state.put("realNameVerified", data.user(call.requireUid()).getString("realName") != null);
            return ShopServer.dataResult(state);
        });
        // The real-name check page (and the real-name change page) of the user whose session the
        // asking page names: the identity service is not rebuilt, so the answer is the shop's
        // real-name page for that user, under a token of its own; a session the server does not
        // hold gets the invalid-session code.
        server.on("mtop.ieu.member.account.realname.authurl.find", call -> realNamePage(data, call, ""));
        server.on("mtop.ieu.member.account.realname.update.authurl.find", call -> realNamePage(data, call, "update=1&"));
        // Push binding of a device to the signed-in user (the login stage sends it): the device id
        // now stands for that user; a uid other than the session's is refused.
        Map<String, String> deviceUsers = new java.util.concurrent.ConcurrentHashMap<>();
        ShopServer.Handler bind = call -> {
            String uid = call.requireUid();
            String device = call.str("deviceId");
            if (device == null || device.isEmpty() || (call.str("uid") != null && !uid.equals(call.str("uid")))) {
                throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "参数错误");
            }
            deviceUsers.put(device, uid);
            return ShopServer.dataResult(uid);
        };
        server.on("mtop.jym.appserver.user.bindDeviceIdAndUid", bind);
        server.on("mtop.jym.appserver.user.bindDeviceIdAndUidInitiative", bind);
    }

    /** The real-name page ([query] ahead of its parameters) of the user whose session targetSid names. */
    private static JSONObject realNamePage(ShopData data, ShopServer.Call call, String query) {
        String uid = data.sessionUser(call.str("targetSid"));
        JSONObject answer = new JSONObject(true);
        answer.put("code", uid == null ? "USER_SESSION_IS_INVALID" : "SUCCESS");
        answer.put("msg", uid == null ? "登录已失效" : "");
        answer.put("fail", uid == null);
        if (uid != null) {
            JSONObject page = new JSONObject(true);
            page.put("uid", uid);
            page.put("authUrl", "https://m.shop.example/account/realName?" + query + "targetBizId=" + call.str("targetBizId")
                + "&token=" + UUID.randomUUID().toString().replace("-", ""));
            answer.put("data", page);
        }
        return answer;
    }

    /** Orders of the user on one side: waiting for payment, or under way (neither unpaid nor ended). */
    private static long countOrders(ShopData data, String side, String uid, boolean waitPay) {
        return data.sectionList("orders").stream().filter(o -> uid.equals(o.getString(side))).filter(o -> {
            String status = o.getString("status");
            return waitPay ? "WAIT_PAY".equals(status)
                : !"WAIT_PAY".equals(status) && !"CONFIRMED".equals(status) && !"CANCELLED".equals(status);
        }).count();
    }

    private static Object profile(ShopData data, ShopServer.Call call) {
        JSONObject user = data.user(call.requireUid());
        JSONObject profile = new JSONObject(true);
        profile.put("uid", user.getString("uid"));
        profile.put("nickName", user.getString("nickName"));
        profile.put("avatar", user.getString("avatar"));
        return ShopServer.dataResult(profile);
    }
}
