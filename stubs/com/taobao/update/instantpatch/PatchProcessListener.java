/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update.instantpatch;

/** Told of an instant patch run: started, each step, done or failed, and whether it patched. */
public interface PatchProcessListener {
    void hasPatched(boolean isUpdated);

    void patchStart();

    void patchSuccess();

    void patchFailed(String msg);

    void patching(String step, String desc);
}
