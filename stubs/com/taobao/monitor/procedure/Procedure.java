// Stand-in for the APM monitor (com.taobao.monitor.procedure): a page's properties and stage times, kept
// while the page lives.
package com.taobao.monitor.procedure;

import java.util.LinkedHashMap;
import java.util.Map;

public class Procedure implements IProcedure {
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final Map<String, Long> stages = new LinkedHashMap<>();
    private volatile boolean alive = true;

    public Procedure(String name) {
        this.name = name;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public synchronized IProcedure addProperty(String key, Object value) {
        if (alive) {
            properties.put(key, value);
        }
        return this;
    }

    @Override
    public synchronized IProcedure stage(String key, long time) {
        if (alive) {
            stages.put(key, time);
        }
        return this;
    }

    public synchronized Map<String, Object> properties() {
        return new LinkedHashMap<>(properties);
    }

    public synchronized Map<String, Long> stages() {
        return new LinkedHashMap<>(stages);
    }

    void end() {
        alive = false;
    }

    @Override
    public String toString() {
        return name;
    }
}
