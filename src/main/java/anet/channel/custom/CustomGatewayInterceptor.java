/*
 * Decides for each anetwork request whether it passes through the chain unchanged or goes to a
 * custom gateway, and then carries out that routing. intercept asks LxgRouter and resolveGatewayId
 * for a gateway id, looks up its entry in CustomGatewayRegistry, and either rewrites the request
 * for an HTTP gateway or hands it to a CustomGatewaySession. The inner callbacks decode gateway
 * responses before the caller's callback sees them. Outcomes are reported per host to EndpointPool
 * when a pooled host was used, and otherwise per gateway to the registry. ensureRegisteredLast
 * installs one shared instance at the chain tail.
 */
package anet.channel.custom;

import android.util.Log;

import anet.channel.RequestCb;
import anet.channel.request.ByteArrayEntry;
import anet.channel.request.Cancelable;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;

import anetwork.channel.aidl.DefaultFinishEvent;

import bytes.DataBuffer;

import com.r2.diablo.arch.component.network.gateway.EndpointPool;
import com.r2.diablo.arch.component.network.gateway.GatewayChallenge;
import com.r2.diablo.arch.component.network.gateway.LxgRouteMode;
import com.r2.diablo.arch.component.network.gateway.LxgRouter;
import com.r2.diablo.arch.component.network.gateway.transport.BodyDecoder;
import com.r2.diablo.arch.component.network.gateway.transport.GatewayRequests;

import interceptor.Callback2;
import interceptor.Interceptor2;
import interceptor.InterceptorManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import log.LxgLogger;

/**
 * Custom gateway interceptor for anetwork.
 * <p>
 * {@link #ensureRegisteredLast()} removes any previous binding of this singleton from
 * {@code InterceptorManager} and then {@code add}s it, so the interceptor is appended to the
 * TAIL of the anetwork chain at the time it is called.
 * <p>
 * <b>Routing gate: {@link LxgRouter}</b>
 * <ol>
 *   <li>{@link LxgRouteMode#MTOP} → pass through to MTOP regardless of registration.</li>
 *   <li>Blacklisted API → pass through.</li>
 *   <li>Explicit {@code x-custom-gateway} header → route to that gateway.</li>
 *   <li>API allowed by the router → route (defaults to {@code "lxg"}).</li>
 *   <li>Otherwise → pass through.</li>
 * </ol>
 * <p>
 * Missing, protocol-less or disabled registration fails the request instead of
 * silently passing through to MTOP, unless a half-open probe is allowed.
 */
public class CustomGatewayInterceptor implements Interceptor2 {

    /**
     * Tag for LxgLogger entries; ROUTING_LOG below is the separate android Log tag whose DEBUG
     * level turns on the verbose routing trace in intercept.
     */
    private static final String TAG = "LXG.Gateway";
    private static final String ROUTING_LOG = "LxgRouting";

    // Only assigned inside the synchronized static methods.
    private static volatile CustomGatewayInterceptor sInstance;

    /**
     * Remove any previous binding of this singleton from {@code InterceptorManager}
     * and then {@code add} it, guaranteeing the interceptor is always appended to the
     * TAIL of the anetwork chain at the time this method is invoked.
     */
    public static synchronized void ensureRegisteredLast() {
        // The first call creates the singleton. Later calls remove the existing binding first, so
        // the add below re-appends it at the current tail instead of leaving it at its earlier
        // position.
        CustomGatewayInterceptor inst = sInstance;
        if (inst == null) {
            inst = new CustomGatewayInterceptor();
            sInstance = inst;
        } else {
            InterceptorManager.remove(inst);
        }
        InterceptorManager.add(inst);
        // Logs the chain size after the add, so a maintainer can see where in the chain the
        // interceptor now sits.
        LxgLogger.info(TAG, "CustomGatewayInterceptor registered at chain tail", null,
                "size", String.valueOf(InterceptorManager.size()));
    }

    /**
     * Alias kept for callers; both methods lock the class monitor, so the nested call simply
     * re-enters the same lock.
     */
    public static synchronized void register() {
        ensureRegisteredLast();
    }

    /**
     * Extract the API name ({@code apiName}) used for routing decisions.
     */
    private static String extractApiName(Request request) {
        // The API version is best-effort: any exception from q() leaves it null, and the name is
        // resolved without a version.
        String apiVersion = null;
        try { apiVersion = request.q(); } catch (Exception ignored) {}
        return GatewayRequests.resolveApiName(request.g(), request.c(), apiVersion);
    }

