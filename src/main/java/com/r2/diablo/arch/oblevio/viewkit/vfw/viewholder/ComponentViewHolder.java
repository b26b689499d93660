/*
 * Base class for the views of data-model components: a subclass builds its view in onCreateView
 * and fills it in onBindData, and these are reached through createView and bindData, which also
 * store the root view and the component. The ViewEngine passed in is the one shared dependency.
 * Most helpers look up its UltronInstance service and return null or do nothing when the engine or
 * the instance is missing. Through that instance the helpers find components by key, reach the
 * hosting activity, fragment or list, refresh components, and send toast, tracking and ability
 * events through its event handler. Methods that post to the root view need createView to have run
 * first.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEventHandler;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;
import com.r2.diablo.base.webview.IContainerBridgeSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc: ComponentViewHolder
 */
public abstract class ComponentViewHolder {

    protected ViewEngine mEngine;
    protected IDMComponent mComponent;
    protected View mRootView;
    /**
     * Set by onAppeared and cleared by onDisappeared; it stays false until the first appear call.
     */
    protected boolean isAppear = false;

    public ComponentViewHolder(ViewEngine engine) {
        this.mEngine = engine;
    }

    protected abstract View onCreateView(@Nullable ViewGroup parent);

    protected abstract void onBindData(@NonNull IDMComponent component);

    /**
     * 绑定数据
     *
     * @param component DMComponent
     */
    public final void bindData(IDMComponent component) {
        // The component is stored before onBindData runs, so subclass code and
        // commitDiabloEventAbility can read mComponent.
        this.mComponent = component;
        onBindData(component);
    }

    /**
     * 创建view
     *
     * @param parent ViewGroup
     * @return View
     */
    public final View createView(@Nullable ViewGroup parent) {
        // The view is kept so that refreshContainer and the updateDMComponent overload that takes
        // three arguments can post work to it. Both dereference mRootView, so createView must run
        // before them.
        mRootView = onCreateView(parent);
        return mRootView;
    }

    public Context getContext() {
        // Unlike the other helpers, this does not check mEngine for null.
        return this.mEngine.getContext();
    }

    /**
     * 获取ComponentViewHolder对应的视图
     *
     * @return View
     */
    public final View getRootView() {
        return mRootView;
    }

    public boolean isAppear() {
        return isAppear;
    }

    /**
     * 当自身或父类被点亮
     */
    public void onAppeared() {
        isAppear = true;
    }

    /**
     * 当自身或父类变暗
     */
    public void onDisappeared() {
        isAppear = false;
    }

    /**
     * Empty hook that subclasses can override to release their resources.
     */
    public void onDestroy() {
    }

    /**
     * 获取容器中的指定组件
     *
     * @param key
     * @return
     */
    public IDMComponent getComponent(String key) {
        if (this.mEngine == null) {
            return null;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return null;
        }
        List<IDMComponent> components = instance.getDataContext().getComponents();
        // Linear search that returns the first component whose key equals the argument; a null
        // argument never matches because equals(null) is false.
        for (IDMComponent component : components) {
            if (component.getKey().equals(key)) {
                return component;
            }
        }
        return null;
    }

    /**
     * 获取容器中所有的组件
     *
     * @return
     */
    public List<IDMComponent> getComponents() {
        if (this.mEngine == null) {
            return null;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return null;
        }
        // Null when the engine or the instance is missing, so callers must check before iterating.
        return instance.getDataContext().getComponents();
    }

    /**
     * 获取容器上下文，如果不是activity，则返回null
     *
     * @return
     */
    public BaseActivity getContainerActivity() {
        if (this.mEngine == null) {
            return null;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return null;
        }
        // The container context is tried first; the instance's plain context is checked only when
        // the container context is not an activity.
        if (instance.getContainerContext() instanceof BaseActivity) {
            return (BaseActivity) instance.getContainerContext();
        } else if(instance.getContext() instanceof BaseActivity) {
            return (BaseActivity) instance.getContext();
        }
        return null;
    }

    /**
     * 获取容器上下文，如果不是fragment，则返回null
     *
     * @return
     */
    public BaseFragment getContainerFragment() {
        if (this.mEngine == null) {
            return null;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return null;
        }
        // Only the container context is checked here, unlike getContainerActivity, which also
        // falls back to the instance context.
        if (instance.getContainerContext() instanceof BaseFragment) {
            return (BaseFragment) instance.getContainerContext();
        }
        return null;
    }

    /**
     * 获取容器上下文，不管是activity还是fragment，都返回
     *
     * @return
     */
    public IContainerBridgeSource getContainerContext() {
        if (this.mEngine == null) {
            return null;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return null;
        }
        return instance.getContainerContext();
    }

    /**
     * 获取容器的recyclerView
     *
     * @return
     */
    public RecyclerView getContainerRecyclerView() {
        if (this.mEngine == null) {
            return null;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return null;
        }
        // Only a fragment container yields a view, and its source view is cast to RecyclerView; an
        // activity container gives null.
        if (instance.getContainerContext() instanceof BaseFragment) {
            return (RecyclerView) instance.getContainerContext().getSourceView();
        }
        return null;
    }

