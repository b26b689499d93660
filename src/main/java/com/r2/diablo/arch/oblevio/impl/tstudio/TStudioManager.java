/*
 * Bridges one container's debug status events with a T-Studio debugging channel, keeping one
 * manager per business name in a static map. getInstance creates or returns the manager, and init
 * must run before use: it registers a status listener on the debug manager, gets the studio
 * interface and builds the message builder. Status events that arrive before the page appears are
 * buffered and flushed on appear or create, then processReceiveStatus turns them into page, file,
 * log, bind-data or click messages sent through sendMessage. Messages from T-Studio go the other
 * way and are re-emitted as status callbacks on the debug manager. The first status received while
 * enabled also installs a network interceptor that rewrites the exParams of order-build requests.
 */
package com.r2.diablo.arch.oblevio.impl.tstudio;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import anet.channel.request.ByteArrayEntry;
import anet.channel.request.c_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.BigIntegerUtils;
import com.r2.diablo.arch.oblevio.impl.UltronDebugImpl;
import com.r2.diablo.arch.oblevio.impl.ViewTagKeys;
import com.r2.diablo.arch.oblevio.inter.IStatusListener;
import com.r2.diablo.arch.oblevio.inter.UltronDebugInterface;
import com.taobao.android.tstudio.TStudioInterface;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

import interceptor.Callback2;
import interceptor.Interceptor2;
import interceptor.InterceptorManager;
import message.StudioInterfaceFactory;
import message.StudioMessage;
import message.UrlNormalizer;

/**
 * 调试事件管理类。用于处理多个容器的事件，用于调试
 */

public class TStudioManager implements TStudioInterface.TStudioSubscriber {

    private static final String TAG = "TStudioManager";
    private TStudioInterface mTStudioInterface;
    /**
     * Keyed by the raw name from the debug manager, not by the mapped mBizName.
     */
    private static Map<String, TStudioManager> sTStudioManagerMap = new HashMap<>();
    UltronDebugImpl mDebugManager;
    String mBizName;

    private UrlNormalizer messageBuilder;
    /**
     * Set once the order-build interceptor is installed, so it is added only once.
     */
    private boolean addNetworkInterceptor = false;
    /**
     * True between an appear or create and the next disappear or destroy; while it is false,
     * statuses go to statusQueue.
     */
    boolean isAppear = false;
    LinkedHashMap<String, Map<String, Object>> statusQueue = new LinkedHashMap<>();

    private TStudioManager(UltronDebugImpl debugManager) {
        mDebugManager = debugManager;
    }

    /** 添加交易的网络拦截器，以便调试T-Studio */
    private void addNetworkInterceptor() {
        InterceptorManager.addInterceptor(new Interceptor2() {
            @Override
            public Future intercept(Chain chain) {
                c_2 request = chain.request();
                Callback2 callback = chain.callback();
                // Only requests whose request.j().h() string contains the order-build API name are
                // rewritten; all others proceed unchanged.
                if (request.j().h().contains("mtop.trade.order.build")) {
                    String body = URLDecoder.decode(new String(request.d()));
                    // Drops the first five characters, which match the "data=" prefix written back
                    // below, and leaves the JSON map of parameters.
                    body = body.substring(5, body.length());

                    Map<String, String> queryParameters = JSON.parseObject(body, new TypeReference<Map<String, String>>() {
                    });
                    modifyExParams(queryParameters);

                    body = "data=" + URLEncoder.encode(JSON.toJSONString(queryParameters));
                    // Replaces request with one that carries a ByteArrayEntry of the new body, and
                    // the same callback is passed on.
                    request = request.u().N(new ByteArrayEntry(body.getBytes())).K();
                }
                return chain.proceed(request, callback);
            }
        });
        addNetworkInterceptor = true;
        UnifyLog.f(TAG, "add Interceptor");
    }