    /**
     * Control order: resolve the gateway id; a null id proceeds unchanged. A missing entry or
     * protocol finishes with code -1. A disabled entry without pool endpoints either probes or
     * finishes with -1. Otherwise the request is dispatched by requireCustomTransport. Every early
     * failure returns the finished sentinel instead of a chain future.
     */
    @Override
    public Future intercept(Chain chain) {
        Request request = chain.request();
        Callback2 callback = chain.callback();

        String apiName = extractApiName(request);
        Map<String, String> headers = request.g();
        // A null header map simply means no explicit gateway, so routing then depends on
        // shouldRoute alone.
        String explicitGateway = headers != null ? headers.get("x-custom-gateway") : null;

        // shouldRoute is computed up front even though MTOP mode or the blacklist in
        // resolveGatewayId can still override it to pass-through.
        boolean shouldRoute = LxgRouter.getInstance().isAllowed(apiName);
        String gatewayId = resolveGatewayId(apiName, explicitGateway, shouldRoute);

        // The debug string is only built when the ROUTING_LOG tag is loggable at DEBUG, so normal
        // requests pay nothing for it.
        if (isRoutingDebug()) {
            debugLog("CGI.intercept: seq=" + request.n()
                    + " apiName=" + apiName + " bizId=" + request.c()
                    + " routeMode=" + LxgRouter.getInstance().getMode()
                    + " explicitGateway=" + explicitGateway
                    + " shouldRoute=" + shouldRoute
                    + " resolvedGateway=" + gatewayId
                    + " whitelistSize=" + LxgRouter.getInstance().whitelistSize());
        }

        // Pass-through keeps the original request and callback; nonNullFuture substitutes a
        // finished sentinel if proceed returns null.
        if (gatewayId == null) {
            // Pass-through: MTOP mode / blacklist / not routed
            return nonNullFuture(chain.proceed(request, callback));
        }

        CustomGatewayRegistry registry = CustomGatewayRegistry.getInstance();
        CustomGatewayRegistry.GatewayEntry entry = registry.get(gatewayId);

        if (isRoutingDebug()) {
            debugLog("CGI.registry: gatewayId=" + gatewayId
                    + " entryFound=" + (entry != null)
                    + " enabled=" + (entry != null ? entry.enabled : "N/A")
                    + " hasProtocol=" + (entry != null && entry.protocol != null));
        }

        // An unregistered gateway or an entry without a protocol is treated as a setup error. The
        // request finishes with code -1 and is not forwarded to MTOP. With a null callback, only
        // the returned sentinel reflects the failure.
        if (entry == null || entry.protocol == null) {
            String reason = entry == null ? "not registered" : "protocol is null";
            LxgLogger.warn(TAG, "custom gateway unavailable, fail request (no silent bypass)",
                    request.n(), "gatewayId", gatewayId, "reason", reason);
            if (callback != null) {
                callback.onFinish(new DefaultFinishEvent(
                        -1,
                        "custom gateway '" + gatewayId + "' " + reason
                                + "; call LxgGatewayInitializer.init(config) before MTOP requests",
                        request.r
                ));
            }
            return CancelableFutureAdapter.finishedSentinel();
        }

        // The disabled check applies only when EndpointPool has no endpoints. With endpoints
        // configured, a disabled entry still goes on to dispatch, and host health is tracked by
        // the pool instead.
        if (!entry.enabled && !EndpointPool.getInstance().hasEndpoints()) {
            // Half-open probe on disabled (only when no endpoints are configured).
            if (registry.allowHalfOpenProbe(gatewayId)) {
                LxgLogger.info(TAG, "half-open probe allowed, trying to recover gateway",
                        request.n(), "gatewayId", gatewayId);
            } else {
                LxgLogger.warn(TAG, "custom gateway unavailable, fail request (no silent bypass)",
                        request.n(), "gatewayId", gatewayId,
                        "reason", "disabled (auto-disabled after consecutive failures; may recover via half-open probe)");
                if (callback != null) {
                    callback.onFinish(new DefaultFinishEvent(
                            -1,
                            "custom gateway '" + gatewayId
                                    + "' disabled (auto-disabled after consecutive failures; may recover via half-open probe); "
                                    + "call LxgGatewayInitializer.init(config) before MTOP requests",
                            request.r
                    ));
                }
                return CancelableFutureAdapter.finishedSentinel();
            }
        }

        ICustomProtocol protocol = entry.protocol;
        // A protocol that needs no custom transport is sent as a rewritten request on the normal
        // chain. Otherwise the request bypasses chain.proceed and goes through a
        // CustomGatewaySession.
        if (!protocol.requireCustomTransport()) {
            return handleHttpGatewayMode(chain, request, callback, gatewayId, protocol, registry);
        } else {
            return handleCustomTransportMode(request, callback, gatewayId, protocol, registry);
        }
    }

