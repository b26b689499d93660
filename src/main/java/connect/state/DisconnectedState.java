/*
 * Waits after a lost or failed connection and then decides how to reconnect. On entry it asks the
 * retry policy for a delay; a negative delay gives up to IDLE, otherwise the machine is asked to
 * auto-connect after that delay. When a retry is triggered, by auto-connect, network recovery or a
 * send attempt, the stored reason picks whether to fetch servers again or reconnect straight away.
 */
package connect.state;

import log.Logger3;
import app.connect.machine.ConnectStateMachine;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.dependencies.ConnectPolicy;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import cn.selberix.ucc.tools.stat.StatReporter;
import strings.StringKeys;
import base.State;

public class DisconnectedState extends State {
    private static final String TAG = "[ucc]DisconnectedState";

    private final ConnectPolicy retryPolicy;
    private final StatReporter statReporter;
    /**
     * Reason this state was entered with, read by retryByReason; cleared on exit.
     */
    private Reason lastReason = null;

    public DisconnectedState(ConnectStateMachine machine, ConnectPolicy retryPolicy, StatReporter statReporter) {
        super(ChannelStatus.DISCONNECTED, machine);
        this.retryPolicy = retryPolicy;
        this.statReporter = statReporter;
    }

    @Override
    public void onEnter(Reason reason) {
        this.lastReason = reason;
        long delay = retryPolicy.delayFor(reason);
        if (delay < 0) {// 放弃
            machine.changeStatus(ChannelStatus.IDLE, Reason.USER_NO_RETRY);
        } else {
            Logger3.w(TAG, "延时重连 delay = %d", delay);
            statReporter.report("ucc","delay_connect", RecyclableMapImp.obtain().put2("k1", delay));
            machine.autoConnect2(delay);
        }
    }

    /**
     * Server fetch and refusal failures go back to DISPATCHING for a new server list; connect,
     * token and auto-disconnect failures go to CONNECTING, reusing the list the machine already
     * holds.
     */
    private void retryByReason() {
        switch (lastReason) {
            case FETCH_CONNECTOR_FAIL:
            case CONNECT_REFUSED:
                machine.changeStatus(ChannelStatus.DISPATCHING, Reason.AUTO_CONNECT);
                break;
            case AUTO_DISCONNECT:
            case CONNECT_FAIL:
            case FETCH_TOKEN_FAIL:
                machine.changeStatus(ChannelStatus.CONNECTING, Reason.AUTO_CONNECT);
                break;
            default:
                machine.changeStatus(ChannelStatus.DISPATCHING, Reason.AUTO_CONNECT);
        }
    }

    @Override
    public void handleAutoConnect() {
        retryByReason();
    }

    @Override
    public void handleAutoDisconnect() {
        Logger3.e(TAG, "异常事件 handleAutoDisconnect()");
    }

    @Override
    public void handleNetConnect() {
        Logger3.w(TAG, "网络连上");
        retryByReason();
    }

    @Override
    public void handleNetDisconnect() {
        Logger3.i(TAG, "网络断开");
    }

    @Override
    public void handleKickOff() {
        machine.changeStatus(ChannelStatus.IDLE, Reason.KICK_OFF);

    }

    @Override
    public void handleUserConnect() {
        machine.changeStatus(ChannelStatus.DISPATCHING, Reason.USER_CONNECT);
    }

    @Override
    public void handleUserDisconnect() {
        machine.changeStatus(ChannelStatus.IDLE, Reason.USER_DISCONNECT);
    }

    /**
     * The packet is rejected with 2001 rather than queued, and the retry starts immediately
     * instead of waiting out the delay.
     */
    @Override
    public void handleSendMessage(Packet packet) {
        Logger3.i(TAG, "马上重连");
        machine.replyError(packet, 2001, machine.environment.getString(StringKeys.RECONNECTING));
        retryByReason();
    }

    @Override
    public void onExit() {
        lastReason = null;
        // Drops any pending machine messages of kind 1002 so none fire after leaving this state.
        machine.cancelMessages(1002);
    }
}
