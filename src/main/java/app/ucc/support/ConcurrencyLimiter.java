package app.ucc.support;

import cn.selberix.ucc.core.export.dependencies.ISendLimiter;
import cn.selberix.ucc.core.export.entity.Packet;

public class ConcurrencyLimiter implements ISendLimiter {

    private final int maxConcurrentSend;

    public ConcurrencyLimiter(int max) {
        this.maxConcurrentSend = max;
    }

    @Override
    public void check(Packet packet, int concurrencyCount, ISendLimiter.Result result) {
        result.limited = concurrencyCount >= maxConcurrentSend;
        if (result.limited) {
            result.message = "同时发送消息超过" + maxConcurrentSend + "条";
        }
    }

    public ConcurrencyLimiter() {
        this(200);
    }
}
