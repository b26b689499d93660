/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update;

import com.taobao.update.instantpatch.InstantPatchUpdater;

/** Runs one update: with the instant patch on, fetches the listed patches on the config's executor. */
public class UpdateSDK {

    private final b_2 builder;

    public UpdateSDK(b_2 builder) {
        this.builder = builder;
    }

    public void a(b_2 run) {
        final a_2 config = run.config;
        if (!run.instantPatch || config.a == null) {
            return;
        }
        Runnable task = () -> InstantPatchUpdater.instance().update(config.a, config.j > 0 ? config.j : 5000);
        if (config.w != null) {
            config.w.execute(task);
        } else {
            new Thread(task, "update-sdk").start();
        }
    }
}
