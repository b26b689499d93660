/*
 * Exercises the download manager singleton against a local JDK HttpServer that serves a fixed
 * 100,000-byte body at /file.bin and a bodiless 404 at /missing. setUp starts the server and inits
 * the manager; tearDown unInits it and stops the server. Each test builds a TaskParam pointing at
 * the server and a temporary folder, then waits on an Events latch that either completion or error
 * releases. The tests expect 10000 from calls that succeed.
 */
package cn.uc.downloadlib

import org.robolectric.RuntimeEnvironment
import cn.uc.downloadlib.download.DownloadTask
import cn.uc.downloadlib.listener.ITaskStateEvent
import cn.uc.downloadlib.logic.UCDownloadManagerImpl
import cn.uc.downloadlib.parameter.GetTaskId
import cn.uc.downloadlib.parameter.InitParam
import cn.uc.downloadlib.parameter.TaskInfo
import cn.uc.downloadlib.parameter.TaskParam
import cn.uc.downloadlib.strategy.DownloadStrategyManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDownloadManagerTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Byte i is i % 251, for example 0 at index 251 and 4 at index 255, so the pattern repeats at
     * no power-of-two stride and a chunk written at the wrong offset would differ.
     */
    private val body = ByteArray(100_000) { (it % 251).toByte() }
    private lateinit var server: HttpServer
    private val manager = UCDownloadManagerImpl.getInstance()

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/file.bin") { ex ->
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.createContext("/missing") { ex ->
            ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
        assertEquals(10000, manager.init(RuntimeEnvironment.getApplication(), InitParam()))
    }

    @After
    fun tearDown() {
        manager.unInit()
        server.stop(0)
    }

    /**
     * The latch has a count of one, so whichever of onComplete and onError comes first releases
     * the waiting test. error stays -1 unless onError runs, and retries keeps only the last retry
     * count reported.
     */
    private class Events : ITaskStateEvent {
        val done = CountDownLatch(1)
        var error = -1
        var retries = 0
        override fun onPrepare() {}
        override fun onReceiveFileLength(length: Long, total: Long) {}
        override fun onProgressUpdate(cur: Long, total: Long, speed: Long) {}
        override fun onPause() {}
        override fun onComplete(cur: Long, total: Long, speed: Long) = done.countDown()
        override fun onError(cur: Long, throwable: Throwable?, errorCode: Int) {
            error = errorCode
            done.countDown()
        }
        override fun onRetry(retryCount: Int, maxTimes: Int) {
            retries = retryCount
        }
    }

    private fun task(path: String, name: String, events: Events) = TaskParam().apply {
        mUrl = "http://localhost:${server.address.port}$path"
        // The path ends with a separator because the file name is passed separately in mFileName.
        mFilePath = tmp.root.path + File.separator
        mFileName = name
        mTaskStateEvent = events
    }

    /** A created and started task writes the served file and reports completion. */
    @Test
    fun downloadsTheFileToThePathGiven() {
        val events = Events()
        val id = GetTaskId()
        assertEquals(10000, manager.createTask(task("/file.bin", "a.bin", events), id))
        // A second task with the same url and file name is expected to return 10003 instead of
        // 10000, and it is never started.
        assertEquals(10003, manager.createTask(task("/file.bin", "a.bin", Events()), GetTaskId()))
        assertEquals(10000, manager.startTask(id.taskId))
        // await returns false after 30 seconds without completion or error, which fails the test.
        assertTrue(events.done.await(30, TimeUnit.SECONDS))
        assertEquals(-1, events.error)
        assertArrayEquals(body, File(tmp.root, "a.bin").readBytes())
        val info = TaskInfo()
        // getTaskInfo fills the given TaskInfo, whose downloaded size must equal the full body
        // length.
        assertEquals(10000, manager.getTaskInfo(id.taskId, info))
        assertEquals(body.size.toLong(), info.mDownloadedSize)
    }

    /** A server error is retried as the strategy allows, then reported as an http error. */
    @Test
    fun serverErrorIsRetriedThenReported() {
        // The mode is switched before the task is created, and the expected single retry below
        // holds for this mode.
        manager.switchDownloadMode(DownloadStrategyManager.MODE_FAST)
        val events = Events()
        val id = GetTaskId()
        manager.createTask(task("/missing", "b.bin", events), id)
        manager.startTask(id.taskId)
        assertTrue(events.done.await(30, TimeUnit.SECONDS))
        assertEquals(1, events.retries)
        assertEquals(DownloadTask.ERROR_HTTP, events.error)
        // The manager instance is shared across tests, so the default mode is set back at the end.
        manager.switchDownloadMode(DownloadStrategyManager.MODE_NORMAL)
    }
}