    /**
     * Route gate.
     * Policy:
     * <ul>
     *   <li>MTOP mode → pass through (skip custom gateway)</li>
     *   <li>Blacklisted → pass through</li>
     *   <li>Explicit gateway → that gateway</li>
     *   <li>Otherwise {@code "lxg"} when the API should be routed, else pass through</li>
     * </ul>
     */
    public static String resolveGatewayId(String apiName, String explicitGateway,
                                          boolean shouldRoute) {
        // MTOP mode: always pass through, skip custom gateway
        if (LxgRouter.getInstance().getMode() == LxgRouteMode.MTOP) {
            return null;
        }
        // Runtime blacklist: bypass
        if (LxgRouter.getInstance().isBlacklisted(apiName)) {
            return null;
        }
        // Worked example: a header value "foo" with shouldRoute false returns "foo". An empty
        // header with shouldRoute true returns "lxg". An empty header with shouldRoute false
        // returns null, meaning pass-through.
        if (explicitGateway != null && !explicitGateway.isEmpty()) {
            return explicitGateway;
        }
        return shouldRoute ? "lxg" : null;
    }

    /**
     * Builds a new request aimed at the gateway, optionally on a pooled host, and proceeds with it
     * under a decoding callback. Local build errors skip failure accounting, while other
     * exceptions count against the host or the gateway.
     */
    private Future handleHttpGatewayMode(Chain chain, Request request,
                                         Callback2 callback, String gatewayId,
                                         ICustomProtocol protocol,
                                         CustomGatewayRegistry registry) {
        EndpointPool pool = EndpointPool.getInstance();
        EndpointPool.Selection selection = null;

        try {
            // Copy the original request headers.
            Map<String, String> mergedHeaders = new HashMap<>();
            // Headers are copied into a fresh map, so the defaults added by fillApiHeaders and the
            // prepared headers do not change the original request's map.
            if (request.g() != null) {
                mergedHeaders.putAll(request.g());
            }

            String apiVersion = null;
            try { apiVersion = request.q(); } catch (Exception ignored) {}

            // Fill default API headers.
            GatewayRequests.fillApiHeaders(mergedHeaders, apiVersion);

            // The API name is resolved again after the defaults are filled, so it can differ from
            // the one used for routing. A null or blank name throws IllegalArgumentException,
            // which the first catch treats as a local fault.
            String targetApiName = GatewayRequests.resolveApiName(mergedHeaders, request.c(), apiVersion);
            if (targetApiName == null || targetApiName.trim().isEmpty()) {
                throw new IllegalArgumentException("apiName is required for LXG gateway (missing x-api / URL /gw/{api}/)");
            }

            // Multi-host: select a host, or fall back to MTOP when none is available.
            if (pool.hasEndpoints()) {
                // When every pooled host is unavailable, the original request proceeds unchanged
                // under the original callback, and no failure is reported for this fallback.
                selection = pool.select();
                if (selection.noAvailable) {
                    // All hosts down → fall back to MTOP (temporary)
                    LxgLogger.debug(TAG, "lxg all hosts down, temporary MTOP fallback",
                            request.n(), "gatewayId", gatewayId);
                    return nonNullFuture(chain.proceed(request, callback));
                }
            }
            // An index of -1 marks "no pooled host"; the outcome reporting later uses it to choose
            // registry-level over host-level accounting.
            int hostAttemptIndex = selection != null ? selection.index : -1;

            String method = request.k();
            byte[] body = request.d();
            // The selected host is null when the pool has no endpoints, which is the same case in
            // which hostAttemptIndex is -1.
            String selectedHost = selection != null ? selection.host : null;

            // The prepared result supplies the url, headers, optional body, host and the
            // bodyInQuery flag used below.
            GatewayRequests.PreparedRequest prepared = GatewayRequests.buildRequest(
                    protocol,
                    targetApiName,
                    mergedHeaders,
                    apiVersion,
                    method,
                    body,
                    selectedHost
            );

            // Build the gateway request from a builder of the original request.
            Request.Builder builder = request.u()
                    .a0(prepared.url);

            builder.Q(prepared.headers);

            // A null or empty prepared body sets no new entry on the builder.
            if (prepared.body != null && prepared.body.length > 0) {
                builder.N(new ByteArrayEntry(prepared.body));
            }

            Request gatewayRequest = builder.K();
            // Copies the gateway url and host into the request statistic, so metrics show the
            // gateway target. Null or empty values leave the existing fields alone.
            syncRequestStatisticToGateway(gatewayRequest, prepared.url, prepared.host);
            String seq = request.n();
            // Read from the merged map after the defaults were filled, so the version may come
            // from fillApiHeaders rather than from the caller; it is used only for challenge
            // bodies.
            String responseApiVersion = mergedHeaders.get("x-api-v");
            // The wrapper receives every response event and decides what the caller's callback
            // finally sees, including whether the outcome counts as a failure.
            ResponseDecodingCallback wrappedCallback = new ResponseDecodingCallback(
                    callback,
                    protocol,
                    gatewayId,
                    registry,
                    seq,
                    hostAttemptIndex,
                    targetApiName,
                    responseApiVersion
            );

            LxgLogger.info(TAG, "routing request to http gateway", request.n(),
                    "gatewayId", gatewayId,
                    "gatewayUrl", prepared.url,
                    "gatewayHost", prepared.host,
                    "getDataInQuery", String.valueOf(prepared.bodyInQuery));

            return nonNullFuture(chain.proceed(gatewayRequest, wrappedCallback));
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Local configuration or request-building failure: not counted as a gateway circuit failure.
            return finishWithoutCircuitFailure(request, callback, gatewayId, selection, e);
        } catch (Exception e) {
            // Any other exception counts as a real failure: against the selected host when one was
            // picked, otherwise against the gateway in the registry, never both.
            LxgLogger.error(TAG, "http gateway mode processing failed",
                    request.n(), e, "gatewayId", gatewayId);
            if (selection != null) {
                pool.markFailure(selection.index);
            } else {
                registry.reportFailure(gatewayId);
            }
            if (callback != null) {
                callback.onFinish(new DefaultFinishEvent(
                        -1,
                        "custom gateway processing failed: " + e.getMessage(),
                        request.r
                ));
            }
            return CancelableFutureAdapter.finishedSentinel();
        }
    }

