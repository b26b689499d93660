/*
 * Shows a scrollable debug screen that applies the switches carried in the launching intent's data
 * URI and lists what each handler returns. onCreate first asks UltronDebugFetcher for the debug
 * implementation and stops before building any layout when it is the default one. Otherwise it
 * builds a ScrollView around contentLayout and then runs processSwitch. processSwitch passes the
 * same URI to each handler in a fixed order, and addResultView appends one centered TextView per
 * non-null result, so the layout must exist before processSwitch runs.
 */
package com.r2.diablo.arch.oblevio.core.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.ultron.test.MtopTestReceiver;
import com.r2.diablo.arch.oblevio.core.common.utils.DownloadRefreshSwitch;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioDebugHelper;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioSwitchHelper;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.r2.diablo.arch.oblevio.inter.UltronDebugDefault;
import com.r2.diablo.arch.oblevio.inter.UltronDebugFetcher;

import java.lang.reflect.Field;

/**
 * 自定义scheme调试
 */
public class UltronSwitchActivity extends Activity {
    /**
     * Holds one TextView per handler result; it is created in onCreate and stays null when
     * onCreate returns early, so addResultView is only reached after the layout is built.
     */
    LinearLayout contentLayout;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 调试实现为默认空实现时不显示
        if (UltronDebugFetcher.getUltronDebug("default") instanceof UltronDebugDefault) {
            return;
        }

        ScrollView scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setGravity(Gravity.CENTER);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Offsets the result list 60 pixels down from the top of the scroll view.
        lp.topMargin = 60;
        scrollView.addView(contentLayout, lp);

