package download;

/**
 * Settings of one DownloadRequest: where the files go and how they are fetched and checked.
 */
public class DownloadConfig {
    private String name;
    private int priority;
    private String storePath;
    private boolean silent;
    private int maxAttempts = 3;
    private boolean verifyMd5 = true;
    private boolean reuseExisting = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Directory the files are saved in. */
    public String getStorePath() {
        return storePath;
    }

    public void setSavePath(String savePath) {
        this.storePath = savePath;
    }

    public boolean getSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public boolean getVerifyMd5() {
        return verifyMd5;
    }

    public void setVerifyMd5(boolean verifyMd5) {
        this.verifyMd5 = verifyMd5;
    }

    /** Whether a file already there with the expected size and md5 is kept instead of fetched. */
    public boolean getReuseExisting() {
        return reuseExisting;
    }

    public void setReuseExisting(boolean reuseExisting) {
        this.reuseExisting = reuseExisting;
    }
}
