/*
 * Stores log strings in a SQLite table, encrypting each one on write and decrypting it on read,
 * and trims the table by age, by row count or by priority. Writes go from add to addImpl, which
 * does a single insert or one transaction per collection. Reads go from fetch to getStatInfoList,
 * which turns cursor rows into StatInfo by column position. Every query uses the shared mDatabase
 * and mTableName, set by a constructor or by initDB. Each method first asks InstrumentAPI whether
 * its id is supported and, if so, hands its arguments to $surgeonFlag and skips its own body.
 */
package com.r2.diablo.arch.component.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import logging.AcLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认数据库存储实现类
 */
public class DefaultAcLogDao implements IAcLogPersist {
    /**
     * Static, so it is shared by every instance; whenever InstrumentAPI.support accepts it for a
     * method id, that method returns the result of surgeon$dispatch instead of running its body.
     */
    private static transient ISurgeon $surgeonFlag;

    private final static String TAG = "DefaultAcLogDao";
    protected final static AcLogger Logger = AcLogger.getLogger(DefaultAcLogDao.class.getName());

    /**
     * getStatInfoList reads columns by index 0 to 5, so these columns must stay in this order in
     * CREATE_TABLE_SQL.
     */
    protected static final String COLUMN_NAME_KEY_ID = "_id";
    protected static final String COLUMN_NAME_DATA = "data";
    protected static final String COLUMN_NAME_PRIORITY = "priority";
    protected static final String COLUMN_NAME_INSERT_TIME = "insert_time";
    protected static final String COLUMN_NAME_EXTEND1 = "extend1";
    protected static final String COLUMN_NAME_EXTEND2 = "extend2";
    protected static final String TABLE_NAME = "stat";
    /**
     * The %s is filled with mTableName in onCreate; IF NOT EXISTS keeps a repeated run from
     * failing on an existing table.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS %s (" +
                    COLUMN_NAME_KEY_ID + " integer primary key AUTOINCREMENT," +
                    COLUMN_NAME_DATA + " blob," +
                    COLUMN_NAME_PRIORITY + " int," +
                    COLUMN_NAME_INSERT_TIME + " long," +
                    COLUMN_NAME_EXTEND1 + " int," +
                    COLUMN_NAME_EXTEND2 + " text" +
                    ")";


    protected static final String DATABASE_NAME = "aclog_stat_default.db";
    /**
     * Passed to SQLiteOpenHelper; onUpgrade only runs when the stored version is lower than this
     * value.
     */
    protected static final int DATABASE_VERSION = 1;

    /**
     * Null after the no-argument constructor or a failed initDB; close sets it back to null, and
     * getCount answers 0 in that state.
     */
    protected SQLiteDatabase mDatabase;

    protected String mTableName = TABLE_NAME;

    /**
     * Set to true only after getWritableDatabase succeeds; volatile because initDbSuccess reads it
     * without taking the lock.
     */
    private volatile boolean isInitDb;

    /**
     * 入库失败
     */
    public final static int INSERT_FAILED = 2;
    /**
     * 条数超限
     */
    public final static int SIZE_LIMITED = 3;
    /**
     * 删除入库失败
     */
    public final static int DELETE_FAILED = 4;
    /**
     * 移除过期数据
     */
    public final static int REMOVE_EXPIRED = 5;
    /**
     * 批量入库失败
     */
    public final static int BATCH_INSERT_FAILED = 6;

    /**
     * 读库失败
     */
    public final static int READ_FAILED = 1;

    /**
     * Leaves mDatabase null and the table name at "stat"; the database stays unopened until initDB
     * is called on this instance.
     */
    public DefaultAcLogDao() {
    }

    /**
     * 构造函数
     *
     * @param database SQLiteDatabase实例
     */
    public DefaultAcLogDao(SQLiteDatabase database) {
        // An empty name keeps the default table "stat".
        this(database, "");
    }

