// Stand-in for MetricKit (com.taobao.metrickit.model): a domain kept in the shared preferences
// "metrickit_<domain path>", sub-domains joined with '_'.
package com.taobao.metrickit.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SpDomainStorage implements IDomainStorage {
    private final Context context;
    private final String domain;

    public SpDomainStorage(Context context, String domain) {
        this.context = context;
        this.domain = domain;
    }

    @Override
    public IDomainStorage getSubDomain(String name) {
        return new SpDomainStorage(context, domain + "_" + name);
    }

    @Override
    public Editor getEditor() {
        final SharedPreferences preferences = context.getSharedPreferences("metrickit_" + domain, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        return new Editor() {
            @Override public Editor putString(String key, String value) { editor.putString(key, value); return this; }

            @Override public Editor putInt(String key, int value) { editor.putInt(key, value); return this; }

            @Override public Editor putLong(String key, long value) { editor.putLong(key, value); return this; }

            @Override public Editor putFloat(String key, float value) { editor.putFloat(key, value); return this; }

            @Override public Editor putBoolean(String key, boolean value) { editor.putBoolean(key, value); return this; }

            @Override public Editor incrementInt(String key) {
                editor.putInt(key, preferences.getInt(key, 0) + 1);
                return this;
            }

            @Override public void commit() { editor.commit(); }
        };
    }
}
