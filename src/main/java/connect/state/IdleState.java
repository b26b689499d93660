/*
 * Resting state with no connection and no automatic retry. Entering it cancels pending machine
 * messages of two kinds; only a user connect or a send attempt starts a new cycle through
 * DISPATCHING, and other events are only logged.
 */
package connect.state;

import log.Logger3;
import app.connect.machine.ConnectStateMachine;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;
import strings.StringKeys;
import base.State;

public class IdleState extends State {
    private static final String TAG = "[ucc]IdleState";

    public IdleState(ConnectStateMachine machine) {
        super(ChannelStatus.IDLE, machine);
    }

    @Override
    public void handleUserConnect() {
        machine.changeStatus(ChannelStatus.DISPATCHING, Reason.USER_CONNECT);
    }

    @Override
    public void handleAutoConnect() {
        Logger3.e(TAG, "异常事件 handleAutoConnect()");
    }

    @Override
    public void handleAutoDisconnect() {
        Logger3.e(TAG, "异常事件 handleAutoDisconnect()");
    }

    @Override
    public void handleNetConnect() {
        Logger3.i(TAG, "网络连上");
    }

    @Override
    public void handleNetDisconnect() {
        Logger3.i(TAG, "网络断开");

    }

    @Override
    public void handleUserDisconnect() {
        Logger3.w(TAG, "无效调用 handleUserDisconnect()");
    }

    @Override
    public void handleKickOff() {
        Logger3.e(TAG, "异常事件 handleKickOff()");
    }

    @Override
    public void onEnter(Reason reason) {
        // Clears queued messages of kinds 1004 and 1002 so none act on the machine while it is
        // idle.
        machine.cancelMessages(1004);
        machine.cancelMessages(1002);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void handleSendMessage(Packet packet) {
        Logger3.w(TAG, "无效调用 handleSendMessage()");
        // A send while idle starts a connection with USER_CONNECT, but the packet itself is not
        // kept and is rejected with 2001.
        machine.changeStatus(ChannelStatus.DISPATCHING, Reason.USER_CONNECT);
        machine.replyError(packet, 2001, machine.environment.getString(StringKeys.IDLE_SEND));
    }
}
