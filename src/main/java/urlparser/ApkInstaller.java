package urlparser;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses a URL; ParamParser reads the query parameters of the parsed item.
 */
public final class ApkInstaller {

    private ApkInstaller() {
    }

    /** Null for an opaque URL (such as mailto:), which has no query to read. */
    public static SharePlatform parse(String url) {
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return new SharePlatform(new SharePlatform.Item(params));
    }
}
