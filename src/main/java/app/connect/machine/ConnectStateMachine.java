/*
 * Drives a long-lived connection through idle, dispatching, connecting, working and disconnected
 * states. Public entry points may be called from any thread: they only post command codes to a
 * Handler bound to the work thread, where MachineHandler forwards each to the matching handle
 * method of the current state object. Status changes go through changeStatus on that thread, which
 * runs exit and enter hooks and turns transitions into connection-level callbacks. Listener lists
 * are copy-on-write so they can be added to while being iterated; the server list, the connection
 * and status changes are guarded by ensureInThread instead.
 */
package app.connect.machine;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.selberix.ucc.core.connect.netstatus.NetStatusBroadcastReceiver;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.dependencies.ConnectDependencies;
import cn.selberix.ucc.core.export.dependencies.ConnectionFactory;
import cn.selberix.ucc.core.export.dependencies.RetryPolicy;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import cn.selberix.ucc.tools.stat.StatReporter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import connect.state.ConnectingState;
import connect.state.DisconnectedState;
import connect.state.DispatchingState;
import connect.state.IdleState;
import connect.state.WorkingState;

import connection.Connection;
import connection.ConnectionCallback;

import connector.Connector;
import connector.ConnectorFetcher;

import listener.PacketListener;
import listener.ReceiveListener;
import listener.StateCycleListener;

import logging.Logger3;

import network.NetworkEvents;

import state.State;

import token.TokenProviderProxy;

import status.ConnectionListener;

import env.Environment;

/**
 * 状态机
 */
public class ConnectStateMachine implements ConnectionCallback, NetworkEvents {

    private static final String TAG = "[ucc]StateMachine";

    /**
     * Message what codes posted to the handler; each maps to one State handler method in
     * MachineHandler, and any other code is logged and reported as unknown.
     */
    private static final int QCMD_USER_CONNECT = 1000;
    private static final int QCMD_AUTO_CONNECT = 1002;
    private static final int QCMD_USER_DISCONNECT = 1003;
    private static final int QCMD_AUTO_DISCONNECT = 1004;
    private static final int QCMD_NET_CONNECTED = 1005;
    private static final int QCMD_NET_DISCONNECTED = 1006;
    private static final int QCMD_KICK_OFF = 1007;
    private static final int QCMD_SEND_PACKET = 1008;

    /**
     * 工作线程 Handler
     */
    private final Handler handler;

    /**
     * 环境变量
     */
    public final Environment environment;

    /**
     * 长连接
     */
    private Connection connection;

    /**
     * 长链接地址
     */
    private final List<Connector> serverList = new ArrayList<>();

    /**
     * 长链接状态监听
     */
    private final CopyOnWriteArrayList<StateCycleListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Receive transition-derived events (start, stop, connect, disconnect, kick-off) from
     * changeStatus, unlike stateListeners, which get every raw status pair.
     */
    private final CopyOnWriteArrayList<ConnectionListener> connectStatusListeners = new CopyOnWriteArrayList<>();

    /**
     * Fed by onReceive with the raw pushed bytes.
     */
    private final CopyOnWriteArrayList<ReceiveListener> receiveListeners = new CopyOnWriteArrayList<>();
    /**
     * Notified of each packet's send outcome through onSendSuccess and onSendFail.
     */
    private final CopyOnWriteArrayList<PacketListener> sendListeners = new CopyOnWriteArrayList<>();

    /**
     * 当前状态
     */
    private State currentState;

    /**
     * 空闲状态的握手对象
     */
    private final IdleState idleState;

    /**
     * 分发状态的握手对象
     */
    private final DispatchingState dispatchingState;

    /**
     * 连接状态的握手对象
     */
    private final ConnectingState connectingState;

    /**
     * 连接建立时的对象
     */
    private final WorkingState workingState;

    /**
     * 断开状态的对象
     */
    private final DisconnectedState disconnectedState;
    private final ConnectionFactory connectionFactory;
    private final ConnectDependencies dependencies;
    /**
     * Shared with the connecting state and with the connection the factory creates.
     */
    private final TokenProviderProxy sessionConfig;
    private final StatReporter statReporter;
    private final NetStatusBroadcastReceiver netStatusReceiver;

