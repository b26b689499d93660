package patch

import android.content.Context
import com.taobao.update.a_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The hot-patch update in this process: the process it was started in, the application and update
 * config it was set up with, and the one worker thread on which its update check runs, off the
 * launch thread.
 */
object PatchManager {

    var processName: String? = null

    var context: Context? = null
        private set

    var config: a_2? = null
        private set

    private val worker: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "hotpatch-update") }
    }

    fun init(context: Context, config: a_2) {
        this.context = context.applicationContext
        this.config = config
    }

    fun runAsync(block: () -> Unit) {
        worker.execute(block)
    }
}
