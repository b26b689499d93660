package permission

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * The runtime-permission entry of the app's permission module (PermissionService, PermissionImpl,
 * the permission JS bridge): checks grants, asks the system for the missing ones through the
 * asking activity's result registry (a rationale step first where the system says one is due) and
 * opens the app's settings page. A context that is no activity cannot ask, so a request from it
 * that still lacks a grant is denied.
 */
object UrlNormalizer {

    private val keys = AtomicInteger()

    @JvmStatic
    fun withContext(context: Context?): Option = Option(context)

    @JvmStatic
    fun withActivity(activity: Activity?): Option = Option(activity)

    /** True when every non-empty permission given is granted (and at least one context is given). */
    @JvmStatic
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (context == null) return false
        return permissions.filterNot { it.isNullOrEmpty() }.all {
            ContextCompat.checkSelfPermission(context, it!!) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** True when one of the permissions is denied and the system no longer shows its dialog. */
    @JvmStatic
    fun hasAlwaysDeniedPermission(context: Context?, vararg permissions: String): Boolean {
        val activity = activityOf(context) ?: return false
        return permissions.any {
            !hasPermissions(activity, it) && !activity.shouldShowRequestPermissionRationale(it)
        }
    }

    private fun activityOf(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    class Option internal constructor(private val context: Context?) {
        fun runtime(): Runtime = Runtime(context)
    }

    class Runtime internal constructor(private val context: Context?) {
        fun permission(permissions: Array<String>): Request = Request(context, permissions)

        fun setting(): Setting = Setting(context)
    }

    /** Goes on with the request after a rationale, or gives it up. */
    interface RequestExecutor {
        fun execute()

        fun cancel()
    }

    fun interface Rationale {
        fun showRationale(context: Context?, permissions: List<String>, executor: RequestExecutor)
    }

    fun interface Action {
        fun onAction(permissions: List<String>)
    }

    class Request internal constructor(private val context: Context?, private val permissions: Array<String>) {
        private var rationale: Rationale? = null
        private var granted: Action? = null
        private var denied: Action? = null

        fun rationale(rationale: Rationale): Request = apply { this.rationale = rationale }

        fun onGranted(action: Action): Request = apply { granted = action }

        fun onDenied(action: Action): Request = apply { denied = action }

        fun start() {
            val missing = permissions.filterNot { hasPermissions(context, it) }
            if (missing.isEmpty()) {
                granted?.onAction(permissions.toList())
                return
            }
            val activity = activityOf(context)
            val rationale = rationale
            if (activity != null && rationale != null && missing.any { activity.shouldShowRequestPermissionRationale(it) }) {
                rationale.showRationale(context, missing, object : RequestExecutor {
                    override fun execute() = ask(activity, missing)

                    override fun cancel() = finish()
                })
            } else {
                ask(activity, missing)
            }
        }

        private fun ask(activity: Activity?, missing: List<String>) {
            if (activity !is ComponentActivity) {
                finish()
                return
            }
            val key = "permission.request#" + keys.incrementAndGet()
            var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) {
                launcher?.unregister()
                finish()
            }
            launcher.launch(missing.toTypedArray())
        }

        private fun finish() {
            val denied = permissions.filterNot { hasPermissions(context, it) }
            if (denied.isEmpty()) {
                granted?.onAction(permissions.toList())
            } else {
                this.denied?.onAction(denied)
            }
        }
    }

    class Setting internal constructor(private val context: Context?) {
        /** Opens this app's page of the system settings; an activity gets requestCode back. */
        fun start(requestCode: Int) {
            val context = context ?: return
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            val activity = activityOf(context)
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
