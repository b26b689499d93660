package cloudgame

import account.PassportAccount
import android.content.ClipboardManager
import android.content.Context
import com.gallafen.mall.parse.api.IParseService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.base.webview.DiablobaseWebView
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The passport's view of the app around it: whether the unified passport is in use, the names
 * registered for account connect (the links module registers the app's own scheme first), and the
 * UC kernel keys that the web view set-up was given (passport cookies go to the UC cookie store
 * only when one of them is set).
 */
object CloudGameApi {

    private val registeredSchemes = CopyOnWriteArraySet<String>()

    @JvmStatic
    fun getInstance(): CloudGameApi = this

    /** First UC kernel key of the web view settings, null before WindVane is set up. */
    val ucPrimaryConfig: String?
        get() = DiablobaseWebView.getInstance().settings?.ucsdkappkeySec?.getOrNull(0)

    /** Second UC kernel key, null when fewer were given. */
    val ucSecondaryConfig: String?
        get() = DiablobaseWebView.getInstance().settings?.ucsdkappkeySec?.getOrNull(1)

    /** The unified passport is in use once it is initialized and not downgraded. */
    @JvmStatic
    fun isPassportEnabled(): Boolean {
        val account = PassportAccount.getInstance()
        return account.isInitialized && !account.isDowngrade
    }

    /** The first registered scheme, the app's own; null while nothing is registered. */
    @JvmStatic
    fun getSelfScheme(): String? = registeredSchemes.firstOrNull()

    @JvmStatic
    fun getRegisteredSchemes(): Collection<String> = registeredSchemes

    @JvmStatic
    fun registerScheme(scheme: String?) {
        if (!scheme.isNullOrEmpty()) {
            registeredSchemes.add(scheme)
        }
    }

    /** Application context and app key handed over when the pay SDK is registered (PayService.registerApp). */
    @Volatile
    var payContext: Context? = null
        private set
    @Volatile
    var payAppKey: String? = null
        private set

    @JvmStatic
    fun init(context: Context?, appKey: String?) {
        payContext = context?.applicationContext
        payAppKey = appKey
    }

    /**
     * Share-password check (InitParse, on each return to the foreground): the clipboard's text is
     * handed with the foreground activity to the parse service, which finds a password in it.
     * Nothing happens without a foreground activity or clipboard text.
     */
    @JvmStatic
    fun parse() {
        val activity = ActivityStatusManager.getInstance().currentActivity ?: return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        val clip = clipboard.primaryClip ?: return
        if (clip.itemCount == 0) {
            return
        }
        val text = clip.getItemAt(0).coerceToText(activity)?.toString()
        if (text.isNullOrEmpty()) {
            return
        }
        ServiceLocator.getService(IParseService::class.java)?.parseWord(activity, text)
    }
}
