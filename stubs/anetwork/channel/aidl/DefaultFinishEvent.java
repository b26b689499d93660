// Stand-in for ANet (anetwork) DefaultFinishEvent: how a request ended, its HTTP code (negative for
// a failure before any response) and description.
package anetwork.channel.aidl;

import anet.channel.statist.RequestStatistic;

public class DefaultFinishEvent {

    private final int code;
    private final String desc;
    private final RequestStatistic statistic;

    public DefaultFinishEvent(int code) {
        this(code, null, null);
    }

    public DefaultFinishEvent(int code, String desc, RequestStatistic statistic) {
        this.code = code;
        this.desc = desc;
        this.statistic = statistic;
    }

    public int getHttpCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
