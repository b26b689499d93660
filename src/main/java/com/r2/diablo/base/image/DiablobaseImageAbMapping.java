/*
 * Swaps image URLs under an A/B test. registerAbUrlFilter stores the replacement URL, test id and
 * experiment id in three concurrent maps, each keyed by the original URL. filterAbUrl returns the
 * replacement for a registered URL and publishes an ImageABHitEvent on the app's EventBus; any
 * other URL comes back unchanged and no event is sent.
 */
package com.r2.diablo.base.image;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.events.Event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiablobaseImageAbMapping {
    public static final String KEY_AB_EXP_ID = "ab_exp_id";
    public static final String KEY_AB_TEST_ID = "ab_test_id";

    private Map<String, String> mFilterAbUrlMaps = new ConcurrentHashMap<>();
    private Map<String, String> mFilterAbTestIdMaps = new ConcurrentHashMap<>();
    private Map<String, String> mFilterAbExpIdMaps = new ConcurrentHashMap<>();

    public String filterAbUrl(String url) {
        String result = url;

        if (mFilterAbUrlMaps.containsKey(url)) {
            result = mFilterAbUrlMaps.get(url);
            String testId = mFilterAbTestIdMaps.get(url);
            String expId = mFilterAbExpIdMaps.get(url);
            DiablobaseApp.getInstance().get(EventBus.class).publish(new Event<>(ImageABHitEvent.class,
                    new ImageABHitEvent(url, result, testId, expId)));
        }

        return result;
    }

    public void registerAbUrlFilter(String url, String urlB, String testId, String expId) {
        // Registering the same URL again overwrites all three entries. ConcurrentHashMap rejects
        // null keys and values, so every argument must be non-null.
        mFilterAbUrlMaps.put(url, urlB);
        mFilterAbTestIdMaps.put(url, testId);
        mFilterAbExpIdMaps.put(url, expId);
    }

}
