/*
 * Wraps one AnalyticsConnectorListener with a set of at most 50 string keys. listeners() returns
 * the wrapped listener, listeners(Set) replaces the stored keys, and clear() empties them. Each
 * method first checks whether $surgeonFlag can handle its id string; if so, the call is passed to
 * it and the local body is skipped.
 */
package com.r2.diablo.base.analytics;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashSet;
import java.util.Set;

public final class ConnectorListenerHolder implements ConntectorListener{

    /**
     * Static hook that every method checks first; while InstrumentAPI.support reports no handler
     * for an id, the plain body below runs.
     */
    private static transient ISurgeon $surgeonFlag;

    private AnalyticsConnector.AnalyticsConnectorListener listener;
    /**
     * Package-private and created empty in the constructor; only listeners(Set) and clear() change
     * it, so it never holds more than 50 entries.
     */
    Set<String> keys;

    public ConnectorListenerHolder(AnalyticsConnector.AnalyticsConnectorListener listener){
        this.listener = listener;
        keys = new HashSet<>();
    }

    @Override
    public final AnalyticsConnector.AnalyticsConnectorListener listeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1271390908")) {
            return (AnalyticsConnector.AnalyticsConnectorListener) surgeon.surgeon$dispatch("-1271390908",
                    new Object[]{this});
        }
        return listener;
    }

    //最多保留50个key
    @Override
    public final void listeners(Set<String> keys){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-906755724")) {
            surgeon.surgeon$dispatch("-906755724", new Object[]{this, keys});
            return;
        }
        // Old keys are dropped first, so each call replaces the set rather than merging into it.
        this.keys.clear();
        Set<String> set = new HashSet<>();
        // The incoming set's iteration order decides which keys survive: with 80 distinct keys,
        // the first 50 visited are kept and the loop breaks before the 51st.
        for(String key: keys){
            if(set.size() >= 50){
                break;
            }
            set.add(key);
        }
        this.keys.addAll(set);
    }

    @Override
    public final void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1904527336")) {
            surgeon.surgeon$dispatch("1904527336", new Object[]{this});
            return;
        }
        keys.clear();
    }
}
