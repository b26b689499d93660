/*
 * Lazily created singleton that starts the stat service and registers an AcLogChannel for the
 * default name "" and for "tech_stat". Callers ask for items by stat name, and a name with no
 * channel is served by the default channel. flush queues a persist-and-upload of the default
 * channel on the persist executor.
 */
package com.r2.diablo.atlog;

import android.content.Context;

import com.r2.diablo.arch.component.aclog.StatService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatManager {

    private final Map<String, AcLogChannel> stats = new HashMap<>(2);

    private AcLogChannel getStat(String untWhat) {
        AcLogChannel channel = stats.get(untWhat);
        // A name with no channel, such as "foo", falls back to the "" channel.
        return channel == null ? stats.get("") : channel;
    }

    BizLogItem newLogItem(String logType, String untWhat) {
        // The requested name, not the resolved channel's name, becomes the item's alias, so
        // LogPolicy looks up that name's policy for the item.
        return getStat(untWhat).newLogItem(logType, untWhat);
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * guarantees the instance is built only once.
     */
    private static final class Holder {
        private static StatManager INSTANCE = new StatManager();
    }

    public static StatManager getInstance() {
        return Holder.INSTANCE;
    }

    private StatManager() {
        this( BizLogContext.get().getContext() );
    }

    private StatManager(Context context) {
        // The stat service is started before any channel is registered with it.
        StatService.startStat(context);

        List<String> statNames = Arrays.asList("", "tech_stat");
        for (String name : statNames) {
            AcLogChannel stat = new AcLogChannel(context, name);
            StatService.registerStat(stat);
            stats.put(name, stat);
        }

    }

    public void runOnCallExecutor(Runnable runnable) {
        BizLogContext.get().getCallExecutor().execute(runnable);
    }

    void flush() {
        persistInBackground("");
    }

    private void persistInBackground(final String name) {
        BizLogContext.get().getPersistExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getStat(name).upload();
            }
        });
    }
}
