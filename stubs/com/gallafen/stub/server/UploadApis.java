// Stand-in for the shop's API server: file uploads. An upload is granted to a signed-in user: a
// short-lived STS token (fifteen minutes) for the bucket of its business ("uploads" in
// shop-data.json), and the object key under the user's folder; the OSS SDK stand-in checks that
// token on the put. Making objects private answers each key's address on the bucket's domain, for
// keys that were granted.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class UploadApis {
    private UploadApis() {
    }

    static void register(ShopServer server, ShopData data) {
        Map<String, String> grantedKeys = new ConcurrentHashMap<>();
        ShopServer.Handler apply = call -> {
            String uid = call.requireUid();
            String name = call.str("fileName") == null ? "file" : call.str("fileName");
            String key = "u" + uid + "/" + UUID.randomUUID().toString().replace("-", "") + "_" + name;
            grantedKeys.put(key, uid);
            JSONObject credentials = new JSONObject(true);
            credentials.put("statusCode", 200);
            credentials.put("accessKeyId", "STS." + uid);
            credentials.put("accessKeySecret", UUID.randomUUID().toString());
            credentials.put("securityToken", UUID.randomUUID().toString());
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            credentials.put("expiration", iso.format(new Date(System.currentTimeMillis() + 15 * 60_000L)));
            JSONObject result = new JSONObject(true);
            result.put("pathList", new JSONArray(java.util.Collections.singletonList(key)));
            result.put("credentials", credentials);
            result.put("aclPrivate", false);
            result.put("env", data.section("uploads"));
            return ShopServer.dataResult(result);
        };
        server.on("mtop.jym.appserver.file.upload.apply", apply);
        server.on("mtop.jym.fileserver.applyFileUpload", apply);
        server.on("mtop.norrirel.trade.center.order.getSTSInfo", apply);
        server.on("mtop.jym.fileserver.updateObjectPrivateAndGetUrl", call -> {
            String uid = call.requireUid();
            Object keys = call.params.get("keys");
            JSONArray list = keys instanceof JSONArray ? (JSONArray) keys : com.alibaba.fastjson.JSON.parseArray(String.valueOf(keys));
            JSONObject urls = new JSONObject(true);
            for (Object key : list) {
                if (uid.equals(grantedKeys.get(String.valueOf(key)))) {
                    urls.put(String.valueOf(key), "https://" + data.section("uploads").getString("domain") + "/" + key);
                }
            }
            return ShopServer.dataResult(urls);
        });
    }
}
