package download;

/**
 * One file of a DownloadRequest. Two items are equal when url and file name match, so a request
 * downloads each such pair once.
 */
public class DownloadItem {
    private String url;
    private String fileName;
    private String md5;
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** Expected size in bytes; 0 or less when unknown. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadItem)) return false;
        DownloadItem other = (DownloadItem) o;
        return (url == null ? other.url == null : url.equals(other.url))
                && (fileName == null ? other.fileName == null : fileName.equals(other.fileName));
    }

    @Override
    public int hashCode() {
        return 31 * (url != null ? url.hashCode() : 0) + (fileName != null ? fileName.hashCode() : 0);
    }
}
