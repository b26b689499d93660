package cn.selberix.ucc.core.export.dependencies;

import cn.selberix.ucc.core.export.constants.Reason;

/** How long the long connection waits before it tries again after a failure. */
public interface IReconnectStrategy {
    long getDelay(Reason reason);

    /** The connection is up again: the waits start over. */
    void onConnected();
}
