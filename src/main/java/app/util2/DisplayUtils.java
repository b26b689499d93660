/*
 * Converts between dp and pixels and reads the screen size. It uses the context's display metrics
 * for span counts and dp conversion, and the system Resources for screen width and height.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class DisplayUtils {
    private static transient ISurgeon $surgeonFlag;

    public static int getSpanCount(Context ctx, int itemWidthDp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-169771555")) {
            return (Integer) surgeon.surgeon$dispatch("-169771555", new Object[]{ctx, itemWidthDp});
        }
        // Divides the screen width in dp by the item width in dp and rounds to the nearest
        // integer. Example: 1080 px at density 3 is 360 dp, so 120 dp items give 3.
        int spanCount = Math.round((float) ctx.getResources().getDisplayMetrics().widthPixels / (itemWidthDp * ctx.getResources().getDisplayMetrics().density));
        // Rounding gives 0 when an item is more than twice the screen width, so at least one
        // column is kept.
        return spanCount != 0 ? spanCount: 1;
    }

    public static int dpToPx(Context context,float dp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1330860273")) {
            return (Integer) surgeon.surgeon$dispatch("1330860273", new Object[]{context, dp});
        }
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getSystemScreenHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1150647970")) {
            return (Integer) surgeon.surgeon$dispatch("-1150647970", new Object[0]);
        }
        // Reads the metrics of the system Resources, not those of any particular context.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getSystemScreenWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1398730693")) {
            return (Integer) surgeon.surgeon$dispatch("1398730693", new Object[0]);
        }
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
