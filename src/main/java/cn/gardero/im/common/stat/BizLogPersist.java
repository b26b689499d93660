/*
 * Stores log records in an encrypted local database whose file and table names come from an alias,
 * and counts storage failures for that alias. Each failure event passed to stat increments a
 * counter in the nested AcLogError, which is saved as JSON in preferences under
 * "<alias>_biz_log_error". The constructor restores those counters and, five seconds later, sends
 * them as a tech log if any is nonzero. Both insert methods are synchronized and log and swallow
 * any Throwable, so a storage failure never reaches the caller.
 */
package cn.gardero.im.common.stat;

import android.content.Context;

import androidx.annotation.Keep;

import cn.gardero.im.common.ipc.ProcessManager;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.taskexecutor.TaskExecutor;
import cn.gardero.im.common.util.Prefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.r2.diablo.arch.component.aclog.AES;
import com.r2.diablo.arch.component.aclog.DefaultAcLogDao;

import java.util.Collection;

public class BizLogPersist extends DefaultAcLogDao {
    /**
     * %s is replaced by the alias, so alias "stat" gives im_stat_log_dao.db.
     */
    public static final String DB_FORMAT = "im_%s_log_dao.db";

    private final String mAlias;
    private final AcLogError mAcLogError;

    BizLogPersist(Context context) {
        this(context, "stat");
    }

    private static String buildDatabaseName(String alias) {
        String result = String.format(DB_FORMAT, alias);
        // Outside the main process the current process name is prefixed, giving each process its
        // own file; for a process named p and alias stat the file is pim_stat_log_dao.db.
        if (!ProcessManager.getInstance().isMainProcess()) {
            result = ProcessManager.getInstance().getCurrentProcessName() + result;
        }
        return result;
    }

    @Override
    public synchronized void add(long time, int priority, String content) {
        try {
            super.add(time, priority, content);
        } catch (Throwable throwable) {
            IMLog.e("BizLog", throwable);
        }
    }

    @Override
    protected void stat(int event) {
        super.stat(event);
        // The parent handles the event first; the counters are then bumped and saved, so they
        // survive a restart.
        mAcLogError.stat(event);
        BizLogL.d(String.format("BizLogPersist %s fail event:%s", mAlias, event));
    }

    BizLogPersist(Context context, String alias) {
        super(context, buildDatabaseName(alias), buildTableName(alias));
        this.mAlias = alias;
        AcLogError acLogError = null;
        // Restores counters saved by an earlier run; a missing or unparsable value leaves
        // acLogError null, and a fresh zeroed instance is used instead.
        String key = String.format(AcLogError.KEY_FORMAT, mAlias);
        String value = Prefs.get(key, null);
        if (value != null) {
            try {
                acLogError = JSON.parseObject(value, AcLogError.class);
                // The alias is reset to this instance's alias rather than taken from the stored k1
                // field.
                acLogError.mAlias = mAlias;
            } catch (Throwable ignored) {
            }
        }
        this.mAcLogError = null != acLogError ? acLogError : new AcLogError(this.mAlias);
        // Called only after mAcLogError is assigned, because the scheduled task reads it.
        uploadError();
    }

    @Override
    public synchronized void add(long time, int priority, Collection<String> content) {
        try {
            super.add(time, priority, content);
        } catch (Throwable throwable) {
            IMLog.e("BizLog", throwable);
        }
    }

    private static String buildTableName(String alias) {
        return alias;
    }

    private void uploadError() {
        // Delayed by 5000 ms on the task executor, so the constructor returns without waiting for
        // the report.
        TaskExecutor.scheduleTask(5 * 1000, new Runnable() {
            @Override
            public void run() {
                mAcLogError.upload();
            }
        });
    }

    @Override
    public byte[] decrypt(byte[] value) {
        return AES.decrypt(value, "YOUR_AES_KEY_16B");
    }

    @Override
    public byte[] encrypt(byte[] value) {
        return AES.encrypt(value, "YOUR_AES_KEY_16B");
    }

    @Keep
    public static class AcLogError {
        public static final String KEY_FORMAT = "%s_biz_log_error";

        /**
         * The short names k1 to k6 are the keys both in the saved preference value and in the
         * uploaded log.
         */
        @JSONField(name = "k2")
        public int readFailedTime = 0;
        @JSONField(name = "k3")
        public int insertFailedTime = 0;
        @JSONField(name = "k4")
        public int sizeLimitedTime = 0;
        @JSONField(name = "k5")
        public int deleteFailedTime = 0;
        @JSONField(name = "k6")
        public int removeExpiredTime = 0;

        @JSONField(name = "k1")
        public String mAlias;

        /**
         * No-argument constructor used when fastjson parses the saved counters.
         */
        public AcLogError() {
        }

        public AcLogError(String alias) {
            this.mAlias = alias;
        }

        public boolean isEmpty() {
            // True when the five counters sum to zero or less, in which case upload sends nothing.
            return readFailedTime +
                    insertFailedTime +
                    sizeLimitedTime +
                    deleteFailedTime +
                    removeExpiredTime <= 0;
        }

        public void stat(int event) {
            // Events 1 to 5 map to the read, insert, size-limit, delete and expired-removal
            // counters in that order; any other event changes no counter but the saved value is
            // still rewritten.
            switch (event) {
                case 1:
                    readFailedTime++;
                    break;
                case 2:
                    insertFailedTime++;
                    break;
                case 3:
                    sizeLimitedTime++;
                    break;
                case 4:
                    deleteFailedTime++;
                    break;
                case 5:
                    removeExpiredTime++;
                    break;
                default:
                    break;
            }
            try {
                // Saving after every event keeps the stored counters current; if saving fails, the
                // error is only logged.
                Prefs.put(String.format(KEY_FORMAT, mAlias), JSON.toJSONString(this));
            } catch (Throwable throwable) {
                BizLogL.w(throwable);
            }
        }

        void upload() {
            if (!isEmpty()) {
                // The counters are converted to a JSON object and passed to
                // IMBizLogBuilder.makeTech under the same key as the preference, for example
                // stat_biz_log_error.
                Object value = JSON.toJSON(this);
                if (value instanceof JSONObject) {
                    String key = String.format(KEY_FORMAT, mAlias);
                    IMBizLogBuilder.makeTech(key).put((JSONObject) value).commit();
                }
            }
        }
    }
}
