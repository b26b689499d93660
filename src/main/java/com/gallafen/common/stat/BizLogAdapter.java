/*
 * Declares the hooks a host gives the business-log framework: extra common parameters, a call
 * before each entry is committed, error reports, and the upload of a JSON array of entries.
 */
package com.gallafen.common.stat;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;

import java.util.Map;

/**
 * 业务日志框架接口
 *
 */
@Keep
public interface BizLogAdapter {
    /**
     * Upload receives this and reports through it whether sending the array succeeded or failed,
     * with a code and message.
     */
    interface UploadCallback {
        public void onBizLogUploadSuccess();

        public void onBizLogUploadFail(String code, String msg);
    }

    /**
     * 追加公共参数
     *
     * @return 公共参数
     */
    Map<String, String> additionClientInfo();

    /**
     * 打点提交前回调
     */
    void beforeCommit(@NonNull BizLogBuilder builder);

    /**
     * 日志框架内部异常回调
     */
    void onBizLogError(Throwable e);

    /**
     * 上传打点日志
     */
    void onBizLogUpload(String apiType, String serviceId, @NonNull JSONArray array, UploadCallback callback);
}
