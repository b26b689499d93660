/*
 * Carries the settings for one streaming play session: stream frame rate, bitrate and size,
 * network speed limits, codec, decoder and render modes, device facts and session flags. A config
 * is made either with the public constructor plus setters, or through Builder, whose build()
 * copies its fields via the private constructor. setFromConfigIfNeed merges another config into
 * this one and keeps the current value of certain numeric fields when the incoming value counts as
 * unset. toString renders most fields for logging. Some fields are public and are read and written
 * directly.
 */
package com.renlaro.sdk.common;

import android.os.Build;

/**
 * 配置声明
 */
public class PlayConfig {
    /**
     * Decoder mode values. setFromConfigIfNeed only takes an incoming mode above
     * VIDEO_DECODER_DEFAULT, so a merge cannot switch a config back to 0.
     */
    public static final int VIDEO_DECODER_DEFAULT = 0;//默认解码模式
    public static final int VIDEO_DECODER_SYNC_SINGLE_THREAD = 1;//同步单线程解码
    public static final int VIDEO_DECODER_ASYNC = 2;//开启异步解码
    /**
     * Platform values. 0 is not one of them, and setFromConfigIfNeed treats it as unset.
     */
    public static final int GAME_ON_WINDOWS = 1;//win版本
    public static final int GAME_ON_ANDROID = 2;//安卓版本
    /**
     * Render mode values. Builder starts videoRenderMode at 0, which is VIDEO_RENDER_LOW_LATENCY.
     */
    public static final int VIDEO_RENDER_LOW_LATENCY = 0;//低延迟模式
    public static final int VIDEO_RENDER_SMOOTHNESS = 1;//平滑优先模式
    public static final int VIDEO_RENDER_CHOREOGRAPHER = 2;//跟随VSYNC模式
    private int frameCount;//帧率
    private int bitRate;//码率
    private int width;//推流宽
    private int height;//推流高
    /**
     * Both limits are copied unconditionally by setFromConfigIfNeed, so an incoming 0 replaces a
     * limit this config already has.
     */
    private int minNetSpeed;//允许的最小使用网络带宽
    private int maxNetSpeed;//允许的最大使用网络带宽
    /**
     * Copied unconditionally in a merge, unlike width and height, which are taken only when
     * positive.
     */
    private int rotation;//旋转角度
    /**
     * Still filled by the Builder path, and copied by setFromConfigIfNeed only when the incoming
     * value is positive.
     */
    @Deprecated
    private int playWidth;//播放的surface宽
    @Deprecated
    private int playHeight;//播放的surface高
    /**
     * Defaults to GAME_ON_WINDOWS for configs made with the public constructor. A Builder-made
     * config starts at 0 instead unless setGamePlatformType2 is called.
     */
    private int gamePlatformType = GAME_ON_WINDOWS;//游戏平台，windows填写 GAME_ON_WINDOWS，android填写 GAME_ON_ANDROID
    /**
     * Both fields default to 0 here, but Builder starts them at -1. setFromConfigIfNeed copies
     * only values above -1, so a built config left at -1 does not change the receiver.
     */
    private int qualityLevel = 0;//画质等级
    /**
     * Used as a flag by userGetAllowLowerLevelOnBadNetwork, where only the value 1 counts as
     * allowed.
     */
    private int allowLowerLevelOnBadNetwork = 0;//网络差时是否允许降低画质，1为允许
    private boolean saveToFile;//是否保存到文件
    private String saveToPath;//保存文件路径
    private boolean instantApp;//是否为Instant App
    private boolean forceTcp;//强制使用tcp连接
    private boolean forceH264;//强制使用h264
    private boolean useServerCodecParams;//是否使用服务器指定的编码参数
    @Deprecated
    private String channelId;//游戏渠道号
    private int videoDecoderMode = VIDEO_DECODER_DEFAULT;//视频解码模式
    private int fastRenderMode;//快速渲染模式
    private int playerIndex;//播放的index
    private boolean takeControl;//是否抢占控制
    @Deprecated
    private String utdid;//utdid
    private int videoRenderMode = VIDEO_RENDER_LOW_LATENCY;//视频渲染模式
    private boolean videoFillContainer;//视频是否填满容器

