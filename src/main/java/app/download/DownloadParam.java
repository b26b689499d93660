/*
 * Groups per-download options with defaults: priority 10, up to 3 retries, notification on, no
 * auto-start and an empty tag.
 */
package app.download;

public class DownloadParam {

    public int priority = 10;

    public int network = 7;

    public int callbackCondition = 1;

    public int callbackType = 1;

    public String fileStorePath;

    public boolean autoStart = false;

    public int maxRetries = 3;

    public boolean notify = true;

    public String mimeType;

    public int timeout;

    public int retryCount;

    public boolean resumable;

    public String title;

    public String tag = "";

    public String source;

    /**
     * Prints only the first five fields; the others are left out of the string.
     */
    @Override
    public String toString() {
        return "Param{" +
                "priority=" + priority +
                ", network=" + network +
                ", callbackCondition=" + callbackCondition +
                ", callbackType=" + callbackType +
                ", fileStorePath='" + fileStorePath + '\'' +
                '}';
    }
}