        setContentView(scrollView);
        // An exception from any handler is caught here, so the handlers after it are skipped while
        // results already added stay on screen.
        try {
            processSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only null is dropped; an empty string still adds an empty TextView, and handlePerfOpt and
     * handleReflectFields return "" when their parameter is absent, while handleDownloadRefresh
     * returns null.
     */
    private void addResultView(String result) {
        if (result == null) {
            return;
        }
        TextView textView = new TextView(this);
        textView.setText(result);
        textView.setGravity(Gravity.CENTER);
        contentLayout.addView(textView);
    }
    
    /**
     * 处理开关
     */
    private void processSwitch() {
        Intent intent = getIntent();
        if (intent == null) {
            UnifyLog.log("UltronSwitchActivity", "intent == null");
            return;
        }
        
        Uri uri = intent.getData();
        if (uri == null) {
            UnifyLog.log("UltronSwitchActivity", "uri == null");
            return;
        }
        
        UnifyLog.log("UltronSwitchActivity", "processSwitch uri:" + uri);
        
        // Each handler reads its own query parameters from the same URI, so one URI can change
        // several switches, and the results appear in this call order.
        addResultView(TimeProfileUtil.handleSwitchUri(this, uri));
        addResultView(UnifyLog.handleSwitchUri(this, uri));
        addResultView(ObleVioSwitchHelper.handleSwitchUri(this, uri));
        addResultView(ObleVioDebugHelper.handleSwitchUri(this, uri));
        //下单优化的开关
        addResultView(handlePerfOpt(uri));
        //dowloadRefresh开关
        addResultView(handleDownloadRefresh(uri));
        // 反射切换配置
        addResultView(handleReflectFields(uri));
        addResultView(MtopTestReceiver.handleMtopTestUri(this, uri));
    }
    
    private String handlePerfOpt(Uri _uri) {
        // Returns an empty string when perfOpt is absent, so no field is touched.
        if (_uri.getQueryParameter("perfOpt") == null) {
            return "";
        }
        // Only the exact lowercase text "true" enables; any other value, such as "1" or "TRUE",
        // sets false.
        boolean bool = Boolean.TRUE.toString().equals(_uri.getQueryParameter("perfOpt"));
        try {
            // The field is set with a null target, so it must be static; if the class or field
            // cannot be found, the exception is logged and an empty string is returned without a
            // toast.
            Class<?> tbPurchaseClazz = Class.forName("com.taobao.android.purchase.TBPurchaseSwitch");
            for (String fieldName : new String[]{"sForcePerfOpt"}) {
                Field field = tbPurchaseClazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(null, bool);
            }
            if (bool) {
                Toast.makeText(getApplicationContext(), "已经打开所有下单优化开关", Toast.LENGTH_SHORT).show();
                return "已经打开所有下单优化开关";
            }
            else {
                Toast.makeText(getApplicationContext(), "已经关闭所有下单优化开关", Toast.LENGTH_SHORT).show();
                return "已经关闭所有下单优化开关";
            }
        } catch (Exception e) {
            UnifyLog.log("UltronSwitchActivity", e.toString());
        }
        return "";
    }
    
    private String handleDownloadRefresh(Uri _uri) {
        // An absent parameter returns null, which addResultView skips entirely.
        if (_uri.getQueryParameter("downloadRefresh") == null) {
            return null;
        }
        boolean bool = Boolean.TRUE.toString().equals(_uri.getQueryParameter("downloadRefresh"));
        // The returned message is empty when DownloadRefreshSwitch does not change the switch.
        return DownloadRefreshSwitch.setDownloadRefresh(this.getApplicationContext(), bool);
    }

    private String handleReflectFields(Uri _uri) {
        if (_uri.getQueryParameter("reflectFields") == null) {
            return "";
        }
        // Expects a JSON array of objects, each with className, fieldName and fieldValue, for
        // example [{"className":"x.Config","fieldName":"sFlag","fieldValue":"true"}]; each named
        // field must be static because it is set with a null target.
        String fieldsArrayStr = _uri.getQueryParameter("reflectFields");
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        try {
            // A value that is not an array, or an element that is not an object, throws
            // ClassCastException, which the catch below reports as a failure.
            JSONArray array = (JSONArray) JSON.parse(fieldsArrayStr);
            for (Object item : array) {
                JSONObject json = (JSONObject) item;
                String className = json.getString("className");
                String fieldName = json.getString("fieldName");
                String fieldValue = json.getString("fieldValue");
                Field field = Class.forName(className).getDeclaredField(fieldName);
                field.setAccessible(true);
                Class<?> fieldClass = field.getType();
                // The text value is parsed into the wrapper for the field's type, so fieldValue
                // "42" on an int field becomes Integer 42; text such as "abc" throws
                // NumberFormatException into the catch, while for booleans any text other than
                // "true" gives false.
                if (fieldClass.isAssignableFrom(int.class) || fieldClass.isAssignableFrom(Integer.class)) {
                    field.set(null, Integer.valueOf(fieldValue));
                } else if (fieldClass.isAssignableFrom(long.class) || fieldClass.isAssignableFrom(Long.class)) {
                    field.set(null, Long.valueOf(fieldValue));
                } else if (fieldClass.isAssignableFrom(String.class)) {
                    field.set(null, fieldValue);
                } else if (fieldClass.isAssignableFrom(boolean.class) || fieldClass.isAssignableFrom(Boolean.class)) {
                    field.set(null, Boolean.valueOf(fieldValue));
                } else if (fieldClass.isAssignableFrom(float.class) || fieldClass.isAssignableFrom(Float.class)) {
                    field.set(null, Float.valueOf(fieldValue));
                } else if (fieldClass.isAssignableFrom(double.class) || fieldClass.isAssignableFrom(Double.class)) {
                    field.set(null, Double.valueOf(fieldValue));
                } else {
                    // An unsupported field type ends the loop at once, so later entries are not
                    // applied, while earlier entries stay set.
                    sb.append("设置失败，类型没找到");
                    return sb.toString();
                }
                // One success block is appended per entry, so the result lists every field that
                // was set.
                sb.append("设置成功:");
                sb.append("\n");
                sb.append("class: ");
                sb.append(className);
                sb.append("\n");
                sb.append("field: ");
                sb.append(fieldName)
                  .append(" is ")
                  .append(fieldValue);
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            UnifyLog.log("UltronSwitchActivity", e.toString());
            // Entries before the failing one stay applied, and the message shows their success
            // lines followed by the exception.
            sb.append("设置失败:").append("\n").append(e.toString());
            return sb.toString();
        }
    }
}