    /**
     * 构造函数
     *
     * @param database        SQLiteDatabase实例
     * @param aClLogTableName 表名
     */
    public DefaultAcLogDao(SQLiteDatabase database, String aClLogTableName) {
        // The caller supplies an already opened database, so no table is created here and isInitDb
        // stays false, which makes initDbSuccess report false.
        mDatabase = database;
        if (aClLogTableName != null && !aClLogTableName.isEmpty()) {
            mTableName = aClLogTableName;
        }
    }

    /**
     * 构造函数，内部会创建SQLiteDatabase以及初始化表结构
     *
     * @param context 上下文
     */
    public DefaultAcLogDao(Context context) {
        // Opens or creates aclog_stat_default.db and keeps the default table name.
        initDB(context, DATABASE_NAME, "");
    }

    /**
     * 构造函数，内部会创建SQLiteDatabase以及初始化表结构
     *
     * @param context         上下文
     * @param dbName          数据库名
     * @param aclogTableName 表名
     */
    public DefaultAcLogDao(Context context, String dbName, String aclogTableName) {
        initDB(context, dbName, aclogTableName);
    }


    @Override
    public synchronized void add(long time, int priority, String log) {
        if (InstrumentAPI.support($surgeonFlag, "662280398")) {
            $surgeonFlag.surgeon$dispatch("662280398", new Object[]{this, new Long(time), new Integer(priority), log});
            return;
        }
        // The row id returned by addImpl is dropped; a failed insert shows up only in the log and
        // through stat.
        addImpl(time, priority, log);
    }

    @Override
    public synchronized void add(long time, int priority, Collection<String> logs) {
        if (InstrumentAPI.support($surgeonFlag, "476584629")) {
            $surgeonFlag.surgeon$dispatch("476584629", new Object[]{this, new Long(time), new Integer(priority), logs});
            return;
        }
        // The whole collection is written in one transaction, so either all rows are committed or
        // none are.
        addImpl(time, priority, logs);
    }

