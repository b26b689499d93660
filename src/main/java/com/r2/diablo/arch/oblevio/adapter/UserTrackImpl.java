/*
 * Sends user-tracking events to UTAnalytics by packing the page, event id, three args and a flat
 * key-value array into one map for the default tracker. The array is joined into a single
 * comma-separated string before sending.
 */
package com.r2.diablo.arch.oblevio.adapter;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.IUserTrack;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class UserTrackImpl implements IUserTrack {
    private static transient ISurgeon $surgeonFlag;

    private String convertStringAToKVSString(String... argsV) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1985231545")) {
            return (String) surgeon.surgeon$dispatch("1985231545", new Object[]{this, argsV});
        }
        // Odd-length, empty or null arrays give null, so the ARGS entry is then sent with a null
        // value rather than with a dangling key.
        if (argsV == null || argsV.length == 0 || argsV.length % 2 == 1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // Example: {"a","1","b","2"} gives "a=1,b=2"; with an even length, the bound length-1
        // still reaches the last pair.
        for (int i = 0; i < argsV.length - 1; i += 2) {
            if (!isFirst) {
                builder.append(",");
            }
            builder.append(argsV[i]).append("=").append(argsV[i + 1]);
            isFirst = false;
        }
        return builder.toString();
    }

    @Override
    public void commit(String page, String eventId, String arg1, String arg2, String arg3, String[] argsV) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-255471789")) {
            surgeon.surgeon$dispatch("-255471789", new Object[]{this, page, eventId, arg1, arg2, arg3, argsV});
            return;
        }
        try {
            // With the default load factor, a capacity of 8 holds the six entries below without a
            // resize.
            Map<String, String> utMap = new HashMap<>(8);
            utMap.put(LogField.EVENTID.toString(), eventId);
            utMap.put(LogField.PAGE.toString(), page);
            utMap.put(LogField.ARG1.toString(), arg1);
            utMap.put(LogField.ARG2.toString(), arg2);
            utMap.put(LogField.ARG3.toString(), arg3);
            utMap.put(LogField.ARGS.toString(), convertStringAToKVSString(argsV));
            // Any Throwable from building or sending the map is swallowed here, so tracking
            // failures in this block do not reach the caller.
            UTAnalytics.getInstance().getDefaultTracker().send(utMap);
        } catch (Throwable e) {
            // ignore
        }
    }
}
