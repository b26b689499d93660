package com.r2.diablo.atlog;

import android.content.Context;

import com.r2.diablo.arch.component.aclog.DefaultAcLogDao;

/**
 * The stored logs of one channel: its own database and table, named after the channel.
 */
final class LogStorage extends DefaultAcLogDao {

    LogStorage(Context context, String whatStat) {
        super(context, "bizlog_" + (whatStat.isEmpty() ? "stat" : whatStat) + ".db",
                whatStat.isEmpty() ? "stat" : whatStat);
    }
}
