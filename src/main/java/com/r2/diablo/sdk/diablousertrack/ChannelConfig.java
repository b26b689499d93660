package com.r2.diablo.sdk.diablousertrack;

/**
 * Settings of one tracking channel, handed to {@link ITrackingInitializer#init}. Values are given
 * as providers, so each one is read when the channel asks for it, not when the config is built.
 */
public class ChannelConfig {

    /** Supplies one setting value on demand. */
    public interface Value<T> {
        T get();
    }

    private final TrackingChannel channel;
    private Value<String> appBuild;
    private Value<String> channelId;
    private Value<String> appKey;
    private Value<Boolean> debug;
    private Value<String> collectDomain;
    private Value<String> collectAppSecret;
    private Value<UtUploadChannelMode> uploadChannelMode;

    public ChannelConfig(TrackingChannel channel) {
        this.channel = channel;
    }

    private static <T> T read(Value<T> value) {
        return value == null ? null : value.get();
    }

    public ChannelConfig appBuild(Value<String> value) { this.appBuild = value; return this; }
    public ChannelConfig channelId(Value<String> value) { this.channelId = value; return this; }
    public ChannelConfig appKey(Value<String> value) { this.appKey = value; return this; }
    public ChannelConfig debug(Value<Boolean> value) { this.debug = value; return this; }
    public ChannelConfig collectDomain(Value<String> value) { this.collectDomain = value; return this; }
    public ChannelConfig collectAppSecret(Value<String> value) { this.collectAppSecret = value; return this; }
    public ChannelConfig uploadChannelMode(Value<UtUploadChannelMode> value) { this.uploadChannelMode = value; return this; }

    public TrackingChannel getChannel() { return channel; }
    /** The distribution channel the app was published through. */
    public String getChannelId() { return read(channelId); }
    public String getAppKey() { return read(appKey); }
    public String getAppVersion() { return read(appBuild); }
    public boolean isLogEnabled() { return Boolean.TRUE.equals(read(debug)); }
    /** Event tracing follows the debug switch. */
    public boolean isTraceEnabled() { return isLogEnabled(); }
    public String getCollectHost() { return read(collectDomain); }
    public String getDiabloAuthSecret() { return read(collectAppSecret); }
    public UtUploadChannelMode getUploadChannelMode() { return read(uploadChannelMode); }

    /** The official leg's own secret; none is configured, so that leg signs through the security SDK. */
    public String getAuthSecret() { return null; }
    /** Undeclared (null): the UT channel decides by probing. */
    public Boolean isSignEnabled() { return null; }
    public Boolean isHttpServiceDeclared() { return null; }
    /** Compliance switches: undeclared, so the channel keeps them off. */
    public Boolean isDetectIpv6() { return null; }
    public Boolean isGetSimOperator() { return null; }
    public Boolean isGetPhoneType() { return null; }
}
