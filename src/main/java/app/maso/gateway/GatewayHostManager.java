/*
 * Keeps a rotating list of gateway hosts and the host currently in use, shared through a
 * holder-class singleton. applyFastHosts loads a new list, shares it with MagaManager and the DNS
 * pre-resolver, and points the retrofit base URL at the next host. nextHost walks the list
 * round-robin, and replaceHosts resets the list so the next call starts at its first entry.
 * applyFastHosts, nextHost and replaceHosts are synchronized on the instance.
 */
package app.maso.gateway;

import com.r2.diablo.arch.component.maso.core.InitConfig;
import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.util.TextChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关地址管理
 */
public class GatewayHostManager {

    private String currentHost;

    private ArrayList<String> hostList = new ArrayList<>();

    /**
     * hostCount mirrors the list size at the last load and bounds the wrap-around in nextHost.
     * hostIndex is the position that nextHost reads next.
     */
    public int hostCount = 0;

    private int hostIndex = 0;

    /**
     * Nothing in this class changes enabled from its initial true.
     */
    private boolean enabled = true;


    private GatewayHostManager() {

    }

    private static class GatewayHostHolder {
        private static final GatewayHostManager instance = new GatewayHostManager();
    }

    /**
     * 获取实例
     */
    public static GatewayHostManager getInstance() {
        return GatewayHostManager.GatewayHostHolder.instance;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean applyFastHosts(int fastIndex, List<String> fastHosts) {
        // Returns false and changes nothing when the list is null or empty, or when MagaManager
        // has no config yet.
        if (fastHosts == null || fastHosts.size() <= 0 || MagaManager.INSTANCE.getMagaConfig() == null) {
            return false;
        }

        hostList.clear();
        hostList.addAll(fastHosts);
        hostCount = hostList.size();
        hostIndex = fastIndex;
        // MagaManager receives this same list object, not a copy, so later clears and refills here
        // are visible through fastHostList.
        MagaManager.INSTANCE.fastHostList = hostList;

        MagaConfig config = MagaManager.INSTANCE.getMagaConfig();
        if (config.getDnsQuery() != null) {
            config.getDnsQuery().setPreResolveHosts(hostList);
        }

        // The base URL is the config's protocol string followed by the host that nextHost picks,
        // starting at fastIndex. For example, fastIndex 1 over [a, b] uses b and wraps hostIndex
        // back to 0. If HttpUrl.v yields null, the base URL is left unchanged.
        HttpUrl httpUrl = HttpUrl.v(config.getInitConfig().protocolEnum.getProtocol() + nextHost());
        if (httpUrl != null) {
            MasoXNGService.INSTANCE.retrofit.changeBaseUrl(httpUrl);
        }

        return true;
    }

    /**
     * 切换下一个地址
     */
    public synchronized String nextHost() {
        // Reads the entry at hostIndex and advances. A null entry still advances the index but
        // keeps the previous currentHost. An index already past the list skips the read.
        if (hostList != null && hostIndex < hostList.size()) {
            String nexthost = hostList.get(hostIndex);
            if (nexthost != null) {
                currentHost = nexthost;
            }
            hostIndex++;
        }

        // Wraps to the start: with three hosts, reading index 2 makes the index 3, which resets to
        // 0.
        if (hostIndex >= hostCount) {
            hostIndex = 0;
        }

        // If no host has ever been chosen, this falls back to the InitConfig domain list, and its
        // first entry, if there is one, becomes the returned currentHost.
        if (TextChecker.isEmpty(currentHost)) {
            InitConfig initConfig = MagaManager.INSTANCE.getInitConfig();
            if (initConfig != null) {
                replaceHosts(initConfig.getMagaDomain());
            }
        }
        return currentHost;
    }

    /**
     * 热切换地址
     */
    public synchronized void replaceHosts(List<String> hosts) {
        // hosts must not be null. An empty list leaves the current state as it is.
        if (hosts.size() <= 0) {
            return;
        }
        // Whatever the size, the first host becomes current, the index resets to 0 and the list is
        // copied in. The next nextHost call therefore returns that same first host and moves the
        // index to 1.
        if (hosts.size() > 1) {
            currentHost = hosts.get(0);
            hostIndex = 0;
            synchronized (hostList) {
                hostList.clear();
                hostList.addAll(hosts);
                hostCount = hosts.size();
            }
        } else {
            currentHost = hosts.get(0);
            hostIndex = 0;
            synchronized (hostList) {
                hostList.clear();
                hostList.addAll(hosts);
                hostCount = hosts.size();
            }
        }
    }

    public void updateUserInfo(long uid, String ast){
        MagaManager.INSTANCE.updateUid(uid);
        // The ast token is stored on MagaManager, with null turned into an empty string.
        MagaManager.INSTANCE.ast = ast == null ? "" : ast;
    }

}
