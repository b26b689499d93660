/*
 * Runs MASO calls end to end against an in-process HttpServer on the loopback address, with the
 * client built by MasoWrapper.init and NGRetrofit. The first test echoes the posted name back and
 * counts hits. The second identical CACHE_FIRST call must be answered with isCached set and no
 * second hit. The second test shows that two concurrent builds of one service method, with the
 * first thread paused while it reads a gateway URL, leave that method's multiBaseUrls holding each
 * gateway once. Both tests change the process-wide MagaManager.INSTANCE, and the second puts back
 * what it replaced.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.core.EnvModeEnum;
import com.r2.diablo.arch.component.maso.core.InitConfig;
import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.MasoWrapper;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.OkHttpClient;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.component.maso.core.xstate.ProtocolEnum;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A MASO API call through the stack MagaService builds (NGRetrofit over the okhttp3-backed
 * call factory) reaches a gateway on this machine, carries the client headers, comes back as the
 * typed NGResponse, and a CACHE_FIRST call with the same arguments is then answered from the API
 * cache without another request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MasoGatewayCallTest {

    /**
     * The posted JSON carries this data under "data". The gateway handler reads data.name from it.
     */
    public static class EchoRequest extends NGRequest<JSONObject> {
        public EchoRequest(String name) {
            data = new JSONObject(Collections.singletonMap("name", name));
        }

        @Override
        public String toString() {
            // Two requests with the same name give the same text, for example echo:{"name":"ann"}.
            return "echo:" + data;
        }
    }

    /**
     * Filled from the "data" object of the gateway's answer, so the field name must match the
     * "greeting" key.
     */
    public static class Greeting {
        public String greeting;
    }

    public static class EchoResponse extends NGResponse<Greeting> {
    }

    public interface EchoApi {
        Call<EchoResponse> echo(EchoRequest request);
    }

    private HttpServer gateway;

    /**
     * Stops the server without waiting for open exchanges. The field stays null in the test that
     * starts no server.
     */
    @After
    public void stop() {
        if (gateway != null) {
            gateway.stop(0);
        }
    }

    @Test
    public void callReachesTheGatewayAndTheSameCallIsThenServedFromTheCache() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        final String[] uid = new String[1];
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/api/echo", exchange -> {
            hits.incrementAndGet();
            uid[0] = exchange.getRequestHeaders().getFirst("x-mg-uid");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the request body until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String name = JSON.parseObject(body.toString("UTF-8")).getJSONObject("data").getString("name");
            byte[] answer = ("{\"code\":200,\"message\":\"ok\",\"state\":{\"code\":200,\"msg\":\"ok\"},"
                    + "\"data\":{\"greeting\":\"hello " + name + "\"}}").getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        gateway.start();
        String host = "127.0.0.1:" + gateway.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        InitConfig init = new InitConfig.Builder(app).setAppName("shop").setDefaultDomain(host)
                .setAppVersion("9.48.1", 948).setEnvMode(EnvModeEnum.ONLINE)
                .setProtocolEnum(ProtocolEnum.HTTP).build();
        MasoWrapper.getInstance().init(app, new MagaConfig.Builder<>().setInitConfig(init)
                .setSignKey("sign-key", "sign-secret").build());
        com.r2.diablo.arch.component.maso.core.base.MagaManager.INSTANCE.updateUid(4242L);
        NGRetrofit retrofit = new NGRetrofit.NGBuilder().baseUrl("http://" + host)
                .callFactory(new OkHttpClient.Builder().build()).build();
        retrofit.addCacheDao(null);
        EchoApi api = retrofit.create("/api/echo", EchoApi.class);

        // The cast gives access to cacheControl and synExec, which the Call interface does not
        // declare.
        NGCall<EchoResponse> call = (NGCall<EchoResponse>) api.echo(new EchoRequest("ann"));
        call.cacheControl(NGMagaHttpCall.CacheControl.CACHE_FIRST);
        EchoResponse first = call.synExec();
        assertEquals(200, first.state.code);
        assertEquals("hello ann", first.data.greeting);
        // The first call must come from the network. Otherwise the cache check below would prove
        // nothing.
        assertFalse(first.isCached);
        assertEquals("4242", uid[0]);

        NGCall<EchoResponse> again = (NGCall<EchoResponse>) api.echo(new EchoRequest("ann"));
        again.cacheControl(NGMagaHttpCall.CacheControl.CACHE_FIRST);
        EchoResponse cached = again.synExec();
        assertTrue(cached.isCached);
        assertEquals("hello ann", cached.data.greeting);
        // A single hit shows the second call never reached the gateway.
        assertEquals(1, hits.get());
    }

    /**
     * Two calls of one method at once: the first is held while it looks up its gateways, the
     * second runs meanwhile. The method's gateway list is still its two gateways, once each.
     */
    @Test
    public void twoCallsOfOneMethodAtOnceLeaveItsGatewaysOnceEach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitConfig init = new InitConfig.Builder(app).setAppName("shop").setDefaultDomain("127.0.0.1:1")
                .setAppVersion("9.48.1", 948).setEnvMode(EnvModeEnum.ONLINE)
                .setProtocolEnum(ProtocolEnum.HTTP).build();
        MasoWrapper.getInstance().init(app, new MagaConfig.Builder<>().setInitConfig(init)
                .setSignKey("sign-key", "sign-secret").build());
        NGRetrofit retrofit = new NGRetrofit.NGBuilder().baseUrl("http://127.0.0.1:1")
                .callFactory(new OkHttpClient.Builder().build()).build();
        EchoApi api = retrofit.create("/api/echo", EchoApi.class);
        // The assertion reads multiBaseUrls from this object, so it must be the method object that
        // the api.echo calls go through.
        NGServiceMethod method = (NGServiceMethod) retrofit.loadServiceMethod("/api/echo",
                EchoApi.class.getMethod("echo", EchoRequest.class));
        method.businessType = "biz";
        MagaManager.BizGateway g1 = new MagaManager.BizGateway();
        g1.host = "g1";
        MagaManager.BizGateway g2 = new MagaManager.BizGateway();
        g2.host = "g2";
        HttpUrl u1 = HttpUrl.v("http://127.0.0.1:2");
        HttpUrl u2 = HttpUrl.v("http://127.0.0.1:3");
        CountDownLatch firstInside = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        Thread first = new Thread(() -> api.echo(new EchoRequest("a")));
        MagaManager manager = MagaManager.INSTANCE;
        ConcurrentMap<String, HttpUrl> urls = manager.gatewayHttpUrlMap;
        // Only the first thread's read of g1 is paused. It waits until the second call finishes,
        // or at most one second, and then returns the normal value. Every other thread and key
        // passes straight through.
        manager.gatewayHttpUrlMap = new ConcurrentHashMap<String, HttpUrl>() {
            @Override
            public HttpUrl get(Object key) {
                if (Thread.currentThread() == first && "g1".equals(key)) {
                    firstInside.countDown();
                    try {
                        // The one-second limit keeps the first thread from hanging if the second
                        // call never counts down.
                        secondDone.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that catching the exception cleared.
                        Thread.currentThread().interrupt();
                    }
                }
                return super.get(key);
            }
        };
        try {
            // The replacement map starts empty, so both gateway URLs are put in after the swap.
            manager.gatewayHttpUrlMap.put("g1", u1);
            manager.gatewayHttpUrlMap.put("g2", u2);
            manager.bizGatewayMap.put("biz", Arrays.asList(g1, g2));
            first.start();
            // The first thread is held only if api.echo itself reads g1 from gatewayHttpUrlMap. If
            // it does not, this wait gives up after five seconds.
            firstInside.await(5, TimeUnit.SECONDS);
            // Built on the test thread while the first thread is paused inside its lookup. Neither
            // call is ever executed.
            api.echo(new EchoRequest("b"));
            secondDone.countDown();
            first.join();
        } finally {
            // MagaManager.INSTANCE is shared across tests, so the original map and biz entry are
            // put back even when a step throws.
            manager.gatewayHttpUrlMap = urls;
            manager.bizGatewayMap.remove("biz");
        }
        // With each gateway listed once, the list is exactly [u1, u2] in bizGatewayMap order.
        assertEquals(Arrays.asList(u1, u2), method.multiBaseUrls);
    }
}
