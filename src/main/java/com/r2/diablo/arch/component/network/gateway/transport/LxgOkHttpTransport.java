package com.r2.diablo.arch.component.network.gateway.transport;

import android.util.Log;

import com.r2.diablo.arch.component.network.gateway.LxgGatewayConfig;
import com.r2.diablo.sdk.okhttp3.ConnectionSpec;
import com.r2.diablo.sdk.okhttp3.OkHttpClient;
import com.r2.diablo.sdk.okhttp3.Protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.network.Call;

/**
 * LXG 自定义通道的 OkHttp 传输层。
 *
 * <p>把 MTOP 实例的 callFactoryImpl 替换为包裹 {@link OkHttpClient} 的
 * {@link GatewayCallFactory}，并记录装入前的原值以便回滚。
 *
 * <p>由 {@link #install(LxgGatewayConfig)} 触发：配置选 {@link LxgTransport#OKHTTP} 时装入，
 * 其余情况回滚。
 *
 * <p>回滚路径：{@link #restoreCallFactory(String, CallFactoryInstaller)} 把
 * mtopInstanceId 的 callFactoryImpl 恢复到装入前的原值。
 */
public final class LxgOkHttpTransport {

    /**
     * MTOP callFactoryImpl 安装切面：默认实现走 MTOP SDK API。
     */
    public interface CallFactoryInstaller {
        /** 读取当前给定 mtopInstanceId 下已注入的 callFactoryImpl（可能为 null）。 */
        Call.Factory get(String mtopInstanceId);

        /** 写入 callFactoryImpl。 */
        void set(String mtopInstanceId, Call.Factory callFactory);
    }

    /** 默认安装切面：转调 MTOP SDK 公开 API。 */
    private static final CallFactoryInstaller DEFAULT_INSTALLER = new CallFactoryInstaller() {
        @Override
        public Call.Factory get(String mtopInstanceId) {
            Mtop mtop = Mtop.getMtopInstance(mtopInstanceId);
            // A missing instance or config reads as null, which installOkHttp treats as "MTOP
            // instance not ready" and declines to wrap.
            if (mtop == null) {
                return null;
            }
            MtopConfig mtopConfig = mtop.getMtopConfig();
            return mtopConfig == null ? null : mtopConfig.callFactory;
        }

        @Override
        public void set(String mtopInstanceId, Call.Factory callFactory) {
            MtopSetting.setCallFactoryImpl(mtopInstanceId, callFactory);
        }
    };

    /** 已装入的实例映射：mtopInstanceId -> 包裹层 + 装入前原值（用于回滚 / 幂等）。 */
    private static final Map<String, InstalledTransport> INSTALLED =
            new HashMap<String, InstalledTransport>();


    /**
     * HTTP/2 优先、HTTP/1.1 兜底。
     */
    private static final List<Protocol> PROTOCOLS = Collections.unmodifiableList(Arrays.asList(
            Protocol.HTTP_2,
            Protocol.HTTP_1_1));

