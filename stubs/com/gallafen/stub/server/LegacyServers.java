// Starts the stand-ins of the shop's legacy servers, which can't be had, on this machine: the old app server
// (ImAppHttpServer) and the customer-service IM server (ImSocketServer), each on a free loopback port, and points
// the app's settings at them ("im_app_url", "im_server_host", "im_server_port", "im_sign_key"), as a person
// running the program on this machine sets them. The start command calls start() before the launcher starts;
// ../shared/drive can call it as its step `static:com.gallafen.stub.server.LegacyServers.start`.
package com.gallafen.stub.server;

import app.GlobalContext;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import java.io.IOException;
import java.util.UUID;

public final class LegacyServers {
    private static ImAppHttpServer appServer;
    private static ImSocketServer imServer;

    private LegacyServers() {
    }

    /** Starts both servers once and points the app's settings at them; returns where they listen. */
    public static synchronized String start() throws IOException {
        if (appServer == null) {
            String signKey = UUID.randomUUID().toString();
            imServer = ImSocketServer.start(signKey);
            appServer = ImAppHttpServer.start();
            IKeyValueStorage storage = GlobalContext.getInstance().getStorage();
            storage.put("im_app_url", appServer.getUrl());
            storage.put("im_server_host", "127.0.0.1");
            storage.put("im_server_port", imServer.getPort());
            storage.put("im_sign_key", signKey);
        }
        return "app server " + appServer.getUrl() + ", IM server port " + imServer.getPort();
    }
}
