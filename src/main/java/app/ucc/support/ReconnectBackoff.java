package app.ucc.support;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.dependencies.IReconnectStrategy;

/**
 * Backoff 退避重试
 *
 * 指数增长
 */
public class ReconnectBackoff implements IReconnectStrategy {

    private final long connectorMaxDelay;
    private final long tokenMaxDelay;
    private final long connectMaxDelay;
    private final long connectorBaseDelay;
    private final long tokenBaseDelay;
    private final long connectBaseDelay;

    private long connectorDelay;
    private long tokenDelay;
    private long connectDelay;
    private final ConnectivityManager connectivityManager;

    public ReconnectBackoff(Application application, long connectorMaxDelay, long tokenMaxDelay, long connectMaxDelay, long connectorBaseDelay, long tokenBaseDelay, long connectBaseDelay) {
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectorMaxDelay = connectorMaxDelay;
        this.tokenMaxDelay = tokenMaxDelay;
        this.connectMaxDelay = connectMaxDelay;
        this.connectorBaseDelay = connectorBaseDelay;
        this.tokenBaseDelay = tokenBaseDelay;
        this.connectBaseDelay = connectBaseDelay;

        this.connectorDelay = connectorBaseDelay;
        this.tokenDelay = tokenBaseDelay;
        this.connectDelay = connectBaseDelay;
    }

    /**
     * 网络是否联通
     */
    private boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        } else {
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
    }

    @Override
    public long getDelay(Reason reason) {
        // 没网, 直接返回默认
        if (!isNetworkAvailable()) {
            return 30 * 1000;
        }
        // 拉取 Connector 失败 or 连接被拒绝
        if (Reason.FETCH_CONNECTOR_FAIL.equals(reason) || Reason.CONNECT_REFUSED.equals(reason)) {
            long delay = connectorDelay;
            if (connectorDelay > connectorMaxDelay >>> 1) {
                connectorDelay = connectorMaxDelay;
            } else {
                connectorDelay <<= 1;
            }
            return delay;
        }
        // Token 没拿到
        else if (Reason.FETCH_TOKEN_FAIL.equals(reason)) {
            long delay = tokenDelay;
            if (tokenDelay > tokenMaxDelay >>> 1) {
                tokenDelay = tokenMaxDelay;
            } else {
                tokenDelay <<= 1;
            }
            return delay;
        }
        // Connect 失败
        else if (Reason.CONNECT_FAIL.equals(reason)) {
            long delay = connectDelay;
            if (connectDelay > connectMaxDelay >>> 1) {
                connectDelay = connectMaxDelay;
            } else {
                connectDelay <<= 1;
            }
            return delay;
        }
        return 3 * 1000;
    }

    @Override
    public void onConnected() {
        connectorDelay = connectorBaseDelay;
        tokenDelay = tokenBaseDelay;
        connectDelay = connectBaseDelay;
    }

    public ReconnectBackoff(Application application) {
        this(application, 60 * 1000, 60 * 1000, 60 * 1000, 2 * 1000, 2 * 1000, 2 * 1000);
    }
}
