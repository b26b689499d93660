// Stand-in for the UT SDK page-hit helper: keeps one record per page object (name, properties,
// status, url, utparam, appear time) between pageAppear and pageDisAppear / pageDestroyed.
package com.ut.mini;

import android.net.Uri;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    static final class PageRecord {
        String name;
        final Map<String, String> properties = new HashMap<>();
        UTPageStatus status;
        Uri url;
        String utparam;
        long appearAt;
        boolean appeared;
        boolean skipped;
        boolean doNotSkip;
    }

    private final Map<Object, PageRecord> mPages = new IdentityHashMap<>();
    private final Map<String, String> mNextPageProperties = new HashMap<>();
    private String mNextPageUtparam;
    private String mLastPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    synchronized PageRecord record(Object page) {
        Object key = keyOf(page);
        PageRecord r = mPages.get(key);
        if (r == null) {
            r = new PageRecord();
            if (page instanceof String) {
                r.name = (String) page;
            }
            mPages.put(key, r);
        }
        return r;
    }

    synchronized PageRecord peek(Object page) {
        return mPages.get(keyOf(page));
    }

    /** String page names stand for one page each, whatever String instance carries them. */
    private static Object keyOf(Object page) {
        return page instanceof String ? ((String) page).intern() : page;
    }

    synchronized void putNextPageProperties(Map<String, String> props) {
        if (props != null) {
            mNextPageProperties.putAll(props);
        }
    }

    synchronized void setNextPageUtparam(String utparam) {
        mNextPageUtparam = utparam;
    }

    /** Marks the page appeared; the next-page properties and utparam go to it once. */
    synchronized PageRecord appear(Object page, String name) {
        PageRecord r = record(page);
        if (name != null) {
            r.name = name;
        } else if (r.name == null) {
            r.name = page == null ? null : page.getClass().getSimpleName();
        }
        r.appeared = true;
        r.appearAt = System.currentTimeMillis();
        r.status = UTPageStatus.UT_PAGE_APPEAR;
        if (!mNextPageProperties.isEmpty()) {
            r.properties.putAll(mNextPageProperties);
            mNextPageProperties.clear();
        }
        if (mNextPageUtparam != null) {
            r.utparam = mNextPageUtparam;
            mNextPageUtparam = null;
        }
        if (mLastPageName != null) {
            r.properties.put("_ref_page", mLastPageName);
        }
        return r;
    }

    synchronized Map<String, String> disappear(Object page) {
        PageRecord r = peek(page);
        if (r == null || !r.appeared) {
            return null;
        }
        r.appeared = false;
        r.status = UTPageStatus.UT_PAGE_DISAPPEAR;
        boolean skip = r.skipped && !r.doNotSkip;
        r.skipped = false;
        mLastPageName = r.name;
        if (skip) {
            return null;
        }
        Map<String, String> hit = new HashMap<>(r.properties);
        hit.put("_field_event_id", "2001");
        hit.put("_field_page", r.name == null ? "" : r.name);
        hit.put("_field_arg3", String.valueOf(System.currentTimeMillis() - r.appearAt));
        if (r.url != null) {
            hit.put("_field_arg1", r.url.toString());
        }
        if (r.utparam != null) {
            hit.put("utparam-cnt", r.utparam);
        }
        if (r.status != null) {
            hit.put("_page_status", r.status.name());
        }
        return hit;
    }

    /** Forgets the page: a later pageDisAppear for it sends nothing. */
    public synchronized void pageDestroyed(Object page) {
        mPages.remove(keyOf(page));
    }
}
