package app.domain;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.DomainType;

import id.HostConfig;

/**
 * 域名配置
 */
public class DomainUrls {

    /**
     * Copied into a local at the start of every method; while it does not support a method's key,
     * that method runs its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    public static String getHost(Context context, DomainType type) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-118773828")){
            return (String)surgeon.surgeon$dispatch("-118773828",new Object[]{context,type});
        }
        // Stays empty when type matches none of the five cases, and a null type throws
        // NullPointerException at the enum switch.
        String host = "";
        switch (type) {
            case BASE:
                host = getBaseHost();
                break;
            case APP:
                host = getAppHost();
                break;
            case WEB:
                host = getWebHost();
                break;
            case IMAGE:
                host = getImageHost();
                break;
            case MOCK:
                host = getMockHost();
                break;
        }
        return host;
    }

    private static String getAppHost() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1341678890")){
            return (String)surgeon.surgeon$dispatch("-1341678890",new Object[0]);
        }
        return HostConfig.APP.getCurrentHost();
    }

    private static String getBaseHost() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1978755654")){
            return (String)surgeon.surgeon$dispatch("-1978755654",new Object[0]);
        }
        return HostConfig.BASE.getCurrentHost();
    }

    public static String getUrl(Context context, DomainType type) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1853746760")){
            return (String)surgeon.surgeon$dispatch("-1853746760",new Object[]{context,type});
        }
        return "https://" + getHost(context, type);
    }

    private static String getImageHost() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "502209552")){
            return (String)surgeon.surgeon$dispatch("502209552",new Object[0]);
        }
        return HostConfig.IMAGE.getCurrentHost();
    }

    private static String getMockHost() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "514745139")){
            return (String)surgeon.surgeon$dispatch("514745139",new Object[0]);
        }
        // A literal host and port that HostConfig plays no part in, unlike the other four getters.
        return "stub-server.example:8024";
    }

    private static String getWebHost() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1048903095")){
            return (String)surgeon.surgeon$dispatch("-1048903095",new Object[0]);
        }
        return HostConfig.WEB.getCurrentHost();
    }

}
