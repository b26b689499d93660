// Stand-in for MetricKit (com.taobao.metrickit.model): a domain kept in the metric file of one launch
// session (one JSON file per day and session under files/metrickit/); sub-domains joined with '_'.
package com.taobao.metrickit.model;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

public class FileDomainStorage implements IDomainStorage {
    private final Context context;
    private final String domain;
    private final long session;

    public FileDomainStorage(Context context, String domain, long session) {
        this.context = context;
        this.domain = domain;
        this.session = session;
    }

    public static String path(Context context) {
        return new File(context.getFilesDir(), "metrickit").getAbsolutePath() + File.separator;
    }

    public static String makeFileName(String date, long session) {
        return date + "_" + session + ".json";
    }

    private File file() {
        return new File(path(context) + makeFileName(SIMPLE_DATE_FORMAT.format(new Date()), session));
    }

    @Override
    public IDomainStorage getSubDomain(String name) {
        return new FileDomainStorage(context, domain + "_" + name, session);
    }

    @Override
    public Editor getEditor() {
        final JSONObject values = new JSONObject();
        return new Editor() {
            private Editor put(String key, Object value) {
                try {
                    values.put(key, value);
                } catch (Exception ignored) {
                }
                return this;
            }

            @Override public Editor putString(String key, String value) { return put(key, value); }
            @Override public Editor putInt(String key, int value) { return put(key, value); }
            @Override public Editor putLong(String key, long value) { return put(key, value); }
            @Override public Editor putFloat(String key, float value) { return put(key, (double) value); }
            @Override public Editor putBoolean(String key, boolean value) { return put(key, value); }
            @Override public Editor incrementInt(String key) {
                return put(key, read().optJSONObject(domain) == null ? 1 : read().optJSONObject(domain).optInt(key, 0) + 1);
            }

            @Override
            public void commit() {
                synchronized (FileDomainStorage.class) {
                    try {
                        JSONObject all = read();
                        JSONObject own = all.optJSONObject(domain);
                        if (own == null) {
                            own = new JSONObject();
                            all.put(domain, own);
                        }
                        java.util.Iterator<String> keys = values.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            own.put(key, values.get(key));
                        }
                        File file = file();
                        file.getParentFile().mkdirs();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(all.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    private JSONObject read() {
        File file = file();
        if (!file.exists()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
