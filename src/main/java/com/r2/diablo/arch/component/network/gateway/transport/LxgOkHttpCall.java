/*
 * Sends one MTOP request through a custom gateway over OkHttp. execute() has the route's protocol
 * wrap the request through GatewayRequests, turns the result into an OkHttp request, runs it
 * synchronously and converts the answer back into an MTOP Response. Each path reports to
 * CustomGatewayInterceptor with the gateway id and attempt index: a transport or decode failure as
 * a host or registry failure, and a decoded answer with its status code. cancel() may run on
 * another thread and works through two volatile fields that execute() checks.
 */
package com.r2.diablo.arch.component.network.gateway.transport;

import anet.channel.custom.CustomGatewayInterceptor;
import anet.channel.custom.CustomGatewayRegistry;
import anet.channel.custom.ICustomProtocol;

import com.r2.diablo.sdk.okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.HashMap;

import log.LxgLogger;
import mtopsdk.network.Call;
import mtopsdk.network.domain.NetworkStats;
import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.Response;

/**
 * An MTOP call sent through the LXG gateway over OkHttp: the request is encoded by the gateway's
 * protocol, sent, and the answer decoded back into an MTOP response. The outcome is reported to
 * the gateway registry and the endpoint pool.
 */
final class LxgOkHttpCall implements Call {

    /** The gateway chosen for one request by GatewayCallFactory. */
    static final class GatewayRoute {
        final String gatewayId;
        final ICustomProtocol protocol;
        final String api;
        final String hostName;
        /**
         * Index of this try, passed along with every outcome report for the call.
         */
        final int attemptIndex;

        GatewayRoute(String gatewayId, ICustomProtocol protocol, String api, String hostName, int attemptIndex) {
            this.gatewayId = gatewayId;
            this.protocol = protocol;
            this.api = api;
            this.hostName = hostName;
            this.attemptIndex = attemptIndex;
        }
    }

    /** A call whose gateway is unavailable: it fails with the reason, it is never sent. */
    static final class FailedCall implements Call {
        private final Request request;
        private final String reason;

        FailedCall(Request request, String reason) {
            this.request = request;
            this.reason = reason;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response execute() throws IOException {
            // Every call fails the same way, with the reason given at construction, and cancel()
            // has nothing to stop.
            throw new IOException(reason);
        }

        @Override
        public void cancel() {
        }
    }

    private final Request request;
    private final OkHttpClient client;
    private final GatewayRoute route;
    private final CustomGatewayRegistry registry;
    /**
     * Set inside execute() and read by cancel() on another thread; volatile so that cancel() sees
     * the call once it exists.
     */
    private volatile com.r2.diablo.sdk.okhttp3.Call okCall;
    private volatile boolean canceled;

    LxgOkHttpCall(Request request, OkHttpClient client, GatewayRoute route, CustomGatewayRegistry registry) {
        this.request = request;
        this.client = client;
        this.route = route;
        this.registry = registry;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute() throws IOException {
        // A call canceled before it starts never builds or sends a request.
        if (canceled) {
            throw new IOException("Canceled");
        }
        // The headers go in as a fresh HashMap copy, so request.headers itself is not what
        // buildRequest receives.
        GatewayRequests.PreparedRequest prepared = GatewayRequests.buildRequest(route.protocol, route.api,
                new HashMap<String, String>(request.headers), request.url, request.method, request.body,
                route.hostName);
        com.r2.diablo.sdk.okhttp3.Response okResponse;
        try {
            okCall = client.newCall(GatewayMessageConverter.buildOkRequest(prepared, request.method));
            // Covers a cancel() that ran after the first check but before okCall was assigned:
            // that cancel() saw null and could stop nothing.
            if (canceled) {
                okCall.cancel();
            }
            okResponse = okCall.execute();
        } catch (IOException e) {
            LxgLogger.warn("LXG.Gateway", "okhttp gateway call failed", request.seqNo,
                    "gatewayId", route.gatewayId, "error", e.getMessage());
            // A transport failure is reported with the attempt index, then rethrown unchanged to
            // the caller.
            CustomGatewayInterceptor.reportHostOrRegistryFailure(registry, route.gatewayId, route.attemptIndex);
            throw e;
        }
        Response response;
        try {
            response = GatewayMessageConverter.toMtopResponse(request, okResponse, route.protocol, new NetworkStats());
        } catch (IOException | RuntimeException e) {
            // Only a gateway fault status rethrows a decode failure.
            CustomGatewayInterceptor.reportHostOrRegistryFailure(registry, route.gatewayId, route.attemptIndex);
            throw e;
        }
        // Reached only with a decoded response; here the status code, not an exception, carries
        // the outcome.
        CustomGatewayInterceptor.reportHttpGatewayOutcome(registry, route.gatewayId, response.code, route.attemptIndex);
        return response;
    }

    @Override
    public void cancel() {
        canceled = true;
        // Read once into a local so that the null check and the cancel act on the same call.
        com.r2.diablo.sdk.okhttp3.Call call = okCall;
        if (call != null) {
            call.cancel();
        }
    }
}
