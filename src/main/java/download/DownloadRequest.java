package download;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of files that Downloader fetches one after another with one config.
 */
public class DownloadRequest {
    private final DownloadConfig config = new DownloadConfig();
    private final List<DownloadItem> items = new ArrayList<>();

    public DownloadConfig getConfig() {
        return config;
    }

    public List<DownloadItem> getItems() {
        return items;
    }

    /** A request needs at least one item. */
    public boolean isValid() {
        return !items.isEmpty();
    }
}
