/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update.adapter;

/** Where the update SDK writes its log. */
public interface Log {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
