/*
 * Hands out process-wide integer ids from 1 up to 0xFFFFFF in order, then wraps back to 1, using a
 * lock-free compare-and-set loop on one shared AtomicInteger.
 */
package app.common;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator2 {
    private static transient ISurgeon $surgeonFlag;
    private static final AtomicInteger counter = new AtomicInteger(1); // 起始ID为1

    public static int nextId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1328194980")) {
            return (Integer) surgeon.surgeon$dispatch("-1328194980", new Object[0]);
        }
        int id, next;
        do {
            id = counter.get();
            next = id + 1;
            // 超过0xFFFFFF后回到1
            if (next > 0xFFFFFF) {
                next = 1;
            }
        } while (!counter.compareAndSet(id, next));
        return id;
    }
}