    public ConnectStateMachine(Environment environment,
                               ConnectionFactory connectionFactory,
                               ConnectorFetcher connectorFetcher,
                               RetryPolicy retryPolicy,
                               ConnectDependencies dependencies,
                               TokenProviderProxy sessionConfig,
                               StatReporter statReporter) {
        this.environment = environment;
        // Bound to the work thread's Looper, so every posted command is handled one at a time on
        // that thread.
        this.handler = new MachineHandler(environment.workThread.getLooper());
        this.dependencies = dependencies;
        this.sessionConfig = sessionConfig;
        this.statReporter = statReporter;
        this.connectionFactory = connectionFactory;
        this.idleState = new IdleState(this);
        this.dispatchingState = new DispatchingState(this, connectorFetcher);
        this.connectingState = new ConnectingState(this, sessionConfig, statReporter);
        this.workingState = new WorkingState(this, retryPolicy);
        this.disconnectedState = new DisconnectedState(this, retryPolicy, statReporter);
        // The machine starts idle; the first transition out of idle fires onStart for connection
        // listeners.
        currentState = this.idleState;

        /**
         * 网络状态监听
         */
        netStatusReceiver = new NetStatusBroadcastReceiver(this);
        // Network changes arrive through onNetConnect and onNetDisConnect; the receiver stays
        // registered until destroy unregisters it.
        environment.context.registerReceiver(netStatusReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Throws rather than blocking when called off the work thread, e.g. from the main thread.
     */
    private void ensureInThread() {
        if (!Thread.currentThread().equals(environment.workThread)) {
            throw new IllegalStateException(
                    "must call in thread[" + environment.workThread.getName() + "]");
        }
    }

    /**
     * Maps a status to one of the five state objects built in the constructor, so the same status
     * always yields the same object.
     */
    private State stateFor(ChannelStatus status) {
        switch (status) {
            case IDLE:
                return idleState;
            case DISPATCHING:
                return dispatchingState;
            case CONNECTING:
                return connectingState;
            case WORKING:
                return workingState;
            case DISCONNECTED:
                return disconnectedState;
            default:
                throw new IllegalStateException("illegal machine status = " + status);
        }
    }

    /**
     * Fans a send failure out to every send listener; the machine passes itself to the connection
     * factory as its callback.
     */
    @Override
    public void onSendFail(Packet packet, int errorCode, String reason) {
        if (environment.debug) {
            Logger3.debug(TAG, "onSendFail() called with: packet = [ %s ], code = [ %d ], msg = [ %s ]", packet, errorCode, reason);
        }
        for (PacketListener listener : sendListeners) {
            listener.onSendFail(packet, errorCode, reason);
        }
    }

    @Override
    public void onSendSuccess(Packet packet) {
        if (environment.debug) {
            Logger3.debug(TAG, "onSendSuccess() called with: packet = [ %s ]", packet);
        }
        for (PacketListener listener : sendListeners) {
            listener.onSendSuccess(packet);
        }
    }

    /**
     * The UTF-8 decoding is only for the debug log; listeners get the original bytes, and each
     * push is counted in stats.
     */
    @Override
    public void onReceive(byte[] bytes) {
        if (environment.debug) {
            Logger3.debug(TAG, "接收到 %s", new String(bytes, Charset.forName("UTF-8")));
        }
        statReporter.report("ucc", "receive_push");

        for (ReceiveListener listener : receiveListeners) {
            listener.onReceive(bytes);
        }
    }

    /**
     * Runs on the work thread; dispatch goes to whatever currentState is when the message is
     * handled, not when it was posted.
     */
    private class MachineHandler extends Handler {
        public MachineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QCMD_USER_CONNECT:
                    currentState.handleUserConnect();
                    break;
                case QCMD_USER_DISCONNECT:
                    currentState.handleUserDisconnect();
                    break;
                case QCMD_AUTO_CONNECT:
                    currentState.handleAutoConnect();
                    break;
                case QCMD_AUTO_DISCONNECT:
                    currentState.handleAutoDisconnect();
                    break;
                case QCMD_NET_CONNECTED:
                    currentState.handleNetConnect();
                    break;
                case QCMD_NET_DISCONNECTED:
                    currentState.handleNetDisconnect();
                    break;
                case QCMD_KICK_OFF:
                    currentState.handleKickOff();
                    break;
                case QCMD_SEND_PACKET:
                    // Only this command carries a payload, set in sendPacket through msg.obj.
                    final Packet packet = (Packet) msg.obj;
                    currentState.handlePacket(packet);
                    break;
                default:
                    Logger3.warn(TAG, "未定义事件");
                    // Unknown codes are reported with their numeric what value under the message
                    // key.
                    statReporter.reportWithParams("ucc", "unknown_cmd", RecyclableMapImp.obtain().put2("message", msg.what));
                    break;
            }
        }
    }

