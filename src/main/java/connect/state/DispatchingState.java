/*
 * Fetches the list of connectors to connect to, then hands it to the machine for the connecting
 * state. Each fetch draws a callback proxy from a pool that is given this state as its Generator,
 * and the proxy returns itself to the pool after dispatch. The most recent proxy is kept in
 * current, and results from any other proxy are ignored, so only the latest fetch can move the
 * machine. An error or an empty result goes to DISCONNECTED; a non-empty list goes to CONNECTING.
 */
package connect.state;

import log.Logger3;
import app.connect.machine.ConnectStateMachine;
import app.symera.DataCallbackProxy;
import pool.CallbackHolder;
import pool.Generator;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;
import strings.StringKeys;
import connector.Connector;
import connector.ConnectorFetcher;
import base.State;
import callback.DataCallback3;

import java.util.List;

public class DispatchingState extends State implements Generator<DataCallbackProxy<List<Connector>>> {
    private static final String TAG = "[ucc]DispatchingState";

    /**
     * Proxy of the fetch in flight; results are accepted only from this instance, and onExit sets
     * it to null.
     */
    private DataCallbackProxy<List<Connector>> current;
    private final ConnectorFetcher connectorFetcher;
    /**
     * Pool of callback proxies that builds new ones through generate() of this state.
     */
    private final CallbackHolder<DataCallbackProxy<List<Connector>>> callbackHolder = new CallbackHolder<>(2, this);

    public DispatchingState(ConnectStateMachine machine, ConnectorFetcher connectorFetcher) {
        super(ChannelStatus.DISPATCHING, machine);
        this.connectorFetcher = connectorFetcher;
    }

    private void fetchConnectors2() {
        Logger3.d(TAG, "fetchConnectors()");

        // Replaces current before fetching, so a result from an earlier fetch no longer matches
        // and is dropped.
        current = callbackHolder.obtain();

        connectorFetcher.fetch(current);
    }

    @Override
    public DataCallbackProxy<List<Connector>> generate() {
        final DataCallbackProxy<List<Connector>> proxy = new DataCallbackProxy<List<Connector>>() {

            @Override
            protected void afterDispatch() {
                synchronized (callbackHolder) {
                    callbackHolder.release(this);
                }
            }

            @Override
            public void recycle() {

            }
        };
        proxy.resume(machine.getHandler(), new DataCallback3<List<Connector>>() {
            @Override
            public void onError(int code, String errorMsg, Object... args) {

                Logger3.e(TAG, "onError() called with: code = [ %d ], errorMsg = [ %s ]", code, errorMsg);
                // A stale or post-exit error is only logged; it must not move the machine.
                if (current != proxy) {
                    Logger3.w(TAG, "状态已经转移了");
                    return;
                }

                machine.changeStatus(ChannelStatus.DISCONNECTED, Reason.FETCH_CONNECTOR_FAIL);

            }

            @Override
            public void onData(List<Connector> connectors) {
                Logger3.i(TAG, "fetchConnectors() success");
                if (current != proxy) {
                    Logger3.w(TAG, "状态已经转移");
                    return;
                }
                // A null or empty list is treated like a fetch error, since ConnectingState would
                // otherwise fail at once with nothing to try.
                if (connectors == null || connectors.isEmpty()) {
                    Logger3.e(TAG, "没有连接节点");
                    machine.changeStatus(ChannelStatus.DISCONNECTED, Reason.FETCH_CONNECTOR_FAIL);
                    return;
                }
                // The list is stored before the state change so ConnectingState can read it in its
                // onEnter.
                machine.setServerList(connectors);
                machine.changeStatus(ChannelStatus.CONNECTING, Reason.FETCH_CONNECTOR_SUCCESS);
            }
        });

        return proxy;
    }

    @Override
    public void onEnter(Reason reason) {
        fetchConnectors2();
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
        Logger3.w(TAG, "不应该受到被动断开的通知");
    }

    @Override
    public void handleUserDisconnect() {
        machine.changeStatus(ChannelStatus.IDLE, Reason.USER_DISCONNECT);
    }

    @Override
    public void handleKickOff() {
        machine.changeStatus(ChannelStatus.IDLE, Reason.KICK_OFF);
    }

    @Override
    public void handleSendMessage(Packet packet) {
        machine.replyError(packet, 2001, machine.environment.getString(StringKeys.NOT_CONNECTED));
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
    public void onExit() {
        current = null;
    }
}
