/*
 * Runs a UDP message channel to a peer whose address comes from the launch intent extras.
 * startServer reads the session id, port and IP, and reports code 10002 or 10004 if they are
 * missing. It then queues receiveLoop on a single background thread, which binds the socket,
 * reports success, sends a heartbeat and keeps receiving. Incoming packets go through PacketCodec,
 * and Base64 user data is passed to handleMessage. Outgoing messages and heartbeats are wrapped by
 * the same codec and sent on the AsyncTask pool to the stored address and port, so sends depend on
 * startServer and receiveLoop having set socket, serverAddress and port. Most lifecycle overrides
 * are empty or only log in this mode.
 */
package com.renlaro.sdk.adapter.biz;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.widget.FrameLayout;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.renlaro.sdk.adapter.stat.Key;
import com.renlaro.sdk.common.PlayConfig;

import app.stats.StatManager;

import aq.GameCallback;
import bq.GameMessage;
import cq.SessionInfo2;
import dq.BizContext;
import hq.Packet;
import hq.PacketCodec;

import iq.Logger3;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudUdpAdapter extends BaseBizHandler {

    /**
     * One thread hosts the blocking receive loop, so startServer returns at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean running = false;
    /**
     * Created in receiveLoop and shared with sendPacket running on other threads.
     */
    private DatagramSocket socket;
    private InetAddress serverAddress;
    /**
     * Holds -1 when the CGS_PORT extra is absent, which startServer treats as invalid.
     */
    private int port;
    /**
     * The same codec frames outgoing data and decodes incoming datagrams.
     */
    private final PacketCodec packetCodec;

    public CloudUdpAdapter(BizContext ctx) {
        super(ctx);
        packetCodec = new PacketCodec();
    }

    @Override
    public void prepare() {

    }

    @Override
    protected void resumeImpl() {

    }

    @Override
    protected void pauseImpl() {

    }

    /**
     * The lifecycle entry points in this mode only log and do nothing else.
     */
    @Override
    public void resume() {
        Logger3.info("You are in cloud mode, don't use resume !!!");
    }

    @Override
    public void pause2(boolean pauseSpeed) {
        Logger3.info("You are in cloud mode, don't use pause !!!");
    }

    @Override
    protected void onStopWithCode(int code) {

    }

    /**
     * The body is Base64-encoded without line breaks, matching how received type-1 payloads are
     * decoded.
     */
    @Override
    public void sendMessageImpl(GameMessage message, GameCallback callback) {
        // 客户端主动发包
        byte[] data = packetCodec.wrap(Base64.encode(message.getBody(), Base64.NO_WRAP));
        // There is no success callback; the callback is only used for failure code 20001 from
        // sendPacket.
        sendAsync(data, callback);
    }

    @Override
    protected void setDebugLog(boolean enable) {

    }

    @Override
    public boolean isPluginReady() {
        // Reports ready unconditionally.
        return true;
    }

    @Override
    public void testSpeed() {
    }

    @Override
    protected void setSpeedMax(int maxSpeed) {

    }

    @Override
    protected void setSpeedMin(int minSpeed) {

    }

    @Override
    protected void updateDownloadSpeed(int downloadSpeed) {

    }

    @Override
    protected void setDownloadComplete() {

    }

    @Override
    public int getCurrentQualityLevel() {
        return 0;
    }

    @Override
    public void startGame(Activity activity, FrameLayout frameLayout, PlayConfig playConfig, GameCallback callback) {
        Logger3.info("You are in cloud mode, don't use startGame !!!");
    }

    @Override
    public void stopGame(GameCallback callback) {
        Logger3.info("You are in cloud mode, don't use stopGame !!!");
    }

    @Override
    public void stopPrepare() {

    }

    @Override
    protected int getGameWidth() {
        return 0;
    }

    @Override
    protected int getGameHeight() {
        return 0;
    }

    @Override
    public String getBizDataForServer() {
        return "";
    }

    @Override
    public void setInfo(String keyType, Object value) {
        // 云端模式不需要设置信息
    }

    /**
     * 云端模式 启动服务
     */
    public void startServer(BizContext context, GameCallback callback) {
        Logger3.info("启动云端udp server");
        Bundle eGameExtra = context.getIntentExtras();
        // With no extras, the stat event is reported first, then the callback fails with 10002.
        if (eGameExtra == null) {
            StatManager.getInstance().newEvent("init_sdk_fail").put(Key.K0, "3.4.5.3").put(Key.K1, context.getGameConfig().mode).putInt(Key.K2, 10002).put(Key.K3, "启动参数非法，请确认是从云端运行并且启动Intent参数已正确传入").report();
            callback.onFailure(10002, "启动参数非法，请确认是从云端运行并且启动Intent参数已正确传入", Bundle.EMPTY);
            return;
        }
        // The session id goes into a shared static field and defaults to an empty string; later
        // stat events tag it under Key.SID.
        SessionInfo2.sessionId = eGameExtra.getString("CGS_SID", "");
        port = eGameExtra.getInt("CGS_PORT", -1);
        InetAddress address = null;
        // A failed lookup leaves address null, which the check below treats as invalid.
        try {
            address = InetAddress.getByName(eGameExtra.getString("CGS_IP", null));
        } catch (Exception ignored) {
        }

        // A missing port or unresolved address fails with 10004 and clears serverAddress.
        if (port == -1 || address == null) {
            serverAddress = null;
            callback.onFailure(10004, "启动参数非法，请确认是从云端运行并且启动Intent参数已正确传入", Bundle.EMPTY);
            StatManager.getInstance().newEvent("init_sdk_fail").put(Key.SID, SessionInfo2.sessionId).put(Key.K0, "3.4.5.3").put(Key.K1, context.getGameConfig().mode).putInt(Key.K2, 10004).put(Key.K3, "启动参数非法，请确认是从云端运行并且启动Intent参数已正确传入").report();
            return;
        }

        // running and serverAddress are set before the loop is queued, so the loop and any sends
        // see them.
        running = true;
        serverAddress = address;
        executor.execute(() -> receiveLoop(context, callback));
    }

    // 开始监听
    private void receiveLoop(BizContext context, GameCallback callback) {
        // Port 0 lets the system pick a free local port, bound on all interfaces; receives time
        // out after 8 seconds.
        try {
            // 创建UDP socket, 随机端口
            socket = new DatagramSocket(0, InetAddress.getByName("0.0.0.0"));
            // 设置超时时间,单位毫秒
            socket.setSoTimeout(8 * 1000);
            Logger3.info("cloud - %s", "消息通道udp " + "server开始监听");

        } catch (Exception e) {
            // If binding fails, 10003 is reported and the method returns before the loop, so
            // socket stays unset.
            e.printStackTrace();
            StatManager.getInstance().newEvent("init_sdk_fail").put(Key.SID, SessionInfo2.sessionId).put(Key.K0, "3.4.5.3").put(Key.K1, context.getGameConfig().mode).putInt(Key.K2, 10003).put(Key.K3, "与云端cgs守护进程建立通道失败").report();
            callback.onFailure(10003, "与云端cgs守护进程建立通道失败", Bundle.EMPTY);
            return;
        }

        // Success is reported on the executor thread, not on the caller's thread.
        StatManager.getInstance().newEvent("init_sdk_suc").put(Key.SID, SessionInfo2.sessionId).put(Key.K0, "3.4.5.3").put(Key.K1, context.getGameConfig().mode).report();
        callback.onSuccess(Bundle.EMPTY);
        // 发送一个心跳包
        sendHeartbeat();

        // A single 32 KiB buffer is reused; data is read with the packet's offset and length.
        DatagramPacket packet = new DatagramPacket(new byte[1024 * 32], 1024 * 32);

        while (running) {
            try {
                // 监听UDP
                Logger3.info("ready to receive udp data from ", (String) PrivacyApiDelegate.delegate(serverAddress, "getHostAddress", new Object[0]), ":", port);
                // Blocks until a datagram arrives or 8 seconds pass, and the timeout is handled
                // below.
                socket.receive(packet);
                byte[] data = packet.getData();
                int offset = packet.getOffset();
                int len = packet.getLength();
                Logger3.info("received data ", offset, " to ", len);

                // A null decode result is skipped; type 1 carries user data, type 0 is the
                // heartbeat reply, and other types are ignored.
                Packet pack = packetCodec.decode(data, offset, len);
                if (pack != null) {
                    if (pack.getType() == 1) {
                        Logger3.info("cloud - %s", "接收到USER DATA");
                        byte[] bytes = Base64.decode(pack.getPayload(), Base64.NO_WRAP);
                        handleMessage(bytes);
                    } else if (pack.getType() == 0) {
                        Logger3.info("cloud - %s", "收到cgs的心跳应答包");
                    }
                }
            } catch (SocketTimeoutException e) {
                // 超时未收到消息，主动发送udp心跳
                Logger3.info("cloud - %s", "超时发送心跳包");
                // Each 8-second silence sends a heartbeat, so 24 seconds with no traffic send
                // three.
                sendHeartbeat();
            } catch (IOException e) {
                // Other I/O errors are logged and the loop keeps going.
                Logger3.info("receive udp data exception: " + e);
            }
        }

        // Reached only after running turns false.
        socket.close();
    }

    // 发送UDP心跳包
    public void sendHeartbeat() {
        Logger3.info("cloud - %s", "发送消息通道udp心跳包");
        byte[] data = packetCodec.heartbeat();
        // The heartbeat has no callback, so a failed send is only logged.
        sendAsync(data, null);
    }

    public void sendAsync(byte[] data, GameCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> sendPacket(data, callback));
    }

    private void sendPacket(byte[] data, GameCallback callback) {
        try {
            // The Base64 dump is only built when debug logging is on.
            if (Logger3.isDebugEnabled()) {
                Logger3.info("cloud - %s", "消息通道发包：" + Base64.encodeToString(data, Base64.NO_WRAP));
            }
            // The destination is the address and port stored by startServer.
            DatagramPacket packet = new DatagramPacket(data, data.length);
            packet.setAddress(serverAddress);
            packet.setPort(port);
            Logger3.info("cloud - %s", "发送ip，port：" + serverAddress + ":" + port);
            socket.send(packet);
        } catch (Exception e) {
            // Any send exception, including one from a socket that does not exist yet, is logged
            // and reported as 20001 when a callback was given.
            Logger3.info(e);
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(20001, "发送失败", Bundle.EMPTY);
            }
        }
    }

    @Override
    protected void runActionTest(String actionName) {

    }

    @Override
    protected String modePrefix() {
        return "cloud_";
    }
}
