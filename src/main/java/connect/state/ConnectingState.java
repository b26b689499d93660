/*
 * Drives one connection attempt cycle over the server list that the machine holds, trying each
 * connector in order until one succeeds. onEnter copies the list and starts timing, connectNext
 * opens the next connector, and connectTo builds a callback proxy whose result either moves the
 * machine to WORKING or advances to the next connector. The proxy last handed out is kept in
 * currentProxy, and callbacks from any other proxy are ignored. When every connector has failed,
 * the machine goes to DISCONNECTED with the reason from the last failure.
 */
package connect.state;

import log.Logger3;
import app.connect.machine.ConnectStateMachine;
import app.symera.StatusCallbackProxy;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import cn.selberix.ucc.tools.stat.StatReporter;
import strings.StringKeys;
import connector.Connector;
import base.State;
import callback2.Callback2;
import token.TokenProviderProxy;

import java.util.ArrayList;
import java.util.List;

public class ConnectingState extends State {
    private static final String TAG = "[ucc]ConnectingState";

    /**
     * Snapshot of the machine's server list taken on entry; onExit clears it, otherwise each
     * entry's addAll would append duplicates.
     */
    private final List<Connector> connectors = new ArrayList<>();
    /**
     * Index of the next connector to try; it is already past the connector currently being
     * attempted.
     */
    private int connectorIndex = 0;
    /**
     * Stat start token for the whole cycle, shared by the final fail report and the success
     * report.
     */
    private volatile long startTime = 0;

    /**
     * Identifies the only attempt whose callbacks still count; onExit sets it to null so late
     * callbacks from any attempt are dropped.
     */
    private StatusCallbackProxy currentProxy;

    private final TokenProviderProxy tokenProvider;
    private final StatReporter statReporter;

    public ConnectingState(ConnectStateMachine machine,
                           TokenProviderProxy tokenProvider,
                           StatReporter statReporter) {
        super(ChannelStatus.CONNECTING, machine);
        this.tokenProvider = tokenProvider;
        this.statReporter = statReporter;
    }

    private void connectNext(Reason reason) {
        // A nonzero index means an earlier attempt ran, so its connection is closed before the
        // next one opens; on the first call from onEnter nothing is closed.
        if (connectorIndex != 0) {
            machine.getConnection().close();
        }
        // Example: with three connectors, failures advance the index 1, 2, 3; at 3 the list is
        // exhausted and the cycle fails with the last error's reason. An empty list fails at once
        // with CONNECT_FAIL from onEnter.
        if (connectorIndex >= connectors.size()) {
            statReporter.fail(startTime, "ucc", "connect_fail", 2002, machine.environment.getString(StringKeys.CONNECT_FAILED));
            machine.changeStatus(ChannelStatus.DISCONNECTED, reason);
        } else {
            Connector connector = connectors.get(connectorIndex++);
            currentProxy = connectTo(connector);
            machine.getConnection().connect(connector, currentProxy);
        }

    }

    /**
     * Builds a fresh proxy per attempt, bound to the machine's handler; the per-attempt net stat
     * is reported before the staleness check, so it is recorded even for abandoned attempts.
     */
    private StatusCallbackProxy connectTo(final Connector connector) {
        final long netStart = statReporter.start("ucc", "connect_net_start", RecyclableMapImp.obtain().put2("k1", connector.getAddress()));
        final StatusCallbackProxy proxy = new StatusCallbackProxy();
        proxy.resume(machine.getHandler(), new Callback2() {
            @Override
            public void onError(int code, String errorMsg, Object... args) {
                Logger3.e(TAG, "回调建连失败 onError() called with: code = [ %d ], errorMsg = [ %s ]", code, errorMsg);

                statReporter.fail(netStart, "ucc", "connect_net_fail", code, errorMsg);

                if (currentProxy != proxy) {
                    Logger3.w(TAG, "状态已经转移了");
                    return;
                }
                // Each failure tries the next connector and only picks the reason that is used if
                // this was the last one; 5000004 also drops the cached token first.
                switch (code) {
                    case 1005:
                        connectNext(Reason.CONNECT_REFUSED);
                        break;
                    case 3000:
                        connectNext(Reason.FETCH_TOKEN_FAIL);
                        break;
                    case 5000004:
                        tokenProvider.clearCache();
                        connectNext(Reason.FETCH_TOKEN_FAIL);
                        break;
                    default:
                        connectNext(Reason.CONNECT_FAIL);
                }
            }

            @Override
            public void onSuccess() {
                Logger3.i(TAG, "回调建连成功");

                statReporter.success(netStart, "ucc", "connect_net_success");

                if (currentProxy != proxy) {
                    Logger3.w(TAG, "状态已经转移了");
                    return;
                }

                // The cycle-wide success uses startTime, separate from the per-connector netStart
                // above.
                statReporter.success(startTime, "ucc", "connect_success");

                machine.changeStatus(ChannelStatus.WORKING, Reason.CONNECT_SUCCESS);
            }
        });
        return proxy;
    }

    @Override
    public void onEnter(Reason reason) {
        // The index is 0 here, left that way by onExit or the constructor, so the first
        // connectNext does not close anything.
        connectors.addAll(machine.getServerList());
        startTime = statReporter.start("ucc", "connect_start");
        connectNext(Reason.CONNECT_FAIL);
    }


    @Override
    public void handleKickOff() {
        machine.getConnection().close();
        machine.changeStatus(ChannelStatus.IDLE, Reason.KICK_OFF);
    }

    @Override
    public void handleUserDisconnect() {
        machine.getConnection().close();
        machine.changeStatus(ChannelStatus.IDLE, Reason.USER_DISCONNECT);
    }

    @Override
    public void onExit() {
        currentProxy = null;
        connectors.clear();
        connectorIndex = 0;
    }

    @Override
    public void handleSendMessage(Packet packet) {
        machine.replyError(packet, 2001, machine.environment.getString(StringKeys.NOT_CONNECTED));
    }

    @Override
    public void handleUserConnect() {
        Logger3.w(TAG, "无效调用 handleUserConnect()");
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
        Logger3.w(TAG, "网络断开");
    }

}