    /**
     * Only an exact "http" entry, ignoring case, enables cleartext. A null config never does.
     */
    private static boolean supportsHttp(LxgGatewayConfig config) {
        if (config == null) {
            return false;
        }
        String[] supportedProtocols = config.getSupportedProtocols();
        for (String protocol : supportedProtocols) {
            if ("http".equalsIgnoreCase(protocol)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 按配置决定是否装入 OkHttp 通道；OKHTTP 走 {@link #installOkHttp}，
     * 其余一律走 {@link #restoreCallFactory} 做回滚。配置为空时按回滚处理。
     */
    static void applyTransport(LxgGatewayConfig config, CallFactoryInstaller installer) {
        // A null config and any transport other than OKHTTP both roll back. A null config restores
        // the entry registered under "INNER", because restoreCallFactory normalizes a null id.
        if (config != null && config.getTransport() == LxgTransport.OKHTTP) {
            installOkHttp(config, installer);
        } else {
            restoreCallFactory(config == null ? null : config.getMtopInstanceId(), installer);
        }
    }

    /**
     * 构造连接规格列表：始终包含 {@link ConnectionSpec#MODERN_TLS}；
     * 仅在配置的 supportedProtocols 包含 "http" 时追加 {@link ConnectionSpec#CLEARTEXT}。
     */
    static List<ConnectionSpec> buildProtocolList(LxgGatewayConfig config) {
        List<ConnectionSpec> list = new ArrayList<ConnectionSpec>();
        list.add(ConnectionSpec.MODERN_TLS);
        if (supportsHttp(config)) {
            list.add(ConnectionSpec.CLEARTEXT);
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * 构造 LXG 网关专用的 {@link OkHttpClient}：自定义 DNS、HTTP/2 + HTTP/1.1，
     * 连接规格见 {@link #buildProtocolList}。
     *
     * @param config 决定是否追加明文连接规格；可为 null
     */
    public static OkHttpClient createClient(LxgGatewayConfig config) {
        // Each call builds a fresh client. installOkHttp calls this once per newly wrapped
        // instance, so a registered instance keeps the client it was installed with.
        return new OkHttpClient.Builder()
                .dns(new LxgOkHttpDns())
                .N(true)
                .f(false)
                .g(false)
                .protocols(PROTOCOLS)
                // TLS 始终启用；明文仅在配置的 supportedProtocols 包含 "http" 时追加
                .connectionSpecs(buildProtocolList(config))
                .build();
    }

    /**
     * 装入 OkHttp 传输层到指定 mtopInstanceId，仅当配置为 {@link LxgTransport#OKHTTP} 时生效。
     *
     * <p>行为：
     * <ul>
     *   <li>已装入（幂等）→ 记录提示并返回 true；</li>
     *   <li>读取 callFactoryImpl 失败或 MTOP 实例未就绪（{@code callFactoryImpl == null}）→ 告警并返回 false；</li>
     *   <li>当前值已是 {@link GatewayCallFactory} → 告警并返回 false；</li>
     *   <li>其他 → 记录原值后用 {@link GatewayCallFactory} 替换，返回 true。</li>
     * </ul>
     */
    static synchronized boolean installOkHttp(LxgGatewayConfig config,
                                              CallFactoryInstaller installer) {
        if (config == null || config.getTransport() != LxgTransport.OKHTTP || installer == null) {
            return false;
        }
        // Null, blank and padded ids share one registry key. For example, null and " " both become
        // "INNER", and " a " becomes "a".
        String instanceId = normalizeInstanceId(config.getMtopInstanceId());
        // The check is on the id only. A later call with different supportedProtocols does not
        // rebuild the client while the earlier entry is registered.
        if (INSTALLED.containsKey(instanceId)) {
            Log.i(TAG, "okhttp transport already installed, skip re-install instance=" + instanceId);
            return true;
        }
        Call.Factory previous;
        try {
            previous = installer.get(instanceId);
        } catch (RuntimeException e) {
            Log.w(TAG, "okhttp transport install skipped: read callFactory failed, instance="
                    + instanceId + ", error=" + e);
            return false;
        }
        // Nothing is recorded on this path, so a later call can retry once the instance is ready.
        if (previous == null) {
            Log.w(TAG, "okhttp transport install skipped: MTOP instance not ready, instance=" + instanceId);
            return false;
        }
        // No entry is registered for this id, so restoreCallFactory leaves that existing wrapper
        // untouched.
        if (previous instanceof GatewayCallFactory) {
            // 已被其他 owner 包裹过，不再重复包裹。
            Log.w(TAG, "okhttp transport install skipped: already wrapped by another owner, instance="
                    + instanceId);
            return false;
        }
        GatewayCallFactory wrapper = new GatewayCallFactory(previous, createClient(config));
        // The factory is set before the entry is registered. If set throws, nothing is recorded
        // and the id stays installable.
        installer.set(instanceId, wrapper);
        INSTALLED.put(instanceId, new InstalledTransport(previous, wrapper));
        Log.i(TAG, "okhttp transport installed, instance=" + instanceId
                + ", previous=" + previous.getClass().getName()
                + ", protocols=" + PROTOCOLS
                + ", tls=MODERN_TLS");
        return true;
    }

    /**
     * 撤销 OkHttp 通道，把 mtopInstanceId 的 callFactoryImpl 恢复到装入前的原值。
     *
     * <p>已装入 → 恢复原值、摘除登记，返回 true。installer 为空 / 无登记 → 安静跳过（不打日志），返回 false。
     * 恢复前先核对当前值仍是自己的包裹层——若已被宿主 App 换掉则不动，返回 false。
     */
    static synchronized boolean restoreCallFactory(String mtopInstanceId,
                                                   CallFactoryInstaller installer) {
        if (installer == null) {
            return false;
        }
        String instanceId = normalizeInstanceId(mtopInstanceId);
        // The entry is removed before the ownership check. Even a skipped restore forgets it, and
        // a later install may wrap again.
        InstalledTransport transport = INSTALLED.remove(instanceId);
        if (transport == null) {
            return false;
        }
        Call.Factory current;
        try {
            // A failed read counts as "replaced", so the original is not written back.
            current = installer.get(instanceId);
        } catch (RuntimeException e) {
            current = null;
        }
        // Identity comparison: only the exact wrapper this class installed is swapped back.
        if (current == transport.wrapper) {
            installer.set(instanceId, transport.originalFactory);
            Log.i(TAG, "okhttp transport restored, instance=" + instanceId
                    + ", previous=" + transport.originalFactory.getClass().getName());
            return true;
        }
        Log.w(TAG, "okhttp transport restore skipped: factory replaced by host, instance="
                + instanceId);
        return false;
    }

    /** 默认安装入口：使用 MTOP SDK 公开 API，按配置装入或回滚，见 {@link #applyTransport}。 */
    public static void install(LxgGatewayConfig config) {
        applyTransport(config, DEFAULT_INSTALLER);
    }

    private static String normalizeInstanceId(String mtopInstanceId) {
        return mtopInstanceId == null || mtopInstanceId.trim().isEmpty() ? "INNER" : mtopInstanceId.trim();
    }

    private static final String TAG = "LXG.Gateway";

    /**
     * Pairs the factory found at install time with the wrapper that replaced it. Both are
     * non-null, because installOkHttp rejects a null original.
     */
    private static final class InstalledTransport {
        final Call.Factory originalFactory;
        final GatewayCallFactory wrapper;

        InstalledTransport(Call.Factory originalFactory, GatewayCallFactory wrapper) {
            this.originalFactory = originalFactory;
            this.wrapper = wrapper;
        }
    }
}
