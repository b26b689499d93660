package appinfo

/**
 * The build's identity, as the application hands it to DiablobaseOptions: application id, version,
 * build id and app key. The channel is set by the application when it starts.
 */
object AppInfo {
    @JvmField
    val packageName: String = "com.gallafen.gcmall"

    @JvmField
    val appId: String = packageName

    @JvmField
    val appKey: String = "APP_KEY_PLACEHOLDER"

    /** No Orange app secret ships with the app. */
    @JvmField
    val appSecret: String = ""

    @JvmField
    val versionName: String = "9.48.1"

    @JvmField
    val version: String = versionName

    @JvmField
    val appVersion: String = versionName

    /** The version shown before the build number on the About page. */
    @JvmField
    val versionPrefix: String = versionName

    @JvmField
    val versionCode: Int = 9481

    @JvmField
    val buildId: String = "20261119171035"

    @JvmField
    val build: String = buildId

    @JvmField
    val debuggable: Boolean = false

    @JvmField
    val isDebug: Boolean = debuggable

    @JvmField
    var channel: String? = null
}
