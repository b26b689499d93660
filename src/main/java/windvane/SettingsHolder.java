package windvane;

import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeSet;

/**
 * The app's WindVane settings that the launch hands to the WindVane start-up task: the UC SDK
 * app-key secrets, the JS bridge set and the handler for business stats.
 */
public interface SettingsHolder {
    BizStatHandler getBizStatHandler();

    IWVBridgeSet getIWVBridgeSet();

    String[] getUcSDKAppKeySec();
}
