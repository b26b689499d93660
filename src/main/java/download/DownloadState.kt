package download

/**
 * State of one APK download, handed to the DownloadHelper callback on each change.
 * status: 1 downloading, 2 done, 3 cancelled, 4 failed.
 */
class DownloadState(val filePath: String) {
    var status: Int = 0
    var progress: Int = 0
    var error: Throwable? = null
    var fileSize: Long = 0
}
