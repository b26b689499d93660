package app.ucc.support;

import cn.selberix.ucc.core.export.dependencies.IStat;
import cn.selberix.ucc.core.export.dependencies.impl.stat.IMBizLogBuilder;
import config.AppConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 统计打点回调
 */
public class BizLogReporter implements IStat {

    private final AppConfig config;
    private final Set<String> ignoredEvents;

    public BizLogReporter(AppConfig config) {
        this.config = config;

        Set<String> ignored = new HashSet<>();
        ignored.add("net_connect");
        ignored.add("net_disconnect");
        ignored.add("delay_connect");
        ignoredEvents = Collections.unmodifiableSet(ignored);
    }

    @Override
    public void stat(String ns, final String k, final IStat.StatMap<String, Object> v) {
        if (ignoredEvents.contains(k)) {
            if (v != null) {
                v.release();
            }
            return;
        }
        IMBizLogBuilder.make(config, k)
                .put("module", ns)
                .putAll(v)
                .commit();
        if (v != null) {
            v.release();
        }
    }
}
