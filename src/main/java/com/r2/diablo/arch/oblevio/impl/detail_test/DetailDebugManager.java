/*
 * Uploads rendered UI protocol JSON to a remote endpoint for test comparison, driven by status
 * events from an UltronDebugImpl. getInstance keeps one manager per business name in a static map,
 * and registerListener then attaches a listener that forwards every status to handleStatus. Only
 * the render-protocol status is acted on, and only when the current Activity was opened with a
 * testItem2 query parameter. The parsed content, minus its global key, is then posted by
 * uploadProtocol, which logs success or failure.
 */
package com.r2.diablo.arch.oblevio.impl.detail_test;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import anetwork.channel.entity.e_2;
import anetwork.channel.entity.f_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.r2.diablo.arch.oblevio.impl.UltronDebugImpl;
import com.r2.diablo.arch.oblevio.inter.IStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import r.c_2;
import r.k_2;
import r.l_2;
import r.m_2;

import w.a_2;

public class DetailDebugManager {

    private static final String UPLOAD_PROTOCOL_URL = "https://upload.example/tool/api/OpenAPI/uploadUltronProtocolData.do?";

    /**
     * Keyed by business name; nothing in this class removes entries, so each instance lives as
     * long as the class does.
     */
    private static Map<String, DetailDebugManager> instances = new HashMap<>();

    String bizName;
    UltronDebugImpl debugImpl;

    private DetailDebugManager(UltronDebugImpl debugManager) {
        this.debugImpl = debugManager;
    }


    /**
     * Returns the cached instance for the debug object's business name, creating it on first use;
     * a later call with a different UltronDebugImpl of the same name gets the first instance,
     * still bound to the first debug object.
     */
    public static DetailDebugManager getInstance(UltronDebugImpl debugImpl) {
        if (debugImpl == null) {
            throw new IllegalArgumentException("debugManager is null");
        }

        String bizName = debugImpl.getBizName();
        if (bizName == null) {
            throw new IllegalArgumentException("bizName is null");
        }

        DetailDebugManager instance = instances.get(bizName);
        if (instance == null) {
            instance = new DetailDebugManager(debugImpl);
            instance.setBizName(bizName);
            instances.put(bizName, instance);
        }

        return instance;
    }

    /**
     * Forwards every status to handleStatus, but receives nothing until registerListener hands it
     * to the debug object.
     */
    private IStatusListener statusListener = new IStatusListener() {
        @Override
        public void onStatusReceive(String status, Map<String, Object> params) {
            handleStatus(status, params);
        }
    };


    /**
     * 处理所有状态节点
     */
    private void handleStatus(String status, Map<String, Object> params) {

        Log.e("DetailDebugManager","receive : "+status);

        switch (status) {
            case "STATUS_ENGINE_TEMPLATE_ENGINE_RENDER_PROTOCOL":
                // 渲染协议，测试对比
                Context context = debugImpl.getContext();
                if (context != null) {
                    // The context must be an Activity, since its launching intent supplies the
                    // test parameters.
                    Uri uri = ((Activity) context).getIntent().getData();
                    if (uri == null) {
                        return;
                    }

                    String testItem = uri.getQueryParameter("testItem2");
                    if (testItem == null) {
                        return;
                    }

                    JSONObject parse = (JSONObject) JSON.parse((String) params.get("content"));
                    // Delta protocols, marked by a delta key under hierarchy, are not uploaded;
                    // only full protocols are sent for comparison.
                    if (parse != null && parse.containsKey("hierarchy")) {
                        JSONObject source = parse.getJSONObject("hierarchy");
                        if (source.containsKey("delta")) {
                            Log.e("DetailDebugManager","差量协议不上报");
                            return;
                        }
                    }

                    if (parse == null) {
                        return;
                    }
                    // The global section is dropped before upload, and circular reference
                    // detection is disabled so repeated objects are written out in full instead of
                    // as references.
                    parse.remove("global");
                    uploadProtocol(testItem, JSON.toJSONString(parse, SerializerFeature.DisableCircularReferenceDetect));
                }

                break;
            default:
                break;
        }
    }


    private void uploadProtocol(String testItem, String content) {
        c_2 client = new a_2(debugImpl.getContext());

        l_2 request = new e_2(UPLOAD_PROTOCOL_URL);
        request.setMethod("POST");

        List<k_2> paramList = new ArrayList<>();
        paramList.add(new f_2("testItem2", testItem));
        paramList.add(new f_2("content", content));

        request.h(paramList);

        m_2 response = client.b(request, null);
        int statusCode = response.getStatusCode();
        byte[] bytedata = response.getBytedata();

        // A body that is not a JSON object makes the parse or cast throw, which is swallowed and
        // leaves data null, so it counts as a failure.
        JSONObject data = null;
        try {
            data = (JSONObject) JSON.parse(new String(bytedata));
        } catch (Exception e) {

        }

        boolean success = false;
        if (data != null) {
            success = Boolean.TRUE.equals(data.getBoolean("success"));
        }

        // Success needs both HTTP 200 and a body whose success field is true; a missing or false
        // field counts as failure.
        if (statusCode == 200 && success) {
            Log.e("DetailDebugManager","协议上报成功");

        } else {
            Log.e("DetailDebugManager","协议上报失败："+statusCode+",result:"+data);

        }
    }


    private void setBizName(String bizName) {
        this.bizName = bizName;
    }


    public void release() {

    }

    /**
     * 注册监听器
     */
    public void registerListener() {
        debugImpl.registerStatusListener(statusListener);
    }
}