    /**
     * Rejects null with an NPE; duplicates are allowed, so adding the same listener twice makes it
     * called twice.
     */
    public boolean addConnectStatusListener(ConnectionListener connectionListener) {
        Objects.requireNonNull(connectionListener, "ConnectStatusListener cannot be null.");
        return connectStatusListeners.add(connectionListener);
    }

    public boolean addReceiveListener(ReceiveListener receiveListener) {
        Objects.requireNonNull(receiveListener, "OnReceiveListener cannot be null.");
        return receiveListeners.add(receiveListener);
    }

    public boolean addSendListener(PacketListener packetListener) {
        Objects.requireNonNull(packetListener, "OnPacketSendListener cannot be null.");
        return sendListeners.add(packetListener);
    }

    public boolean addStateListener(StateCycleListener handshakeStateListener) {
        Objects.requireNonNull(handshakeStateListener, "StateCycleListener cannot be null.");
        return stateListeners.add(handshakeStateListener);
    }

    /**
     * 延迟发送自动重连事件
     */
    public void autoConnect2(long delay) {
        Logger3.debug(TAG, "autoConnect() 自动重连 delay = %d", delay);
        // Posted with a delay, e.g. autoConnect2(3000) is handled about three seconds later on the
        // work thread; a pending one can be dropped with cancelMessages given its code.
        handler.sendEmptyMessageDelayed(QCMD_AUTO_CONNECT, delay);
    }

    /**
     * 清理掉所有状态改变的监听器
     */
    public void destroy() {
        // Clears all listeners and unregisters the network receiver, so later events reach no
        // listener; queued handler messages are left in place.
        stateListeners.clear();
        connectStatusListeners.clear();
        receiveListeners.clear();
        sendListeners.clear();
        environment.context.unregisterReceiver(netStatusReceiver);
        connection = null;

    }

    /**
     * Lazily builds the connection on first use from the work thread, passing this machine as
     * callback so send results and pushes come back here.
     */
    public Connection getConnection() {
        ensureInThread();
        if (connection == null) {
            connection = connectionFactory.create(environment, environment.workThread.getLooper(),
                    dependencies, sessionConfig, statReporter, this);
        }
        return connection;
    }

    /**
     * Returns the live list, not a copy, so callers on the work thread see and may change the
     * machine's own entries.
     */
    public List<Connector> getServerList() {
        ensureInThread();
        return serverList;
    }

    @Override
    public void onAutoDisconnect() {
        Logger3.debug(TAG, "onAutoDisconnect() 被动断连");
        handler.sendEmptyMessage(QCMD_AUTO_DISCONNECT);
    }

    @Override
    public void onNetConnect() {
        statReporter.report("ucc", "net_connect");
        handler.sendEmptyMessage(QCMD_NET_CONNECTED);
    }

    @Override
    public void onNetDisConnect() {
        statReporter.report("ucc", "net_disconnect");
        handler.sendEmptyMessage(QCMD_NET_DISCONNECTED);
    }

