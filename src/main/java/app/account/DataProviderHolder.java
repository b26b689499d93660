/*
 * Keeps one process-wide data provider in a static field, set by setProvider and read by
 * getProvider and hasProvider. Each method first offers its call to an installed patch through the
 * surgeon hook and, when the hook accepts, returns the patch's result instead of running its own
 * body.
 */
package app.account;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.base.dataprovider.DataProvider;
import com.r2.diablo.sdk.passport.account.base.dataprovider.IDataProvider;

public class DataProviderHolder {

    // 热修复框架注入的补丁入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * Null until setProvider is called, and then shared by every caller in the process.
     */
    private static IDataProvider provider;

    public static IDataProvider getProvider() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (IDataProvider) surgeon.surgeon$dispatch("", new Object[0]);
        }
        // While unset, each call builds a fresh DataProvider without storing it, so hasProvider
        // stays false.
        if (provider == null) {
            return new DataProvider();
        }
        return provider;
    }

    public static boolean hasProvider() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (Boolean) surgeon.surgeon$dispatch("", new Object[0]);
        }
        return provider != null;
    }

    public static void setProvider(IDataProvider provider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{provider});
            return;
        }
        DataProviderHolder.provider = provider;
    }

}
