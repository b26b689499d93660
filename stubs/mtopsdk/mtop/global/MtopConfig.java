// Stand-in for the MTOP SDK (mtopsdk): per-instance configuration holder.
package mtopsdk.mtop.global;

import mtopsdk.network.Call;

public class MtopConfig {
    public final String instanceId;
    /** Transport set by MtopSetting.setCallFactoryImpl (null: the instance's MtopServer). */
    public volatile Call.Factory callFactory;
    public volatile Object cacheImpl;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
