/*
 * Closes a Closeable without letting failures escape: null is ignored, and an exception from close
 * is printed rather than thrown, so it can sit in finally blocks.
 */
package app.common;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Closeable;

public class IoUtils {
    private static transient ISurgeon $surgeonFlag;

    public static void closeQuietly(Closeable closeable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1678623086")) {
            surgeon.surgeon$dispatch("-1678623086", new Object[]{closeable});
            return;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
