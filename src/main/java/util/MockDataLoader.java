package util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Mock page answers for trying a page without its server: "local" ones are asset files, the
 * others are fetched from their url. null when the data cannot be had or is not JSON.
 */
public final class MockDataLoader {
    private MockDataLoader() {
    }

    public static JSONObject loadLocalJson(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return parse(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** A url with a scheme is fetched; anything else is read from the assets. */
    public static JSONObject load(Context context, String url) {
        if (url == null || !url.contains("://")) {
            return loadLocalJson(context, url);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return parse(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject loadJson(Context context, String url) {
        return load(context, url);
    }

    private static JSONObject parse(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return JSON.parseObject(out.toString("UTF-8"));
    }
}
