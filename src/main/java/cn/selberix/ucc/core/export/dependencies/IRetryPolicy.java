package cn.selberix.ucc.core.export.dependencies;

import cn.selberix.ucc.core.export.entity.Packet;

/** Decides whether and when a packet that failed to send is sent again. */
public interface IRetryPolicy {
    /** Milliseconds until the packet is sent again (0 or more), or -1 to give it up. */
    long getRetryDelay(int reason, long sendTime, Packet packet);

    /** Drops what is kept for the packet. */
    void remove(Packet packet);
}
