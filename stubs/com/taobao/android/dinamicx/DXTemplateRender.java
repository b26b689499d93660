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
 * "template" entry, which names the template, is not shown).
 */
final class DXTemplateRender {
    private DXTemplateRender() {
    }

    static void draw(Context context, DXRootView rootView, JSONObject data, DXRenderOptions options) {
        rootView.removeAllViews();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (data != null) {
            addTexts(context, column, data);
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (options != null && View.MeasureSpec.getMode(options.heightSpec) == View.MeasureSpec.EXACTLY) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        rootView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private static void addTexts(Context context, LinearLayout column, Object value) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                if (!"template".equals(e.getKey())) {
                    addTexts(context, column, e.getValue());
                }
            }
        } else if (value instanceof JSONArray) {
            for (Object o : (JSONArray) value) {
                addTexts(context, column, o);
            }
        } else if (value instanceof Map) {
            addTexts(context, column, new JSONObject((Map<String, Object>) value));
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
