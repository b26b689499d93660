// Stand-in for the APM monitor (com.taobao.monitor.impl.processor.launcher): pages (activity class names)
// that the launch monitor skips (black) or always counts (white).
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageList {
    private static final Set<String> whitePages = new CopyOnWriteArraySet<>();
    private static final Set<String> blackPages = new CopyOnWriteArraySet<>();

    public static void addWhitePage(String page) {
        whitePages.add(page);
    }

    public static void addBlackPage(String page) {
        blackPages.add(page);
    }

    public static boolean inBlackList(String page) {
        return blackPages.contains(page) && !whitePages.contains(page);
    }
}
