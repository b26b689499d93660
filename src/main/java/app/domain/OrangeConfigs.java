/*
 * Wraps two calls on the OrangeConfig singleton: reading a string value for a namespace and key
 * with a fallback, and registering a listener for a set of namespaces. Each method first offers
 * the call to the surgeon hook and returns early if the hook supports its key.
 */
package app.domain;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

/**
 *
 * Orange配置中心，此类中声明的方法都是对于Orange中几个方法的封装。
 *
 */
public class OrangeConfigs {

    private static transient ISurgeon $surgeonFlag;

    public static String getConfig2(String namespace, String key, String defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1783257806")){
            return (String)surgeon.surgeon$dispatch("-1783257806",new Object[]{namespace,key,defaultValue});
        }
        return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }

    public static void registerConfigListener(OConfigListener configListener, String... namespaces) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-2017519616")){
            surgeon.surgeon$dispatch("-2017519616",new Object[]{configListener,namespaces});
            return;
        }
        // The varargs namespaces arrive as an array, which is empty when no namespace is given,
        // and the listener moves from first to second position.
        OrangeConfig.getInstance().registerListener(namespaces, configListener, false);
    }
    
}
