/*
 * Gives one emptiness test across several value types; isEmptyString just routes a String through
 * it.
 */
package app.network2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class EmptyUtil {
    private static transient ISurgeon $surgeonFlag;

    public static boolean isEmpty(Object item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-663079855")) {
            return (Boolean) surgeon.surgeon$dispatch("-663079855", new Object[]{item});
        }
        if (item == null) {
            return true;
        } else {
            // Numbers count as empty when zero or negative, so 0L and -1 are empty while 5 is not.
            // A Double NaN fails the comparison and counts as non-empty.
            if (item instanceof Long) {
                if ((Long) item <= 0) {
                    return true;
                }
            } else if (item instanceof Integer) {
                if ((Integer) item <= 0) {
                    return true;
                }
            } else if (item instanceof Double) {
                if ((Double) item <= 0) {
                    return true;
                }
            } else if (item instanceof String) {
                // Only length 0 counts, so " " is not empty.
                if (((String) item).length() == 0) {
                    return true;
                }
            } else if (item instanceof List<?>) {
                if (((List<?>) item).size() <= 0) {
                    return true;
                }
            }
            // Any other non-null type, such as Float, Map or Set, always counts as non-empty.
            return false;
        }
    }

    public static boolean isEmptyString(String item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-33657366")) {
            return (Boolean) surgeon.surgeon$dispatch("-33657366", new Object[]{item});
        }
        return isEmpty(item);
    }
}