    /** 调整 exParams 中 tradeProtocolFeatures 的值 */
    public static void modifyExParams(@NonNull Map<String, String> queryParameters) {
        // When parsing yields null, an empty object stands in, and in that case exParams is
        // written back as "{}".
        JSONObject exParamsJson = JSON.parseObject(queryParameters.get("exParams"));
        if (exParamsJson == null) {
            exParamsJson = new JSONObject();
        }
        if (exParamsJson.containsKey("tradeProtocolFeatures")) {
            String value = exParamsJson.getString("tradeProtocolFeatures");
            BigInteger originValue = null;
            // A value that is not a decimal integer leaves originValue null.
            try {
                originValue = new BigInteger(value);
            } catch (Exception e) {

            }
            BigInteger offsetValue = BigIntegerUtils.OFFSET;
            BigInteger updateValue = originValue;
            // The offset is applied only when BigIntegerUtils.needsOffset says so, and the result
            // is stored back as a decimal string.
            if (BigIntegerUtils.needsOffset(updateValue, offsetValue)) {
                updateValue = BigIntegerUtils.applyOffset(updateValue, offsetValue);
            }
            exParamsJson.put("tradeProtocolFeatures", updateValue.toString());
        }
        queryParameters.put("exParams", exParamsJson.toJSONString());
    }

    /**
     * Returns the single manager for debugManager's raw business name and creates and caches it on
     * the first request. Later calls with the same name get the cached manager even if the
     * debugManager differs. A null debugManager or a null name throws IllegalArgumentException.
     */
    public static TStudioManager getInstance(UltronDebugImpl debugManager) {
        if (debugManager == null) {
            throw new IllegalArgumentException("debugManager is null");
        }
        String bizName = debugManager.getBizName();
        if (bizName == null) {
            throw new IllegalArgumentException("bizName is null");
        }
        TStudioManager ret = sTStudioManagerMap.get(bizName);
        if (ret == null) {
            ret = new TStudioManager(debugManager);
            ret.setBizName(bizName);
            sTStudioManagerMap.put(bizName, ret);
        }
        return ret;
    }

    /**
     * Maps short container names to their prefixed T-Studio names; for example, "carts" becomes
     * "taobao_carts". Unknown names such as "detail_main_pic" pass through unchanged.
     */
    private void setBizName(String bizName) {
        switch (bizName) {
            case "detail2":
                this.mBizName = "taobao_detail2";
                break;
            case "carts":
                this.mBizName = "taobao_carts";
                break;
            case "purchase":
                this.mBizName = "taobao_purchase";
                break;
            case "taobao_sku":
                this.mBizName = "taobao_sku";
                break;
            default:
                this.mBizName = bizName;
        }
    }

    /**
     * Must run before events flow, because processReceiveStatus relies on the messageBuilder and
     * mTStudioInterface set here. If the factory returns null, isEnabled stays false and every
     * listener callback returns early.
     */
    public void init() {
        mDebugManager.registerStatusListener(mIStatusListener);
        mTStudioInterface = StudioInterfaceFactory.create(mBizName);
        if (mTStudioInterface != null) {
            mTStudioInterface.register(this);
        }
        messageBuilder = new UrlNormalizer(mBizName);
    }

    public boolean isEnabled(){
        if(mTStudioInterface!=null){
            return mTStudioInterface.isEnabled();
        }
        return false;
    }

