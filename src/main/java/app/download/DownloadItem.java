/*
 * Describes one download by url, size, checksum and name, with identity defined by url and name
 * only.
 */
package app.download;

/**
 * 纯POJO
 */
public class DownloadItem {

    public String url;

    public long size;

    public String checksum;

    public String name;

    public DownloadItem() {
    }

    public DownloadItem(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Item{" +
                "url='" + url + '\'' +
                ", size=" + size + "" +
                checksum + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * size and checksum are left out, so two items with the same url and name are equal even if
     * their sizes or checksums differ; hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadItem)) return false;

        DownloadItem item = (DownloadItem) o;

        if (url != null ? !url.equals(item.url) : item.url != null) return false;
        return !(name != null ? !name.equals(item.name) : item.name != null);

    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
