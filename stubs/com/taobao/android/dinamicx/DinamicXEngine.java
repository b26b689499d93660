/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.h_2;
import com.taobao.android.dinamicx.eventchain.DXEventChainEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.DXTemplateUpdateRequest;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps what the app registers (event handlers, parsers, widgets, abilities, listeners), the
 * templates it has downloaded, and the root views on screen. No template is interpreted: a render
 * draws the data it is given (DXTemplateRender), and a tap runs the event the data names (tap).
 */
public class DinamicXEngine {
    private final DXEngineConfig config;
    private final Map<Long, IDXEventHandler> eventHandlers = new HashMap<>();
    private final Map<Long, IDXDataParser> dataParsers = new HashMap<>();
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<>();
    private final Map<Long, AKIBuilderAbility> abilities = new HashMap<>();
    private final List<IDXNotificationListener> notificationListeners = new ArrayList<>();
    private final Map<String, DXTemplateItem> templates = new HashMap<>();
    private boolean destroyed;
    private final Set<DXRootView> visibleRootViews = Collections.newSetFromMap(new WeakHashMap<DXRootView, Boolean>());

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    public boolean registerEventHandler(long eventId, IDXEventHandler handler) {
        if (handler == null) {
            return false;
        }
        eventHandlers.put(eventId, handler);
        return true;
    }

    public boolean registerDataParser(long parserId, IDXDataParser parser) {
        if (parser == null) {
            return false;
        }
        dataParsers.put(parserId, parser);
        return true;
    }

    public boolean registerWidget(long widgetId, IDXBuilderWidgetNode widget) {
        if (widget == null) {
            return false;
        }
        widgets.put(widgetId, widget);
        return true;
    }

    public void registAtomicEvent(long abilityId, AKIBuilderAbility ability) {
        if (ability != null) {
            abilities.put(abilityId, ability);
        }
    }

    public AKIBuilderAbility getAtomicEvent(long abilityId) {
        return abilities.get(abilityId);
    }

    public IDXDataParser getDataParser(long parserId) {
        return dataParsers.get(parserId);
    }

    public IDXBuilderWidgetNode getWidget(long widgetId) {
        return widgets.get(widgetId);
    }

    /** Hands an event raised on a card to the handler registered under its id; false when none is. */
    public boolean dispatchEvent(long eventId, Object[] args, DXRuntimeContext runtimeContext) {
        IDXEventHandler handler = eventHandlers.get(eventId);
        if (handler == null || destroyed) {
            return false;
        }
        handler.handleEvent(new DXEvent(eventId), args, runtimeContext);
        return true;
    }

    /**
     * A tap on a card block whose data names its event: {"event": NAME, "args": [...]} goes to the
     * handler registered under NAME (dispatchEvent) with those args; {"eventChain": [{"ability": ID,
     * "params": {...}}, ...]} runs the abilities registered under those ids in turn, each with its
     * node as its data. An event that no handler or ability holds does nothing.
     */
    void tap(DXRootView rootView, JSONObject onTap) {
        DXRuntimeContext runtimeContext = new DXRuntimeContext(rootView.getContext(), rootView.getData(), null);
        String event = onTap.getString("event");
        if (event != null) {
            JSONArray args = onTap.getJSONArray("args");
            dispatchEvent(DXHashUtil.hash(event), args == null ? null : args.toArray(), runtimeContext);
        }
        JSONArray chain = onTap.getJSONArray("eventChain");
        if (chain == null || destroyed) {
            return;
        }
        List<Object> abilitiesAndData = new ArrayList<>();
        for (int i = 0; i < chain.size(); i++) {
            JSONObject node = chain.getJSONObject(i);
            AKIBuilderAbility builder = abilities.get(node.getLongValue("ability"));
            if (builder != null) {
                abilitiesAndData.add(builder.build(null));
                abilitiesAndData.add(new h_2(node.getString("ability"), node));
            }
        }
        new DXEventChainEventHandler().handleEvent(new DXEvent(DXHashUtil.hash("eventChain")), abilitiesAndData.toArray(), runtimeContext);
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        if (listener != null && !notificationListeners.contains(listener)) {
            notificationListeners.add(listener);
        }
    }

