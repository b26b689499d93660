// Stand-in for the shop's download host: serves the app's upgrade package on a free loopback port
// (nothing serves the data file's m.shop.example). The package is a zip that names its version,
// built from the data file's "upgrade" section; the upgrade answer gives its URL on this server and
// its MD5. The setting "shop.download.server" (scheme://host[:port]) names another server to point
// the URL at instead; its package is not known here, so the data file's md5 (if any) stands.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PackageServer {
    private static HttpServer server;
    /** The upgrade section whose package the server hands out (the latest the answer named). */
    private static volatile JSONObject served;

    private PackageServer() {
    }

    /** The package that the upgrade section describes, as the download serves it. */
    static byte[] packageBytes(JSONObject upgrade) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("assets/version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write((upgrade.getString("versionName") + " " + upgrade.getIntValue("versionCode")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the setting names another download server. */
    static boolean elsewhere() {
        return !System.getProperty("shop.download.server", "").isEmpty();
    }

    /** The package URL of the upgrade section, on the download server (started on first use). */
    static synchronized String url(ShopData data) {
        JSONObject upgrade = data.section("upgrade");
        URI original = URI.create(upgrade.getString("url"));
        served = upgrade;
        String base = System.getProperty("shop.download.server", "");
        if (base.isEmpty()) {
            if (server == null) {
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                } catch (IOException e) {
                    throw new IllegalStateException("the download server cannot start", e);
                }
                server.createContext("/", exchange -> {
                    JSONObject current = served;
                    boolean known = exchange.getRequestURI().getPath().equals(URI.create(current.getString("url")).getPath());
                    byte[] body = known ? packageBytes(current) : new byte[0];
                    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
                server.setExecutor(null);
                server.start();
            }
            base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        }
        return base + original.getRawPath();
    }
}