    /**
     * Starts empty here. A Builder-made config instead gets the builder's vCode, which starts as
     * null, and getVCode turns null back into an empty string.
     */
    @Deprecated
    private String VCode = "";
    /**
     * Of the public fields that follow, only openDecoderDownGrade and forceRatio are filled by
     * Builder and copied by setFromConfigIfNeed. The others keep their declared defaults or
     * whatever callers assign directly.
     */
    public boolean directPlay;
    public boolean background;//是否在后台
    public int CPUScore = -1;// CPU得分，-1为未获取
    public int GPUScore = -1;// GPU得分，-1为未获取
    public String devEnvInfo = "";// 设备环境信息
    /**
     * Set through Builder.setHardwareDecode as the inverse of its argument.
     */
    public boolean openDecoderDownGrade = false;

    // 编码格式
    public String codecType = "video/hevc";
    public boolean forceRatio = false;// 是否强制比例
    public boolean autoRotation = true;// 是否自动旋转
    public boolean wakeUp = false;// 是否唤醒设备
    public String openId = "";
    @Deprecated
    private String gameTools = "";//游戏工具号

    @Deprecated
    private String hwQosAppKey;//华为QoS应用key
    @Deprecated
    private String hwQosAppSecret;//华为QoS应用密钥
    // 包名
    @Deprecated
    private String packageName = "";
    //是否运行在模拟器上
    private boolean runOnSimulator;
    @Deprecated
    private int apiLevel = 0;


    /**
     * 用传入配置中的有效值覆盖当前配置
     *
     * @param config
     */
    public void setFromConfigIfNeed(PlayConfig config) {
        // Frame rate, bitrate and sizes are taken only when positive, so 0 means keep the current
        // value. Example: merging bitRate 0 and frameCount 30 into a config with bitRate 4000 and
        // frameCount 60 leaves bitRate 4000 and sets frameCount 30.
        if (config.getFrameCount() > 0) {
            frameCount = config.getFrameCount();
        }
        if (config.getBitRate() > 0) {
            bitRate = config.getBitRate();
        }
        if (config.getWidth() > 0) {
            width = config.getWidth();
        }
        if (config.getHeight() > 0) {
            height = config.getHeight();
        }
        if (config.getPlayHeight() > 0) {
            playHeight = config.getPlayHeight();
        }
        if (config.getPlayWidth() > 0) {
            playWidth = config.getPlayWidth();
        }
        // From here on, most fields are copied unconditionally, so null strings and false flags in
        // the incoming config overwrite the values here.
        rotation = config.rotation;
        VCode = config.VCode;
        // 0 is skipped. A Builder-made config left at 0 therefore keeps the receiver's platform,
        // for example GAME_ON_WINDOWS stays 1.
        if (config.gamePlatformType > 0) {
            gamePlatformType = config.gamePlatformType;
        }
        gameTools = config.gameTools;
        minNetSpeed = config.minNetSpeed;
        maxNetSpeed = config.maxNetSpeed;
        instantApp = config.instantApp;
        forceTcp = config.forceTcp;
        forceH264 = config.forceH264;
        saveToFile = config.saveToFile;
        saveToPath = config.saveToPath;
        // -1, the Builder default, means unset; 0 and above replace the current value.
        if (config.qualityLevel > -1) {
            qualityLevel = config.qualityLevel;
        }
        if (config.allowLowerLevelOnBadNetwork > -1) {
            allowLowerLevelOnBadNetwork = config.allowLowerLevelOnBadNetwork;
        }
        channelId = config.channelId;
        utdid = config.utdid;
        hwQosAppKey = config.hwQosAppKey;
        hwQosAppSecret = config.hwQosAppSecret;
        forceRatio = config.forceRatio;
        packageName = config.packageName;
        apiLevel = config.apiLevel;
        videoRenderMode = config.videoRenderMode;
        playerIndex = config.playerIndex;
        takeControl = config.takeControl;
        videoFillContainer = config.videoFillContainer;
        useServerCodecParams = config.useServerCodecParams;
        openDecoderDownGrade = config.openDecoderDownGrade;
        // Only modes above 0 are taken, so an incoming VIDEO_DECODER_DEFAULT keeps whatever mode
        // this config already has.
        if (config.videoDecoderMode > VIDEO_DECODER_DEFAULT) {
            videoDecoderMode = config.videoDecoderMode;
        }
        fastRenderMode = config.fastRenderMode;
        // directPlay, background, CPUScore, GPUScore, devEnvInfo, codecType, autoRotation, wakeUp
        // and openId are not part of the merge and keep this config's values.
        runOnSimulator = config.runOnSimulator;
    }