    /**
     * Finish a failed gateway request without consuming the host-selection probe slot or
     * recording a gateway circuit failure. Used by local faults such as invalid
     * configuration, missing apiName, or request-building rejection.
     */
    private Future finishWithoutCircuitFailure(Request request, Callback2 callback,
                                               String gatewayId, EndpointPool.Selection selection,
                                               Exception e) {
        // The selected host is marked successful rather than failed, so a local configuration or
        // request-building fault does not push it toward being down. The registry is not touched
        // at all.
        LxgLogger.error(TAG, "http gateway mode processing failed (config/crypto)",
                request != null ? request.n() : null, e, "gatewayId", gatewayId);
        if (selection != null && !selection.noAvailable) {
            EndpointPool.getInstance().markSuccess(selection.index);
        }
        // The request is checked for null because its r field is read to build the finish event.
        if (callback != null && request != null) {
            callback.onFinish(new DefaultFinishEvent(
                    -1,
                    "custom gateway processing failed: " + e.getMessage(),
                    request.r));
        }
        return CancelableFutureAdapter.finishedSentinel();
    }

    /**
     * Sends the request through the gateway's session and returns a future that forwards cancel to
     * the session's Cancelable. Failure to get a session, or any exception, counts as a gateway
     * failure.
     */
    private Future handleCustomTransportMode(Request request,
                                             Callback2 callback, String gatewayId,
                                             ICustomProtocol protocol,
                                             CustomGatewayRegistry registry) {
        try {
            CustomGatewaySession session = CustomGatewayManager.getInstance()
                    .getOrCreateSession(gatewayId);
            // A null session from getOrCreateSession counts as a gateway-level failure, and the
            // request finishes with code -1.
            if (session == null) {
                LxgLogger.warn(TAG, "failed to create custom gateway session",
                        request.n(), "gatewayId", gatewayId);
                registry.reportFailure(gatewayId);
                if (callback != null) {
                    callback.onFinish(new DefaultFinishEvent(
                            -1,
                            "custom gateway session unavailable",
                            request.r
                    ));
                }
                return CancelableFutureAdapter.finishedSentinel();
            }

            // The adapter reports gateway success or failure once the response result is known.
            CallbackToRequestCbAdapter adapter = new CallbackToRequestCbAdapter(
                    callback, protocol, gatewayId, registry, request
            );

            RequestCb requestCb = adapter;
            // The adapter is the only callback the session receives, and it forwards decoded data
            // and the final status to the caller's callback.
            Cancelable cancelable = session.request(request, requestCb);

            LxgLogger.info(TAG, "routing request to custom transport", request.n(),
                    "gatewayId", gatewayId);

            return new CancelableFutureAdapter(cancelable);
        } catch (Exception e) {
            // Unlike the HTTP path, every exception here counts as a gateway failure, with no
            // split between local and remote faults.
            LxgLogger.error(TAG, "custom transport mode failed",
                    request.n(), e, "gatewayId", gatewayId);
            registry.reportFailure(gatewayId);
            if (callback != null) {
                callback.onFinish(new DefaultFinishEvent(
                        -1,
                        "custom transport failed: " + e.getMessage(),
                        request.r
                ));
            }
            return CancelableFutureAdapter.finishedSentinel();
        }
    }

