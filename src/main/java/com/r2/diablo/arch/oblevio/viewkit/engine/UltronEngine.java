/*
 * Holds the logic state of one page. It keeps a two-level table of logic-engine interfaces, keyed
 * by interface type and then by component key. adjustData merges new values into a component's
 * data and asks the instance to refresh that component. Once destroy runs, the table is empty and
 * adjustData does nothing.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.viewkit.engine.logic.ILogicEngineInterface;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoaderConfig;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronError;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The logic side of a page instance: the logic-engine interfaces registered per component and
 * data adjustments of components, which refresh them on screen. Failures go to the exception
 * listener.
 */
public class UltronEngine {
    private final UltronInstance mInstance;
    private final ExceptionListener mExceptionListener;
    /**
     * Interface type, then component key, then interface; a missing type or key yields null.
     */
    private final Map<String, Map<String, ILogicEngineInterface>> mInterfaces = new HashMap<>();
    private boolean mDestroyed;

    public UltronEngine(Context context, JSONObject engineOption, UltronInstance instance, DataLoaderConfig config,
                        String bizName, ExceptionListener exceptionListener) {
        this.mInstance = instance;
        this.mExceptionListener = exceptionListener;
    }

    public void addEngineInterface(String interfaceType, String componentKey, ILogicEngineInterface logicEngine) {
        Map<String, ILogicEngineInterface> byComponent = mInterfaces.get(interfaceType);
        if (byComponent == null) {
            byComponent = new HashMap<>();
            mInterfaces.put(interfaceType, byComponent);
        }
        // Adding the same type and key again replaces the earlier interface.
        byComponent.put(componentKey, logicEngine);
    }

    public ILogicEngineInterface getEngineInterface(String interfaceType, String componentKey) {
        Map<String, ILogicEngineInterface> byComponent = mInterfaces.get(interfaceType);
        return byComponent == null ? null : byComponent.get(componentKey);
    }

    /** Merges data into the component's data and refreshes it. */
    public void adjustData(IDMComponent component, JSONObject data) {
        if (mDestroyed || component == null || data == null) {
            return;
        }
        try {
            // Shallow merge: data {"a":1,"b":2} adjusted with {"b":3} becomes {"a":1,"b":3}, and a
            // nested object is replaced whole, not merged.
            component.getData().putAll(data);
            // The refresh gets only the adjusted values, not the merged data.
            mInstance.refreshComponent(component.getKey(), data);
        } catch (RuntimeException e) {
            // A null data map or a failing refresh lands here; without a listener the failure is
            // dropped.
            if (mExceptionListener != null) {
                mExceptionListener.onException(new UltronError("ADJUST_DATA_ERROR", e.getMessage()));
            }
        }
    }

    public void destroy() {
        // adjustData checks this flag, so adjustments that arrive after destroy are ignored.
        mDestroyed = true;
        mInterfaces.clear();
    }

    public interface ExceptionListener {
        void onException(UltronError error);
    }

    /** The protocol a load is about to render. */
    public static class RenderData {
        public final JSONObject data;

        public RenderData(JSONObject data) {
            this.data = data;
        }
    }
}
