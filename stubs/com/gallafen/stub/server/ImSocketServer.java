// Stand-in for the legacy customer-service IM server (the old socket protocol of app.chat.ChatService),
// which can't be had. It listens on this machine's loopback address, on a free port that start()
// returns; the app finds it through its settings "im_server_host", "im_server_port" and "im_sign_key".
// A packet is a 12-byte head (operation and package id as shorts, protocol version and body length as
// ints, big-endian) and a JSON body: a signed request body from the client (authorise, send message,
// history, heartbeat, wait, offline), answered under the negated operation with a signed response
// body. Messages are kept per dialog for the server's life, numbered from 1; a message sent in a
// dialog is pushed to the dialog's other open sessions. History pages go from newest to oldest: a
// request with cursor 0 starts at the newest, any other cursor gives the messages older than it, and
// each answer's nextId is the oldest id it holds, or -1 when nothing is older.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class ImSocketServer {
    private static final short AUTHORISE = 1, SEND = 2, HISTORY = 3, HEART_BEAT = 4, OFFLINE = 5, WAIT = 6;
    /** The server's own push of new messages to a session. */
    private static final short PUSH = 1;

    private final String signKey;
    private final ServerSocket serverSocket;
    private final AtomicLong ids = new AtomicLong();
    private final AtomicLong pushIds = new AtomicLong();
    private final Map<String, List<JSONObject>> dialogs = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    private ImSocketServer(String signKey) throws IOException {
        this.signKey = signKey;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "ImSocketServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server that signs with signKey; its port is getPort(). */
    public static ImSocketServer start(String signKey) throws IOException {
        return new ImSocketServer(signKey);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                sessions.add(session);
                Thread reader = new Thread(session::read, "ImSocketServer-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Session {
        private final Socket socket;
        private final java.io.OutputStream out;
        private String dialogId;
        private String userId;
        private String userType;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    short operation = in.readShort();
                    short packageId = in.readShort();
                    in.readInt();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (operation > 0) {
                        handle(operation, packageId, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                    }
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void handle(short operation, short packageId, JSONObject request) throws IOException {
            String data = request.getString("data");
            String expected = md5(request.getString("clientId") + data + request.getLong("timestamp") + signKey);
            if (!expected.equals(request.getString("sign"))) {
                respond(operation, packageId, "401", "签名错误", "");
                return;
            }
            JSONObject body = data == null || data.isEmpty() ? new JSONObject() : JSON.parseObject(data);
            switch (operation) {
                case AUTHORISE:
                    dialogId = body.getString("dialogId");
                    userId = body.getString("userId");
                    userType = body.getString("userType");
                    respond(operation, packageId, "200", "", "");
                    break;
                case SEND:
                    if (dialogId == null || !dialogId.equals(body.getString("dialogId"))) {
                        respond(operation, packageId, "403", "未认证的会话", "");
                        return;
                    }
                    JSONObject message = store(body);
                    JSONObject sent = new JSONObject(true);
                    sent.put("messageId", message.getLong("id"));
                    respond(operation, packageId, "200", "", sent.toJSONString());
                    push(message);
                    break;
                case HISTORY:
                    respond(operation, packageId, "200", "", history(body).toJSONString());
                    break;
                case HEART_BEAT:
                case WAIT:
                case OFFLINE:
                    respond(operation, packageId, "200", "", "");
                    break;
                default:
                    respond(operation, packageId, "404", "未知操作", "");
            }
        }

        private JSONObject store(JSONObject sendMessage) {
            JSONObject sender = new JSONObject(true);
            sender.put("userId", userId);
            sender.put("userType", userType);
            JSONObject message = new JSONObject(true);
            message.put("id", ids.incrementAndGet());
            message.put("senderId", sender);
            message.put("talkerNickName", userId);
            message.put("createDate", (int) (System.currentTimeMillis() / 1000));
            message.put("messageType", sendMessage.getString("messageType"));
            message.put("content", sendMessage.getString("content"));
            dialogs.computeIfAbsent(dialogId, k -> new CopyOnWriteArrayList<>()).add(message);
            return message;
        }

        private JSONObject history(JSONObject request) {
            List<JSONObject> all = dialogs.getOrDefault(request.getString("dialogId"), new ArrayList<>());
            long cursor = request.getLongValue("firstReceivedId");
            int limit = Math.max(1, request.getIntValue("limit"));
            JSONArray events = new JSONArray();
            for (int i = all.size() - 1; i >= 0 && events.size() < limit; i--) {
                if (cursor <= 0 || all.get(i).getLongValue("id") < cursor) {
                    events.add(all.get(i));
                }
            }
            JSONObject page = new JSONObject(true);
            page.put("events", events);
            page.put("nextId", events.isEmpty() ? -1L : ((JSONObject) events.get(events.size() - 1)).getLong("id"));
            return page;
        }

        private void push(JSONObject message) throws IOException {
            JSONArray events = new JSONArray();
            events.add(message);
            JSONObject received = new JSONObject(true);
            received.put("events", events);
            received.put("nextId", message.getLong("id"));
            for (Session other : sessions) {
                if (other != this && dialogId.equals(other.dialogId)) {
                    other.request(received.toJSONString());
                }
            }
        }

        private void respond(short operation, short packageId, String status, String description, String data)
                throws IOException {
            long timestamp = System.currentTimeMillis() / 1000;
            JSONObject response = new JSONObject(true);
            response.put("status", status);
            response.put("description", description);
            response.put("data", data);
            response.put("timestamp", timestamp);
            response.put("sign", md5(data + description + status + timestamp + signKey));
            write((short) -operation, packageId, response);
        }

        private void request(String data) throws IOException {
            long timestamp = System.currentTimeMillis() / 1000;
            JSONObject request = new JSONObject(true);
            request.put("timestamp", timestamp);
            request.put("data", data);
            request.put("clientId", "im-server");
            request.put("sign", md5("im-server" + data + timestamp + signKey));
            write(PUSH, (short) pushIds.incrementAndGet(), request);
        }

        /** Writes the packet in one piece: the client reads a head only from the start of a read. */
        private synchronized void write(short operation, short packageId, JSONObject body) throws IOException {
            byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(packet);
            data.writeShort(operation);
            data.writeShort(packageId);
            data.writeInt(1 << 24);
            data.writeInt(bytes.length);
            data.write(bytes);
            out.write(packet.toByteArray());
            out.flush();
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