    /**
     * Lists most fields for logging, and unset strings print as null. forceRatio,
     * useServerCodecParams, videoFillContainer, codecType, autoRotation, wakeUp and openId are
     * left out, and apiLevel is read through getApiLevel().
     */
    @Override
    public String toString() {
        return "PlayConfig{frameCount=" + frameCount + ", bitRate=" + bitRate + ", width=" + width + ", height="
                + height + ", playWidth=" + playWidth + ", playHeight=" + playHeight + ", rotation=" + rotation
                + ", gamePlatformType=" + gamePlatformType + ", minNetSpeed=" + minNetSpeed + ", maxNetSpeed="
                + maxNetSpeed + ", forceTcp=" + forceTcp + ", forceH264=" + forceH264 + ", instantApp=" + instantApp
                + ", saveToFile=" + saveToFile + ", saveToPath='" + saveToPath + "', qualityLevel=" + qualityLevel
                + ", allowLowerLevelOnBadNetwork=" + allowLowerLevelOnBadNetwork + ", playerIndex=" + playerIndex
                + ", takeControl=" + takeControl + ", channelId='" + channelId + "', utdid='" + utdid + "', VCode='"
                + VCode + "', gameTools='" + gameTools + "', hwQosAppKey='" + hwQosAppKey + "', hwQosAppSecret='"
                + hwQosAppSecret + "', videoDecoderMode=" + videoDecoderMode + ", fastRenderMode=" + fastRenderMode
                + ", background=" + background + ", directPlay=" + directPlay + ", CPUScore=" + CPUScore + ", GPUScore="
                + GPUScore + ", devEnvInfo=" + devEnvInfo + ", simulator=" + runOnSimulator + ", openDecoderDownGrade="
                + openDecoderDownGrade + ", packageName=" + packageName + ", apiLevel=" + getApiLevel()
                + ", videoRenderMode=" + videoRenderMode + "}";
    }

    /**
     * Leaves every field at its declared default, for example gamePlatformType GAME_ON_WINDOWS and
     * qualityLevel 0, unlike the Builder path.
     */
    public PlayConfig() {
    }

    /**
     * Copies the builder values. saveToFile, saveToPath, packageName, apiLevel and the public
     * fields other than forceRatio and openDecoderDownGrade are not copied, so they keep their
     * field defaults. Unset builder values arrive as 0 for gamePlatformType, -1 for qualityLevel
     * and allowLowerLevelOnBadNetwork, and null for VCode.
     */
    private PlayConfig(PlayConfig.Builder builder) {
        frameCount = builder.frameCount;
        bitRate = builder.bitRate;
        width = builder.width;
        height = builder.height;
        gameTools = builder.gameTools;
        gamePlatformType = builder.gamePlatformType;
        minNetSpeed = builder.minNetSpeed;
        maxNetSpeed = builder.maxNetSpeed;
        VCode = builder.vCode;
        rotation = builder.rotation;
        playWidth = builder.playWidth;
        playHeight = builder.playHeight;
        instantApp = builder.instantApp;
        forceTcp = builder.forceTcp;
        forceH264 = builder.forceH264;

        qualityLevel = builder.qualityLevel;
        allowLowerLevelOnBadNetwork = builder.allowLowerLevelOnBadNetwork;
        channelId = builder.channelId;
        utdid = builder.utdid;
        hwQosAppSecret = builder.hwQosAppSecret;
        hwQosAppKey = builder.hwQosAppKey;
        videoDecoderMode = builder.videoDecoderMode;
        fastRenderMode = builder.fastRenderMode;
        runOnSimulator = builder.runOnSimulator;
        videoRenderMode = builder.videoRenderMode;
        playerIndex = builder.playerIndex;
        forceRatio = builder.forceRatio;
        takeControl = builder.takeControl;
        videoFillContainer = builder.videoFillContainer;
        useServerCodecParams = builder.useServerCodecParams;
        openDecoderDownGrade = builder.decoderDownGrade;
    }