    /** The downloaded template of that name, newest version up to the one asked for; null when none is. */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        if (item == null) {
            return null;
        }
        DXTemplateItem known = templates.get(item.name);
        if (known == null || (item.version >= 0 && known.version > item.version)) {
            return null;
        }
        return known;
    }

    /** Records templates with a url as downloaded and tells the listeners which ones did and didn't. */
    public void downLoadTemplates(List<DXTemplateItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        DXNotificationResult result = new DXNotificationResult();
        for (DXTemplateItem item : items) {
            if (item == null) {
                continue;
            }
            if (item.name != null && item.templateUrl != null && item.templateUrl.length() > 0) {
                DXTemplateItem known = templates.get(item.name);
                if (known == null || known.version < item.version) {
                    templates.put(item.name, item);
                }
                if (known != null && known.version < item.version) {
                    result.templateUpdateRequestList.add(new DXTemplateUpdateRequest(item, 1));
                }
                result.finishedTemplateItems.add(item);
            } else {
                result.failedTemplateItems.add(item);
            }
        }
        for (IDXNotificationListener listener : new ArrayList<>(notificationListeners)) {
            listener.onNotificationListener(result);
        }
    }

    /** Merges a message into the data of a rendered card. */
    public void postMessage(DXRootView rootView, JSONObject message) {
        if (rootView == null || message == null) {
            return;
        }
        JSONObject data = rootView.getData() == null ? new JSONObject() : rootView.getData();
        data.putAll(message);
        rootView.setData(data);
    }

    public void onRootViewAppear(DXRootView rootView) {
        if (rootView != null) {
            visibleRootViews.add(rootView);
        }
    }

    public void onRootViewDisappear(DXRootView rootView) {
        visibleRootViews.remove(rootView);
    }

    public boolean isRootViewVisible(DXRootView rootView) {
        return visibleRootViews.contains(rootView);
    }

    /** A root view for a template; fails when no template is given. */
    public DXResult<DXRootView> createView(Context context, DXTemplateItem item) {
        if (context == null || item == null) {
            return new DXResult<>(null, error(1001, "createView: no context or template"));
        }
        DXRootView rootView = new DXRootView(context);
        rootView.dxTemplateItem = item;
        return new DXResult<>(rootView);
    }

    /**
     * Renders data into a root view with a downloaded template: the view keeps the template and
     * the data and shows the data. Fails, drawing nothing, when the view is missing or the
     * template was not downloaded.
     */
    public DXResult<DXRootView> renderTemplate(Context context, DXRootView rootView, DXTemplateItem item,
                                               JSONObject data, int position, DXRenderOptions options) {
        if (rootView == null) {
            return new DXResult<>(null, error(2001, "renderTemplate: no root view"));
        }
        DXTemplateItem template = fetchTemplate(item);
        if (template == null) {
            return new DXResult<>(rootView, error(2002, "renderTemplate: template not downloaded " + item));
        }
        rootView.dxTemplateItem = template;
        rootView.setData(data);
        DXTemplateRender.draw(this, context == null ? rootView.getContext() : context, rootView, data, options);
        return new DXResult<>(rootView);
    }

    /** Renders data into a root view with the template it was created for. */
    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        if (rootView == null) {
            return new DXResult<>(null, error(2001, "renderTemplate: no root view"));
        }
        return renderTemplate(rootView.getContext(), rootView, rootView.dxTemplateItem, data, -1, null);
    }

    private DXError error(int code, String reason) {
        DXError error = new DXError(config == null ? null : config.bizType);
        error.dxErrorInfoList.add(new DXError.DXErrorInfo(code, reason));
        return error;
    }

    /** The page's lifecycle: once destroyed the engine drops its listeners and views and hands on no more events. */
    public void onCreate() {
        destroyed = false;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        notificationListeners.clear();
        visibleRootViews.clear();
    }
}
