/*
 * Stores statistic strings in a local SQLite table as AES-encrypted blobs, reads them back
 * decrypted, and deletes rows by age, by id or to cap the row count. A single writable database
 * handle is opened in the constructor and shared by every query. Public methods are synchronized
 * on the instance and delegate to private helpers that do the actual SQL. A typical cycle is to
 * add rows, fetch rows older than a cutoff, remove the fetched ids, and call limitSize to trim the
 * oldest rows.
 */
package cn.selberix.ieu.rnrp.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import cn.selberix.ieu.rnrp.log.MLog;
import cn.selberix.ieu.rnrp.stat.sec.AES;
import com.r2.diablo.arch.component.aclog.StatInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultAcLogDao {

    public static final String TAG = "DefaultAcLogDao";

    protected static final int DATABASE_VERSION = 1;

    protected static final String TABLE_NAME = "stat";

    protected static final String COLUMN_NAME_KEY_ID = "_id";

    protected static final String COLUMN_NAME_PRIORITY = "priority";

    protected static final String COLUMN_NAME_DATA = "data";

    protected static final String COLUMN_NAME_INSERT_TIME = "insert_time";

    protected static final String COLUMN_NAME_EXTEND1 = "extend1";

    protected static final String COLUMN_NAME_EXTEND2 = "extend2";

    /**
     * Opened once in initDB and kept for the life of the object; the public methods never close
     * it.
     */
    protected SQLiteDatabase mDatabase;

    private String mDBName = "aclog_rnrp_stat_default"  + ".db";

    private String mTableName = TABLE_NAME;

    public DefaultAcLogDao(Context context) {
        this.initDB(context, mDBName, "");
    }

    /**
     * A non-empty tableSubfix is used as the whole table name, not appended to "stat".
     */
    public DefaultAcLogDao(Context context, String database, String tableSubfix) {
        this.initDB(context, database, tableSubfix);
    }

    private void initDB(Context context, String databaseName, String tableName) {
        if (context == null || TextUtils.isEmpty(databaseName)) {
            throw new IllegalArgumentException("parameter error.");
        }
        // A null or empty name keeps the default table "stat".
        if (tableName != null && !tableName.isEmpty()) {
            mTableName = tableName;
        }
        // onCreate runs only when the database file is first created, so the table name used then
        // is the one the schema is built with.
        SQLiteOpenHelper sqliteOpenHelper = new SQLiteOpenHelper(context, databaseName, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Column order here must match the index-based reads in getStatInfoList: 0=_id,
                // 1=data, 2=priority, 3=insert_time, 4=extend1, 5=extend2.
                String sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id integer primary key AUTOINCREMENT,data blob,priority int,insert_time long,extend1 int,extend2 text)", mTableName);
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        };
        // Opens or creates the file immediately, so construction does disk work and can throw if
        // the database cannot be opened.
        mDatabase = sqliteOpenHelper.getWritableDatabase();
    }

    private long addImpl(long createTime, int priority, String value) {
        // The string is encrypted before it is wrapped, so only ciphertext reaches the data
        // column.
        StatInfo statInfo = new StatInfo(0, this.encrypt(value.getBytes()), priority, createTime);
        // Stays -1 if an exception is caught; otherwise it holds the row id returned by insert.
        long result = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_NAME_DATA, statInfo.data);
            contentValues.put(COLUMN_NAME_PRIORITY, statInfo.priority);
            contentValues.put(COLUMN_NAME_INSERT_TIME, statInfo.insertTime);
            contentValues.put(COLUMN_NAME_EXTEND1, statInfo.extend1);
            contentValues.put(COLUMN_NAME_EXTEND2, statInfo.extend2);
            result = mDatabase.insert(mTableName, null, contentValues);
            MLog.d(TAG, "Stat# result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private long addImpl(long createTime, int priority, Collection<String> value) {
        // Reports value.size() on commit, even though each individual insert's return value is
        // ignored.
        int result = -1;
        try {
            // All rows go in one transaction, so an exception rolls back every row of this batch
            // instead of leaving part of it.
            mDatabase.beginTransaction();
            for (String tmp : value) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_NAME_DATA, this.encrypt(tmp.getBytes()));
                contentValues.put(COLUMN_NAME_PRIORITY, priority);
                contentValues.put(COLUMN_NAME_INSERT_TIME, createTime);
                contentValues.put(COLUMN_NAME_EXTEND1, "");
                contentValues.put(COLUMN_NAME_EXTEND2, "");
                mDatabase.insert(mTableName, null, contentValues);
            }
            mDatabase.setTransactionSuccessful();
            result = value.size();
            MLog.d(TAG, "Stat# result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Without setTransactionSuccessful having run, this ends the transaction with a
                // rollback; failures here are only printed.
                mDatabase.endTransaction();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return result;
    }

    public byte[] encrypt(byte[] data) {
        // Null or empty input yields an empty array without calling AES, so an empty string is
        // stored as an empty blob.
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return AES.encrypt(data, "AES_KEY_16_BYTES");
    }

    public byte[] decrypt(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return AES.decrypt(data, "AES_KEY_16_BYTES");
    }

    public synchronized void add(long createTime, int priority, String value) {
        this.addImpl(createTime, priority, value);
    }

    public synchronized void add(long createTime, int priority, Collection<String> value) {
        this.addImpl(createTime, priority, value);
    }

    /**
     * Selects rows with insert_time strictly before expired and priority at least avoidTable,
     * newest id first, at most size rows; for example, expired=1000, avoidTable=2, size=50 returns
     * up to 50 rows with time below 1000 and priority 2 or higher.
     */
    protected List<StatInfo> getStatInfoList(long expired, int avoidTable, int size) {
        return this.getStatInfoList(COLUMN_NAME_INSERT_TIME + "<? AND " + COLUMN_NAME_PRIORITY + ">=?",
                new String[] {String.valueOf(expired), String.valueOf(avoidTable)},
                null, null, COLUMN_NAME_KEY_ID+" DESC", String.valueOf(size));
    }

    protected List<StatInfo> getStatInfoList(String selection, String[] selectionArgs,
                                             String groupBy, String having, String orderBy, String limit) {
        List<StatInfo> listCache = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection returns all columns in table order, which the index reads below
            // rely on.
            cursor = mDatabase.query(mTableName, null, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int priority = cursor.getInt(2);
                    long time = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);
                    StatInfo statInfo = new StatInfo(id, data, priority, time, extend1, extend2);
                    listCache.add(statInfo);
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
        // Returns an empty list, never null, when the query fails or finds nothing.
        return listCache;
    }

    public synchronized Map<Integer, String> fetch(long expired, int avoidTable) {
        return fetch(expired, avoidTable, Integer.MAX_VALUE);
    }

    public synchronized Map<Integer, String> fetch(long expired, int avoidTable, int size) {
        // A negative size means no limit; Integer.MAX_VALUE is passed as the SQL LIMIT.
        if (size < 0) {
            size = Integer.MAX_VALUE;
        }
        List<StatInfo> listCache = getStatInfoList(expired, avoidTable, size);
        // The result is keyed by _id in a HashMap, so the descending order of the query is not
        // preserved.
        Map<Integer, String> map = new HashMap<>();
        if (listCache != null && !listCache.isEmpty()) {
            int listSize = listCache.size();
            map = new HashMap<>(listSize);
            for (int i = 0; i < listSize && i < size; i++) {
                byte[] bytes = this.decrypt(listCache.get(i).data);
                if (bytes != null) {
                    // Decodes with the platform default charset, matching the getBytes() call used
                    // when the value was added.
                    String content = new String(bytes);
                    map.put(listCache.get(i)._id, content);
                }
            }
        }
        return map;
    }

    private List<Integer> collectIds(int askTable, int size) {
        List<Integer> list = null;
        Cursor cursor = null;
        try {
            String sql;
            // A non-negative askTable restricts to that exact priority; a negative one takes ids
            // from the whole table.
            if (askTable >= 0) {
                // Ascending _id means the lowest ids, the earliest inserted, come first.
                sql = String.format("select %s from %s where %s = %d order by %s asc limit %d",
                        COLUMN_NAME_KEY_ID, mTableName,
                        COLUMN_NAME_PRIORITY, askTable,
                        COLUMN_NAME_KEY_ID, size);
            } else {
                sql = String.format("select %s from %s order by %s asc limit %d",
                        COLUMN_NAME_KEY_ID, mTableName,
                        COLUMN_NAME_KEY_ID, size);
            }
            Log.d(TAG, "Collect sql : " + sql);
            cursor = mDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    list.add(cursor.getInt(0));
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
        // Null, not an empty list, when no row matches or the query fails.
        return list;
    }

    public synchronized int getCount() {
        // Returns 0 if the database is missing or the count query throws.
        int result = 0;
        if (mDatabase != null) {
            Cursor cursor = null;
            try {
                cursor = mDatabase.rawQuery("select count(*) from " + mTableName, null);
                cursor.moveToFirst();
                result = cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    private int removeExpiredData(long expired) {
        int result = -1;
        try {
            // Uses the same strict less-than on insert_time as the fetch query.
            result = mDatabase.delete(mTableName,
                    COLUMN_NAME_INSERT_TIME + "<" + expired,
                    null);
            Log.d(TAG, String.format("Stat# result:%d, expired:%d ", result, expired));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private int removeIds(String ids) {
        int result = -1;
        try {
            // ids is expected as a parenthesised comma list such as "(3,7,9)", as built by
            // remove(Collection).
            result = mDatabase.delete(mTableName,
                    COLUMN_NAME_KEY_ID + " in " + ids,
                    null);
            Log.d(TAG, String.format("Stat# result:%d, ids:%s ", result, ids));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized int remove(long expired) {
        return this.removeExpiredData(expired);
    }

    public synchronized int remove(Collection<Integer> ids) {
        // A null or empty collection deletes nothing and returns 0, which also covers the null
        // list collectIds can return.
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (Integer v: ids) {
            if (v != null) {
                sb.append(v).append(',');
            }
        }
        // Drops the trailing comma; for ids [3, null, 9] the builder goes "(3,9," then "(3,9)".
        sb.deleteCharAt(sb.length() - 1).append(')');
        return this.removeIds(sb.toString());
    }

    /**
     * Not synchronized itself; getCount and remove lock on their own, and limitSize holds the lock
     * across the whole count-then-delete.
     */
    protected int limitSizeByTime(int limit) {
        int count = this.getCount();
        // Example: 120 rows and limit 100 give over=20, so the 20 lowest ids are collected and
        // deleted, leaving 100.
        int over = count - limit;
        if (over > 0) {
            final List<Integer> ids = this.collectIds(-1, over);
            return this.remove(ids);
        } else {
            return 0;
        }
    }

    /**
     * Holding the instance lock here keeps other calls from adding or removing rows between the
     * count and the delete.
     */
    public synchronized int limitSize(int limit) {
        return this.limitSizeByTime(limit);
    }
}