    public int getAllowLowerLevelOnBadNetwork() {
        return allowLowerLevelOnBadNetwork;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public int getBitRate() {
        return bitRate;
    }

    public String getChannelId() {
        // Returns an empty string in place of null, since the Builder path and setFromConfigIfNeed
        // can leave channelId null.
        return channelId == null ? "" : channelId;
    }

    public String getDevEnvInfo() {
        return devEnvInfo;
    }

    public int getFastRenderMode() {
        return fastRenderMode;
    }

    public boolean getForceTcp() {
        return forceTcp;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getGamePlatformType() {
        return gamePlatformType;
    }

    public String getGameTools() {
        // Maps null to an empty string, as getChannelId does; a merge can copy a null gameTools.
        return gameTools == null ? "" : gameTools;
    }

    public int getHeight() {
        return height;
    }

    public String getHwQosAppKey() {
        return hwQosAppKey;
    }

    public String getHwQosAppSecret() {
        return hwQosAppSecret;
    }

    public int getMaxNetSpeed() {
        return maxNetSpeed;
    }

    public int getMinNetSpeed() {
        return minNetSpeed;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPlayHeight() {
        return playHeight;
    }

    public int getPlayWidth() {
        return playWidth;
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean getRunOnSimulator() {
        return runOnSimulator;
    }

    public boolean getSaveToFile() {
        return saveToFile;
    }

    public String getSaveToPath() {
        return saveToPath;
    }

    public String getUtdid() {
        // Maps null to an empty string; utdid is null unless set on the builder or by setUtdid.
        return utdid == null ? "" : utdid;
    }

    public String getVCode() {
        // Maps null to an empty string; a Builder-made config starts with VCode null.
        return VCode == null ? "" : VCode;
    }

    public int getVideoDecoderMode() {
        return videoDecoderMode;
    }

    public int getVideoRenderMode() {
        return videoRenderMode;
    }

    public int getWidth() {
        return width;
    }

    public boolean isForceH264() {
        return forceH264;
    }

    public boolean isInstantApp() {
        return instantApp;
    }

    public boolean isTakeControl() {
        return takeControl;
    }

    public boolean isUseServerCodecParams() {
        return useServerCodecParams;
    }

    public boolean isVideoFillContainer() {
        return videoFillContainer;
    }

    public boolean isWakeUp() {
        return wakeUp;
    }

    public String phoneModel() {
        // Reads the device model from Build.MODEL on each call and returns a fixed placeholder
        // when it is null.
        return Build.MODEL == null ? "defaultPhoneModule" : Build.MODEL;
    }

    /**
     * 设置网络差时是否允许降低画质，1为允许
     *
     * @param allowLowerLevelOnBadNetwork
     */
    public void setAllowLowerLevelOnBadNetwork(int allowLowerLevelOnBadNetwork) {
        // Stored as given; only 1 makes userGetAllowLowerLevelOnBadNetwork return true.
        this.allowLowerLevelOnBadNetwork = allowLowerLevelOnBadNetwork;
    }

    /**
     * 设置 API Level
     *
     * @param apiLevel
     */
    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    /**
     * 设置推流码率
     *
     * @param bitRate
     */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setFastRenderMode(int fastRenderMode) {
        this.fastRenderMode = fastRenderMode;
    }

    public void setForceH264(boolean forceH264) {
        this.forceH264 = forceH264;
    }

    public void setForceTcp(boolean forceTcp) {
        this.forceTcp = forceTcp;
    }

    /**
     * 设置推流帧率
     *
     * @param frameCount
     */
    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setGamePlatformType(int gamePlatformType) {
        this.gamePlatformType = gamePlatformType;
    }

    /**
     * 设置游戏工具号
     *
     * @param gameTools
     */
    public void setGameTools(String gameTools) {
        this.gameTools = gameTools;
    }

    /**
     * 设置推流高
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置华为Qos应用key
     *
     * @param hwQosAppKey
     */
    public void setHwQosAppKey(String hwQosAppKey) {
        this.hwQosAppKey = hwQosAppKey;
    }

    /**
     * 设置华为Qos应用密钥
     *
     * @param hwQosAppSecret
     */
    public void setHwQosAppSecret(String hwQosAppSecret) {
        this.hwQosAppSecret = hwQosAppSecret;
    }

    public void setInstantApp(boolean instantApp) {
        this.instantApp = instantApp;
    }

    public void setMaxNetSpeed(int maxNetSpeed) {
        this.maxNetSpeed = maxNetSpeed;
    }

    public void setMinNetSpeed(int minNetSpeed) {
        this.minNetSpeed = minNetSpeed;
    }

    /**
     * 设置包名
     *
     * @param packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 播放的surface高
     *
     * @param playHeight
     */
    public void setPlayHeight(int playHeight) {
        this.playHeight = playHeight;
    }

    /**
     * 播放的surface宽
     *
     * @param playWidth
     */
    public void setPlayWidth(int playWidth) {
        this.playWidth = playWidth;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    /**
     * 设置画质等级
     *
     * @param qualityLevel
     */
    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 设置是否运行在模拟器上
     */
    public void setRunOnSimulator(boolean runOnSimulator) {
        this.runOnSimulator = runOnSimulator;
    }

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    public void setSaveToPath(String saveToPath) {
        this.saveToPath = saveToPath;
    }

    public void setTakeControl(boolean takeControl) {
        this.takeControl = takeControl;
    }

    /**
     * 设置utdid
     *
     * @param utdid
     */
    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    /**
     * 设置VCode
     *
     * @param vCode
     */
    public void setVCode(String vCode) {
        this.VCode = vCode;
    }

    /**
     * 视频的解码模式 VIDEO_DECODER_DEFAULT，VIDEO_DECODER_SYNC_SINGLE_THREAD，VIDEO_DECODER_ASYNC
     *
     * @param videoDecoderMode
     */
    public void setVideoDecoderMode(int videoDecoderMode) {
        // The value is not checked against the three constants. Once set above 0, a later
        // setFromConfigIfNeed carrying 0 does not reset it.
        this.videoDecoderMode = videoDecoderMode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean userGetAllowLowerLevelOnBadNetwork() {
        // True only for exactly 1; -1 (the Builder default), 0 or any other value gives false.
        return this.allowLowerLevelOnBadNetwork == 1;
    }

    /**
     * Builder for PlayConfig with a small set of chained setters. Fields without a setter here
     * reach the built config at the defaults declared below.
     */
    public static final class Builder {
        private boolean forceRatio;
        private boolean takeControl;
        private boolean videoFillContainer;
        private boolean useServerCodecParams;
        private int frameCount;
        private int bitRate;
        private int width;
        private int height;
        private String gameTools = "";
        /**
         * Starts at 0 rather than GAME_ON_WINDOWS, and setFromConfigIfNeed ignores 0.
         */
        private int gamePlatformType = 0;
        private int minNetSpeed;
        private int maxNetSpeed;
        private String vCode;
        private int rotation;
        private int playWidth;
        private int playHeight;
        private boolean instantApp;
        private boolean forceTcp;
        private boolean forceH264;
        /**
         * -1 marks these two as unset for setFromConfigIfNeed.
         */
        private int qualityLevel = -1;
        private int allowLowerLevelOnBadNetwork = -1;
        private String channelId;
        private String utdid;
        private String hwQosAppSecret;
        private String hwQosAppKey;
        private int videoDecoderMode;
        private int fastRenderMode;
        private boolean runOnSimulator;
        private int videoRenderMode;
        private int playerIndex;
        private boolean decoderDownGrade;

        public Builder() {
        }

        public PlayConfig build() {
            // Each call creates a new PlayConfig from the builder's current values.
            return new PlayConfig(this);
        }

        /**
         * 设置游戏平台
         */
        public Builder setGamePlatformType2(int val) {
            gamePlatformType = val;
            return this;
        }

        /**
         * 视频渲染模式 VIDEO_RENDER_LOW_LATENCY，VIDEO_RENDER_SMOOTHNESS，VIDEO_RENDER_CHOREOGRAPHER
         */
        public Builder setRenderType(int val) {
            // Stored as videoRenderMode, which setFromConfigIfNeed later copies without any check.
            videoRenderMode = val;
            return this;
        }

        /**
         * 硬件解码；false 时 HEVC 解码器多次创建失败后允许降级到软解
         */
        public Builder setHardwareDecode(boolean val) {
            // Stores the inverse: setHardwareDecode(true) gives openDecoderDownGrade false, and
            // setHardwareDecode(false) gives true.
            decoderDownGrade = !val;
            return this;
        }

        public Builder setUseServerCodecParams(boolean useServerCodecParams) {
            this.useServerCodecParams = useServerCodecParams;
            return this;
        }
    }

}
