/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Draws a card in place of the template engine: the template file is not read; the card shows
 * one line of text for each text or number in the data it is given, in the data's order (the
 * "template" entry, which names the template, is not shown). An object of the data that names its
 * tap event ("onTap", as a template binds onTap) is drawn as one block whose tap the engine hands
 * on (DinamicXEngine.tap).
 */
final class DXTemplateRender {
    private DXTemplateRender() {
    }

    static void draw(DinamicXEngine engine, Context context, DXRootView rootView, JSONObject data, DXRenderOptions options) {
        rootView.removeAllViews();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (data != null) {
            addTexts(engine, rootView, column, data);
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (options != null && View.MeasureSpec.getMode(options.heightSpec) == View.MeasureSpec.EXACTLY) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        rootView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private static void addTexts(DinamicXEngine engine, DXRootView rootView, LinearLayout column, Object value) {
        Context context = column.getContext();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONObject onTap = object.getJSONObject("onTap");
            if (onTap != null) {
                LinearLayout block = new LinearLayout(context);
                block.setOrientation(LinearLayout.VERTICAL);
                block.setOnClickListener(v -> engine.tap(rootView, onTap));
                column.addView(block);
                column = block;
            }
            for (Map.Entry<String, Object> e : object.entrySet()) {
                if (!"template".equals(e.getKey()) && !"onTap".equals(e.getKey())) {
                    addTexts(engine, rootView, column, e.getValue());
                }
            }
        } else if (value instanceof JSONArray) {
            for (Object o : (JSONArray) value) {
                addTexts(engine, rootView, column, o);
            }
        } else if (value instanceof Map) {
            addTexts(engine, rootView, column, new JSONObject((Map<String, Object>) value));
        } else if (value instanceof CharSequence || value instanceof Number) {
            String text = String.valueOf(value);
            if (text.length() > 0) {
                TextView line = new TextView(context);
                line.setText(text);
                column.addView(line);
            }
        }
    }
}
