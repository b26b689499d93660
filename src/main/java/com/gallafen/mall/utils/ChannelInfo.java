/*
 * Reads channel parameters once from the installed package file through V2SchemeUtil and keeps the
 * values of the pass-through keys in a map. A lazily created singleton parses in its constructor,
 * so the first getInstance call must come after DiablobaseApp has its Application. isUgAdGuide is
 * separate: it parses only the string it is given and reads no stored state.
 */
package com.gallafen.mall.utils;

import androidx.annotation.Nullable;

import com.r2.diablo.base.DiablobaseApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import channel.V2SchemeParseResult;
import channel.V2SchemeUtil;
import xg.Logger2;

public class ChannelInfo {

    /**
     * 简述功能：解析出的pullup渠道
     */
    private final Map<String, String> channelParams = new HashMap<>();

    /**
     * 简述功能：所有要透传的渠道
     */
    private final List<String> passThroughKeys = Arrays.asList("pullup", "c");

    /**
     * Holder idiom: INSTANCE is built on first access to this class, and JVM class initialization
     * makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static final ChannelInfo INSTANCE = new ChannelInfo();

        static ChannelInfo getInstance() {
            return INSTANCE;
        }
    }

    private ChannelInfo() {
        parseChannel(DiablobaseApp.getInstance().getApplication().getPackageResourcePath());
    }

    private void parseChannel(String apkPath) {
        V2SchemeParseResult channelData = V2SchemeUtil.parse(apkPath);
        Logger2.info("ChannelTool result = " + channelData);
        // Any failed step leaves the map empty, so getPullupChannel then returns null.
        if (null != channelData && channelData.isSuccess()) {
            V2SchemeParseResult.UnsignedInfo data = channelData.getUnsignedInfo();
            if (null != data) {
                Map<String, String> params = data.getParams();
                if (null != params) {
                    for (String key : passThroughKeys) {
                        String value = params.get(key);
                        // Keys missing from the parsed params are stored as an empty string, so
                        // after a successful parse the lookup yields "" rather than null.
                        channelParams.put(key, value != null ? value : "");
                    }
                }
            }
        }
    }

    /**
     * 判断是否为UG广告投放
     */
    public boolean isUgAdGuide(String apkPath) {
        // Example: "a=1&passParams=x=2|isUgAdGuide=1" splits on & to
        // "passParams=x=2|isUgAdGuide=1", then the part after passParams= splits on | to
        // "isUgAdGuide=1", whose value "1" gives true.
        if (apkPath != null && apkPath.length() > 0) {
            String[] paramsArray = apkPath.split("&");
            for (String param : paramsArray) {
                String trimParam = param.trim();
                if (trimParam.contains("passParams=")) {
                    int startPosition = trimParam.indexOf("passParams=") + "passParams=".length();
                    String[] passParamsArray = trimParam.substring(startPosition).split("\\|");
                    for (String passParam : passParamsArray) {
                        if (passParam.trim().contains("isUgAdGuide=")) {
                            startPosition = passParam.indexOf("isUgAdGuide=") + "isUgAdGuide=".length();
                            String isUgAdFlag = passParam.substring(startPosition);
                            // Returns on the first isUgAdGuide entry found; any value other than
                            // exactly "1" gives false.
                            return "1".equals(isUgAdFlag);
                        }
                    }
                }
            }
        }
        return false;
    }

    public static ChannelInfo getInstance() {
        return SingletonHolder.getInstance();
    }

    @Nullable
    public String getPullupChannel() {
        return channelParams.get("pullup");
    }
}
