// Stand-in for the shop's API server: the check of a scanned or pulled-up link. Only the shop's
// own sites and the app's own links may be opened: a web link to one of the hosts the app's host
// lists name (id.HostConfig's sources, every environment) or a link of the app's own scheme comes
// back as the URL to open, any other link gets an empty result (not supported).
package com.gallafen.stub.server;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.gallafen.common.navigation.AbsNavigationAdapter;

import java.util.Arrays;

import app.host.EnvHostSource;
import id.HostConfig;

final class ScanApis {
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
            boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
            if ((web && isShopHost(uri.getHost())) || url.trim().startsWith(AbsNavigationAdapter.URI_PREFIX_SCHEMA)) {
                result.put("result", url.trim());
            }
        }
        return result;
    }

    /** Whether [host] is one that the app's host lists name (the image list's entries carry their scheme). */
    private static boolean isShopHost(String host) {
        for (EnvHostSource<String> source : Arrays.asList(HostConfig.APP, HostConfig.BASE, HostConfig.IMAGE,
                HostConfig.WEB, HostConfig.GRAY, HostConfig.ZU)) {
            for (String entry : source.getAllValues()) {
                if ((entry.contains("://") ? Uri.parse(entry).getHost() : entry).equals(host)) {
                    return true;
                }
            }
        }
        return false;
    }
}
