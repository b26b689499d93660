/*
 * Walks an exception's cause chain to its deepest cause and formats that cause as text, with
 * defaults for null. getRootClassAndMessage and getRootMessage both reduce their argument through
 * getRootCause first. Each method first hands the call to the ISurgeon in $surgeonFlag when
 * InstrumentAPI reports support for that method's id.
 */
package cn.gardero.im.common.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ThrowUtil {
    private static transient ISurgeon $surgeonFlag;

    public static Throwable getRootCause(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1348005032")) {
            return (Throwable) surgeon.surgeon$dispatch("-1348005032", new Object[]{throwable});
        }
        if (throwable != null) {
            // For example, a RuntimeException caused by an IOException returns the IOException; a
            // throwable with no cause returns itself, and null returns null.
            while (throwable.getCause() != null) {
                throwable = throwable.getCause();
            }
        }
        return throwable;
    }

    public static String getRootClassAndMessage(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1939807502")) {
            return (String) surgeon.surgeon$dispatch("1939807502", new Object[]{throwable});
        }
        throwable = getRootCause(throwable);
        if (throwable == null) {
            return "null error";
        }
        // Class.toString adds a "class " prefix, so the text reads like "class
        // java.io.IOException, reason", and a null message shows as "null".
        return throwable.getClass() + ", " + throwable.getMessage();
    }

    public static String getRootMessage(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-393976913")) {
            return (String) surgeon.surgeon$dispatch("-393976913", new Object[]{throwable});
        }
        throwable = getRootCause(throwable);
        String name = throwable == null ? "" : throwable.getMessage();
        // Both a null throwable and a null message give an empty string.
        return name == null ? "" : name;
    }


}
