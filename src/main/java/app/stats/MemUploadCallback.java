/*
 * Completion handler for one in-memory upload batch, keeping the exact list of JSON lines that
 * flushMemoryLogs removed from the pending queue. Success only adds the batch size to the shared
 * memoryUploaded counter and logs the counters. Failure hands the same list to SaveRetry, which
 * writes it to a new disk file for a later disk upload.
 */
package app.stats;

import com.alibaba.fastjson.JSONObject;

import app.network.Callback2;
import app.util.Logger3;

import java.util.List;

class MemUploadCallback implements Callback2<JSONObject> {
    // 所属的统计服务
    final StatService2 service;
    // 上传失败, 则需要存放本地的日志列表
    final List<String> logs;

    MemUploadCallback(StatService2 statService, List<String> logs) {
        this.service = statService;
        this.logs = logs;
    }

    @Override
    public void onSuccess(JSONObject data) {
        StatService2.memoryUploaded += this.logs.size();
        Logger3.info("stat_service - %s", " memory upload success, up to now commit = " + StatService2.totalCommitted + " diskCache = " +
                StatService2.diskCached + " memoryUpload = " + StatService2.memoryUploaded + " diskUpload = " + StatService2.diskUploaded);
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger3.info("stat_service - %s", " memory commit fail: " + code + "," + msg + " up to now total = " + StatService2.totalCommitted);
        // 切换到统计线程后保存到磁盘
        this.service.handler.post(new SaveRetry(this));
    }

}
