/*
 * Holds the networking pieces for one service: an NGRetrofit whose base URL is the configured
 * protocol plus the next gateway host, an OkHttp-based call factory with optional custom DNS, and
 * a main-looper Handler. The first constructor also installs an AdatSecurityWSCoder backed by
 * NetworkSecurity into the config and uses the SDK's first callback executor. The second
 * constructor leaves the config's coder alone and uses the executor the caller passes in. When
 * parameters change, the gateway is re-initialized and speed tests are re-run on a pool thread.
 * Hosts are forwarded to the DNS query for pre-resolution.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.adapter.NGDns;
import com.r2.diablo.arch.component.maso.core.adapter.NGRetrofit;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.service.IMagaService;
import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.OkHttpClient;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import app.maso.gateway.GatewayHostManager;
import app.maso.gateway.GatewaySpeedTester;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class MagaService implements IMagaService {

    private Context context;
    private MagaConfig magaConfig;
    private Handler mainThreadHandler;
    private NGRetrofit retrofit;

    public MagaService(Context context, MagaConfig magaConfig) {
        this.context = context;
        this.magaConfig = magaConfig;
        // NetworkSecurity takes its host and key from MagaManager's own config, not from the
        // magaConfig passed in here.
        NetworkSecurity networkSecurity = new NetworkSecurity(context);
        magaConfig.setSecurityWsCoder(new AdatSecurityWSCoder(context, networkSecurity));
        retrofit = new NGRetrofit.NGBuilder()
                .baseUrl(magaConfig.getInitConfig().protocolEnum.getProtocol() + GatewayHostManager.getInstance().nextHost())
                .callbackExecutor(MagaSDKThreadPoolExecutorFactory.getCallbackExecutorServices()[0])
                .callFactory(createCallFactory())
                .build();
        retrofit.addCacheDao(magaConfig.getCacheDao());

        // The handler is bound to the main looper whatever thread builds the service.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * magaConfig is assigned before createCallFactory runs, because that method reads it.
     */
    public MagaService(Context context, MagaConfig magaConfig, Executor executor) {
        this.context = context;
        this.magaConfig = magaConfig;
        retrofit = new NGRetrofit.NGBuilder()
                .baseUrl(magaConfig.getInitConfig().protocolEnum.getProtocol() + GatewayHostManager.getInstance().nextHost())
                .callbackExecutor(executor)
                .callFactory(createCallFactory())
                .build();
        retrofit.addCacheDao(magaConfig.getCacheDao());

        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Handler getServiceHandler() {
        return mainThreadHandler;
    }

    @Override
    public NGRetrofit getServiceRetrofit() {
        return retrofit;
    }

    @Override
    public Call.Factory createCallFactory() {
        // Each call builds a new OkHttpClient.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Custom DNS is used only when a policy exists and is enabled; otherwise the builder's
        // default DNS is kept.
        if (magaConfig.getDnsPolicy() != null && magaConfig.getDnsPolicy().isEnableDns()) {
            // Each thread's first get reads the config's DNS query at that moment, and that thread
            // keeps that value afterwards.
            builder.dns(new NGDns(new ThreadLocal<IDnsQuery>() {
                @Override
                protected IDnsQuery initialValue() {
                    return magaConfig.getDnsQuery();
                }
            }, magaConfig.getDnsPolicy()));
        }
        return builder.build();
    }

    @Override
    public void onDmPramatersChanged(HashMap<String, String> dmParamaters) {
        // The flag is read on the calling thread, so the worker uses its value from the moment of
        // notification.
        final boolean configChanged = MagaManager.INSTANCE.isMagaConfigChanged();
        // 在子线程中重新初始化网关并测速
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The gateway is re-initialized first, then cached speeds are loaded, then fresh
                // speeds are measured.
                MagaManager.INSTANCE.initGateway(configChanged);
                GatewaySpeedTester.getInstance().loadCachedSpeeds();
                GatewaySpeedTester.getInstance().measureSpeeds();
            }
        });
    }

    @Override
    public void onDnsQuery(final List<String> hosts) {
        // When no DNS query is configured, the call does nothing.
        if (magaConfig.getDnsQuery() != null) {
            MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    magaConfig.getDnsQuery().setPreResolveHosts(hosts);
                }
            });
        }
    }

    @Override
    public String getVid(String key) {
        // Looks the key up in MagaManager's shared gatewayVidMap.
        return MagaManager.INSTANCE.gatewayVidMap.get(key);
    }
}
