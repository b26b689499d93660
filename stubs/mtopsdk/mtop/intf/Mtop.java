// Stand-in for the MTOP SDK (mtopsdk): one named Mtop instance (env, ttid, utdid, session) that
// sends requests to the MtopServer chosen by the "mtop.server" setting, through ANet's interceptors.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import anet.channel.request.ByteArrayEntry;
import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;
import bytes.DataBuffer;
import interceptor.Callback2;
import interceptor.InterceptorManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.MtopConfig;

public class Mtop {
    public static final String DEFAULT_INSTANCE_ID = "INNER";

    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();
    private static volatile MtopServer server;

    private final String instanceId;
    private final MtopConfig mtopConfig;
    private Context context;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile String ttid;
    private volatile String utdid;
    private volatile String sid;
    private volatile String uid;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.context = context;
        this.mtopConfig = new MtopConfig(instanceId);
    }

    private static String key(String instanceId) {
        return instanceId == null || instanceId.isEmpty() ? DEFAULT_INSTANCE_ID : instanceId;
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        Mtop mtop = INSTANCES.computeIfAbsent(key(instanceId), id -> new Mtop(id, context));
        if (context != null && mtop.context == null) {
            mtop.context = context;
        }
        if (ttid != null && !ttid.isEmpty()) {
            mtop.ttid = ttid;
        }
        return mtop;
    }

    public static Mtop instance(String instanceId, Context context, String ttid, int type) {
        return instance(instanceId, context, ttid);
    }

    public static Mtop instance(Context context) {
        return instance(null, context, null);
    }

    public static Mtop getInstance(String instanceId) {
        return INSTANCES.get(key(instanceId));
    }

    public static Mtop getMtopInstance(String instanceId) {
        return getInstance(instanceId);
    }

    /** Points every instance at another server (the "mtop.server" setting, in code). */
    public static void setServer(MtopServer mtopServer) {
        server = mtopServer;
    }

    static MtopServer server() {
        MtopServer s = server;
        if (s == null) {
            synchronized (Mtop.class) {
                if (server == null) {
                    String name = System.getProperty("mtop.server", MtopServer.DEFAULT_SERVER);
                    try {
                        server = (MtopServer) Class.forName(name).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("mtop.server " + name + " cannot be loaded", e);
                    }
                }
                s = server;
            }
        }
        return s;
    }

    /** Sends one request and waits for the answer (the caller's thread). */
    public MtopResponse send(MtopRequest request, Map<String, String> extraHeaders) {
        Map<String, String> headers = new HashMap<>(MtopSetting.params(instanceId, "HEADER"));
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        headers.put("x-env", envMode.name());
        if (ttid != null) headers.put("x-ttid", ttid);
        if (utdid != null) headers.put("x-utdid", utdid);
        if (sid != null) headers.put("x-sid", sid);
        if (uid != null) headers.put("x-uid", uid);
        MtopResponse response;
        try {
            response = sendThroughNetwork(request, headers);
        } catch (RuntimeException e) {
            response = new MtopResponse(request.getApiName(), request.getVersion(),
                    "FAIL_SYS_SERVICE_INNER_FAULT", String.valueOf(e.getMessage()));
        }
        if (response.getApi() == null) response.setApi(request.getApiName());
        if (response.getV() == null) response.setV(request.getVersion());
        return response;
    }

    /**
     * The gateway call goes out as an ANet request, {@code data=<json>} in its body, through the
     * network stack's interceptors; they may rewrite headers or body and read the answer (response
     * code, the body as one chunk, finish) before the SDK parses it.
     */
    /** The SDK's own end of the chain: the answer is read from the server's response itself. */
    private static final Callback2 NO_CALLBACK = new Callback2() {
        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
        }

        @Override
        public void onDataReceiveSize(int index, int total, DataBuffer data) {
        }

        @Override
        public void onFinish(DefaultFinishEvent event) {
        }
    };

    private static MtopResponse sendThroughNetwork(MtopRequest request, Map<String, String> headers) {
        String data = request.getData() == null ? "{}" : request.getData();
        byte[] body;
        try {
            body = ("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // This stub sends every call to a fixed host and ignores the DOMAIN params and the env
        // mode when building the URL, unlike the MTOP SDK, which picks the gateway domain from the
        // instance's env mode.
        Request out = new Request.Builder().a0("https://mtop.gateway/gw/" + request.getApiName() + "/" + request.getVersion() + "/")
                .Q(headers).N(new ByteArrayEntry(body)).K();
        MtopResponse[] answer = new MtopResponse[1];
        InterceptorManager.process(out, NO_CALLBACK, (sent, callback) -> {
            byte[] sentBody = sent.d();
            if (sentBody != null && !Arrays.equals(sentBody, body)) {
                try {
                    request.setData(URLDecoder.decode(new String(sentBody, StandardCharsets.UTF_8).substring(5), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Unlike the MTOP SDK, which signs the call and sends it over the network to the MTOP
            // gateway, this stub hands the request to the in-process MtopServer once the
            // interceptors pass it on.
            MtopResponse response = server().handle(request, new HashMap<>(sent.g()));
            answer[0] = response;
            Map<String, List<String>> responseHeaders = new HashMap<>();
            if (response.getHeaderFields() != null) responseHeaders.putAll(response.getHeaderFields());
            responseHeaders.put("content-type", Collections.singletonList("application/json;charset=UTF-8"));
            callback.onResponseCode(response.getResponseCode(), responseHeaders);
            if (response.getBytedata() != null) {
                callback.onDataReceiveSize(1, 1, DataBuffer.wrap(response.getBytedata()));
            }
            callback.onFinish(new DefaultFinishEvent(response.getResponseCode()));
            return CompletableFuture.completedFuture(response);
        });
        if (answer[0] == null) {
            return new MtopResponse(request.getApiName(), request.getVersion(), "FAIL_SYS_REQUEST_INTERCEPTED", "请求被拦截");
        }
        return answer[0];
    }

    public String getInstanceId() { return instanceId; }
    public Context getContext() { return context; }
    public MtopConfig getMtopConfig() { return mtopConfig; }
    public EnvModeEnum getEnvMode() { return envMode; }

    public Mtop switchEnvMode(EnvModeEnum envModeEnum) {
        if (envModeEnum != null) {
            envMode = envModeEnum;
        }
        return this;
    }

    public Mtop registerTtid(String ttid) { this.ttid = ttid; return this; }
    public String getTtid() { return ttid; }
    public Mtop registerUtdid(String utdid) { this.utdid = utdid; return this; }
    public String getUtdid() { return utdid; }

    public Mtop registerSessionInfo(String sid, String uid) {
        this.sid = sid;
        this.uid = uid;
        return this;
    }

    public Mtop logout() {
        sid = null;
        uid = null;
        return this;
    }

    public String getSid() { return sid; }
    public String getUserId() { return uid; }
}
