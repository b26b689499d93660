/*
 * Starts a local HTTP server on a free port that answers two HttpDNS paths, points the client at
 * it through system properties, runs the InitHttpDns launch task, and checks how a URL is
 * rewritten. The answer contexts are registered before server.start, and both properties are set
 * before AppHost.base and the task run. Resolution after a host is marked unreachable is waited
 * for by polling, so the test does not depend on which thread does the lookup.
 */
package com.gallafen.commonlibrary.http.httpdns

import com.sun.net.httpserver.HttpServer
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * Through the app: the launch task InitHttpDns starts the app's HttpDNS client; once a
 * request has found a host unreachable, the app's later requests to it go to the IP that HttpDNS
 * gives (a local fake service; the configured resolve host is unreachable).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.gallafen.commonlibrary.http.httpdns"])
class HttpDnsInitTaskTest {
    /**
     * Port 0 lets the system pick a free port, read back later from server.address; a backlog of 0
     * takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    /**
     * Each context answers 200 with a length equal to the body's byte count, which can differ from
     * its character count for non-ASCII text.
     */
    private fun answer(path: String, body: String) = server.createContext(path) { ex ->
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clearing both properties keeps this server's address from reaching other tests in the
        // same JVM.
        listOf("httpdns.http.server", "httpdns.http.host").forEach { System.clearProperty(it) }
    }

    @Test
    fun anUnreachableHostIsReplacedByItsHttpDnsIp() {
        val port = server.address.port
        // The /v2/m answer names localhost and this server's own port, filled in from the port
        // read above.
        answer("/v2/m", """{"res":{"network":[{"type":"any","item":[{"protocol":"http","ip":"localhost","port":"$port"}]}]}}""")
        // The /v1/d answer maps api.shop.example to a single IP with a ttl of 600.
        answer("/v1/d", """{"res":[{"dn":"api.shop.example","ttl":"600","ips":["192.0.2.9"]}]}""")
        server.start()
        System.setProperty("httpdns.http.server", "http://localhost:$port")
        System.setProperty("httpdns.http.host", "localhost:1")
        AppHost.base()

        AppHost.runTask("InitHttpDns")
        val url = "https://api.shop.example/goods/list?page=1"
        // Before any host is marked unreachable, the URL comes back unchanged.
        assertEquals(url, HttpDNSClient.getTargetUrl(url))
        HttpDNSClient.setUnableHostSet("api.shop.example", url)

        val end = System.currentTimeMillis() + 30_000
        // Polls every 20 ms; the assertion inside fails the test once 30 seconds have passed
        // without a rewrite.
        while (HttpDNSClient.getTargetUrl(url) == url) {
            assertTrue("timed out waiting for the HttpDNS address", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
        // Only the host is swapped for the IP; scheme, path and query stay as they were.
        assertEquals("https://192.0.2.9/goods/list?page=1", HttpDNSClient.getTargetUrl(url))
    }
}
