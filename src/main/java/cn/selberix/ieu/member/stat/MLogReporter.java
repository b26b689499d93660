/*
 * Turns JSON log strings into single lines of backtick-terminated key=value pairs and sends them
 * through the member stat remote repository. upload first asks canUploadNow, then doUpload formats
 * and sends the lines, passing the result to the listener if one is given. Subclasses can override
 * canUploadNow to hold back uploads.
 */
package cn.selberix.ieu.member.stat;

import cn.selberix.ieu.member.base.export.callback.BooleanCallback;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.stat.repository.MemberStatRemoteRepository;
import cn.selberix.ieu.rnrp.stat.IAbLogReport;
import cn.selberix.ieu.rnrp.stat.IAbLogReportListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Description: 远程日志收集和上传
 */
public class MLogReporter implements IAbLogReport {

    private static final String TAG = "M-Sdk";

    private void doUpload(Collection<String> logs, final IAbLogReportListener listener) {
        // Null or empty input fails at once with a null cause, and no request is made.
        if (logs == null || logs.isEmpty()) {
            if (listener != null) {
                listener.onUploadFailed(null);
            }
            return;
        }

        final List<String> logData = new ArrayList<>(logs.size());
        for (String log : logs) {
            // 每条日志转换为 key=value` 形式的一行
            StringBuilder builder = new StringBuilder();
            try {
                // A string that fails to parse is printed and skipped, so logData can hold fewer
                // lines than logs.
                final JSONObject jsonObject = JSON.parseObject(log);
                for (String key : jsonObject.keySet()) {
                    final String value = jsonObject.getString(key);
                    builder.append(key);
                    builder.append("=");
                    builder.append(value);
                    // Every pair gets a trailing backtick, the last one included, so
                    // {"a":1,"b":"x"} becomes a=1`b=x`.
                    builder.append("`");
                }
                logData.add(builder.toString());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        MemberStatRemoteRepository.getInstance().log(logData, new BooleanCallback() {
            @Override
            public void onError(String code, String errorMsg, Object... extra) {
                MLog.d(TAG, " onError() called with: code = [" + code + "]," +
                        " errorMsg = [" + errorMsg + "]," +
                        " extra = [" + extra + "]");
                if (listener != null) {
                    // The listener only gets the error message, wrapped in a new Exception; the
                    // code and extras are only logged.
                    listener.onUploadFailed(new Exception(errorMsg));
                }
            }

            @Override
            public void onSuccess() {
                MLog.d(TAG, "log upload onSuccess()");
                if (listener != null) {
                    listener.onUploadSuccess();
                }

            }
        });
    }

    @Override
    public void upload(Collection<String> logs, IAbLogReportListener listener) {
        // A refusal looks to the listener the same as empty input: a failure with a null cause.
        if (!canUploadNow()) {
            if (listener != null) {
                listener.onUploadFailed(null);
            }
            return;
        }
        doUpload(logs, listener);
    }

    /**
     * Package-private, so only classes in this package can create or subclass the reporter.
     */
    MLogReporter() {
    }

    /**
     * 是否可以立刻上传日志，默认总是可以。
     */
    protected boolean canUploadNow() {
        return true;
    }

}
