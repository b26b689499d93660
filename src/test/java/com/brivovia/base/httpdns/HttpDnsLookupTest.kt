package com.brivovia.base.httpdns

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.Collections

/**
 * HttpDNS lookup against a local fake service: the loader fetches the service's server list, and
 * the resolver asks the listed server for the domain's IPs. The configured resolve host is
 * unreachable, so an answer proves that the loader's list was used.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.brivovia.base.httpdns"])
class HttpDnsLookupTest {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val lookups = Collections.synchronizedList(mutableListOf<String>())

    private fun answer(path: String, body: () -> String) = server.createContext(path) { ex ->
        if (path == "/v1/d") lookups += ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val bytes = body().toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    @After
    fun tearDown() {
        server.stop(0)
        listOf("httpdns.http.server", "httpdns.http.host").forEach { System.clearProperty(it) }
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun aHostResolvesThroughTheServerThatTheLoaderListed() {
        val port = server.address.port
        answer("/v2/m") {
            """{"res":{"network":[{"type":"any","item":[{"protocol":"http","ip":"localhost","port":"$port"}]}]}}"""
        }
        answer("/v1/d") { """{"res":[{"dn":"shop.example","ttl":"600","ips":["192.0.2.7","192.0.2.8","192.0.2.9","192.0.2.10"]}]}""" }
        server.start()
        System.setProperty("httpdns.http.server", "http://localhost:$port")
        System.setProperty("httpdns.http.host", "localhost:1")

        val context = RuntimeEnvironment.getApplication()
        val resolver = HttpDnsClient.getResolver(context, "acc-1")
        waitFor("the server list") { app.httpdns.HttpDnsLoader.getCachedIp(context, "http") != null }
        assertEquals("localhost:$port", app.httpdns.HttpDnsLoader.getCachedIp(context, "http"))

        // the first lookup asks in the background and the answer is cached for the next one
        resolver.resolveHost("shop.example")
        waitFor("the domain answer") { resolver.resolveHost("shop.example") != null }
        assertEquals("192.0.2.7", resolver.resolveHost("shop.example"))
        assertTrue(lookups.first(), lookups.first().startsWith("dn=shop.example&accountId=acc-1&"))

        // an IP reported as unusual is skipped from then on
        assertEquals("192.0.2.8", resolver.resolveHostWithIp("shop.example", "192.0.2.7"))
        // and so is every IP reported after it, in any order
        assertEquals("192.0.2.10", resolver.resolveHostWithIp("shop.example", "192.0.2.9"))
        assertEquals("192.0.2.10", resolver.resolveHostWithIp("shop.example", "192.0.2.8"))
    }

    /** An error answer to a request reaches the handler once, with its status and body, and is not sent again. */
    @Test
    fun anErrorAnswerIsToldOnceWithItsStatusAndBody() {
        val sent = Collections.synchronizedList(mutableListOf<String>())
        server.createContext("/v1/r") { ex ->
            sent += ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val bytes = """{"code":"busy"}""".toByteArray()
            ex.sendResponseHeaders(503, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()

        val told = Collections.synchronizedList(mutableListOf<String>())
        util.HttpClient.postAsync(RuntimeEnvironment.getApplication(), "http://localhost:${server.address.port}/v1/r",
            "code=1", object : http.ResponseHandler {
                override fun onSuccess(httpCode: Int, body: String?) { told += "$httpCode $body" }
                override fun onFailure(httpCode: Int, body: String?, error: Throwable?) { told += "failure $httpCode" }
            })
        waitFor("the answer") { told.isNotEmpty() }

        assertEquals(listOf("""503 {"code":"busy"}"""), told)
        assertEquals(listOf("code=1"), sent)
    }
}
