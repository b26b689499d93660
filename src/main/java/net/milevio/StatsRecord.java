/*
 * Holds the metrics of one network request and serializes them for reporting. toMap builds the
 * key-value form that NetworkStatistics.flush uploads. toString builds one backquote-separated
 * string with the same keys. Both pass the raw fields through trimApi, formatHost and formatTime.
 * toMap skips an empty host or cache_control and leaves out ip, while toString appends those
 * fields unconditionally.
 */
package net.milevio;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 *
 * api统计数据
 *
 */
public class StatsRecord {
    public String api; //bff接口
    public int clientCode; //客户端返回码
    public long timestamp; //时间
    public String host; //域名
    public int responseCode; //响应码
    public long requestSize; //请求包大小
    public long responseSize; //响应包大小
    public int serverCode; //bff返回码
    /**
     * Stays -1 unless a caller sets it, and is reported as is.
     */
    public long firstTime = -1; //首包时长
    public int magaCode; //框架返回码
    public String message; //返回消息
    public String traceId; //traceId
    public String step; //流程监控点
    public String errorCode; //错误码
    public String errorMsg; //错误信息
    public String cacheControl =""; //缓存控制参数
    public String eagleeyeTraceId; //鹰眼traceId

    public int channelType = 0; //网络请求SDK类型
    public long t0Cost = 0; //t0耗时
    public long t1Cost = 0; //t1耗时
    public long t2Cost = 0; //t2耗时
    public long t3Cost = 0; //t3耗时
    public int netType; //network type
    public boolean success = false; //业务请求是否成功
    public String ip = ""; //请求ip
    /**
     * Boxed, so assigning null would make the unboxing in toString and toMap throw.
     */
    public Boolean fromCache = false; //是否从缓存返回
    public StatsRecord(){
    }

    public String formatTime(long date){
        // Expects epoch milliseconds. A new formatter per call uses the default locale and time
        // zone, and the output carries no zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * 去掉http/https前缀及斜杠, 并附加theme标记
     */
    public String formatHost(String host){
        // Every slash is removed, not just the scheme's, so path segments run together. A host
        // without an http prefix comes back unchanged and gets no theme marker.
        if(host.startsWith("http:")){
            // The suffix is itself a backquoted key=value pair, h1 for http and hs for https, so
            // in toString it shows up as an extra theme field after host.
            return host.replace("http://","").replace("/","") + "`theme=h1";
        }
        if(host.startsWith("https:")){
            return host.replace("https://","").replace("/","") + "`theme=hs";
        }
        return host;
    }

    //数据存储格式化
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();

        // api must be non-null here and in toMap. host must also be non-null here, while toMap
        // checks it before calling formatHost.
        sb.append("api=" + trimApi(api));
        sb.append("`channelType="+ channelType);
        sb.append("`t0="+ t0Cost);
        sb.append("`t1="+ t1Cost);
        sb.append("`t2="+ t2Cost);
        sb.append("`t3="+ t3Cost);
        sb.append("`nt="+ netType);
        sb.append("`success="+ (success? "1" : "0"));
        sb.append("`client_code=" + clientCode);
        sb.append("`host=" + formatHost(host));
        sb.append("`tm=" + formatTime(timestamp));
        sb.append("`ip="+ ip);
        sb.append("`cache="+ (fromCache? "1" : "0"));
        sb.append("`cache_control="+ cacheControl);
        sb.append("`rc=" + responseCode);
        sb.append("`server_code=" + serverCode);
        sb.append("`maga_code=" + magaCode);
        sb.append("`ft=" + firstTime);
        sb.append("`rs=" + requestSize);
        sb.append("`ps=" + responseSize);
        sb.append("`sdk=masox-v1.1.7.231027");
        sb.append("`msg=" + message);
        sb.append("`trace_id=" + traceId);

        // error_msg is appended with error_code and prints as null if unset.
        if(!TextUtils.isEmpty(errorCode)) {
            sb.append("`error_code=" + errorCode);
            sb.append("`error_msg=" + errorMsg);
        }
        if(!TextUtils.isEmpty(step)) {
            sb.append("`step=" + step);
        }
        if(!TextUtils.isEmpty(eagleeyeTraceId)) {
            sb.append("`eagleeye-traceId=" + eagleeyeTraceId);
        }
        return sb.toString();
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        // Keys mirror toString's tags, so both forms describe a record the same way.
        map.put("api", trimApi(api));
        map.put("channelType", String.valueOf(channelType));
        map.put("t0", String.valueOf(t0Cost));
        map.put("t1", String.valueOf(t1Cost));
        map.put("t2", String.valueOf(t2Cost));
        map.put("t3", String.valueOf(t3Cost));
        map.put("nt", String.valueOf(netType));
        map.put("success", success ? "1" : "0");
        map.put("client_code", String.valueOf(clientCode));
        if (!TextUtils.isEmpty(host)) {
            map.put("host", formatHost(host));
        }
        map.put("tm", formatTime(timestamp));
        map.put("cache", fromCache ? "1" : "0");
        if (!TextUtils.isEmpty(cacheControl)) {
            map.put("cache_control", cacheControl);
        }
        map.put("rc", String.valueOf(responseCode));
        map.put("server_code", String.valueOf(serverCode));
        map.put("maga_code", String.valueOf(magaCode));
        map.put("ft", String.valueOf(firstTime));
        map.put("rs", String.valueOf(requestSize));
        map.put("ps", String.valueOf(responseSize));
        map.put("sdk", "1.1.7.231027");
        // message and traceId may be stored as null values, which HashMap accepts.
        map.put("msg", message);
        map.put("trace_id", traceId);

        if (!TextUtils.isEmpty(errorCode)) {
            map.put("error_code", errorCode);
            map.put("error_msg", errorMsg);
        }
        if (!TextUtils.isEmpty(step)) {
            map.put("step", step);
        }
        if (!TextUtils.isEmpty(eagleeyeTraceId)) {
            map.put("eagleeye-traceId", eagleeyeTraceId);
        }
        return map;
    }

    public String trimApi(String raw){
        // A single slash has no special meaning in the regex. Only the first slash goes, so
        // /user/info becomes user/info, but a/b without a leading slash becomes ab.
        return raw.replaceFirst("/", "");
    }

}
