/*
 * Hands out one shared client per remote API interface. Each client is created on first request
 * through DiablobaseData.getInstance().createMTopInterface and cached in a static field. Every
 * getter first asks InstrumentAPI whether the $surgeonFlag hook handles its key; if so, the hook's
 * result is returned and the cache is left untouched. All getters are static synchronized on the
 * class, so two threads never build the same client twice, and one slow creation holds up the
 * other getters.
 */
package cn.selberix.ieu.rnrp;

import cn.selberix.ieu.rnrp.api.FastRealPersonGetApi;
import cn.selberix.ieu.rnrp.api.QueryRealNameApi;
import cn.selberix.ieu.rnrp.api.QueryRealPersonResultApi;
import cn.selberix.ieu.rnrp.api.QueryRealPersonTokenApi;
import cn.selberix.ieu.rnrp.api.RealNameAuthURLApi;
import cn.selberix.ieu.rnrp.api.RealnameUpdateAuthURLApi;
import cn.selberix.ieu.rnrp.api.RemoteUploadLogApi;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.data.DiablobaseData;

public class MTopInterfaceManager {
    /**
     * Each getter reads this once into a local, so the support check and the dispatch use the same
     * hook object.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Each cache field starts null and is set only by its matching getter, under the class lock.
     */
    private static volatile FastRealPersonGetApi fastRealPersonGetApi;
    private static volatile QueryRealNameApi queryRealNameApi;
    private static volatile QueryRealPersonResultApi queryRealPersonResultApi;
    private static volatile QueryRealPersonTokenApi queryRealPersonTokenApi;
    private static volatile RealNameAuthURLApi realNameAuthURLApi;
    private static volatile RealnameUpdateAuthURLApi realnameUpdateAuthURLApi;
    private static volatile RemoteUploadLogApi remoteUploadLogApi;

    /**
     * Holds no state, since every member is static, so no instance is needed to reach the clients.
     */
    public MTopInterfaceManager() {
    }

    public static synchronized FastRealPersonGetApi getFastRealPersonGetApi() {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook handles this key, its return value is cast and returned, and neither the
        // cache check nor creation runs.
        if (InstrumentAPI.support(surgeon, "1258801506")) {
            return (FastRealPersonGetApi) surgeon.surgeon$dispatch("1258801506", new Object[0]);
        }
        // If createMTopInterface returns null, the field stays null and the next call tries to
        // create the client again.
        if (fastRealPersonGetApi == null) {
            fastRealPersonGetApi = DiablobaseData.getInstance().createMTopInterface(FastRealPersonGetApi.class);
        }
        // Later calls return this same instance, so all callers share one client.
        return fastRealPersonGetApi;
    }

    public static synchronized QueryRealNameApi getQueryRealNameApi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2096467766")) {
            return (QueryRealNameApi) surgeon.surgeon$dispatch("2096467766", new Object[0]);
        }
        if (queryRealNameApi == null) {
            queryRealNameApi = DiablobaseData.getInstance().createMTopInterface(QueryRealNameApi.class);
        }
        return queryRealNameApi;
    }

    public static synchronized QueryRealPersonResultApi getQueryRealPersonResultApi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1213212860")) {
            return (QueryRealPersonResultApi) surgeon.surgeon$dispatch("-1213212860", new Object[0]);
        }
        if (queryRealPersonResultApi == null) {
            queryRealPersonResultApi = DiablobaseData.getInstance().createMTopInterface(QueryRealPersonResultApi.class);
        }
        return queryRealPersonResultApi;
    }

    public static synchronized QueryRealPersonTokenApi getQueryRealPersonTokenApi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1997122026")) {
            return (QueryRealPersonTokenApi) surgeon.surgeon$dispatch("1997122026", new Object[0]);
        }
        if (queryRealPersonTokenApi == null) {
            queryRealPersonTokenApi = DiablobaseData.getInstance().createMTopInterface(QueryRealPersonTokenApi.class);
        }
        return queryRealPersonTokenApi;
    }

    public static synchronized RealNameAuthURLApi getRealNameAuthURLApi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1991126224")) {
            return (RealNameAuthURLApi) surgeon.surgeon$dispatch("1991126224", new Object[0]);
        }
        if (realNameAuthURLApi == null) {
            realNameAuthURLApi = DiablobaseData.getInstance().createMTopInterface(RealNameAuthURLApi.class);
        }
        return realNameAuthURLApi;
    }

    public static synchronized RealnameUpdateAuthURLApi getRealnameUpdateAuthURLApi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1198971070")) {
            return (RealnameUpdateAuthURLApi) surgeon.surgeon$dispatch("1198971070", new Object[0]);
        }
        if (realnameUpdateAuthURLApi == null) {
            realnameUpdateAuthURLApi = DiablobaseData.getInstance().createMTopInterface(RealnameUpdateAuthURLApi.class);
        }
        return realnameUpdateAuthURLApi;
    }

    /**
     * Follows the same pattern as the other getters with its own dispatch key, so a hook can
     * replace one getter without touching the rest.
     */
    public static synchronized RemoteUploadLogApi getRemoteUploadLogApi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1273097486")) {
            return (RemoteUploadLogApi) surgeon.surgeon$dispatch("1273097486", new Object[0]);
        }
        if (remoteUploadLogApi == null) {
            remoteUploadLogApi = DiablobaseData.getInstance().createMTopInterface(RemoteUploadLogApi.class);
        }
        return remoteUploadLogApi;
    }
}