    /**
     * Overload without a host index; passing -1 makes any fault count against the registry only.
     */
    static void reportHttpGatewayOutcome(CustomGatewayRegistry registry,
                                         String gatewayId,
                                         int responseCode,
                                         DefaultFinishEvent outerEvent) {
        reportHttpGatewayOutcome(registry, gatewayId, responseCode, outerEvent, -1);
    }

    /**
     * Same decision as the event overload but without event details in the log. The result depends
     * only on responseCode, with the check done without a decode failure.
     */
    public static void reportHttpGatewayOutcome(CustomGatewayRegistry registry,
                                                String gatewayId,
                                                int responseCode,
                                                int hostAttemptIndex) {
        if (isHttpGatewayFault(responseCode, false)) {
            LxgLogger.warn(TAG, "http gateway fault (transport/5xx), count as failure",
                    null, "gatewayId", gatewayId,
                    "responseCode", String.valueOf(responseCode));
            reportHostOrRegistryFailure(registry, gatewayId, hostAttemptIndex);
        } else {
            // A success both reactivates the host that served the request and reports success to
            // the registry.
            if (hostAttemptIndex >= 0) {
                EndpointPool.getInstance().activate(hostAttemptIndex);
            }
            registry.reportSuccess(gatewayId);
        }
    }

    static void reportHttpGatewayOutcome(CustomGatewayRegistry registry,
                                         String gatewayId,
                                         int responseCode,
                                         DefaultFinishEvent outerEvent,
                                         int hostAttemptIndex) {
        // outerEvent is used only for logging; whether this counts as a fault depends on
        // responseCode alone.
        if (isHttpGatewayFault(responseCode, false)) {
            LxgLogger.warn(TAG, "http gateway fault (transport/5xx), count as failure",
                    null, "gatewayId", gatewayId,
                    "responseCode", String.valueOf(responseCode),
                    "eventCode", outerEvent != null ? String.valueOf(outerEvent.getHttpCode()) : "null",
                    "eventDesc", outerEvent != null ? outerEvent.getDesc() : "null");
            reportHostOrRegistryFailure(registry, gatewayId, hostAttemptIndex);
        } else {
            // Non-fault responses (including 3xx and 4xx) keep the host active.
            if (hostAttemptIndex >= 0) {
                EndpointPool.getInstance().activate(hostAttemptIndex);
            }
            registry.reportSuccess(gatewayId);
        }
    }

    /**
     * A host index of 0 or more marks only that host as failed and leaves the registry untouched;
     * -1 reports a gateway-level failure instead.
     */
    public static void reportHostOrRegistryFailure(CustomGatewayRegistry registry,
                                                   String gatewayId,
                                                   int hostAttemptIndex) {
        if (hostAttemptIndex >= 0) {
            EndpointPool.getInstance().markFailure(hostAttemptIndex);
        } else {
            registry.reportFailure(gatewayId);
        }
    }

