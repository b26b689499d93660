package inspector;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Headers held as name/value pairs in their order, for the inspector's request and response views.
 */
public class PairHeaders {

    private final ArrayList<Pair<String, String>> headers;

    public PairHeaders(ArrayList<Pair<String, String>> headers) {
        this.headers = headers == null ? new ArrayList<Pair<String, String>>() : headers;
    }

    public int headerCount() {
        return headers.size();
    }

    public String headerName(int index) {
        return headers.get(index).first;
    }

    public String headerValue(int index) {
        return headers.get(index).second;
    }

    /** The value of the first header of that name (names match in any case), or null. */
    public String firstHeaderValue(String name) {
        for (Pair<String, String> header : headers) {
            if (name.equalsIgnoreCase(header.first)) {
                return header.second;
            }
        }
        return null;
    }
}