    /**
     * Handles messages pushed from T-Studio and turns them into status callbacks on the debug
     * manager. Messages are ignored while the manager is disabled.
     */
    @Override
    public void onReceiveMessage(StudioMessage message) {

        String action = message.action;

        // This log comes before the enabled check, so a disabled manager still logs each action.
        Log.e(TAG, "T-Studio消息回调 : " + action);

        if (!isEnabled()) {
            return;
        }

        switch (action) {
            case "action_updata_file":
                String dataStr = (String) message.data;
                JSONObject json = (JSONObject) JSON.parse(dataStr);
                String fileName = json.getString("fileName");
                String content = json.getString("content");

                // The first matching marker wins, so a name containing both "_template" and
                // "_userData" goes to the template event. Names with none of the four markers are
                // dropped.
                if (fileName.contains("_template")) {
                    //模板文件
                    mDebugManager.sendStatusCallback("EVENT_UPDATA_TEMPLATE_FILE",
                        new UltronDebugInterface.Builder().put("fileName",fileName).put("content",content).build());
                } else if (fileName.contains("_userData")) {
                    //数据文件
                    mDebugManager.sendStatusCallback("EVENT_UPDATA_USER_RANDER_DATA",
                        new UltronDebugInterface.Builder().put("fileName",fileName).put("content",content).build());
                } else if (fileName.contains("_logicFile")) {
                    //logicFile
                    mDebugManager.sendStatusCallback("EVENT_UPDATA_JS_FILE",
                        new UltronDebugInterface.Builder().put("fileName",fileName).put("content",content).build());
                  } else if(fileName.contains("_protocol")){
                    //排查协议
                    mDebugManager.sendStatusCallback("EVENT_UPDATA_PROTOCOL_FILE",
                        new UltronDebugInterface.Builder().put("fileName",fileName).put("content",content).build());
                }
                break;

            // Forwards message.data unchanged under the key "data".
            case "action_local_data_refresh":
                //数据文件
                mDebugManager.sendStatusCallback("EVENT_UPDATE_CONTAINER",
                    new UltronDebugInterface.Builder().put("data",message.data).build());
                break;
        }
    }

    /**
     * Receives container status events in arrival order and gates them on page visibility.
     */
    private IStatusListener mIStatusListener = new IStatusListener() {
        @Override
        public void onStatusReceive(String msgId, Map<String, Object> params) {
            if (!isEnabled()) {
                return;
            }
            // The interceptor is installed lazily, on the first status received while enabled.
            if(!addNetworkInterceptor) {
                addNetworkInterceptor();
            }
            // Disappear and destroy are processed at once even though the page is going away.
            // processReceiveStatus has no case for them, so no message is built. onPause is still
            // signalled, and later events are buffered again.
            if ("STATUS_PAGE_DISAPPEAR".equals(msgId)
                    || "STATUS_PAGE_DESTROY".equals(msgId)) {
                processReceiveStatus(msgId, params);
                //disppear时 直接发消息给T-Studio
                mTStudioInterface.onPause();
                isAppear = false;
                return;
            }
            if ("STATUS_PAGE_APPEAR".equals(msgId)
                    || "STATUS_PAGE_CREATE".equals(msgId)) {
                // Flushes buffered events in first-insertion order before the page is marked
                // visible, so T-Studio gets them ahead of the appear itself.
                if(!statusQueue.isEmpty()){
                    for(Map.Entry<String,Map<String,Object>> entry : statusQueue.entrySet()){
                        String msgId2 = entry.getKey();
                        Map<String,Object> params2 = entry.getValue();
                        processReceiveStatus(msgId2,params2);
                    }
                    statusQueue.clear();
                }
                // After this, the appear or create event falls through to the branch below.
                // Because isAppear is now true, it is processed directly and produces the page
                // message.
                isAppear = true;
                //appears时 直接发消息给T-Studio
                mTStudioInterface.onResume();
            }
            // Events are buffered by msgId, so a status repeated before appear keeps only its
            // latest params, at the position of its first arrival. For example, LOG_PRINT A, then
            // INIT, then LOG_PRINT B flushes as LOG_PRINT B followed by INIT.
            if (!isAppear) {
                //appear前 先将事件缓存
                statusQueue.put(msgId, params);
            } else {
                //appear后 直接发送事件消息给T-Studio
                processReceiveStatus(msgId, params);
            }
        }
    };

