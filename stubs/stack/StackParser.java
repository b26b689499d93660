// Stand-in for MetricKit's native stack parser: turns the trust stack of a tombstone report (a JSON array of
// frames, each a line or an object with a hex "pc", "lib" and "symbol") into one frame a line.
package stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class StackParser {
    public static String parse(JSONArray frames) throws JSONException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < frames.length(); i++) {
            Object frame = frames.get(i);
            if (frame instanceof JSONObject) {
                JSONObject f = (JSONObject) frame;
                long pc = Long.parseLong(f.getString("pc").replaceFirst("^0x", ""), 16);
                out.append(String.format(Locale.US, "#%02d pc %016x %s", i, pc, f.optString("lib")));
                String symbol = f.optString("symbol");
                if (!symbol.isEmpty()) {
                    out.append(" (").append(symbol).append(')');
                }
            } else {
                out.append(frame);
            }
            out.append('\n');
        }
        return out.toString();
    }
}
