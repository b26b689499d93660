// Stand-in for the Orange remote-config SDK (com.taobao.orange). The configs the device holds are
// read at init from the local file <files>/orange/configs.json, {"namespace": {"key": "value"}} or
// {"namespace": "custom text"}. A namespace object may hold "_condition": {"candidateKey": "value"};
// it applies only when each named candidate added with addCandidate matches by its comparator.
// The config server is the data file that the "orange.configs" setting names (default:
// orange-configs.json beside this file), in the same form: as the SDK loads a namespace that a
// listener asks for and the device doesn't hold, once it is started and on its own thread, the
// namespace is fetched from there and each listener registered for it is told.
package com.taobao.orange;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrangeConfig {
    private static final String CONDITION = "_condition";
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> configs = new HashMap<>();
    private final Map<String, String> customConfigs = new HashMap<>();
    private final Map<String, JSONObject> conditions = new HashMap<>();
    private final Map<String, b_2> candidates = new HashMap<>();
    private final Map<String, List<OConfigListener>> listeners = new HashMap<>();
    private OConfig config;
    static final String DEFAULT_SERVER_DATA = "stubs/com/taobao/orange/orange-configs.json";
    /** Namespaces asked for and not yet fetched; null once init has started the fetches. */
    private List<String> waiting = new ArrayList<>();
    private final Set<String> asked = new HashSet<>();
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "orange-fetch");
        thread.setDaemon(true);
        return thread;
    });

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    private static File configFile(Context context) {
        return new File(new File(context.getFilesDir(), "orange"), "configs.json");
    }

    public void init(Context context, OConfig config) {
        this.config = config;
        File file = configFile(context);
        List<String> loaded = new ArrayList<>();
        if (file.isFile()) {
            try {
                JSONObject root = read(file);
                for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                    String namespace = it.next();
                    put(root, namespace);
                    loaded.add(namespace);
                }
            } catch (Exception e) {
                android.util.Log.e("OrangeConfig", "cannot read " + file, e);
            }
        }
        for (String namespace : loaded) {
            notifyListeners(namespace);
        }
        List<String> asked;
        synchronized (this) {
            asked = waiting == null ? new ArrayList<>() : waiting;
            waiting = null;
        }
        for (String namespace : asked) {
            fetcher.execute(() -> fetch(namespace));
        }
    }

    private static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private synchronized void put(JSONObject root, String namespace) throws Exception {
        JSONObject group = root.optJSONObject(namespace);
        if (group == null) {
            customConfigs.put(namespace, root.optString(namespace));
            return;
        }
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

    /** Asks the server for a namespace the device doesn't hold, once: now if started, else at init. */
    private synchronized void ask(String namespace) {
        if (configs.containsKey(namespace) || customConfigs.containsKey(namespace) || !asked.add(namespace)) {
            return;
        }
        if (waiting != null) {
            waiting.add(namespace);
        } else {
            fetcher.execute(() -> fetch(namespace));
        }
    }

    private void fetch(String namespace) {
        String path = System.getProperty("orange.configs", DEFAULT_SERVER_DATA);
        File file = new File(path);
        // run from a sub-folder of the project (e.g. target/): look upwards
        for (File dir = new File(System.getProperty("user.dir")).getParentFile(); !file.isAbsolute() && !file.exists()
                && dir != null; dir = dir.getParentFile()) {
            file = new File(dir, path);
        }
        try {
            JSONObject root = read(file);
            synchronized (this) {
                // the device may have read it from its own file since
                if (!root.has(namespace) || configs.containsKey(namespace) || customConfigs.containsKey(namespace)) {
                    return;
                }
                put(root, namespace);
            }
        } catch (Exception e) {
            android.util.Log.e("OrangeConfig", "cannot fetch " + namespace + " from " + path, e);
            return;
        }
        notifyListeners(namespace);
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
            ask(namespace);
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
