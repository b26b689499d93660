package cn.selberix.ucc.core.export.dependencies;

import cn.selberix.ucc.core.export.entity.Packet;

/** Holds back a packet when too many are being sent at once. */
public interface ISendLimiter {
    /** Fills {@code result}: whether the packet is held back, and why. */
    void check(Packet packet, int concurrencyCount, Result result);

    class Result {
        public boolean limited;
        public String message;
    }
}
