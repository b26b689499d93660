// Stand-in for the Orange remote-config SDK (com.taobao.orange). No config server here: the configs are
// read at init from the local file <files>/orange/configs.json, {"namespace": {"key": "value"}} or
// {"namespace": "custom text"}. A namespace object may hold "_condition": {"candidateKey": "value"};
// it applies only when each named candidate added with addCandidate matches by its comparator.
package com.taobao.orange;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final String CONDITION = "_condition";
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> configs = new HashMap<>();
    private final Map<String, String> customConfigs = new HashMap<>();
    private final Map<String, JSONObject> conditions = new HashMap<>();
    private final Map<String, b_2> candidates = new HashMap<>();
    private final Map<String, List<OConfigListener>> listeners = new HashMap<>();
    private OConfig config;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    private static File configFile(Context context) {
        return new File(new File(context.getFilesDir(), "orange"), "configs.json");
    }

    public void init(Context context, OConfig config) {
        this.config = config;
        File file = configFile(context);
        if (!file.isFile()) {
            return;
        }
        List<String> loaded = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            JSONObject root = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            synchronized (this) {
                for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                    String namespace = it.next();
                    JSONObject group = root.optJSONObject(namespace);
                    if (group == null) {
                        customConfigs.put(namespace, root.optString(namespace));
                    } else {
                        Map<String, String> values = new HashMap<>();
                        for (Iterator<String> keys = group.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            if (CONDITION.equals(key)) {
                                conditions.put(namespace, group.getJSONObject(key));
                            } else {
                                values.put(key, group.getString(key));
                            }
                        }
                        configs.put(namespace, values);
                    }
                    loaded.add(namespace);
                }
            }
        } catch (Exception e) {
            android.util.Log.e("OrangeConfig", "cannot read " + file, e);
        }
        for (String namespace : loaded) {
            notifyListeners(namespace);
        }
    }

    public synchronized void addCandidate(b_2 candidate) {
        candidates.put(candidate.key, candidate);
    }

    private boolean applies(String namespace) {
        JSONObject condition = conditions.get(namespace);
        if (condition == null) {
            return true;
        }
        for (Iterator<String> it = condition.keys(); it.hasNext(); ) {
            String key = it.next();
            b_2 candidate = candidates.get(key);
            if (candidate == null || candidate.compare == null
                    || !candidate.compare.match(candidate.clientVal, condition.optString(key))) {
                return false;
            }
        }
        return true;
    }

    public synchronized Map<String, String> getConfigs(String namespace) {
        Map<String, String> values = configs.get(namespace);
        if (values == null || !applies(namespace)) {
            return null;
        }
        return Collections.unmodifiableMap(new HashMap<>(values));
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> values = getConfigs(namespace);
        if (values == null || !values.containsKey(key)) {
            return defaultValue;
        }
        return values.get(key);
    }

    public synchronized String getCustomConfig(String namespace, String defaultValue) {
        String value = customConfigs.get(namespace);
        return value != null && applies(namespace) ? value : defaultValue;
    }

    /**
     * With notifyNow, a namespace that already has configs is told to the listener at once.
     */
    public void registerListener(String[] namespaces, OConfigListener listener, boolean notifyNow) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String namespace : namespaces) {
            synchronized (this) {
                List<OConfigListener> list = listeners.get(namespace);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    listeners.put(namespace, list);
                }
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
            Map<String, String> values = getConfigs(namespace);
            if (notifyNow && values != null) {
                listener.onConfigUpdate(namespace, values);
            }
        }
    }

    public synchronized void unregisterListener(String[] namespaces, OConfigListener listener) {
        if (namespaces == null) {
            return;
        }
        for (String namespace : namespaces) {
            List<OConfigListener> list = listeners.get(namespace);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private void notifyListeners(String namespace) {
        List<OConfigListener> list;
        synchronized (this) {
            list = listeners.get(namespace);
        }
        Map<String, String> values = getConfigs(namespace);
        if (list == null || (values == null && getCustomConfig(namespace, null) == null)) {
            return;
        }
        for (OConfigListener listener : list) {
            listener.onConfigUpdate(namespace, values == null ? Collections.<String, String>emptyMap() : values);
        }
    }
}