    /**
     * 初始化DB
     *
     * @param context
     * @param database
     * @param tableName
     */
    protected synchronized void initDB(Context context, String database, String tableName) {
        if (InstrumentAPI.support($surgeonFlag, "-178224026")) {
            $surgeonFlag.surgeon$dispatch("-178224026", new Object[]{this, context, database, tableName});
            return;
        }
        // Invalid arguments are rejected before any field changes.
        if (null == context || TextUtils.isEmpty(database)) {
            throw new IllegalArgumentException("parameter error.");
        }
        // The table name is replaced before the isInitDb check, so a repeated call still switches
        // mTableName even though it returns without opening anything.
        if (tableName != null && !tableName.isEmpty()) {
            mTableName = tableName;
        }
        if (isInitDb) {
            return;
        }
        // onCreate runs only when the database file does not exist yet, and it uses whatever
        // mTableName holds at that moment.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, database, null, DATABASE_VERSION) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
                if (InstrumentAPI.support($surgeonFlag, "-131334283")) {
                    $surgeonFlag.surgeon$dispatch("-131334283", new Object[]{this, sqLiteDatabase});
                    return;
                }
                sqLiteDatabase.execSQL(String.format(CREATE_TABLE_SQL, mTableName));
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                if (InstrumentAPI.support($surgeonFlag, "-2093980721")) {
                    $surgeonFlag.surgeon$dispatch("-2093980721", new Object[]{this, sqLiteDatabase, new Integer(oldVersion), new Integer(newVersion)});
                }
            }

        };
        // getWritableDatabase creates or opens the file; on failure the exception is logged,
        // isInitDb stays false and mDatabase keeps its earlier value.
        try {
            mDatabase = helper.getWritableDatabase();
            isInitDb = true;
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public boolean initDbSuccess() {
        if (InstrumentAPI.support($surgeonFlag, "1543264501")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1543264501", new Object[]{this})).booleanValue();
        }
        return isInitDb;
    }

    @Override
    public synchronized Map<Integer, String> fetch(long time, int priority) {
        if (InstrumentAPI.support($surgeonFlag, "840217664")) {
            return (Map) $surgeonFlag.surgeon$dispatch("840217664", new Object[]{this, new Long(time), new Integer(priority)});
        }
        // Integer.MAX_VALUE as the limit returns every row that matches.
        return fetch(time, priority, Integer.MAX_VALUE);
    }

    @Override
    public synchronized Map<Integer, String> fetch(long time, int priority, int limit) {
        if (InstrumentAPI.support($surgeonFlag, "-470736051")) {
            return (Map) $surgeonFlag.surgeon$dispatch("-470736051", new Object[]{this, new Long(time), new Integer(priority), new Integer(limit)});
        }
        // A negative limit means no limit; for example, -1 becomes 2147483647, which is passed to
        // the query as the LIMIT string.
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
        }
        // Returns rows whose insert_time is strictly before time and whose priority equals
        // priority, newest _id first.
        List<StatInfo> statInfoList = getStatInfoList(time, priority, limit);
        Map<Integer, String> data = new HashMap<>();
        if (statInfoList == null || statInfoList.isEmpty()) {
            return data;
        }
        int size = statInfoList.size();
        data = new HashMap<>(size);
        // Keys are the row _id values, which later serve as input to remove(ids); rows whose
        // decrypt yields null are left out.
        for (int i = 0; i < size && i < limit; i++) {
            byte[] tmp = decrypt(statInfoList.get(i).data);
            if (tmp != null) {
                data.put(statInfoList.get(i)._id, new String(tmp));
            }
        }
        return data;
    }

    protected List<StatInfo> getStatInfoList(long time, int priority, int limit) {
        if (InstrumentAPI.support($surgeonFlag, "-513366061")) {
            return (List) $surgeonFlag.surgeon$dispatch("-513366061", new Object[]{this, new Long(time), new Integer(priority), new Integer(limit)});
        }
        // Time and priority are bound as string arguments rather than written into the SQL text.
        return getStatInfoList("insert_time<? AND priority=?", new String[]{String.valueOf(time), String.valueOf(priority)}, null, null, COLUMN_NAME_KEY_ID + " DESC", String.valueOf(limit));
    }

    protected List<StatInfo> getStatInfoList(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (InstrumentAPI.support($surgeonFlag, "1121371802")) {
            return (List) $surgeonFlag.surgeon$dispatch("1121371802", new Object[]{this, selection, selectionArgs, groupBy, having, orderBy, limit});
        }
        List<StatInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection selects all columns in table order, which is what the index-based
            // reads below rely on.
            cursor = mDatabase.query(mTableName, null, selection, selectionArgs, groupBy, having, orderBy, limit);
            // No rows gives an empty list; an exception logs READ_FAILED and returns the rows
            // collected up to that point.
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            while (!cursor.isAfterLast()) {
                int _id = cursor.getInt(0);
                byte[] _data = cursor.getBlob(1);
                int priority = cursor.getInt(2);
                long insertTime = cursor.getLong(3);
                int extend1 = cursor.getInt(4);
                String extend2 = cursor.getString(5);
                StatInfo tmp = new StatInfo(_id, _data, priority, insertTime, extend1, extend2);
                result.add(tmp);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.e(e);
            stat(READ_FAILED);
        } finally {
            // The cursor is closed on every path, including the early return and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    @Override
    public synchronized int getCount() {
        if (InstrumentAPI.support($surgeonFlag, "1231460030")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1231460030", new Object[]{this})).intValue();
        }
        if (null == mDatabase) {
            return 0;
        }
        Cursor cursor = null;
        try {
            // Counts every row in the table, whatever its priority or time; any failure makes the
            // method return 0.
            cursor = mDatabase.rawQuery("select count(*) from " + mTableName, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 数据加密处理，要改变的话，重写encrypt，decrypt方法
     *
     * @param data 待加密的数据
     * @return 加密后的串
     */
    @Override
    public byte[] encrypt(byte[] data) {
        if (InstrumentAPI.support($surgeonFlag, "1786098069")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("1786098069", new Object[]{this, data});
        }
        // Null or empty input is returned as an empty array without encryption; decrypt treats it
        // the same way, so empty entries read back as empty strings.
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        // AES with a key string written in the code; encrypt and decrypt must be overridden
        // together so stored rows stay readable.
        return AES.encrypt(data, "placeholder-key!");
    }

    /**
     * 读取数据时的数据解密处理
     *
     * @param data 待解密的数据
     * @return 解密后的数据
     */
    @Override
    public byte[] decrypt(byte[] data) {
        if (InstrumentAPI.support($surgeonFlag, "917756605")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("917756605", new Object[]{this, data});
        }
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        // Must undo encrypt exactly; rows written under one key cannot be read under another.
        return AES.decrypt(data, "placeholder-key!");
    }

    /**
     * 添加一条采集数据
     *
     * @param time 时间戳
     * @param data 采集数据
     * @return 返回采集数据ID
     */
    private long addImpl(long time, int priority, String data) {
        if (InstrumentAPI.support($surgeonFlag, "-615206270")) {
            return ((Long) $surgeonFlag.surgeon$dispatch("-615206270", new Object[]{this, new Long(time), new Integer(priority), data})).longValue();
        }
        // getBytes and the new String in fetch both use the platform default charset, so the text
        // survives the round trip on the same device.
        StatInfo info = new StatInfo(0, encrypt(data.getBytes()), priority, time);
        // Stays -1 if an exception is thrown; SQLiteDatabase.insert also returns -1 on its own
        // failure without throwing.
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_DATA, info.data);
            values.put(COLUMN_NAME_PRIORITY, info.priority);
            values.put(COLUMN_NAME_INSERT_TIME, info.insertTime);
            values.put(COLUMN_NAME_EXTEND1, info.extend1);
            values.put(COLUMN_NAME_EXTEND2, info.extend2);
            result = mDatabase.insert(mTableName, null, values);
            Logger.d("Stat# result: " + result);
        } catch (Exception e) {
            Logger.e(e);
            stat(INSERT_FAILED);
        }
        return result;
    }


    /**
     * 批量添加采集数据
     *
     * @param time 时间戳
     * @param data 采集数据
     * @return 成功时返回条数，失败返回-1
     */
    private long addImpl(long time, int priority, Collection<String> data) {
        if (InstrumentAPI.support($surgeonFlag, "-710912919")) {
            return ((Long) $surgeonFlag.surgeon$dispatch("-710912919", new Object[]{this, new Long(time), new Integer(priority), data})).longValue();
        }
        // Returns the size of the collection, not a count of successful inserts; the value stays
        // -1 when an exception is thrown.
        int result = -1;
        try {
            // setTransactionSuccessful is reached only if the loop finishes, so an exception in
            // any row makes endTransaction roll back the whole batch.
            mDatabase.beginTransaction();
            for (String tmp : data) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_DATA, encrypt(tmp.getBytes()));
                values.put(COLUMN_NAME_PRIORITY, priority);
                values.put(COLUMN_NAME_INSERT_TIME, time);
                values.put(COLUMN_NAME_EXTEND1, "");
                values.put(COLUMN_NAME_EXTEND2, "");
                mDatabase.insert(mTableName, null, values);
            }
            mDatabase.setTransactionSuccessful();
            result = data.size();
            Logger.d("Stat# result: " + result);
        } catch (Exception e) {
            // 入库失败原因
            Logger.e(e);
            stat(INSERT_FAILED);
        } finally {
            try {
                // endTransaction runs in finally so the transaction is always closed; a failure
                // there is reported as BATCH_INSERT_FAILED.
                mDatabase.endTransaction();
            } catch (Throwable e) {
                Logger.e(e);
                stat(BATCH_INSERT_FAILED);
            }
        }
        return result;
    }

    @Override
    public synchronized int limitSize(int size) {
        if (InstrumentAPI.support($surgeonFlag, "-1600206836")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-1600206836", new Object[]{this, new Integer(size)})).intValue();
        }
        // Trims by insertion order only; for example, with 120 rows and size 100 the 20 lowest ids
        // are deleted and SIZE_LIMITED is reported.
        int result = limitSizeByTime(size);
        // 上限打点
        if (result > 0) {
            // 超过限制
            stat(SIZE_LIMITED);
        }
        return result;
    }

    protected int limitSizeByTime(int size) {
        if (InstrumentAPI.support($surgeonFlag, "-155544144")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-155544144", new Object[]{this, new Integer(size)})).intValue();
        }
        int count = getCount();
        // The number of rows over the limit; zero or less means nothing is deleted.
        int photoSize = count - size;
        if (photoSize > 0) {
            // A priority of -1 makes collectIds ignore priority and pick the lowest ids first; a
            // null result makes remove return 0.
            return remove(collectIds(-1, photoSize));
        }
        return 0;
    }

    /**
     * 限制数据库中数据总量，按优先级值从小到大、再按插入先后删除数据
     *
     * @param size 欲限制的大小
     * @return 删除的条数
     */
    protected int limitSizeByPriorityAndThenTime(int size) {
        if (InstrumentAPI.support($surgeonFlag, "-2120196772")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-2120196772", new Object[]{this, new Integer(size)})).intValue();
        }
        int count = getCount();
        int photoSize = count - size;
        if (photoSize > 0) {
            // Priorities are walked from the smallest value upward, each pass taking up to the
            // remaining excess; for example, with an excess of 30, priority 0 holding 10 rows and
            // priority 1 holding 50, ids come as 10 and then 20.
            int[] priorities = StatPriority.getPriorities();
            Arrays.sort(priorities);
            List<Integer> ids = new ArrayList<>();
            for (int priority : priorities) {
                List<Integer> result = collectIds(priority, photoSize);
                if (result != null && !result.isEmpty()) {
                    photoSize -= result.size();
                    ids.addAll(result);
                }
                if (photoSize <= 0) {
                    break;
                }
            }
            return remove(ids);
        }
        return 0;
    }

    @Override
    public synchronized int remove(long time) {
        if (InstrumentAPI.support($surgeonFlag, "-580641481")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-580641481", new Object[]{this, new Long(time)})).intValue();
        }
        // Deletes rows with insert_time strictly before time; REMOVE_EXPIRED is reported only when
        // at least one row was removed.
        int result = removeExpiredData(time);
        // 过期打点
        if (result > 0) {
            stat(REMOVE_EXPIRED);
        }
        return result;
    }

    @Override
    public synchronized int remove(Collection<Integer> ids) {
        if (InstrumentAPI.support($surgeonFlag, "1034434340")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1034434340", new Object[]{this, ids})).intValue();
        }
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        // Builds an SQL list such as "(3,7,9)" from the ids, skipping null entries, and passes it
        // to removeIds as an IN clause.
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        for (Integer id : ids) {
            if (id != null) {
                builder.append(id.intValue()).append(',');
            }
        }
        // 删除最后添加的逗号
        builder.deleteCharAt(builder.length() - 1).append(')');
        return removeIds(builder.toString());
    }

    @Override
    public synchronized void close() {
        if (InstrumentAPI.support($surgeonFlag, "-933554290")) {
            $surgeonFlag.surgeon$dispatch("-933554290", new Object[]{this});
            return;
        }
        try {
            // After this, getCount returns 0 while the other queries run against a null database.
            mDatabase.close();
            mDatabase = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Apart from the dispatch it does nothing; being protected, a subclass can override it to
     * report the reason codes defined above.
     */
    protected void stat(int reason) {
        if (InstrumentAPI.support($surgeonFlag, "-709967981")) {
            $surgeonFlag.surgeon$dispatch("-709967981", new Object[]{this, new Integer(reason)});
        }
    }

    private List<StatInfo> getStatInfoListByPriority(int priority) {
        if (InstrumentAPI.support($surgeonFlag, "1058478137")) {
            return (List) $surgeonFlag.surgeon$dispatch("1058478137", new Object[]{this, new Integer(priority)});
        }
        // Every row with the given priority, newest first, with no limit.
        return getStatInfoList("priority=?", new String[]{String.valueOf(priority)}, null, null, COLUMN_NAME_KEY_ID + " DESC", null);
    }

    private List<StatInfo> getStatInfoListByInsertTime(long time) {
        if (InstrumentAPI.support($surgeonFlag, "-1271170410")) {
            return (List) $surgeonFlag.surgeon$dispatch("-1271170410", new Object[]{this, new Long(time)});
        }
        // Every row inserted before time, any priority, newest first, with no limit.
        return getStatInfoList("insert_time<?", new String[]{String.valueOf(time)}, null, null, COLUMN_NAME_KEY_ID + " DESC", null);
    }

    /**
     * Returns up to limit ids in ascending order, so the oldest come first. A priority of 0 or
     * more filters on that priority and a negative one matches all rows. It returns null, not an
     * empty list, when nothing matches or the query fails.
     */
    private List<Integer> collectIds(int priority, int limit) {
        if (InstrumentAPI.support($surgeonFlag, "-1981759599")) {
            return (List) $surgeonFlag.surgeon$dispatch("-1981759599", new Object[]{this, new Integer(priority), new Integer(limit)});
        }
        List<Integer> result = null;
        Cursor cursor = null;
        try {
            String sql;
            if (priority >= 0) {
                // %d writes the numbers straight into the SQL text; both values are ints, so only
                // digits and a sign can appear.
                sql = String.format("select %s from %s where %s = %d order by %s asc limit %d", COLUMN_NAME_KEY_ID, mTableName, COLUMN_NAME_PRIORITY, priority, COLUMN_NAME_KEY_ID, limit);
            } else {
                sql = String.format("select %s from %s order by %s asc limit %d", COLUMN_NAME_KEY_ID, mTableName, COLUMN_NAME_KEY_ID, limit);
            }
            if (Logger.isDebugEnabled()) {
                Logger.d(TAG, "Collect sql : " + sql);
            }
            cursor = mDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getInt(0));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private int removeExpiredData(long time) {
        if (InstrumentAPI.support($surgeonFlag, "1261983804")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1261983804", new Object[]{this, new Long(time)})).intValue();
        }
        int result = -1;
        try {
            // time is written into the clause as a literal; an exception leaves -1 and reports
            // DELETE_FAILED.
            String whereClause = "insert_time" + "<" + time;
            result = mDatabase.delete(mTableName, whereClause, null);
            Logger.d("Stat# result:%d, expired:%d ", result, time);
        } catch (Exception e) {
            Logger.e(e);
            // 删除失败打点
            stat(DELETE_FAILED);
        }
        return result;
    }

    /**
     * ids must already be a parenthesized list such as "(1,2)"; the result is the number of
     * deleted rows, or -1 after an exception.
     */
    private int removeIds(String ids) {
        if (InstrumentAPI.support($surgeonFlag, "1193998639")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1193998639", new Object[]{this, ids})).intValue();
        }
        int result = -1;
        try {
            String whereClause = COLUMN_NAME_KEY_ID + " in " + ids;
            result = mDatabase.delete(mTableName, whereClause, null);
            Logger.d("Stat# result:%d, ids:%s ", result, ids);
        } catch (Exception e) {
            Logger.e(e);
            // 删除入库打点
            stat(DELETE_FAILED);
        }
        return result;
    }

}
