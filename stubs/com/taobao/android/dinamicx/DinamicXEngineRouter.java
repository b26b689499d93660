/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.exception.DinamicException;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds one engine for a business and the v2 (named) registrations beside it. */
public class DinamicXEngineRouter {
    private final DinamicXEngine engine;
    private final Map<String, AbsDinamicEventHandler> v2EventHandlers = new HashMap<>();
    private final Map<String, AbsDinamicDataParser> v2Parsers = new HashMap<>();
    private final Map<String, DinamicViewAdvancedConstructor> v2Views = new HashMap<>();

    public DinamicXEngineRouter(DXEngineConfig config) {
        engine = new DinamicXEngine(config);
    }

    public DinamicXEngine getEngine() {
        return engine;
    }

    public boolean registerEventHandler(long eventId, IDXEventHandler handler) {
        return engine.registerEventHandler(eventId, handler);
    }

    public boolean registerDataParser(long parserId, IDXDataParser parser) {
        return engine.registerDataParser(parserId, parser);
    }

    public boolean registerWidget(long widgetId, IDXBuilderWidgetNode widget) {
        return engine.registerWidget(widgetId, widget);
    }

    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        return engine.fetchTemplate(item);
    }

    public void downLoadTemplates(List<DXTemplateItem> items) {
        engine.downLoadTemplates(items);
    }

    /**
     * In this stub the v2 registrations only go into this router's maps, and only the event
     * handlers can be read back. No card lookup ever reaches the parsers or views, whereas the
     * DinamicX router hands them on to the Dinamic v2 engine.
     */
    public void v2RegisterEventHandler(String name, AbsDinamicEventHandler handler) throws DinamicException {
        check(name, handler);
        v2EventHandlers.put(name, handler);
    }

    public void v2RegisterParser(String name, AbsDinamicDataParser parser) throws DinamicException {
        check(name, parser);
        v2Parsers.put(name, parser);
    }

    public void v2RegisterView(String name, DinamicViewAdvancedConstructor constructor) throws DinamicException {
        check(name, constructor);
        v2Views.put(name, constructor);
    }

    public AbsDinamicEventHandler getV2EventHandler(String name) {
        return v2EventHandlers.get(name);
    }

    private static void check(String name, Object value) throws DinamicException {
        if (name == null || name.length() == 0 || value == null) {
            throw new DinamicException("registration needs a name and a value");
        }
    }
}