    /**
     * Null or empty url and host values are skipped, so a partial result never blanks out fields
     * already set.
     */
    static void syncRequestStatisticToGateway(Request request, String url, String host) {
        if (request != null && request.r != null) {
            if (host != null && !host.isEmpty()) {
                request.r.host = host;
            }
            if (url != null && !url.isEmpty()) {
                request.r.url = url;
            }
        }
    }

    /**
     * Worked examples: 404 → false, even when decodeFailed is true, since 3xx and 4xx return
     * early; 200 → false; 200 with decodeFailed → true; 0 or -1 → true; 503 → true.
     */
    public static boolean isHttpGatewayFault(int responseCode, boolean decodeFailed) {
        if (responseCode >= 300 && responseCode < 500) {
            return false;
        }
        return decodeFailed || responseCode <= 0 || responseCode >= 500;
    }

    /**
     * Any RuntimeException from Log is swallowed, so a routing debug line can never break request
     * handling.
     */
    private static void debugLog(String msg) {
        try {
            Log.d(ROUTING_LOG, msg);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns false whenever isLoggable throws, which turns the debug trace off instead of failing
     * the request.
     */
    private static boolean isRoutingDebug() {
        try {
            return Log.isLoggable(ROUTING_LOG, Log.DEBUG);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Decompresses according to the response headers. An IOException here is caught in onFinish
     * and treated as a decode failure.
     */
    static byte[] maybeDecompressResponseBody(byte[] body, Map<String, List<String>> headers)
            throws IOException {
        return BodyDecoder.decode(body, headers);
    }

    /**
     * Callers never get a null Future: a null from proceed becomes a finished sentinel whose
     * isDone is true.
     */
    static Future nonNullFuture(Future future) {
        return future == null ? CancelableFutureAdapter.finishedSentinel() : future;
    }

    // ---- Inner classes ----

    /**
     * Buffers raw gateway response body and decodes it only after the complete body is present.
     * Streaming callbacks receive the decoded entity body. The outer finish event is
     * forwarded unchanged, unless decoding failed on a gateway fault.
     */
    private static class ResponseDecodingCallback implements Callback2 {
        /**
         * Caller's callback; it receives the status as it arrives, but body data only once, after
         * onFinish has decoded the full buffer.
         */
        private final Callback2 delegate;
        private final ICustomProtocol protocol;
        /**
         * Collects every raw chunk; access is synchronized on this stream because receive and
         * finish calls may come from different threads.
         */
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private final String gatewayId;
        private final CustomGatewayRegistry registry;
        private final String seq;
        private final int hostAttemptIndex;
        private final String apiName;
        private final String apiVersion;
        /**
         * Stays 0 if onResponseCode never fires, and isHttpGatewayFault treats 0 as a fault.
         */
        private volatile int responseCode = 0;
        private volatile boolean decodeFailed = false;
        private volatile Map<String, List<String>> responseHeaders;
        ResponseDecodingCallback(Callback2 delegate, ICustomProtocol protocol, String gatewayId,
                                 CustomGatewayRegistry registry, String seq,
                                 int hostAttemptIndex, String apiName, String apiVersion) {
            this.delegate = delegate;
            this.protocol = protocol;
            this.gatewayId = gatewayId;
            this.registry = registry;
            this.seq = seq;
            this.hostAttemptIndex = hostAttemptIndex;
            this.apiName = apiName;
            this.apiVersion = apiVersion;
        }

        @Override
        public void onDataReceiveSize(int totalSize, int recvSize, DataBuffer buffer) {
            // Chunks are only appended, in arrival order; nothing is forwarded to the delegate
            // here.
            if (buffer == null) return;
            synchronized (this.buffer) {
                try {
                    // A failed write is logged and the chunk is lost; onFinish later decodes
                    // whatever partial buffer remains.
                    buffer.writeTo(this.buffer);
                } catch (Exception e) {
                    LxgLogger.error(TAG, "buffer response data failed", seq, e,
                            "gatewayId", gatewayId);
                }
            }
        }

        @Override
        public void onFinish(DefaultFinishEvent outerEvent) {
            byte[] finalBody = null;
            try {
                byte[] rawBody;
                synchronized (buffer) {
                    rawBody = buffer.toByteArray();
                }
                // A status that GatewayChallenge treats as retryable skips decoding; the raw body
                // is discarded and replaced with a built challenge body.
                if (GatewayChallenge.isRetryableStatus(responseCode)) {
                    finalBody = GatewayChallenge.buildChallengeBody(responseCode, apiName, apiVersion);
                    LxgLogger.debug(TAG, "edge intercept response, return custom mtop ret", seq,
                            "gatewayId", gatewayId,
                            "responseCode", String.valueOf(responseCode),
                            "ret", "FAIL_SYS_LXG_WAF_CHALLENGE",
                            "bytes", String.valueOf(rawBody.length));
                } else {
                    // An empty raw body yields null, so the delegate receives no data event at
                    // all.
                    finalBody = rawBody.length > 0
                            ? protocol.decodeResponse(
                                    maybeDecompressResponseBody(rawBody, responseHeaders),
                                    responseHeaders)
                            : null;
                }
            } catch (Exception e) {
                // Any exception from decompression, decoding or challenge building sets the flag;
                // whether it fails the request depends on the status below.
                decodeFailed = true;
                LxgLogger.error(TAG, "decode buffered response failed", seq, e,
                        "gatewayId", gatewayId);
            }

            // Worked example: code 200 with a decode failure counts as a fault. The host or
            // gateway is charged, the delegate gets -1 with a null statistic instead of
            // outerEvent, and no body is delivered.
            if (decodeFailed && isHttpGatewayFault(responseCode, true)) {
                reportHostOrRegistryFailure(registry, gatewayId, hostAttemptIndex);
                if (delegate != null) {
                    delegate.onFinish(new DefaultFinishEvent(-1,
                            "custom gateway decode failed", (RequestStatistic) null));
                }
                return;
            }
            // A 3xx or 4xx decode failure is not a fault. finalBody is null, so no data is sent,
            // the outcome is reported as success and outerEvent passes through.
            if (decodeFailed) {
                LxgLogger.debug(TAG, "http gateway 4xx not decoded, pass status through", seq,
                        "gatewayId", gatewayId, "responseCode", String.valueOf(responseCode));
            }

            if (finalBody != null && finalBody.length > 0) {
                String bodyLog = new String(finalBody, StandardCharsets.UTF_8);
                // Logs at most the first 4096 chars of the body decoded as UTF-8; the full body is
                // still delivered.
                if (bodyLog.length() > 4096) {
                    bodyLog = bodyLog.substring(0, 4096) + "...(truncated)";
                }
                LxgLogger.info(TAG, "lxg gateway response body", seq,
                        "gatewayId", gatewayId,
                        "responseCode", String.valueOf(responseCode),
                        "bytes", String.valueOf(finalBody.length),
                        "body", bodyLog);
            } else {
                LxgLogger.info(TAG, "lxg gateway response body empty", seq,
                        "gatewayId", gatewayId,
                        "responseCode", String.valueOf(responseCode));
            }

            if (finalBody != null && finalBody.length > 0 && delegate != null) {
                DataBuffer wrapped = DataBuffer.wrap(finalBody);
                if (wrapped != null) {
                    // The whole decoded body is delivered in one call with totalSize 0 and
                    // recvSize equal to its length.
                    delegate.onDataReceiveSize(0, finalBody.length, wrapped);
                }
            }
            // Health is reported before the delegate finishes, so registry and pool state already
            // reflect this response when the caller sees it.
            reportHttpGatewayOutcome(registry, gatewayId, responseCode, outerEvent,
                    hostAttemptIndex);

            if (delegate != null) {
                delegate.onFinish(outerEvent);
            }
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
            // Status and headers are kept for onFinish's challenge and decode decisions, and
            // forwarded at once, so the delegate sees the status before any body.
            this.responseCode = code;
            this.responseHeaders = headers;
            if (delegate != null) {
                delegate.onResponseCode(code, headers);
            }
        }
    }

    /**
     * Adapts {@link Callback2} to {@link RequestCb}.
     */
    private static class CallbackToRequestCbAdapter implements RequestCb {
        /**
         * Caller's callback; it receives each chunk decoded on its own plus a rebuilt finish
         * event.
         */
        private final Callback2 callback;
        private final ICustomProtocol protocol;
        private final String gatewayId;
        private final CustomGatewayRegistry registry;
        /**
         * Once set, it stays true for the rest of the request, so one bad chunk decides how
         * onFinish treats the outcome.
         */
        private volatile boolean decodeFailed = false;
        private volatile Map<String, List<String>> responseHeaders;
        private final Request request;

        CallbackToRequestCbAdapter(Callback2 callback,
                                   ICustomProtocol protocol,
                                   String gatewayId,
                                   CustomGatewayRegistry registry,
                                   Request request) {
            this.callback = callback;
            this.protocol = protocol;
            this.gatewayId = gatewayId;
            this.registry = registry;
            this.request = request;
        }

        @Override
        public void onDataReceive(DataBuffer data, boolean isLast) {
            if (callback != null && data != null) {
                try {
                    // Copies exactly size() bytes and decodes each chunk independently, unlike the
                    // buffered HTTP path; isLast is not used.
                    byte[] bytes = data.bytes();
                    int len = data.size();
                    if (len > 0) {
                        byte[] body = new byte[len];
                        System.arraycopy(bytes, 0, body, 0, len);
                        byte[] decoded = protocol.decodeResponse(body, responseHeaders);
                        if (decoded != null && decoded.length > 0) {
                            DataBuffer wrapped = DataBuffer.wrap(decoded);
                            if (wrapped != null) {
                                callback.onDataReceiveSize(0, decoded.length, wrapped);
                            }
                        }
                    }
                } catch (Exception e) {
                    decodeFailed = true;
                    LxgLogger.error(TAG, "decode response in custom transport failed",
                            null, e, "gatewayId", gatewayId);
                }
            }
        }

        @Override
        public void onFinish(int code, String msg, RequestStatistic statistic) {
            // Same rule as the HTTP path: a decode failure fails the request only when the code
            // also counts as a fault, for example 0, 200 or 5xx, but not 4xx.
            if (decodeFailed && isHttpGatewayFault(code, true)) {
                registry.reportFailure(gatewayId);
                if (callback != null) {
                    // A null statistic falls back to the request's r field, so the finish event
                    // still carries one.
                    RequestStatistic s = statistic != null ? statistic : request.r;
                    callback.onFinish(new DefaultFinishEvent(-1,
                            "custom gateway decode failed", s));
                }
                return;
            }
            // Only gateway-level accounting happens here; this path never touches EndpointPool.
            if (!isHttpGatewayFault(code, false)) {
                registry.reportSuccess(gatewayId);
            } else {
                registry.reportFailure(gatewayId);
            }
            if (callback != null) {
                RequestStatistic s = statistic != null ? statistic : request.r;
                callback.onFinish(new DefaultFinishEvent(code, msg, s));
            }
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
            this.responseHeaders = headers;
            if (callback != null) {
                callback.onResponseCode(code, headers);
            }
        }
    }

    /**
     * Wraps a session Cancelable as a Future, or acts as an already-finished sentinel when it has
     * none.
     */
    private static class CancelableFutureAdapter implements Future<Object> {
        private final Cancelable cancelable;
        private volatile boolean cancelled = false;
        private final boolean finished;

        CancelableFutureAdapter(Cancelable cancelable) {
            this(cancelable, false);
        }

        CancelableFutureAdapter(Cancelable cancelable, boolean finished) {
            this.cancelable = cancelable;
            this.finished = finished;
        }

        /**
         * The sentinel has finished set to true, so isDone is true and cancel returns false
         * without doing anything.
         */
        static CancelableFutureAdapter finishedSentinel() {
            return new CancelableFutureAdapter(null, true);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // cancel forwards to the Cancelable at most once; later calls, or calls on a finished
            // sentinel, return false.
            if (finished || cancelled) return false;
            cancelled = true;
            if (cancelable != null) cancelable.cancel();
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return finished || cancelled;
        }

        @Override
        public Object get() {
            // Never blocks and always returns null; results reach callers only through the
            // callbacks.
            return null;
        }

        @Override
        public Object get(long timeout, TimeUnit unit) {
            return null;
        }
    }

    /**
     * Unbinds the current singleton, if any, and clears it, so the next ensureRegisteredLast
     * creates a new instance.
     */
    static synchronized void resetRegistrationForTest() {
        CustomGatewayInterceptor inst = sInstance;
        if (inst != null) {
            InterceptorManager.remove(inst);
        }
        sInstance = null;
    }
}
