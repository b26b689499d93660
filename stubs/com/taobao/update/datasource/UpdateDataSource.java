/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update.datasource;

import java.util.ArrayList;
import java.util.List;

/** The update infos (patch package urls) waiting to be fetched. */
public final class UpdateDataSource {

    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    private final List<String> pending = new ArrayList<>();

    private UpdateDataSource() {
    }

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public synchronized void addUpdateInfo(String info) {
        pending.add(info);
    }

    /** Takes the waiting infos, oldest first. */
    public synchronized List<String> takeUpdateInfos() {
        List<String> out = new ArrayList<>(pending);
        pending.clear();
        return out;
    }
}
