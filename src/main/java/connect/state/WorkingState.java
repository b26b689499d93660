/*
 * Active state with an open connection. Outgoing packets go straight to the connection, entry
 * notifies the policy listener, and user disconnect or kick-off closes the connection and returns
 * to IDLE. A disconnect the user did not ask for goes to DISCONNECTED with AUTO_DISCONNECT, which
 * DisconnectedState retries through CONNECTING with the existing server list.
 */
package connect.state;

import log.Logger3;
import app.connect.machine.ConnectStateMachine;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.dependencies.ConnectPolicy;
import cn.selberix.ucc.core.export.entity.Packet;
import base.State;

public class WorkingState extends State {
    private static final String TAG = "[ucc]WorkingState";

    private final ConnectPolicy listener;

    public WorkingState(ConnectStateMachine machine, ConnectPolicy listener) {
        super(ChannelStatus.WORKING, machine);
        this.listener = listener;
    }

    @Override
    public void handleUserConnect() {
        Logger3.w(TAG, "无效调用 handleUserConnect()");
    }

    @Override
    public void handleAutoConnect() {
        Logger3.e(TAG, "异常事件 handleAutoConnect()");
    }

    /**
     * No close here, unlike the user and kick-off paths; the machine moves on with the
     * AUTO_DISCONNECT reason.
     */
    @Override
    public void handleAutoDisconnect() {
        machine.changeStatus(ChannelStatus.DISCONNECTED, Reason.AUTO_DISCONNECT);
    }

    @Override
    public void handleNetConnect() {
        Logger3.i(TAG, "网络连上");
    }

    @Override
    public void handleNetDisconnect() {
        Logger3.w(TAG, "网络断开");

    }

    @Override
    public void handleUserDisconnect() {
        // Closes first so that IDLE, which never closes anything itself, is entered with no live
        // connection.
        machine.getConnection().close();

        machine.changeStatus(ChannelStatus.IDLE, Reason.USER_DISCONNECT);
    }

    @Override
    public void handleKickOff() {
        machine.getConnection().close();

        machine.changeStatus(ChannelStatus.IDLE, Reason.KICK_OFF);

    }



    @Override
    public void onEnter(Reason reason) {
        // Called on each entry, so every successful connect cycle notifies the listener once.
        listener.onConnected();
    }

    @Override
    public void onExit() {

    }


    @Override
    public void handleSendMessage(Packet packet) {
        machine.getConnection().send(packet);
    }
}
