package app.ucc.support;

import android.os.SystemClock;

import cn.selberix.ucc.core.export.dependencies.IRetryPolicy;
import cn.selberix.ucc.core.export.entity.Packet;
import pool.CallbackHolder;
import pool.Generator;
import pool.Recyclable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息重发策略
 *
 * 发送超过最大时间 or 重试次数达到上限时放弃
 */
public class PacketRetryPolicy implements IRetryPolicy {

    private final int maxRetries;
    private final long timeoutMillis;

    public PacketRetryPolicy(int maxRetries, long timeoutMillis) {
        this.maxRetries = maxRetries;
        this.timeoutMillis = timeoutMillis;
    }

    private final ConcurrentHashMap<Packet, BackoffState> retryStates = new ConcurrentHashMap<>();
    private final CallbackHolder<BackoffState> statePool = new CallbackHolder<>(8, new Generator<BackoffState>() {
        @Override
        public BackoffState generate() {
            return new BackoffState();
        }
    });

    /**
     *
     * @param reason 失败原因
     * @param sendTime 开始发送的时间
     * @param packet 消息体
     * @return 大于等于0表示多少ms后重新发送, -1表示不需要
     */
    @Override
    public long getRetryDelay(int reason, long sendTime, Packet packet) {
        if (SystemClock.elapsedRealtime() >= (sendTime + timeoutMillis)) {
            retryStates.remove(packet);
            return -1;
        }

        BackoffState backoffState = retryStates.get(packet);
        if (backoffState != null) {
            backoffState.attemptCount += 1;
        } else {
            backoffState = statePool.obtain();
            retryStates.put(packet, backoffState);
        }
        if (backoffState.attemptCount >= maxRetries) {
            retryStates.remove(packet);
            return -1;
        }

        switch (reason) {
            case 1003:
                return backoffState.nextConnectDelay();
            // 立马重新发送
            case 1004:
                return 0;
            case 2001:
                return backoffState.nextTokenDelay();
            default:
                return 10 * 1000;
        }
    }

    public PacketRetryPolicy() {
        this(3, 2 * 60 * 1000L);
    }

    @Override
    public void remove(Packet packet) {
        retryStates.remove(packet);
    }


    /**
     * 单个消息的重试状态
     */
    private static class BackoffState implements Recyclable {
        private long tokenDelay = 2000;
        private long connectDelay = 2000;
        private int attemptCount = 1;

        public long nextConnectDelay() {
            long delay = connectDelay;
            if (connectDelay > 5000) {
                connectDelay = 10000;
            } else {
                connectDelay <<= 1;
            }
            return delay;
        }

        public long nextTokenDelay() {
            long delay = tokenDelay;
            if (tokenDelay > 5000) {
                tokenDelay = 10000;
            } else {
                tokenDelay <<= 1;
            }
            return delay;
        }

        @Override
        public void recycle() {
            this.attemptCount = 1;
            this.tokenDelay = 2000;
            this.connectDelay = 2000;
        }
    }
}
