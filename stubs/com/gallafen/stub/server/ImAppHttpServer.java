// Stand-in for the legacy app server's customer-service HTTP APIs that the legacy chat page
// (NativeChatFragment) calls, which can't be had. It listens on this machine's loopback address,
// on a free port; the app finds it through its setting "im_app_url" (the base URL getUrl() gives).
// Requests are form posts; answers are the JSON beans the page reads:
//   /app/Customer/createSessionDialog  orderNo -> opens the order's customer-service session with the
//                                      least busy desk operator of the shop data ("imCustomerServices");
//                                      answers the operator's QQ number {qqNum}
//   /app/Customer/checkWaitQueueCount  orderNo -> the session's operator {operatorId, serviceName} and
//                                      how many sessions that operator took before it {waitCount}
//   /app/Buyer/getGameNameByOrderNo    orderNo -> the game of the order's goods {gameName}
// An unknown order, or a session not opened yet, is answered 404 with an empty body.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImAppHttpServer {
    private final ShopData data;
    private final HttpServer server;
    /** orderNo -> its session: the operator and the operator's session count before it. */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<Long, Integer> operatorLoad = new HashMap<>();

    private ImAppHttpServer(ShopData data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    public static ImAppHttpServer start() throws IOException {
        return new ImAppHttpServer(ShopData.load());
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String orderNo = form(body).get("orderNo");
        JSONObject answer = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/app/Customer/createSessionDialog":
                answer = openSession(orderNo);
                break;
            case "/app/Customer/checkWaitQueueCount":
                answer = sessions.get(orderNo);
                break;
            case "/app/Buyer/getGameNameByOrderNo":
                answer = gameOf(orderNo);
                break;
        }
        byte[] out = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject openSession(String orderNo) {
        if (order(orderNo) == null) {
            return null;
        }
        JSONObject session = sessions.get(orderNo);
        if (session == null) {
            JSONObject operator = null;
            for (JSONObject candidate : data.sectionList("imCustomerServices")) {
                if (operator == null || load(candidate) < load(operator)) {
                    operator = candidate;
                }
            }
            if (operator == null) {
                return null;
            }
            session = new JSONObject();
            session.put("operatorId", operator.getLongValue("operatorId"));
            session.put("serviceName", operator.getString("serviceName"));
            session.put("qqNum", operator.getString("qqNum"));
            session.put("waitCount", load(operator));
            operatorLoad.put(operator.getLongValue("operatorId"), load(operator) + 1);
            sessions.put(orderNo, session);
        }
        JSONObject qq = new JSONObject();
        qq.put("qqNum", session.getString("qqNum"));
        return qq;
    }

    private int load(JSONObject operator) {
        return operatorLoad.getOrDefault(operator.getLongValue("operatorId"), 0);
    }

    private JSONObject order(String orderNo) {
        for (JSONObject order : data.sectionList("orders")) {
            if (order.getString("orderId").equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    private JSONObject gameOf(String orderNo) {
        JSONObject order = order(orderNo);
        JSONObject goods = order == null ? null : data.goods(order.getString("goodsId"));
        JSONObject game = goods == null ? null : data.game(goods.getString("gameId"));
        if (game == null) {
            return null;
        }
        JSONObject answer = new JSONObject();
        answer.put("gameName", game.getString("gameName"));
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
