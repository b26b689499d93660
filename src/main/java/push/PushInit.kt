package push

import android.content.Context
import com.gallafen.push.api.IPushService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * Brings up the app's push service once the launch has reported the device: the service
 * (IPushService) attaches PushDispatcher to the incoming push messages when it is made.
 */
object PushInit {
    @JvmStatic
    fun init(context: Context) {
        ServiceLocator.getService(IPushService::class.java)
    }
}
