/*
 * Keeps a single shared, bounded history of recent page-path strings, where each entry is a "from"
 * value optionally joined to a column by a dash. Writers append entries through addFrom, or
 * replace the newest entry when its leading segment matches the given "from". Readers fetch the
 * newest entry, the one before it, or the last two. Every public method first checks whether an
 * instrumentation dispatcher handles its key; if so, the call is forwarded and the local body is
 * skipped.
 */
package com.r2.diablo.arch.component.aclog;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录最近几个页面路径工具类，用于点击埋点时填写 ac_from1 和 ac_from2。
 */
public class AcLogPathQueue {

    // Surgeon 热修复分发标记
    private static transient ISurgeon $surgeonFlag;

    private static final String SEPARATOR = "-";

    private static ArrayList<String> filterNames;

    /**
     * Holds the path history, created with a size argument of 5; index size-1 is the newest entry
     * and size-2 is the one before it.
     */
    private FixedSizeQueue<String> fixedSizeQueue = new FixedSizeQueue<>(5);

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AcLogPathQueue sInstance;

    private AcLogPathQueue() {
    }

    public static AcLogPathQueue getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "623491978")) {
            return (AcLogPathQueue) surgeon.surgeon$dispatch("623491978", new Object[0]);
        }
        if (sInstance == null) {
            synchronized (AcLogPathQueue.class) {
                if (sInstance == null) {
                    sInstance = new AcLogPathQueue();
                }
            }
        }
        return sInstance;
    }

    /**
     * Joins the two parts with the separator and skips any empty part, so ("home", "banner")
     * becomes "home-banner" and ("", "banner") becomes "banner". If both parts are empty, nothing
     * is stored.
     */
    public void addFrom(String from, String col) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-765440118")) {
            surgeon.surgeon$dispatch("-765440118", new Object[]{this, from, col});
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(from)) {
            builder.append(from);
        }
        if (!TextUtils.isEmpty(col)) {
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(col);
        }

        if (builder.length() > 0) {
            addFrom(builder.toString());
        }

    }

    /**
     * Replaces the newest entry when its leading segment equals from; otherwise appends a new
     * entry.
     */
    public void addOrUpdateFrom(String from, String col) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1354039202")) {
            surgeon.surgeon$dispatch("-1354039202", new Object[]{this, from, col});
            return;
        }
        // Holds the queue's lock so the read of the last entry and the remove and add that follow
        // happen as one step; addFrom can run inside it because Java locks are reentrant.
        synchronized (fixedSizeQueue) {
            int size = fixedSizeQueue.size();
            int index = size - 1;
            String lastEntry = fixedSizeQueue.element(index);
            if (lastEntry != null) {
                // Only the text before the first dash is compared, so with "home-banner" as the
                // newest entry, ("home", "tab") removes it and stores "home-tab".
                if (lastEntry.contains(SEPARATOR)) {
                    lastEntry = lastEntry.substring(0, lastEntry.indexOf(SEPARATOR));
                }
                // With a non-empty history and a null from, nothing is added or changed.
                if (from != null) {
                    if (from.equals(lastEntry)) {
                        fixedSizeQueue.remove(index);
                        addFrom(lastEntry, col);
                    } else {
                        addFrom(from, col);
                    }
                }
            } else {
                addFrom(from, col);
            }
        }
    }

    /**
     * Works like addOrUpdateFrom but never appends when the leading segment differs, so a
     * non-matching from leaves the history unchanged.
     */
    public void updateFrom(String from, String col) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "666311498")) {
            surgeon.surgeon$dispatch("666311498", new Object[]{this, from, col});
            return;
        }
        synchronized (fixedSizeQueue) {
            int size = fixedSizeQueue.size();
            int index = size - 1;
            String lastEntry = fixedSizeQueue.element(index);
            if (lastEntry != null) {
                if (lastEntry.contains(SEPARATOR)) {
                    lastEntry = lastEntry.substring(0, lastEntry.indexOf(SEPARATOR));
                }
                if (from != null) {
                    if (from.equals(lastEntry)) {
                        fixedSizeQueue.remove(index);
                        addFrom(lastEntry, col);
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Stores the string as given, without splitting or checking its segments; null or empty input
     * is ignored.
     */
    public void addFrom(String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-552790592")) {
            surgeon.surgeon$dispatch("-552790592", new Object[]{this, from});
            return;
        }
        if (!TextUtils.isEmpty(from)) {
            fixedSizeQueue.offer(from);
        }
    }

    public String getLastElement() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1458238951")) {
            return (String) surgeon.surgeon$dispatch("1458238951", new Object[]{this});
        }
        return fixedSizeQueue.element(fixedSizeQueue.size() - 1);
    }

    public List<String> getLastTwoElement() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1934551586")) {
            return (List<String>) surgeon.surgeon$dispatch("1934551586", new Object[]{this});
        }
        return fixedSizeQueue.getLastTwoElement();
    }

    /**
     * Reads index size-2, the entry just before the newest.
     */
    public String getNextToLastElement() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1906878137")) {
            return (String) surgeon.surgeon$dispatch("1906878137", new Object[]{this});
        }
        return fixedSizeQueue.element(fixedSizeQueue.size() - 2);
    }

}