    /**
     * Turns one container status into at most one outgoing message, which is sent at the end. Some
     * cases send directly or return early instead.
     */
    private void processReceiveStatus(String msgId, Map<String, Object> data) {
        Log.i(TAG, "接受到容器状态 : " + msgId);
        StudioMessage msg = null;
        switch (msgId) {
            case "STATUS_PAGE_CREATE":
            case "STATUS_PAGE_APPEAR":
                JSONObject pageInfo = new JSONObject();
                pageInfo.put("bizName", mBizName);
                pageInfo.put("containerType", "new-ultron");
                msg = messageBuilder.buildPageMessage(pageInfo);
                // onCreate is signalled for both create and appear.
                mTStudioInterface.onCreate();
                break;
            case "STATUS_ENGINE_TEMPLATE_ENGINE_RENDER_PROTOCOL":
            case "STATUS_ENGINE_TEMPLATE_ENGING_INIT":
            case "STATUS_ENGINE_TEMPLATE_ENGINE_RENDER_USERDATA":
                String content = (String) (data.get("content"));
                String fileName = (String) (data.get("fileName"));

                // A protocol whose hierarchy has a delta key is sent as a log message with a
                // prefix, and the method returns. No file message goes out for it.
                if ("STATUS_ENGINE_TEMPLATE_ENGINE_RENDER_PROTOCOL".equals(msgId)) {
                    JSONObject contentJsonObj = (JSONObject) JSON.parse(content);
                    if (contentJsonObj != null) {
                        if (contentJsonObj.containsKey("hierarchy")) {
                            if (contentJsonObj.getJSONObject("hierarchy").containsKey("delta")) {
                                Log.e(TAG, "差量协议通过log上报");
                                StudioMessage messageLog = messageBuilder.buildLogMessage("差量协议：" + content);
                                if (messageLog != null) {
                                    sendMessage(messageLog);
                                }
                                return;
                            }
                        }
                    }
                }

                // Template init, user data and full protocols share this file message typed
                // "json"; logic engine files below use "javascript".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileName", fileName);
                jsonObject.put("content", content);
                jsonObject.put("type", "json");
                msg = messageBuilder.buildFileMessage(jsonObject);
                break;
            case "STATUS_ENGINE_LOGIC_ENGINE_INIT_FILE":
                if(data==null){
                    return;
                }
                String content1 = (String)(data.get("content"));
                String fileName1 = (String)(data.get("fileName"));

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("fileName", fileName1);
                jsonObject2.put("content", content1);
                jsonObject2.put("type","javascript");
                msg = messageBuilder.buildFileMessage(jsonObject2);
                break;

            case "STATUS_LOG_PRINT":
                // The whole params map is serialized as the log text.
                msg = messageBuilder.buildLogMessage(JSON.toJSONString(data));
                break;

            case "STATUS_CONTAINER_ITEM_BINDDATA":
                if(data==null){
                    return;
                }
                // The view tags read next are set on the wrapper built in the item-create case. If
                // itemView lacks either tag, nothing is sent.
                View itemView = (View)data.get("itemView");
                IDMComponent component = (IDMComponent)data.get("itemComponent");
                View contentView = (View) itemView.getTag(ViewTagKeys.CONTENT_VIEW);
                View rootView = (View) itemView.getTag(ViewTagKeys.CLICK_VIEW);

                if(rootView!=null&&contentView!=null){
                    // Posted so that the overlay's height is copied from contentView's measured
                    // height when the runnable runs later, not at bind time.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,contentView.getMeasuredHeight()));
                        }
                    });

