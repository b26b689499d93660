/*
 * Measures how quickly each gateway host in MagaManager's fast host list accepts a TCP connection,
 * and keeps the hosts ordered fastest first, both in memory and in PrefsHelper under the key
 * maso_getway_speed_config. loadCachedSpeeds reads that saved order back and logs it.
 * measureSpeeds connects to each host in turn, sorts the hosts by elapsed time and overwrites the
 * saved list. The singleton is created lazily through a holder class.
 */
package app.maso.gateway;

import com.r2.diablo.arch.component.maso.core.base.MagaLog;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.network.net.host.PrefsHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 网关测速
 */
@Deprecated
public class GatewaySpeedTester {

    /**
     * Host strings in measured order, fastest first. loadCachedSpeeds replaces the whole list and
     * measureSpeeds refills it.
     */
    private ArrayList<String> cachedHosts = new ArrayList<>();

    private static class GatewaySpeedHolder {
        private static final GatewaySpeedTester instance = new GatewaySpeedTester();
    }

    private GatewaySpeedTester() {
    }

    /**
     * 获取实例
     */
    public static GatewaySpeedTester getInstance() {
        return GatewaySpeedHolder.instance;
    }

    public void loadCachedSpeeds() {
        // An empty list is the default when nothing has been saved yet.
        cachedHosts = PrefsHelper.getInstance().getStringList("maso_getway_speed_config", new ArrayList<String>());
        for (String host : cachedHosts) {
            MagaLog.log("MasoWaLog", "cached gateway speed:" + host);
        }
    }


    @Deprecated
    public void measureSpeeds() {
        // Connections run one after another on the calling thread, each waiting up to 5000 ms, so
        // n unreachable hosts can take about 5n seconds.
        List<String> fastHostList = MagaManager.INSTANCE.fastHostList;
        List<GatewaySpeedTester.GatewaySpeedRecord> recordlist = new ArrayList<>();
        int len = fastHostList.size();
        Socket config = null;

        for (int i = 0; i < len; i++) {
            GatewaySpeedTester.GatewaySpeedRecord record = new GatewaySpeedTester.GatewaySpeedRecord();
            String host = fastHostList.get(i);
            record.setHost(host);
            try {
                InetSocketAddress address = null;
                // Entries are either host or host:port. "gw.example.com:8080" connects to port
                // 8080, and a bare "gw.example.com" connects to port 80. A port that is not a
                // number throws, and the host is recorded as unreachable.
                String[] hostAndPort = host.split("\\:");
                if (hostAndPort != null && hostAndPort.length > 1) {
                    address = new InetSocketAddress(hostAndPort[0], new Integer(hostAndPort[1]).intValue());
                } else {
                    address = new InetSocketAddress(host, 80);
                }
                // Speed is wall-clock milliseconds from before the socket is created to after it
                // is closed. For example, a start of 1000 and an end of 1042 give a speed of 42.
                long speed = System.currentTimeMillis();
                config = new Socket();
                config.connect(address, 5000);
                config.close();
                record.setSpeed(System.currentTimeMillis() - speed);
            } catch (Throwable t) {
                if (config != null) {
                    try {
                        config.close();
                    } catch (IOException e) {
                    }
                }
                // Any failure, including a connect timeout, scores Long.MAX_VALUE, so the host
                // sorts after every reachable one.
                record.setSpeed(Long.MAX_VALUE);
                MagaLog.log("MasoWaLog",host + "无法连接...");
            }
            recordlist.add(record);
        }

        // Ascending sort on speed. Collections.sort is stable, so hosts with equal speed, such as
        // all unreachable ones, keep their list order. For example, a at 40 ms, b at 15 ms and c
        // failed gives b, a, c.
        Collections.sort(recordlist, new Comparator<GatewaySpeedTester.GatewaySpeedRecord>() {
            @Override
            public int compare(GatewaySpeedTester.GatewaySpeedRecord lhs, GatewaySpeedTester.GatewaySpeedRecord rhs) {
                return Long.compare(lhs.getSpeed(), rhs.getSpeed());
            }
        });

        // An empty input list leaves the cached and saved order untouched.
        if (recordlist.size() > 0) {
            synchronized (this) {
                PrefsHelper store = PrefsHelper.getInstance();
                cachedHosts.clear();
                for (GatewaySpeedTester.GatewaySpeedRecord rc : recordlist) {
                    MagaLog.log("MasoWaLog", rc.getHost() + ",speed:" + rc.getSpeed() + "");
                    cachedHosts.add(rc.getHost());
                }
                store.putStringList("maso_getway_speed_config", cachedHosts);
            }
        }
    }

    /**
     * Pairs a host string with its measured connect time in milliseconds, or with Long.MAX_VALUE
     * when it could not connect.
     */
    public static class GatewaySpeedRecord {
        private String host;
        private long speed;

        public String getHost() {
            return host;
        }

        public long getSpeed() {
            return speed;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }
    }


}
