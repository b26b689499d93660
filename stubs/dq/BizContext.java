// Stand-in for the cloud-game runtime SDK (obfuscated package names as the app imports them): the
// runtime is a host program that streams a remote game, which is not rebuilt here. It initialises
// at once, announces that the game can start, and starts, pauses, suspends and stops a session
// in memory; no game is streamed.
package dq;

import android.app.Activity;
import android.content.Context;

import com.renlaro.sdk.adapter.init.PkgMode;

/** What a session is started with: the app, the player and the cloud game, and its listener. */
public final class BizContext {
    public final Context context;
    public final PkgMode pkgMode;
    public final boolean sandbox;
    public final boolean autoStart;
    public final boolean muted;
    public final boolean lowLatency;
    public final String appId;
    public final Activity activity;
    public final String traceId;
    public final String utdid;
    public final String openId;
    public final String cloudGameId;
    public final String channel;
    public final GameListener listener;

    private BizContext(Builder b) {
        context = b.context;
        pkgMode = b.pkgMode;
        sandbox = b.sandbox;
        autoStart = b.autoStart;
        muted = b.muted;
        lowLatency = b.lowLatency;
        appId = b.appId;
        activity = b.activity;
        traceId = b.traceId;
        utdid = b.utdid;
        openId = b.openId;
        cloudGameId = b.cloudGameId;
        channel = b.channel;
        listener = b.listener;
    }

    public static final class Builder {
        private final Context context;
        private PkgMode pkgMode = PkgMode.MOBILE;
        private boolean sandbox;
        private boolean autoStart;
        private boolean muted;
        private boolean lowLatency;
        private String appId;
        private Activity activity;
        private String traceId;
        private String utdid;
        private String openId;
        private String cloudGameId;
        private String channel;
        private GameListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPkgMode(PkgMode mode) { this.pkgMode = mode; return this; }
        public Builder setSandbox(boolean v) { this.sandbox = v; return this; }
        public Builder setAutoStart(boolean v) { this.autoStart = v; return this; }
        public Builder setMuted(boolean v) { this.muted = v; return this; }
        public Builder setLowLatency(boolean v) { this.lowLatency = v; return this; }
        public Builder setAppId(String v) { this.appId = v; return this; }
        public Builder setActivity(Activity v) { this.activity = v; return this; }
        public Builder setTraceId(String v) { this.traceId = v; return this; }
        public Builder setUtdid(String v) { this.utdid = v; return this; }
        public Builder setOpenId(String v) { this.openId = v; return this; }
        public Builder setCloudGameId(String v) { this.cloudGameId = v; return this; }
        public Builder setChannel(String v) { this.channel = v; return this; }
        public Builder setListener(GameListener v) { this.listener = v; return this; }

        public BizContext build() {
            return new BizContext(this);
        }
    }
}
