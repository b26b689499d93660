/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update.adapter;

/** Told when a native library update is installed. */
public interface NativeLibUpdateListener {
    void onNativeLibUpdated(String libName, String path);
}
