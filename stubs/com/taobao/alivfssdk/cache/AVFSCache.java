// Stand-in for the AliVFS storage SDK (com.taobao.alivfssdk.cache): one module's stores. The file store keeps
// each object in <files>/avfs/<module>/<key>; the SQLite store keeps them in the table "kv" of
// <databases>/avfs_<module>.db. Values are Java-serialized.
package com.taobao.alivfssdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AVFSCache {
    private final Context context;
    private final String module;
    private IAVFSCache fileCache;
    private IAVFSCache sqliteCache;

    AVFSCache(Context context, String module) {
        this.context = context;
        this.module = module;
    }

    static byte[] serialize(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }

    static Object deserialize(byte[] data) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }

    public synchronized IAVFSCache getFileCache() {
        if (fileCache == null) {
            final File dir = new File(new File(context.getFilesDir(), "avfs"), module);
            fileCache = new IAVFSCache() {
                @Override
                public Object objectForKey(String key) {
                    File file = new File(dir, key);
                    if (!file.isFile()) return null;
                    try (FileInputStream in = new FileInputStream(file)) {
                        byte[] data = new byte[(int) file.length()];
                        int read = 0;
                        while (read < data.length) {
                            int n = in.read(data, read, data.length - read);
                            if (n < 0) break;
                            read += n;
                        }
                        return deserialize(data);
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public boolean setObjectForKey(String key, Object value) {
                    if (!(value instanceof Serializable) || (!dir.isDirectory() && !dir.mkdirs())) return false;
                    try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
                        out.write(serialize(value));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            };
        }
        return fileCache;
    }

    public synchronized IAVFSCache getSQLiteCache() {
        if (sqliteCache == null) {
            final SQLiteDatabase db = context.openOrCreateDatabase("avfs_" + module + ".db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS kv (k TEXT PRIMARY KEY, v BLOB)");
            sqliteCache = new IAVFSCache() {
                @Override
                public synchronized Object objectForKey(String key) {
                    try (Cursor cursor = db.query("kv", new String[]{"v"}, "k = ?", new String[]{key}, null, null, null)) {
                        return cursor.moveToFirst() ? deserialize(cursor.getBlob(0)) : null;
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public synchronized boolean setObjectForKey(String key, Object value) {
                    if (!(value instanceof Serializable)) return false;
                    try {
                        ContentValues row = new ContentValues();
                        row.put("k", key);
                        row.put("v", serialize(value));
                        return db.insertWithOnConflict("kv", null, row, SQLiteDatabase.CONFLICT_REPLACE) != -1;
                    } catch (Exception e) {
                        return false;
                    }
                }
            };
        }
        return sqliteCache;
    }
}
