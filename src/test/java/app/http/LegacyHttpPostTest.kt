/*
 * Drives the legacy HTTP client end to end against a one-shot socket server on loopback. A
 * background thread accepts one connection, captures the request head and body, and replies with a
 * fixed answer carrying an ssids cookie. The test then waits until the app's storage holds that
 * cookie and checks what the client sent.
 */
package app.http

import android.app.Application
import app.GlobalContext
import app.startup2.SsidResponseCallback
import host.AppHost
import host.ShopServerHost
import http.HttpRequests
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyHttpPostTest {

    // A plain socket server: it answers with the header name spelled "Set-Cookie", as web servers send it.
    private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())

    @After
    fun tearDown() {
        // Closing the socket also makes a still-blocked accept in the server thread throw, so that
        // thread cannot outlive the test.
        server.close()
        ShopServerHost.stop()
    }

    /**
     * The legacy client that InitAsyncHttp sets up posts the
     * parameters as JSON with the app's headers, and the ssids cookie of the answer is kept.
     */
    @Test
    fun postThroughTheLegacyClientKeepsTheAnsweredSsid() {
        ShopServerHost.start(mutableListOf())
        AppHost.runTask("InitAsyncHttp")
        var body = ""
        var head = ""
        thread {
            server.accept().use { socket ->
                val input = socket.getInputStream().bufferedReader()
                // Header lines are read until the empty line that ends the HTTP head.
                head = generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.joinToString("\n")
                // The header name is matched case-insensitively; a request without Content-Length
                // makes the !! throw inside the server thread.
                val length = Regex("(?i)content-length: *(\\d+)").find(head)!!.groupValues[1].toInt()
                body = String(CharArray(length).also { input.read(it) })
                // The body "{}" is two bytes long, matching the Content-Length of 2.
                socket.getOutputStream().write(
                    "HTTP/1.1 200 OK\r\nSet-Cookie: ssids=s-123; Path=/\r\nContent-Length: 2\r\n\r\n{}".toByteArray())
            }
        }

        HttpRequests.post("http://127.0.0.1:${server.localPort}/app/MainPage/resource", mapOf("module" to 60000),
            SsidResponseCallback("r-1", String::class.java))
        val storage = GlobalContext.getInstance().getStorage()
        // Empty text is the default for a missing key, so the wait ends once any ssids value has
        // been stored.
        ShopServerHost.idleUntil("the answer") { storage.get("ssids", "") != "" }

        assertEquals("s-123", storage.get("ssids", ""))
        assertTrue(body, body.contains("\"module\":60000"))
        assertTrue(head, head.contains("device-uuid: ", ignoreCase = true))
    }
}
