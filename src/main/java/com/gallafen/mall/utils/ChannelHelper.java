/*
 * Reads channel values once from the installed package and exposes them through a process-wide
 * singleton. The holder class creates the instance on the first getInstance call. The constructor
 * passes the package file path to V2SchemeUtil and copies each listed key from the parse result's
 * unsigned params into channelParams. isUgAdGuide does not use that state; it only parses the
 * string it is given.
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
import log.AppLog;

/**
 * DESC: 渠道工具类，读取渠道包中定义的渠道参数。
 */
public class ChannelHelper {
    private final Map<String, String> channelParams;
    private final List<String> channelKeys; // 任务再加字段，只需要在这里加

    private ChannelHelper() {
        channelParams = new HashMap<>();
        channelKeys = Arrays.asList("pullup", "c");
        parseChannel(DiablobaseApp.getInstance().getApplication().getPackageResourcePath());
    }

    // 解析渠道包中的渠道参数
    private void parseChannel(String packageResourcePath) {
        V2SchemeParseResult v2SchemeParseResult = V2SchemeUtil.parse(packageResourcePath);
        AppLog.log("ChannelTool result = " + v2SchemeParseResult);
        if (v2SchemeParseResult != null && v2SchemeParseResult.isSuccess()) {
            V2SchemeParseResult.UnsignedInfo unsignInfo = v2SchemeParseResult.getUnsignedInfo(); // V2 未签名的字段
            if (unsignInfo != null) {
                Map<String, String> channelMap = unsignInfo.getParams();
                if (channelMap !=null){
                    for (String channelKey : channelKeys) {
                        String channelValue = channelMap.get(channelKey);
                        // A key missing from the parsed map is stored as "", while a failed parse
                        // or a null map stores nothing, so getPullupChannel then returns null.
                        channelParams.put(channelKey, channelValue == null? "" : channelValue);
                    }
                }
            }
        }
    }

    /**
     * @param passParam 转链的值 或者 参数
     */
    public boolean isUgAdGuide(@Nullable String passParam) {
        if (passParam != null && passParam.length() > 0) {
            String[] allParams = passParam.split("&");
            for (String paramsArr : allParams) {
                String part1 = paramsArr.trim();
                if (part1.contains("passParams=")) {
                    // 11 and 12 are the lengths of the searched prefixes. For
                    // "a=1&passParams=x=2|isUgAdGuide=1" the text after passParams= is
                    // "x=2|isUgAdGuide=1", its second piece yields "1", and the method returns
                    // true. The first isUgAdGuide found decides the result, and its value must be
                    // exactly "1", untrimmed.
                    String passParamsStr = part1.substring(part1.indexOf("passParams=") + 11);
                    String[] kvs = passParamsStr.split("\\|");
                    for (String kv : kvs) {
                        if (kv.trim().contains("isUgAdGuide=")) {
                            String substring = kv.substring(kv.indexOf("isUgAdGuide=") + 12);
                            return "1".equals(substring);
                        }
                    }
                }
            }

        }
        return false;
    }

    public static ChannelHelper getInstance() {
        return SingletonHolder.getInstance();
    }


    @Nullable
    public String getPullupChannel() {
        return channelParams.get("pullup");
    }

    private static class SingletonHolder {
        private static final ChannelHelper INSTANCE = new ChannelHelper();

        static ChannelHelper getInstance() {
            return INSTANCE;
        }
    }
}
