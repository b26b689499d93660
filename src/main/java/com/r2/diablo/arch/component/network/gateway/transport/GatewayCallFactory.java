/*
 * Decides, for each MTOP request, whether to hand it to the wrapped factory, return a FailedCall,
 * or build an LxgOkHttpCall on the shared OkHttpClient. resolveRoute derives the API name, reads
 * any x-custom-gateway header, asks LxgRouter whether the API is allowed, and looks up the
 * resulting gateway in CustomGatewayRegistry. It packs the outcome into a RouteDecision, which
 * newCall checks in a fixed order: delegate first, then failReason, and otherwise it routes. When
 * EndpointPool holds endpoints, the chosen host and attempt index travel into the route.
 */
package com.r2.diablo.arch.component.network.gateway.transport;

import android.util.Log;

import anet.channel.custom.CustomGatewayInterceptor;
import anet.channel.custom.CustomGatewayRegistry;
import anet.channel.custom.ICustomProtocol;

import com.r2.diablo.arch.component.network.gateway.EndpointPool;
import com.r2.diablo.arch.component.network.gateway.LxgRouter;
import com.r2.diablo.sdk.okhttp3.OkHttpClient;

import java.util.Map;

import log.LxgLogger;
import mtopsdk.network.Call;
import mtopsdk.network.domain.Request;

/**
 * LXG gateway {@link mtopsdk.network.Call.Factory} wrapper.
 *
 * <p>When LXG routing selects a gateway entry, {@code newCall(Request)} returns
 * {@link LxgOkHttpCall} (built on the shared OkHttpClient). When the selected
 * gateway is unavailable, a failing call is returned. Otherwise the previous
 * Call.Factory is used unchanged.
 */
public final class GatewayCallFactory implements Call.Factory {

    /**
     * Receives every request the gateway does not take, including null requests; the constructor
     * requires it to be non-null.
     */
    private final Call.Factory delegate;
    private final OkHttpClient client;
    /**
     * Consulted on every routing decision; the constructor falls back to the singleton when given
     * null.
     */
    private final CustomGatewayRegistry registry;

    public GatewayCallFactory(Call.Factory delegate, OkHttpClient client) {
        this(delegate, client, CustomGatewayRegistry.getInstance());
    }

    /**
     * Package-visible so a registry other than the singleton can be supplied. A null delegate or
     * client throws IllegalArgumentException, while a null registry is replaced by the singleton.
     */
    GatewayCallFactory(Call.Factory delegate, OkHttpClient client, CustomGatewayRegistry registry) {
        if (delegate == null) {
            throw new IllegalArgumentException("previous Call.Factory is required");
        }
        if (client == null) {
            throw new IllegalArgumentException("OkHttpClient is required");
        }
        this.delegate = delegate;
        this.client = client;
        this.registry = registry != null ? registry : CustomGatewayRegistry.getInstance();
    }

    @Override
    public Call newCall(Request request) {
        if (request == null) {
            // Nothing to route; leave it to the previous factory
            return delegate.newCall(null);
        }
        RouteDecision decision = resolveRoute(request);
        // A pass-through decision carries no protocol and no failReason, so it must be handled
        // before either of the branches below.
        if (decision.delegate) {
            // The isLoggable check avoids building the concatenated message when debug logging is
            // off.
            if (isDebugLoggable()) {
                logDebug("factory.delegate: seq=" + request.seqNo
                        + " api=" + decision.api
                        + " routeMode=" + LxgRouter.getInstance().getMode()
                        + " reason=" + decision.delegateReason);
            }
            return delegate.newCall(request);
        }
        if (decision.failReason != null) {
            // Custom gateway selected but unavailable (disabled / not registered / protocol null).
            // Never silently bypass: fail the request.
            LxgLogger.error("LXG.Gateway",
                    "custom gateway unavailable, fail request (no silent bypass)",
                    request.seqNo,
                    "gatewayId", decision.gatewayId,
                    "reason", decision.failReason);
            return new LxgOkHttpCall.FailedCall(request, decision.failReason);
        }
        if (isDebugLoggable()) {
            logDebug("factory.route: seq=" + request.seqNo
                    + " api=" + decision.api
                    + " gatewayId=" + decision.gatewayId
                    + " attemptIndex=" + decision.attemptIndex);
        }
        // attemptIndex of -1 and a null hostName mean no endpoint pool was configured;
        // LxgOkHttpCall receives them as they are.
        LxgOkHttpCall.GatewayRoute route = new LxgOkHttpCall.GatewayRoute(
                decision.gatewayId, decision.protocol, decision.api, decision.hostName, decision.attemptIndex);
        return new LxgOkHttpCall(request, client, route, registry);
    }

