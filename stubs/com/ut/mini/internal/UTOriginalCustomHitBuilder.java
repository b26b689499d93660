// Stand-in for the UT SDK raw hit builder: page, numeric event id, arg1..arg3 and the args map.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        setProperty("_field_page", page);
        setProperty("_field_event_id", String.valueOf(eventId));
        setProperty("_field_arg1", arg1);
        setProperty("_field_arg2", arg2);
        setProperty("_field_arg3", arg3);
        if (args != null && !args.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : args.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            setProperty("_field_args", sb.toString());
        }
    }
}
