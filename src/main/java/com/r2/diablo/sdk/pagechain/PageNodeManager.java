/*
 * Keeps one process-wide stack of PageNode objects, with the top at the end of the list, and fills
 * it from page lifecycle callbacks. Resume and appear push a node or move it to the top, disappear
 * and both destroy callbacks remove it, and pause leaves it in place. The three PageInfo getters
 * map nodes to PageInfo objects that are built when first asked for. All list access holds the
 * instance lock.
 */
package com.r2.diablo.sdk.pagechain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The chain of open pages, oldest first: a page comes on top when it is resumed or appears, and
 * leaves when it disappears or is destroyed. The page below a node is its parent (SPM "pre" values).
 * Nodes are matched by their page object.
 */
public final class PageNodeManager {

    private static final PageNodeManager INSTANCE = new PageNodeManager();

    private final List<PageNode> nodes = new ArrayList<>();
    /**
     * Each node gets one PageInfo, built on first request. The key is held weakly, so an entry is
     * dropped once nothing else holds the node.
     */
    private final Map<PageNode, PageInfo> infos = new WeakHashMap<>();

    private PageNodeManager() {
    }

    public static PageNodeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Matches the same node object, or a different node wrapping the same live page object, so a
     * callback that builds a new PageNode still finds the listed one. The search runs from the
     * top, so the newest match wins.
     */
    private int indexOf(PageNode node) {
        if (node == null) {
            return -1;
        }
        Object page = node.getPage();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            PageNode n = nodes.get(i);
            if (n == node || (page != null && n.getPage() == page)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void onPageResumed(PageNode node) {
        int i = indexOf(node);
        PageNode top = node;
        // The listed node is kept, so its appId, extras and PageInfo survive; only a non-empty id
        // or name from the incoming node overwrites them. Example: with the chain [A, B], resuming
        // A again gives [B, A].
        if (i >= 0) {
            top = nodes.remove(i);
            if (!TextUtils.isEmpty(node.getPageId())) {
                top.setPageId(node.getPageId());
            }
            if (!TextUtils.isEmpty(node.getPageName())) {
                top.setPageName(node.getPageName());
            }
        }
        nodes.add(top);
    }

    public void onPageAppear(PageNode node) {
        onPageResumed(node);
    }

    /** A paused page stays in the chain: the page that opens next is its child. */
    public void onPagePaused(PageNode node) {
    }

    public synchronized void onPageDisappear(PageNode node) {
        int i = indexOf(node);
        if (i >= 0) {
            nodes.remove(i);
        }
    }

    public void onPageDestroyed(PageNode node) {
        onPageDisappear(node);
    }

    public void onPageDestroy(PageNode node) {
        onPageDisappear(node);
    }

    public synchronized PageNode getCurrentPageNode() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public synchronized PageNode getParentPageNode(PageNode node) {
        int i = indexOf(node);
        // The bottom node at index 0 and any node not in the chain have no parent.
        return i > 0 ? nodes.get(i - 1) : null;
    }

    public synchronized PageNode findPageNode(String pageName) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(nodes.get(i).getPageName(), pageName)) {
                return nodes.get(i);
            }
        }
        return null;
    }

    private synchronized PageInfo infoOf(PageNode node) {
        // Returns null once the page object has been collected, so no PageInfo is made for a dead
        // page.
        if (node == null || node.getPage() == null) {
            return null;
        }
        PageInfo info = infos.get(node);
        if (info == null) {
            info = new PageInfo(node.getPage());
            infos.put(node, info);
        }
        return info;
    }

    private synchronized PageNode nodeOf(PageInfo info) {
        if (info == null) {
            return null;
        }
        for (Map.Entry<PageNode, PageInfo> e : infos.entrySet()) {
            if (e.getValue() == info) {
                return e.getKey();
            }
        }
        return null;
    }

    public PageInfo getCurrentPage() {
        return infoOf(getCurrentPageNode());
    }

    public PageInfo getPage(String pageName) {
        return infoOf(findPageNode(pageName));
    }

    public PageInfo getParent(PageInfo page) {
        return infoOf(getParentPageNode(nodeOf(page)));
    }
}
