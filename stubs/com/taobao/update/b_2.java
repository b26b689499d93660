/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update;

/** Builds the update run from a config; a() turns on the instant patch updater. */
public class b_2 {
    final a_2 config;
    boolean instantPatch;

    public b_2(a_2 config) {
        this.config = config;
    }

    public b_2 a() {
        instantPatch = true;
        return this;
    }
}
