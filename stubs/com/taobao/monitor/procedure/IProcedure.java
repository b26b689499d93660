// Stand-in for the APM monitor (com.taobao.monitor.procedure): the record of one page's life.
package com.taobao.monitor.procedure;

public interface IProcedure {
    boolean isAlive();

    IProcedure addProperty(String key, Object value);

    IProcedure stage(String key, long time);
}
