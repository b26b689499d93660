/*
 * Stores log rows for one alias in a database file named from DB_FORMAT, using a table named after
 * the alias. Outside the main process the file name gets the process data-dir prefix. Storage
 * failure events are counted per alias in AcLogError, and the counts are saved to key-value
 * storage after each event. They are reloaded when a new instance is built, and five seconds later
 * any non-zero counts are sent as a tech log. Failures in add are caught, logged and reported
 * instead of thrown.
 */
package com.gallafen.common.stat;

import android.content.Context;

import androidx.annotation.Keep;

import app.GlobalContext;
import com.gallafen.common.stat.StatLogger;
import process.ProcessManager;
import threads.ThreadUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.r2.diablo.arch.component.aclog.AES;
import com.r2.diablo.arch.component.aclog.DefaultAcLogDao;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import java.util.Collection;

public class BizLogPersist extends DefaultAcLogDao {

    /**
     * For alias "stat" this gives "stat_log_dao.db".
     */
    public final static String DB_FORMAT = "%s_log_dao.db";

    private final String mAlias;
    private final AcLogError mAcLogError;

    BizLogPersist(Context context) {
        this(context, "stat");
    }

    BizLogPersist(Context context, String alias) {
        super(context, buildDatabaseName(alias), buildTableName(alias));
        mAlias = alias;
        IKeyValueStorage kvStorage = GlobalContext.getInstance().getStorage();
        // The lookup key is the alias put into KEY_FORMAT, for example "stat_biz_log_error".
        String storedError = kvStorage.get(String.format(AcLogError.KEY_FORMAT, alias), null);
        AcLogError error = null;
        if (storedError != null) {
            try {
                error = JSON.parseObject(storedError, AcLogError.class);
                // The alias is set from the constructor argument and not from the stored JSON.
                error.mAlias = alias;
            } catch (Throwable e) {
                // 记录无法解析时重新计数
            }
        }
        // If nothing was stored, or parsing threw, counting starts again from zero.
        mAcLogError = error != null ? error : new AcLogError(mAlias);
        uploadError();
    }

    private static String buildDatabaseName(String alias) {
        String name = String.format(DB_FORMAT, alias);
        if (!ProcessManager.getInstance().isMainProcess()) {
            name = ProcessManager.getInstance().getDataDirPrefix() + name;
        }
        return name;
    }

    private static String buildTableName(String alias) {
        String tableName = alias;
        return tableName;
    }

    private void uploadError() {
        // Runs after 5000 ms on the ThreadUtils handler, so construction does not wait for the
        // upload.
        ThreadUtils.postDelayed(5000, new Runnable() {
            @Override
            public void run() {
                mAcLogError.upload();
            }
        });
    }

    @Override
    public synchronized void add(long timeStamp, int priority, String log) {
        try {
            super.add(timeStamp, priority, log);
        } catch (Throwable e) {
            // Errors from single-row inserts are logged at error level, while batch insert errors
            // are logged at warn level.
            StatLogger.logError(e);
            BizLogBuilder.reportError(e);
        }
    }

    @Override
    public synchronized void add(long timeStamp, int priority, Collection<String> logs) {
        try {
            super.add(timeStamp, priority, logs);
        } catch (Throwable e) {
            StatLogger.logWarn(e);
            BizLogBuilder.reportError(e);
        }
    }

    @Override
    protected void stat(int stat) {
        super.stat(stat);
        // The base handling runs first. The event is then counted and saved, so the total survives
        // a restart.
        mAcLogError.stat(stat);
        StatLogger.logDebug(String.format("BizLogPersist %s fail event:%s", mAlias, stat));
    }

    @Override
    public byte[] decrypt(byte[] buff) {
        return AES.decrypt(buff, "PLACEHOLDER_KEY!");
    }

    @Override
    public byte[] encrypt(byte[] buff) {
        return AES.encrypt(buff, "PLACEHOLDER_KEY!");
    }

    @Keep
    public static class AcLogError {
        public final static String KEY_FORMAT = "%s_biz_log_error";
        /**
         * The stored and uploaded JSON uses the short names k1 to k6 rather than the field names.
         */
        public @JSONField(name = "k2") int readFailedTime = 0;
        public @JSONField(name = "k3") int insertFailedTime = 0;
        public @JSONField(name = "k4") int sizeLimitedTime = 0;
        public @JSONField(name = "k5") int deleteFailedTime = 0;
        public @JSONField(name = "k6") int removeExpiredTime = 0;
        public @JSONField(name = "k1") String mAlias;

        public AcLogError() {}

        public AcLogError(String alias) {
            mAlias = alias;
        }

        public boolean isEmpty() {
            // The counters are treated as empty when the sum of all five is zero or less.
            return (readFailedTime + insertFailedTime + sizeLimitedTime
                    + deleteFailedTime + removeExpiredTime) <= 0;
        }

        public void stat(int stat) {
            // Codes 1 to 5 each map to one counter. Any other code changes no counter, but the
            // record is still saved again.
            switch (stat) {
                case 2:
                    insertFailedTime++;
                    break;
                case 4:
                    deleteFailedTime++;
                    break;
                case 5:
                    removeExpiredTime++;
                    break;
                case 3:
                    sizeLimitedTime++;
                    break;
                case 1:
                    readFailedTime++;
                default:
            }
            // A failed save is only logged, and the in-memory count is kept.
            IKeyValueStorage storage = GlobalContext.getInstance().getStorage();
            try {
                storage.put(String.format(KEY_FORMAT, mAlias), JSON.toJSONString(this));
            } catch (Throwable e) {
                StatLogger.logError(e);
            }
        }

        void upload() {
            // Counters are not reset after upload, so each later startup sends the running totals
            // again.
            if (isEmpty()) {
                return;
            }
            Object json = JSON.toJSON(this);
            if (json instanceof JSONObject) {
                // The event name is the storage key, for example "stat_biz_log_error", and the
                // counters are added as JSON arguments.
                BizLogBuilder
                        .createTech(String.format(KEY_FORMAT, mAlias))
                        .addJsonArgs((JSONObject) json)
                        .commit2();
            }
        }
    }
}
