// Stand-in for the legacy app server's HTTP APIs, which can't be had: the customer-service ones
// that the legacy chat page (NativeChatFragment) calls, and the home resource that the start's
// InitSsidRequest fetches. It listens on this machine's loopback address, on a free port; the app
// finds it through its setting "im_app_url" (the base URL getUrl() gives), which also stands for
// the APP domain of the legacy HTTP calls (http.HttpRequests).
// The chat's requests are form posts; answers are the JSON beans the page reads:
//   /app/Customer/createSessionDialog  orderNo -> opens the order's customer-service session with the
//                                      least busy desk operator of the shop data ("imCustomerServices");
//                                      answers the operator's QQ number {qqNum}
//   /app/Customer/checkWaitQueueCount  orderNo -> the session's operator {operatorId, serviceName} and
//                                      how many sessions that operator took before it {waitCount}
//   /app/Buyer/getGameNameByOrderNo    orderNo -> the game of the order's goods {gameName}
//   /app/MainPage/resource             (JSON body, the app's start) -> the device's session id as the
//                                      cookie "ssids" (Set-Cookie, a year long): the one the device
//                                      sends back in its Cookie header, else a new one
// An unknown order, or a session not opened yet, is answered 404 with an empty body.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ImAppHttpServer {
    private final ShopData data;
    private final ServerSocket server;
    /** orderNo -> its session: the operator and the operator's session count before it. */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<Long, Integer> operatorLoad = new HashMap<>();

    private ImAppHttpServer(ShopData data) throws IOException {
        this.data = data;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "im-app-http");
        thread.setDaemon(true);
        thread.start();
    }

    public static ImAppHttpServer start() throws IOException {
        return new ImAppHttpServer(ShopData.load());
    }

    public String getUrl() {
        return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /**
     * One request a connection (HTTP/1.1, Connection: close). The answer's header names are
     * written as given (Set-Cookie), as the app's server writes them and the app reads them.
     */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String[] requestLine = line(in).split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String header = line(in); !header.isEmpty(); header = line(in)) {
                    int colon = header.indexOf(':');
                    if (colon > 0) {
                        headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                    }
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                StringBuilder extraHeaders = new StringBuilder();
                JSONObject answer = handle(URI.create(requestLine[1]).getPath(), new String(body, StandardCharsets.UTF_8),
                        headers.get("cookie"), extraHeaders);
                byte[] out = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
                String head = "HTTP/1.1 " + (answer == null ? "404 Not Found" : "200 OK") + "\r\n"
                        + "Content-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length + "\r\n"
                        + "Connection: close\r\n" + extraHeaders + "\r\n";
                OutputStream stream = socket.getOutputStream();
                stream.write(head.getBytes(StandardCharsets.UTF_8));
                stream.write(out);
                stream.flush();
            } catch (IOException | RuntimeException e) {
                // a closed server ends the loop; a broken request loses only its own connection
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                bytes.write(c);
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private synchronized JSONObject handle(String path, String body, String cookies, StringBuilder extraHeaders) {
        String orderNo = form(body).get("orderNo");
        JSONObject answer = null;
        switch (path) {
            case "/app/Customer/createSessionDialog":
                answer = openSession(orderNo);
                break;
            case "/app/Customer/checkWaitQueueCount":
                answer = sessions.get(orderNo);
                break;
            case "/app/Buyer/getGameNameByOrderNo":
                answer = gameOf(orderNo);
                break;
            case "/app/MainPage/resource":
                answer = new JSONObject();
                extraHeaders.append("Set-Cookie: ssids=").append(ssidOf(cookies)).append("; Domain=")
                        .append(server.getInetAddress().getHostAddress()).append("; Path=/; Expires=")
                        .append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusYears(1)))
                        .append("\r\n");
                break;
        }
        return answer;
    }

    /** The ssids cookie the device sent, or a new session id. */
    private static String ssidOf(String cookies) {
        for (String cookie : (cookies == null ? "" : cookies).split(";")) {
            if (cookie.trim().startsWith("ssids=")) {
                return cookie.trim().substring(6);
            }
        }
        return UUID.randomUUID().toString().replace("-", "");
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
