// Stand-in for the shop's API server: what the app reports at its start and on the way (device
// info, device meta, promotion events, the first open, an invitation code, the user's device, the
// upgrade's log), kept in memory per API while the server runs, each answered with how many of its
// kind it holds; a store install's pull-up page (installPullUps in shop-data.json, by the channel
// its track info names), an ad click's page (adPullUps, by click id), a jymcode's jump (jymCodes) and the passport's SIM login settings
// (simLoginConfig).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ReportApis {
    /** API name -> the parameters of each report it took. */
    static final Map<String, List<JSONObject>> REPORTS = new ConcurrentHashMap<>();

    private ReportApis() {
    }

    static void register(ShopServer server, ShopData data) {
        for (String api : new String[]{"mtop.jym.appserver.report.deviceInfo", "mtop.jym.appserver.context.meta.save",
                "mtop.jym.appserver.event.report", "mtop.jym.appserver.user.firstOpenApp", "mtop.jym.appserver.invitation.use",
                "mtop.jym.appserver.user.device.info.set", "mtop.jym.appserver.common.log.report"}) {
            server.on(api, call -> {
                List<JSONObject> kept = REPORTS.computeIfAbsent(call.api, k -> Collections.synchronizedList(new ArrayList<>()));
                JSONObject report = new JSONObject(true);
                report.putAll(call.params);
                if (call.uid != null) report.put("uid", call.uid);
                kept.add(report);
                return ShopServer.dataResult(String.valueOf(kept.size()));
            });
        }
        server.on("mtop.jym.appserver.home.first.install.pull.get", call -> {
            String channel = call.str("channelJson") != null ? call.str("channelJson") : call.object("bizParams").getString("channelJson");
            for (JSONObject pullUp : data.sectionList("installPullUps")) {
                if (channel != null && channel.contains(pullUp.getString("channel"))) {
                    return ShopServer.dataResult(pullUp.getString("targetUrl"));
                }
            }
            return ShopServer.dataResult("");
        });
        // The page an ad click (by its click id) leads to once the app is installed (adPullUps).
        server.on("mtop.com.jym.marketing.activity.advertising.getClickPullUpInfo", call -> {
            for (JSONObject pullUp : data.sectionList("adPullUps")) {
                if (pullUp.getString("adClickId").equals(call.str("adClickId"))) {
                    JSONObject result = new JSONObject(true);
                    result.putAll(pullUp);
                    result.remove("adClickId");
                    return ShopServer.dataResult(result);
                }
            }
            return ShopServer.dataResult(null);
        });
        server.on("mtop.jym.appserver.config.getWapToAppJumpInfoByCode", call -> {
            JSONObject jump = data.section("jymCodes").getJSONObject(String.valueOf(call.str("code")));
            JSONObject result = new JSONObject(true);
            result.put("value", jump == null ? null : jump.toJSONString());
            return ShopServer.dataResult(result);
        });
        server.on("mtop.ieu.member.passport.config.querySimLoginConfig", call -> {
            JSONObject answer = new JSONObject(true);
            answer.put("code", "SUCCESS");
            answer.put("msg", "");
            answer.put("data", data.section("simLoginConfig"));
            return answer;
        });
    }
}
