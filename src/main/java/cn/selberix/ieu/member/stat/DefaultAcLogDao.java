/*
 * Stores stat log strings in one SQLite table, each AES-encrypted into a blob next to its priority
 * and insert time, and reads, trims and deletes them. A constructor opens or creates the database
 * file through SQLiteOpenHelper. add encrypts and inserts rows. fetch selects rows older than a
 * time with at least a given priority, newest id first, and decrypts them into an id-to-string
 * map. limitSize and the remove overloads delete rows by id list or by insert time. The add,
 * fetch, count, limit and remove entry points are synchronized on the instance and share the
 * single mDatabase handle.
 */
package cn.selberix.ieu.member.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import cn.selberix.ieu.member.base.tools.log.LogProxy;
import com.r2.diablo.arch.component.aclog.StatInfo;
import cn.selberix.ieu.rnrp.stat.sec.AES;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultAcLogDao {

    public static final String TAG = "DefaultAcLogDao";

    /**
     * Writable handle opened once in initDB and used by every query and delete.
     */
    protected SQLiteDatabase mDatabase;

    private String mDBName = "aclog_ab_stat_default.db";
    /**
     * Every query uses this name, not TABLE_NAME; a non-empty tableName argument replaces it.
     */
    private String mTableName = "stat";
    protected static final String TABLE_NAME = "stat";
    protected static final String COLUMN_NAME_KEY_ID = "_id";
    protected static final String COLUMN_NAME_DATA = "data";
    protected static final String COLUMN_NAME_PRIORITY = "priority";
    protected static final String COLUMN_NAME_INSERT_TIME = "insert_time";
    protected static final String COLUMN_NAME_EXTEND1 = "extend1";
    protected static final String COLUMN_NAME_EXTEND2 = "extend2";

    protected static final int DATABASE_VERSION = 1;

    public DefaultAcLogDao(Context context) {
        // Passing an empty table name keeps the default table name "stat".
        initDB(context, mDBName, "");
    }

    public DefaultAcLogDao(Context context, String dbName, String tableName) {
        initDB(context, dbName, tableName);
    }

    private void initDB(Context context, String dbName, String tableName) {

        // Context and database name are required; a null or empty table name is accepted and keeps
        // the default.
        if (context == null || TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("parameter error.");
        }

        if (tableName != null && !tableName.isEmpty()) {
            mTableName = tableName;
        }

        // getWritableDatabase opens the file and runs onCreate only when the file is first
        // created, so this table is created only at that moment. The table name is inserted with
        // %s because SQLite cannot bind identifiers.
        mDatabase = new SQLiteOpenHelper(context, dbName, null, DATABASE_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                final String sql = String.format("CREATE TABLE IF NOT EXISTS "
                        + "%s (" + COLUMN_NAME_KEY_ID
                        + " integer primary key AUTOINCREMENT,"
                        + COLUMN_NAME_DATA + " blob," + COLUMN_NAME_PRIORITY
                        + " int," + COLUMN_NAME_INSERT_TIME + " long,"
                        + COLUMN_NAME_EXTEND1 + " int," + COLUMN_NAME_EXTEND2
                        + " text" + ")", mTableName);
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion,
                    int newVersion) {

            }
        }.getWritableDatabase();
    }

    /**
     * The insert result is discarded. A null data string throws NullPointerException from getBytes
     * before any try block is reached.
     */
    public synchronized void add(long insert_time, int priority, String data) {
        addImpl(insert_time, priority, data);
    }

    private long addImpl(long insert_time, int priority, String data) {
        // The StatInfo id of 0 is not written; SQLite assigns _id through AUTOINCREMENT. getBytes
        // uses the platform default charset.
        StatInfo statInfo = new StatInfo(0, encrypt(data.getBytes()), priority,
                insert_time);
        long rlt = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_DATA, statInfo.data);
            values.put(COLUMN_NAME_PRIORITY, statInfo.priority);
            values.put(COLUMN_NAME_INSERT_TIME, statInfo.insertTime);
            values.put(COLUMN_NAME_EXTEND1, statInfo.extend1);
            values.put(COLUMN_NAME_EXTEND2, statInfo.extend2);

            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
            rlt = mDatabase.insert(mTableName, null, values);

            LogProxy.d(TAG, "Stat# result: " + rlt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rlt;
    }

    public synchronized void add(long insert_islert_time, int priority,
            Collection<String> collections) {
        addImpl(insert_islert_time, priority, collections);
    }

    private long addImpl(long insert_islert_time, int priority,
            Collection<String> collections) {
        long rlt = -1;
        try {
            // All strings share one priority and insert time. Any exception inside the loop, such
            // as a null element, skips setTransactionSuccessful, so the batch is rolled back and
            // -1 is returned.
            mDatabase.beginTransaction();
            for (String data : collections) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_DATA, encrypt(data.getBytes()));
                values.put(COLUMN_NAME_PRIORITY, priority);
                values.put(COLUMN_NAME_INSERT_TIME, insert_islert_time);
                values.put(COLUMN_NAME_EXTEND1, "");
                values.put(COLUMN_NAME_EXTEND2, "");
                mDatabase.insert(mTableName, null, values);
            }
            mDatabase.setTransactionSuccessful();

            // Reports how many strings were submitted, not how many insert calls returned a row
            // id.
            rlt = collections.size();
            LogProxy.d(TAG, "Stat# result: " + rlt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction commits only when setTransactionSuccessful ran first; otherwise
                // it rolls back.
                mDatabase.endTransaction();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return rlt;
    }

    public synchronized Map<Integer, String> fetch(long insert_time,
            int priority) {
        // Fetches with no row limit.
        return fetch(insert_time, priority, Integer.MAX_VALUE);
    }

    // 所有操作int id均依赖数据库ID递增
    public synchronized Map<Integer, String> fetch(long insert_time,
            int priority, int limit) {

        // A negative limit means unlimited. Zero is passed through as LIMIT 0 and returns an empty
        // map. Map keys are row ids, which can be passed to remove(Collection) later. Because the
        // map is a HashMap, the newest-first order of the query is lost.
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
        }

        List<StatInfo> lstInfoList = getStatInfoList(insert_time, priority,
                limit);

        Map<Integer, String> rs = new HashMap<Integer, String>();
        if (lstInfoList != null && !lstInfoList.isEmpty()) {
            int size = lstInfoList.size();
            rs = new HashMap<Integer, String>(size);
            for (int i = 0; i < size && i < limit; i++) {
                byte[] data = decrypt(lstInfoList.get(i).data);
                // A row is left out only when decrypt returns null. An empty blob decrypts to an
                // empty array, so a row stored from "" comes back as "".
                if (data != null) {
                    rs.put(lstInfoList.get(i)._id, new String(data));
                }
            }
        }
        return rs;
    }

    protected List<StatInfo> getStatInfoList(long insert_time, int priority,
            int limit) {

        // Example: insert_time 1000 and priority 2 select rows with insert_time below 1000 and
        // priority 2 or higher.
        final String selection = String.format("%s<? AND %s>=?",
                COLUMN_NAME_INSERT_TIME, COLUMN_NAME_PRIORITY);

        final String[] selectionArgs = { String.valueOf(insert_time),
                String.valueOf(priority) };

        final String groupBy = null;
        final String having = null;
        final String orderBy = COLUMN_NAME_KEY_ID + " DESC";
        final String limitString = String.valueOf(limit);

        return getStatInfoList(selection, selectionArgs, groupBy, having,
                orderBy, limitString);
    }

    /**
     * Columns are read by position 0 to 5, which depends on a null column list returning the
     * table's columns in the order of the CREATE statement. On an exception the rows read so far
     * are returned; the result is never null.
     */
    protected List<StatInfo> getStatInfoList(String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        List<StatInfo> lstInfoList = new ArrayList<StatInfo>();
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(mTableName, null, selection,
                    selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int _id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int iPriority = cursor.getInt(2);
                    long iInsert_time = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);

                    StatInfo statInfo = new StatInfo(_id, data, iPriority,
                            iInsert_time, extend1, extend2);
                    lstInfoList.add(statInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstInfoList;
    }

    /**
     * Keeps at most limit rows by deleting those with the smallest ids. Example: 120 rows with
     * limit 100 gives diff 20, so the 20 oldest ids are collected and removed. Returns the count
     * removed, 0 when nothing exceeds the limit, or -1 when the delete fails.
     */
    public synchronized int limitSize(int limit) {
        return limitSizeByTime(limit);
    }

    protected int limitSizeByTime(int limit) {
        int current = getCount();
        int diff = current - limit;
        if (diff > 0) {
            // Priority -1 selects across all priorities. A null id list makes remove return 0.
            List<Integer> expiredIds = collectIds(-1, diff);
            return remove(expiredIds);
        }

        return 0;
    }

    public synchronized int getCount() {
        // Returns 0 when the handle is null or the count query throws.
        int rowCount = 0;
        if (mDatabase != null) {
            Cursor cursor = null;
            try {
                cursor = mDatabase.rawQuery("select count(*) from "
                        + mTableName, null);
                cursor.moveToFirst();
                rowCount = cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rowCount;
    }

    // 按优先级collect
    private List<Integer> collectIds(int priority, int limit) {
        // A priority of 0 or more matches that priority exactly; a negative priority matches every
        // row. Ascending _id returns the oldest rows first. Returns null, not an empty list, when
        // no rows match or the query fails.
        List<Integer> lst = null;
        Cursor cursor = null;
        try {
            String sqlFmt;
            if (priority >= 0) {
                sqlFmt = "select %s from %s where %s = %d order by %s asc limit %d";
                sqlFmt = String.format(sqlFmt, COLUMN_NAME_KEY_ID, mTableName,
                        COLUMN_NAME_PRIORITY, priority, COLUMN_NAME_KEY_ID,
                        limit);
            } else {
                sqlFmt = "select %s from %s order by %s asc limit %d";
                sqlFmt = String.format(sqlFmt, COLUMN_NAME_KEY_ID, mTableName,
                        COLUMN_NAME_KEY_ID, limit);
            }
            Log.d(TAG, "Collect sql : " + sqlFmt);

            cursor = mDatabase.rawQuery(sqlFmt, null);
            if (cursor != null && cursor.moveToFirst()) {
                lst = new ArrayList<Integer>();
                while (!cursor.isAfterLast()) {
                    int _id = cursor.getInt(0);
                    lst.add(_id);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lst;
    }

    public synchronized int remove(Collection<Integer> collections) {
        int rowCount = 0;
        // A null or empty collection returns 0 without touching the database.
        if (collections != null && !collections.isEmpty()) {

            String sqlFmt = "(";
            StringBuilder sb = new StringBuilder();
            sb.append(sqlFmt);
            Iterator<Integer> itor = collections.iterator();
            Integer id;
            while (itor.hasNext()) {
                id = itor.next();
                // Null ids are skipped. Example: [5, null, 7] becomes "(5,7)". If every element is
                // null, only ")" remains, so the delete fails and -1 is returned.
                if (id != null) {
                    sb.append(id);
                    sb.append(',');
                }
            }
            // Removes the trailing comma before closing the parenthesis.
            sb.deleteCharAt(sb.length() - 1).append(')');

            return removeIds(sb.toString());
        }
        return rowCount;
    }

    public synchronized int remove(long expiredTime) {
        // Deletes rows with insert_time strictly below expiredTime. Returns the number deleted, or
        // -1 on failure.
        return removeExpiredData(expiredTime);
    }

    // 此处无需加密,insert_time未加密
    private int removeExpiredData(long expiredTime) {
        int rowCount = 0;

        try {
            String where = COLUMN_NAME_INSERT_TIME + "<" + expiredTime;

            rowCount = mDatabase.delete(mTableName, where, null);

            Log.d(TAG, String.format("Stat# result:%d, expired:%d ",
                    rowCount, expiredTime));
        } catch (Exception e) {
            e.printStackTrace();
            rowCount = -1;
        }

        return rowCount;
    }

    // where _id in (1,2,3)
    private int removeIds(String args) {
        // args must already be a parenthesized id list. Returns the number of rows deleted, or -1
        // if the delete throws.
        int rowCount = 0;

        try {
            String where = COLUMN_NAME_KEY_ID + " in " + args;

            rowCount = mDatabase.delete(mTableName, where, null);

            Log.d(TAG,
                    String.format("Stat# result:%d, ids:%s ", rowCount, args));
        } catch (Exception e) {
            e.printStackTrace();
            rowCount = -1;
        }
        return rowCount;
    }

    public byte[] encrypt(byte[] data) {

        // Null or empty input returns an empty array without calling AES, so "" is stored as an
        // empty blob.
        if (data == null || data.length == 0) {
            return new byte[] {};
        }

        return AES.encrypt(data, "YOUR_AES_KEY_16B");
    }

    public byte[] decrypt(byte[] encryptData) {

        // An empty or null blob decrypts to an empty array, which fetch turns into an empty
        // string.
        if (encryptData == null || encryptData.length == 0) {
            return new byte[] {};
        }

        return AES.decrypt(encryptData, "YOUR_AES_KEY_16B");
    }
}
