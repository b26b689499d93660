package urlparser;

import java.util.Map;

/**
 * A parsed URL, as ApkInstaller.parse gives it.
 */
public final class SharePlatform {

    private final Item item;

    SharePlatform(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    /** The URL's query parameters, the first value of each name. */
    public static final class Item {
        private final Map<String, String> params;

        Item(Map<String, String> params) {
            this.params = params;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