    public void notifyKickOff() {
        Logger3.debug(TAG, "kickOff() 被踢");
        handler.sendEmptyMessage(QCMD_KICK_OFF);
    }

    /**
     * Removes every queued message with this what code, including delayed ones not yet due.
     */
    public void cancelMessages(int msg) {
        ensureInThread();
        handler.removeMessages(msg);
    }

    /**
     * send a packet
     *
     * @param packet a packet
     */
    public void sendPacket(final Packet packet) {
        // Callable from any thread: the packet rides in msg.obj and reaches the current state's
        // handlePacket on the work thread.
        Message message = handler.obtainMessage();
        message.what = QCMD_SEND_PACKET;
        message.obj = packet;
        handler.sendMessage(message);
    }

    /**
     * Replaces the contents in place rather than the list reference, so a list earlier returned by
     * getServerList sees the new servers; a null argument throws after the list has been cleared.
     */
    public void setServerList(List<Connector> serverList) {
        ensureInThread();
        this.serverList.clear();
        this.serverList.addAll(serverList);
    }

    /**
     * 状态切换
     *
     * @param newChannelStatus 新的状态
     * @param reason           回调的原因
     */
    public void changeStatus(ChannelStatus newChannelStatus, Reason reason) {
        // Must run on the work thread. The order is fixed: exit old state, switch currentState,
        // notify raw state listeners, fire connection-level callbacks, and only then call onEnter
        // with the reason. Example: WORKING to IDLE with KICK_OFF fires onStop, onKickOff, then
        // onDisconnect, followed by idle's onEnter.
        ensureInThread();
        final State theState = stateFor(newChannelStatus);
        // Requesting the current status again is a no-op: no exit, enter or listener calls.
        if (currentState.equals(theState)) {
            return;
        }

        // old state
        State oldState = currentState;
        // Exit runs while currentState still points at the old state.
        oldState.onExit();
        // new state
        currentState = theState;
        // call state change observer
        for (StateCycleListener observer : stateListeners) {
            observer.onStateChanged(oldState.getStatus(), theState.getStatus());
        }
        //  call connection observer

        // start
        if (idleState.equals(oldState)) {
            // Leaving idle for any state counts as the connection starting.
            for (ConnectionListener connectionListener : connectStatusListeners) {
                connectionListener.onStart();
            }
        }

        // stop
        if (idleState.equals(theState)) {
            // Entering idle from any state counts as stopping.
            for (ConnectionListener connectionListener : connectStatusListeners) {
                connectionListener.onStop();
            }
        }

        if (Reason.KICK_OFF.equals(reason)) {
            // Kick-off is signalled by the reason, whichever states are involved.
            for (ConnectionListener connectionListener : connectStatusListeners) {
                connectionListener.onKickOff();
            }
        }

        // disconnect
        if (workingState.equals(oldState)) {
            // Only leaving working reports a disconnect; e.g. CONNECTING to DISCONNECTED fires
            // nothing here.
            for (ConnectionListener connectionListener : connectStatusListeners) {
                connectionListener.onDisconnect();
            }
        }

        // connect
        if (workingState.equals(theState)) {
            // Entering working is the only transition reported as connected.
            for (ConnectionListener connectionListener : connectStatusListeners) {
                connectionListener.onConnect();
            }
        }
        // new machine status
        theState.onEnter(reason);
    }

    /**
     * Counts the request and posts it; the current state decides on the work thread what a user
     * connect means.
     */
    public void userConnect2() {
        Logger3.info(TAG, "userConnect()");
        statReporter.report("ucc", "user_connect_start");
        handler.sendEmptyMessage(QCMD_USER_CONNECT);
    }

    public void userDisconnect2() {
        Logger3.info(TAG, "userDisconnect()");
        statReporter.report("ucc", "user_disconnect_start");
        handler.sendEmptyMessage(QCMD_USER_DISCONNECT);
    }

    /**
     * Reads currentState without the thread check, so it can be called from any thread.
     */
    public ChannelStatus getStatus() {
        return currentState.getStatus();
    }

    public Handler getHandler() {
        return handler;
    }


}
