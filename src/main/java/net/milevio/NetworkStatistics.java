/*
 * Collects per-request statistics records in a shared static queue and hands them in batches to a
 * configured helper for upload. addRecord queues a record and flushes once the queue reaches
 * batchSize. The timer from startTimer also flushes periodically, but only while canUpload holds;
 * the size-triggered flush does not check canUpload. canUpload is recomputed from reportEnabled
 * and the stored network state whenever applyConfig or refreshNetworkState runs. Apply the config
 * before relying on that flag.
 */
package net.milevio;

import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.arch.component.networkbase.core.NetworkState;
import com.r2.diablo.arch.component.networkbase.core.statistics.INetworkStatisticsHelper;
import netstate.NetworkUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 网络请求统计
 *
 */
public class NetworkStatistics {

    //延迟上传队列
    private static List<StatsRecord> pendingRecords = new ArrayList<>();

    public static boolean enabled = true; //统计总开关

    private static INetworkStatisticsHelper helper; //监控统计信息接口

    private static String ip = "0.0.0.0"; //当前ip

    public static boolean reportEnabled = false; //是否允许上传

    /**
     * 0 admits every network state; any other value limits which states isNetworkAllowed admits.
     */
    private static int maxNetLevel; //最大允许的网络情况

    public static int batchSize = 30; //批量上传大小

    /**
     * Read only when an UploadScheduler is built, so a later change does not alter a running
     * timer's period.
     */
    public static int intervalSeconds = 300; //上传时间间隔(秒)

    public static NetworkState networkState = NetworkState.UNAVAILABLE;

    /**
     * True only when reportEnabled and isNetworkAllowed both held at the last applyConfig or
     * refreshNetworkState call; only the timer consults it.
     */
    public static boolean canUpload = false;

    /*************************************static function**************************************/
    //初始化
    public static void init(Context context) {
        refreshNetworkState(context);
    }

    //启动定时检查器
    public static void startTimer() {
        // Each call starts a separate Timer, so two calls give two periodic flushes.
        new UploadScheduler();
    }

    //增加一条统计记录, 如果队列大小达到上限则刷新入队列
    public static boolean addRecord(StatsRecord record) {
        synchronized (pendingRecords){
            pendingRecords.add(record);
        }
        // With batchSize 30, the 30th queued record triggers an immediate upload.
        if(pendingRecords.size() >= batchSize){
            flush();
        }
        return true;
    }

    //刷新
    public static void flush(){
        synchronized (pendingRecords) {
            try {
                if (pendingRecords.size() == 0) {
                    return;
                }

                // The finally block still clears the queue here, so records queued before a helper
                // is configured are dropped at the next flush.
                if(helper == null) return;
                int arryLength = pendingRecords.size();
                // Conversion and upload happen while the lock is held, so concurrent addRecord
                // callers wait until they finish.
                List<Map<String, String>> statsRecords = new ArrayList<>();
                for(int i = 0; i < arryLength; i++){
                    statsRecords.add(pendingRecords.get(i).toMap());
                }
                helper.uploadStatistics(statsRecords);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on every exit, including the empty, no-helper and exception cases, so a
                // failed batch is not kept for retry.
                pendingRecords.clear();
            }
        }
    }

    public static String getIp() {
        return TextUtils.isEmpty(ip) ? "0.0.0.0" : ip;
    }

    //应用统计配置
    public static void applyConfig(NetworkStatsConfig config){
        helper = config.helper;
        reportEnabled = config.reportEnabled;
        maxNetLevel = config.maxNetLevel;
        // Computed after maxNetLevel is assigned so the new level is used, against the
        // networkState from the last refresh.
        canUpload = reportEnabled && isNetworkAllowed();
        batchSize = config.batchSize;
        intervalSeconds = config.intervalSeconds;
    }

    //设置允许的网络情况
    public static void setMaxNetLevel(int level){
        maxNetLevel = level;
    }

    //获取当前网络类型
    public static int getNetworkType(){
        // Maps the state to a code: WIFI 1, both 2G states 2, 3G 3, 4G 4, UNAVAILABLE -1, any
        // other state 9.
        switch (networkState) {
            case WIFI:
                return 1;
            case NET_2G_WAP:
            case NET_2G:
                return 2;
            case NET_3G:
                return 3;
            case NET_4G:
                return 4;
            case UNAVAILABLE:
                return -1;
            default:
                return 9; //未知
        }
    }

    //更新当前网络类型
    public static void refreshNetworkState(Context context) {
        networkState = NetworkUtil2.getNetworkState(context);
        canUpload = reportEnabled && isNetworkAllowed();
    }

    //是否允许同步数据
    public static boolean isNetworkAllowed() {
        // Level 0 admits everything, even an unavailable network.
        if(maxNetLevel == 0){
            return true;
        }

        boolean allowed = false;
        // Each type is admitted up to a threshold: WIFI through 4, 4G through 3, 3G through 2, 2G
        // through 1. Level 3, for example, admits WIFI and 4G but not 3G or 2G. Level 5 or above
        // admits nothing, and unavailable or unlisted states stay false.
        switch (networkState) {
            case WIFI://wifi
                allowed = maxNetLevel > 4 ? false : true;
                break;
            case NET_4G://4G
                allowed = maxNetLevel > 3 ? false : true;
                break;
            case NET_3G://3G
                allowed = maxNetLevel > 2 ? false : true;
                break;
            case NET_2G_WAP:
            case NET_2G://2G
                allowed = maxNetLevel > 1 ? false : true;
                break;
        }
        return allowed;
    }
}