    public void postMessageToDxComponent(String key, JSONObject data) {
        if (this.mEngine == null) {
            return;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        List<IDMComponent> components = instance.getDataContext().getComponents();
        IDMComponent dxComponent = null;
        // The loop does not stop at the first hit. If several "pelrito" components share a key,
        // the last one wins. Components of any other container type are never matched.
        for (IDMComponent component : components) {
            if ("pelrito".equals(component.getContainerType())) {
                if (component.getKey().equals(key)) {
                    dxComponent = component;
                }
            }
        }
        if (dxComponent != null) {
            // Nothing is sent when no pelrito component has the key.
            this.mEngine.postMessageToDxComponent(dxComponent, data);
        }
    }

    /**
     * 刷新整个页面
     */
    public void refreshContainer() {
        if (this.mEngine == null) {
            return;
        }
        // Declared final so the anonymous Runnable can capture it.
        final UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        // Posting to the root view defers the refresh to a later pass of the UI thread rather than
        // running it inside this call.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                instance.refreshCurrentContainer();
            }
        });
    }

    /**
     * 更新单个组件
     *
     * @param componentKey
     * @param key
     * @param value
     */
    public void updateDMComponent(final String componentKey, final String key, final JSONObject value) {
        if (this.mEngine == null) {
            return;
        }
        final UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                // Wraps the value under key. For example, key "title" and value {"text":"x"} give
                // {"title":{"text":"x"}}, which refreshComponent then applies to the component
                // named componentKey.
                JSONObject data = new JSONObject();
                data.put(key, value);
                instance.refreshComponent(componentKey, data);
            }
        });
    }

    /**
     * 更新单个组件
     *
     * @param key
     * @param data
     */
    public void updateDMComponent(String key, JSONObject data) {
        if (this.mEngine == null) {
            return;
        }
        final UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        // Precondition: key must name a component in the data context, because the result is used
        // below without a null check.
        final IDMComponent component = getComponent(key);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String propKey = entry.getKey();
            // Entries are merged into the component's data at once on the caller's thread,
            // overwriting matching keys and keeping the others; only the refresh is posted.
            component.getData().put(propKey, data.get(propKey));
        }
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                List<IDMComponent> components = new ArrayList<IDMComponent>();
                components.add(component);
                instance.refreshComponents(components);
            }
        });
    }

    /**
     * 更新单个组件
     *
     * @param component
     * @param appendData
     * @param data
     */
    public void updateComponentWithData(DMComponent component, boolean appendData, JSONObject data) {
        if (this.mEngine == null) {
            return;
        }
        final UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        // With appendData false the old data is cleared first, so only the incoming entries
        // remain. For example, old data {a:1,b:2} and incoming {b:3} give {a:1,b:3} when appending
        // and {b:3} when replacing.
        if (!appendData) {
            component.getData().clear();
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String propKey = entry.getKey();
            component.getData().put(propKey, data.get(propKey));
        }
        List<IDMComponent> components = new ArrayList<IDMComponent>();
        components.add(component);
        // Unlike updateDMComponent, this refreshes directly within the call without posting to the
        // root view, so it does not depend on mRootView.
        instance.refreshComponents(components);
    }

    public void showToast(String message) {
        if (this.mEngine == null) {
            return;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        UltronEventHandler eventHandler = instance.getEventHandler();
        if (eventHandler == null) {
            return;
        }
        // The message string becomes the params of a "pp_toast" event; how it is shown is left to
        // the event handler. With no handler, the call silently does nothing.
        UltronEvent event = eventHandler.buildUltronEvent().setEventType("pp_toast");
        event.setEventParams(message);
        eventHandler.dispatchEvent(event);
    }

    /**
     * 上报UT
     *
     * @param parameters
     */
    public void commitUT(Map<String, String> parameters) {
        if (this.mEngine == null) {
            return;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        UltronEventHandler eventHandler = instance.getEventHandler();
        if (eventHandler == null) {
            return;
        }
        // The parameter map is dispatched unchanged as the params of a "userTrack" event.
        UltronEvent event = eventHandler.buildUltronEvent().setEventType("userTrack");
        event.setEventParams(parameters);
        eventHandler.dispatchEvent(event);
    }

    /**
     * 上报diabloEventAbility
     *
     * @param action
     * @param params
     */
    public void commitDiabloEventAbility(String action, JSONObject params) {
        if (this.mEngine == null) {
            return;
        }
        UltronInstance instance = this.mEngine.getService(UltronInstance.class);
        if (instance == null) {
            return;
        }
        UltronEventHandler eventHandler = instance.getEventHandler();
        if (eventHandler == null) {
            return;
        }
        // Builds {"eventInfo":{"action":action,"params":params}} and wraps it, together with the
        // bound component, in a DMEvent so handlers can see which component raised it. mComponent
        // is null if bindData has not run.
        JSONObject eventInfo = new JSONObject();
        eventInfo.put("action", action);
        eventInfo.put("params", params);
        JSONObject fields = new JSONObject();
        fields.put("eventInfo", eventInfo);
        List<IDMComponent> components = new ArrayList<>();
        components.add(mComponent);
        DMEvent dmEvent = new DMEvent("diabloEventAbility", fields, components);
        // The event type matches the DMEvent name given above.
        UltronEvent event = eventHandler.buildUltronEvent().setEventType("diabloEventAbility");
        event.setEventParams(dmEvent);
        eventHandler.dispatchEvent(event);
    }
}
