package com.taobao.monitor.terminator.collector;

import java.util.Map;

/** The process's live threads as text, one "name:state" per line, for the thread collector. */
final class ThreadHelper {
    private ThreadHelper() {
    }

    static String getThreads2String() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            builder.append(thread.getName()).append(':').append(thread.getState()).append('\n');
        }
        return builder.toString();
    }
}