                    // Stores the component on the overlay so the tap handler can read it back
                    // through clickView.getTag.
                    rootView.setTag(ViewTagKeys.COMPONENT,component);
                    JSONObject jsonValue = new JSONObject();
                    if(component!=null){
                        // Any exception from the component getters is swallowed, which leaves
                        // jsonValue with only the fields filled so far. With a null component, an
                        // empty object is sent.
                        try {
                            jsonValue.put("pelriTo",component.getContainerInfo());
                            JSONObject ultron = new JSONObject();
                            ultron.put("type",component.getType());
                            ultron.put("tag",component.getTag());
                            ultron.put("key",component.getKey());
                            ultron.put("id",component.getId());
                            ultron.put("events",component.getEvents());
                            ultron.put("fields",component.getFields());
                            jsonValue.put("ultron",ultron);
                            jsonValue.put("key",component.getKey());
                        } catch(Throwable ignored) {}
                    }
                    msg = messageBuilder.buildBindDataMessage(jsonValue);
                }
                break;

            case "STATUS_CONTAINER_ITEM_CREATE":
                if (data == null) {
                    return;
                }
                // The detail_main_pic business gets no overlay wrapper.
                if(mBizName.equals("detail_main_pic")){
                    return;
                }
                View _itemView = (View)data.get("itemView");

                final RelativeLayout allRootLayout = new RelativeLayout(_itemView.getContext());
                ViewParent parent = _itemView.getParent();
                // The view is detached from its parent only when it will be wrapped. A ViewGroup
                // with clipChildren off is left in place and gets no wrapper and no newItemView.
                if (parent instanceof ViewGroup && !(_itemView instanceof ViewGroup && !((ViewGroup) _itemView).getClipChildren())) {
                    ((ViewGroup)parent).removeView(_itemView);
                }

                if (_itemView instanceof ViewGroup && !((ViewGroup) _itemView).getClipChildren()) {
                    UnifyLog.f(TAG, "getClipChildren is false");
                } else {
                    // Keeps the item's own layout params and falls back to wrap-content on both
                    // axes.
                    ViewGroup.LayoutParams layoutParams = _itemView.getLayoutParams() != null ? _itemView.getLayoutParams() : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    allRootLayout.addView(_itemView,layoutParams);
                    final View customClickView = new CustomClickView(_itemView.getContext());
                    allRootLayout.setTag(ViewTagKeys.CLICK_VIEW, customClickView);
                    allRootLayout.setTag(ViewTagKeys.CONTENT_VIEW, _itemView);

                    // Zero height plus top and bottom alignment to the item's id stretches the
                    // overlay to cover exactly the item's vertical span.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
                    params.addRule(RelativeLayout.ALIGN_TOP, _itemView.getId());
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, _itemView.getId());
                    allRootLayout.addView(customClickView,params);
                    ((CustomClickView)customClickView).setOnTapListener(new CustomClickView.OnTapListener() {
                        @Override
                        public boolean onTap(View clickView) {
                            if (mTStudioInterface == null) {
                                return false;
                            }
                            // A click message is built only when the studio interface accepts the
                            // wrapper as a decor view; otherwise the listener returns false.
                            boolean processed = mTStudioInterface.addDecorView(FrameLayout.class, allRootLayout, true);
                            if (processed) {
                                // Reads the component stored on the overlay by the bind-data case.
                                // Before any bind it is null, and the click message carries an
                                // empty map.
                                IDMComponent itemcomponent = (IDMComponent) clickView.getTag(ViewTagKeys.COMPONENT);
                                Map<String,Object> jsonValue = new HashMap<>();
                                if(itemcomponent!=null){
                                    try{
                                        jsonValue.put("pelriTo",itemcomponent.getContainerInfo());
                                        JSONObject ultron = new JSONObject();
                                        ultron.put("type",itemcomponent.getType());
                                        ultron.put("tag",itemcomponent.getTag());
                                        ultron.put("key",itemcomponent.getKey());
                                        ultron.put("id",itemcomponent.getId());
                                        ultron.put("events",itemcomponent.getEvents());
                                        ultron.put("fields",itemcomponent.getFields());
                                        jsonValue.put("ultron",ultron);
                                        jsonValue.put("key",itemcomponent.getKey());
                                    }catch (Throwable ignored){}
                                }
                                StudioMessage messageClick = messageBuilder.buildClickMessage(jsonValue);
                                if(messageClick!=null){
                                    sendMessage(messageClick);
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    // Writes the wrapper into the caller's params map under "newItemView".
                    data.put("newItemView", allRootLayout);
                }
                break;

            default:
                break;
        }
        // Cases that return early never reach this send.
        if (msg != null) {
            sendMessage(msg);
        }
    }

    /**
     * Sends only while enabled, and any exception thrown by the studio interface is swallowed.
     */
    public void sendMessage(@NonNull StudioMessage msg) {
        if (isEnabled() && msg != null) {
            try {
                if (mTStudioInterface != null) {
                    Log.e(TAG, "给T-Studio发消息: " + msg.content);
                    mTStudioInterface.sendMessage(msg);
                }
            } catch (Throwable throwable) {
            }
        }

    }

    public void destroy() {
    }
}
