/*
 * Holds app-level settings (context, app key, label, version, environment mode and debug flag)
 * that are filled in through the nested Builder and read back through getters. The Builder creates
 * one AppConfig up front, each setter writes straight into it and returns the builder for
 * chaining, and build hands out that same instance. Every getter and setter first offers its call
 * to the static $surgeonFlag handler through InstrumentAPI.support. When the handler accepts, the
 * method returns whatever surgeon$dispatch gives instead of running its own body.
 */
package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * builder模式
 * */
public class AppConfig {
    /**
     * Class-wide hook checked at the top of each getter; each method passes its own string key
     * plus its receiver and arguments.
     */
    private static transient ISurgeon $surgeonFlag;

    private Context context;
    private String appKey;
    private String appSecret = "";
    private String apiDomain = "";
    private String apiPath = "";
    private String extra = "";
    private String label = "";
    private int version = 1;
    /**
     * getEnvMode returns the integer mode of EnvModeEnum.TEST whenever setEnvMode was never
     * called.
     */
    private int envMode = EnvModeEnum.TEST.getEnvMode();
    private boolean debugMode = false;

    public Context getContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1932617837")) {
            return (Context) surgeon.surgeon$dispatch("-1932617837", new Object[]{this});
        }
        return context;
    }

    public String getAppKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1045627789")) {
            return (String) surgeon.surgeon$dispatch("1045627789", new Object[]{this});
        }
        // Null until the Builder's setAppKey runs, since the field has no initializer.
        return appKey;
    }

    public int getVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1358518881")) {
            // The dispatched Integer is unboxed to int here, so a null result from dispatch would
            // throw NullPointerException.
            return (Integer) surgeon.surgeon$dispatch("1358518881", new Object[]{this});
        }
        return version;
    }

    public boolean isDebugMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2081117727")) {
            return (Boolean) surgeon.surgeon$dispatch("2081117727", new Object[]{this});
        }
        return debugMode;
    }

    public int getEnvMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "861846660")) {
            return (Integer) surgeon.surgeon$dispatch("861846660", new Object[]{this});
        }
        return envMode;
    }

    public String getLabel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-317576099")) {
            return (String) surgeon.surgeon$dispatch("-317576099", new Object[]{this});
        }
        return label;
    }

    public static final class Builder {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Created once per Builder and never copied, so setters called after build still change
         * the config already handed out, and repeated build calls return the same object.
         */
        private AppConfig config = new AppConfig();

        public Builder(@NonNull Context context) {
            this.config.context = context;
        }

        public Builder setAppKey(String apiKey) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1063523811")) {
                return (Builder) surgeon.surgeon$dispatch("1063523811", new Object[]{this, apiKey});
            }
            this.config.appKey = apiKey;
            return this;
        }

        public Builder setLabel(String label) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1094431468")) {
                return (Builder) surgeon.surgeon$dispatch("1094431468", new Object[]{this, label});
            }
            this.config.label = label;
            return this;
        }

        @NonNull
        public Builder setContext(Context context) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1079651981")) {
                return (Builder) surgeon.surgeon$dispatch("-1079651981", new Object[]{this, context});
            }
            this.config.context = context;
            return this;
        }

        public AppConfig build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1389314716")) {
                return (AppConfig) surgeon.surgeon$dispatch("-1389314716", new Object[]{this});
            }
            // No field is checked here, so a config whose appKey was never set still builds, with
            // that key null.
            return config;
        }

        public Builder setDebugMode(boolean debugMode) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-424678044")) {
                return (Builder) surgeon.surgeon$dispatch("-424678044", new Object[]{this, debugMode});
            }
            this.config.debugMode = debugMode;
            return this;
        }

        public Builder setEnvMode(int envMode) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1041175272")) {
                return (Builder) surgeon.surgeon$dispatch("-1041175272", new Object[]{this, envMode});
            }
            // Any int is accepted; nothing ties it to an EnvModeEnum value.
            this.config.envMode = envMode;
            return this;
        }
    }

}
