// Stand-in for the UT SDK hit builders: a hit is a flat String map of UT log fields and properties.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null && value != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }

    /** A custom event (event id 19999) labelled {@code eventLabel}. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            mHit.put("_field_event_id", "19999");
            if (eventLabel != null) {
                mHit.put("_field_arg1", eventLabel);
            }
        }

        public UTCustomHitBuilder setEventPage(String page) {
            if (page != null) {
                mHit.put("_field_page", page);
            }
            return this;
        }
    }
}
