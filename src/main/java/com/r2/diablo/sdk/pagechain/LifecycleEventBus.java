/*
 * Holds one process-wide list of PageInfo entries whose last element is the current page. Created
 * pages go in at the front, shown pages move to the end, and destroyed pages are removed. Every
 * read and write of the list runs under the instance lock, since the private lookup is only called
 * from the synchronized methods.
 */
package com.r2.diablo.sdk.pagechain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages as the tracker sees them created, shown and destroyed; the last page shown is the
 * current one. Pages are told apart by their page sign.
 */
public final class LifecycleEventBus {

    private static final LifecycleEventBus INSTANCE = new LifecycleEventBus();

    private final List<PageInfo> pages = new ArrayList<>();

    private LifecycleEventBus() {
    }

    public static LifecycleEventBus getInstance() {
        return INSTANCE;
    }

    private int indexOf(PageInfo page) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            // Pages are matched only by their sign from the constructor, not by name, so two pages
            // with the same name stay separate entries.
            if (pages.get(i).getPageSign() == page.getPageSign()) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void notifyCreated(PageInfo page) {
        if (indexOf(page) < 0) {
            // A new page goes to the bottom so it does not become current before it is shown; a
            // page already listed keeps its place.
            pages.add(0, page);
        }
    }

    public synchronized void notifyShown(PageInfo page) {
        int i = indexOf(page);
        if (i >= 0) {
            pages.remove(i);
        }
        // The page is appended even if it was never created, so showing it alone makes it the
        // current page.
        pages.add(page);
    }

    public synchronized void notifyDestroyed(PageInfo page) {
        int i = indexOf(page);
        if (i >= 0) {
            pages.remove(i);
        }
    }

    public synchronized PageInfo getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public synchronized PageInfo findPage(String pageName) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(pages.get(i).getPageName(), pageName)) {
                return pages.get(i);
            }
        }
        return null;
    }
}