    /**
     * Decides whether the request is delegated, failed, or routed through a
     * custom gateway, based on the API name and the {@code x-custom-gateway} header.
     */
    private RouteDecision resolveRoute(Request request) {
        Map<String, String> headers = request.headers;
        // The API name comes from the headers, the biz id and the URL, in whatever way
        // GatewayRequests combines them.
        String api = GatewayRequests.resolveApiName(headers, request.bizIdStr, request.url);
        String headerGatewayId = findHeader(headers, "x-custom-gateway");
        boolean allow = LxgRouter.getInstance().isAllowed(api);
        // The API, the header override and the allow flag together pick the gateway; null means no
        // custom gateway applies, so the request is delegated.
        String gatewayId = CustomGatewayInterceptor.resolveGatewayId(api, headerGatewayId, allow);
        if (gatewayId == null) {
            return RouteDecision.passThrough(api, "not routed");
        }
        CustomGatewayRegistry.GatewayEntry entry = registry.get(gatewayId);
        if (entry != null && entry.protocol != null) {
            EndpointPool pool = EndpointPool.getInstance();
            // A disabled entry is still routed if the pool has endpoints or the registry grants a
            // half-open probe. Because of short-circuiting, allowHalfOpenProbe is consulted only
            // when the entry is disabled and the pool is empty. For example, disabled with no
            // endpoints and the probe refused fails the request, while disabled with the probe
            // granted routes it.
            if (!entry.enabled && !pool.hasEndpoints() && !registry.allowHalfOpenProbe(gatewayId)) {
                return RouteDecision.failure(api, gatewayId,
                        "custom gateway '" + gatewayId + "' disabled (auto-disabled after consecutive failures; may recover via half-open probe)");
            }
            // This check comes after the disabled check, so a disabled gateway fails even when its
            // protocol would otherwise send the request to the previous factory.
            if (entry.protocol.requireCustomTransport()) {
                return RouteDecision.passThrough(api, "protocol requires custom transport");
            }
            int attemptIndex = -1;
            String hostName = null;
            if (pool.hasEndpoints()) {
                // select runs only when endpoints exist. noAvailable means every host is down, and
                // in that case the request is delegated rather than failed.
                EndpointPool.Selection sel = pool.select();
                if (sel.noAvailable) {
                    return RouteDecision.passThrough(api, "all lxg hosts down");
                }
                attemptIndex = sel.index;
                hostName = sel.host;
            }
            RouteDecision decision = new RouteDecision();
            decision.api = api;
            decision.gatewayId = gatewayId;
            decision.protocol = entry.protocol;
            decision.attemptIndex = attemptIndex;
            decision.hostName = hostName;
            return decision;
        }
        // Routed but unavailable (not registered / protocol null) → fail explicitly, not silently.
        return RouteDecision.failure(api, gatewayId,
                "custom gateway '" + gatewayId + "' "
                        + (entry == null ? "not registered" : "protocol is null")
                        + "; call LxgGatewayInitializer.init(config) before MTOP requests");
    }

    /**
     * Exact match first, then a case-insensitive scan in which the first entry in iteration order
     * wins. name must be non-null; null keys simply fail to match.
     */
    private static String findHeader(Map<String, String> headers, String name) {
        if (headers == null) return null;
        String value = headers.get(name);
        if (value != null) return value;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) return e.getValue();
        }
        return null;
    }

    private static void logDebug(String msg) {
        // android.util.Log can throw RuntimeException where no Android runtime backs it, such as
        // local JVM tests; swallowing it keeps routing unaffected.
        try {
            Log.d("LxgRouting", msg);
        } catch (RuntimeException e) {
            // Debug logging is best-effort.
        }
    }

    /**
     * Falls back to false on the same failure, so the debug messages are never built.
     */
    private static boolean isDebugLoggable() {
        try {
            return Log.isLoggable("LxgRouting", Log.DEBUG);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Routing result. Either passes through to previous factory, fails explicitly
     * (routed gateway unavailable — never a silent bypass), or routes via LXG.
     */
    public static final class RouteDecision {
        String api;
        /**
         * Set to true only by passThrough.
         */
        boolean delegate;
        String delegateReason;
        String failReason;
        String gatewayId;
        ICustomProtocol protocol;
        /**
         * Stays -1 unless EndpointPool selected a host.
         */
        int attemptIndex = -1;
        String hostName;

        /**
         * Instances come only from passThrough, failure, or resolveRoute building a routed
         * decision field by field.
         */
        private RouteDecision() {
        }

        /**
         * Leaves gatewayId, protocol and failReason null.
         */
        static RouteDecision passThrough(String api, String reason) {
            RouteDecision decision = new RouteDecision();
            decision.api = api;
            decision.delegate = true;
            decision.delegateReason = reason;
            return decision;
        }

        /** Selected a custom gateway but it is unavailable — fail, no silent bypass. */
        static RouteDecision failure(String api, String gatewayId, String reason) {
            // delegate stays false and protocol stays null, so newCall reaches its failReason
            // branch.
            RouteDecision decision = new RouteDecision();
            decision.api = api;
            decision.gatewayId = gatewayId;
            decision.failReason = reason;
            return decision;
        }
    }
}
