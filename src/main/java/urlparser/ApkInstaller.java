package urlparser;

import android.net.Uri;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Parses query-style parameters (name to first value, in order) from a URL, or, when given the
 * path of an existing file such as the app's APK, from that archive's ZIP comment.
 */
public final class ApkInstaller {

    private ApkInstaller() {
    }

    public static SharePlatform parse(String url) throws Exception {
        Uri uri;
        if (new File(url).isFile()) {
            try (ZipFile zip = new ZipFile(url)) {
                String comment = zip.getComment();
                uri = Uri.parse("?" + (comment == null ? "" : comment.trim()));
            }
        } else {
            uri = Uri.parse(url);
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return new SharePlatform(new SharePlatform.Item(params));
    }
}
