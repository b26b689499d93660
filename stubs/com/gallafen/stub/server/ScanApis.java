// Stand-in for the shop's API server: the check of a scanned or pulled-up link. Only the shop's
// own sites may be opened: a link to shop.example or one of its subdomains comes back as the URL to
// open, any other link gets an empty result (not supported).
package com.gallafen.stub.server;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

final class ScanApis {
    private static final String SHOP_DOMAIN = "shop.example";

    private ScanApis() {
    }

    static void register(ShopServer server) {
        server.on("mtop.com.jym.appserver.hsf.scan.filterScanUrl", ScanApis::filterScanUrl);
    }

    private static Object filterScanUrl(ShopServer.Call call) {
        String url = call.str("scanUrl");
        JSONObject result = new JSONObject();
        if (url != null) {
            Uri uri = Uri.parse(url.trim());
            String host = uri.getHost();
            boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
            if (web && host != null && (host.equals(SHOP_DOMAIN) || host.endsWith("." + SHOP_DOMAIN))) {
                result.put("result", url.trim());
            }
        }
        return result;
    }
}
