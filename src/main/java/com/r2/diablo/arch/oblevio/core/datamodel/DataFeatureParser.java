/*
 * Runs registered feature processors over the direct children of a root JSON object. Callers
 * register processors keyed by feature type, then call parseFeatureTree; each child object whose
 * "features" object has a key matching a registered type is passed whole to that processor.
 * Exceptions are caught and logged rather than thrown.
 */
package com.r2.diablo.arch.oblevio.core.datamodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于处理数据中多种特性
 */
public class DataFeatureParser {

    public interface IDataFeatureProcessor {
        String getFeatureType();

        void process(JSONObject rootData);
    }


    /**
     * Keyed by feature type; registering another processor with the same type replaces the earlier
     * one.
     */
    private ConcurrentHashMap<String, IDataFeatureProcessor> processors = new ConcurrentHashMap<>();


    private void processFeatures(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        if (!jsonObject.containsKey("features")) {
            return;
        }

        try {
            JSONObject features = jsonObject.getJSONObject("features");
            // A "features" key with a null value makes keySet throw, and the catch below logs it.
            Set<String> featureKeys = features.keySet();
            if (featureKeys == null || featureKeys.isEmpty()) {
                return;
            }

            for (String key : featureKeys) {

                IDataFeatureProcessor processor = processors.get(key);

                if (processor != null) {
                    // The processor gets the child object that holds "features", not only the
                    // feature value.
                    processor.process(jsonObject);
                }
            }
        } catch (Exception e) {
            UnifyLog.f("DataFeatureParser", e.toString());
        }
    }

    public void parseFeatureTree(JSONObject rootData) {
        if (rootData == null || rootData.isEmpty()) {
            return;
        }

        try {
            Collection<Object> leaves = rootData.values();

            // Only one level deep: objects nested below the children are not scanned.
            for (Object child : leaves) {
                if (child instanceof JSONObject) {
                    processFeatures((JSONObject) child);
                }
            }
        } catch (Exception e) {
            UnifyLog.f("DataFeatureParser", e.toString());
        }
    }

    public void registerProcessor(IDataFeatureProcessor processor) {
        if (processor == null) {
            return;
        }

        // Processors with a null or empty type are dropped silently.
        if (TextUtils.isEmpty(processor.getFeatureType())) {
            return;
        }

        processors.put(processor.getFeatureType(), processor);

    }
}
