// Stand-in for ANet (networksdk) anet.channel.Session: a connection to one host that sends
// requests. Subclasses connect, send and close; the base keeps the host, port, kind, sequence id
// and the last status (0 connected, 1 connecting, 2 connect failed, 6 closed) that notifyStatus
// reports.
package anet.channel;

import android.content.Context;

import anet.channel.entity.ConnType;
import anet.channel.request.Cancelable;
import anet.channel.request.Request;

public abstract class Session {

    protected final Context mContext;
    protected String mIp;
    protected int mPort;
    protected ConnType mConnType;
    protected final String mSeq;
    protected final String mHost;
    private volatile int status = -1;

    public Session(Context context, e.a_2 connInfo) {
        this.mContext = context;
        this.mSeq = connInfo.seq;
        this.mHost = connInfo.url;
    }

    public abstract void connect();

    public abstract void close();

    public abstract Cancelable request(Request request, RequestCb callback);

    public abstract boolean isAvailable();

    protected abstract Runnable getRecvTimeOutRunnable();

    /** Closes the session; the flag says whether a reconnect may follow, which this stand-in never does. */
    public void close(boolean reconnect) {
        close();
    }

    /**
     * Sends a keep-alive frame; force sends it even when traffic was seen lately. The custom
     * gateway sessions hold no connection between requests and have none to send.
     */
    public void ping(boolean force) {
    }

    protected void notifyStatus(int status, e.b_2 event) {
        this.status = status;
        q.a_2.f("Session", "status changed", mSeq, "status", status, "event", event == null ? null : event.type);
    }

    public int getStatus() {
        return status;
    }
}
