/*
 * Keeps one open SQLite database per file and maps plain objects to rows through reflection.
 * create caches stores by path. save creates the class's table on demand, inserts the row and
 * writes a database-made key back into the object. The find methods rebuild objects from rows with
 * the no-argument constructor, and the DbModel queries return raw rows. columns, idField and
 * sqlType define the mapping both when tables are built and when values are read and written, so a
 * field type they reject is neither a column nor read.
 */
package com.gallafen.commonlibrary.afinal.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.gallafen.commonlibrary.afinal.annotation.sqlite.Id;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Table;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Transient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A small object store on SQLite. A class maps to the table that {@link Table} names (else its
 * class name), each stored field to a column; static, transient and {@link Transient} fields are
 * left out. The {@link Id} field (else a field named "id" or "_id") is the primary key, assigned by
 * the database when it is an int or long. Tables are created on the first save.
 */
public class FinalDb {

    /**
     * Keyed by the database name, or by directory plus name when a target directory is given;
     * create guards it with the class lock.
     */
    private static final HashMap<String, FinalDb> INSTANCES = new HashMap<>();

    private final SQLiteDatabase db;

    private FinalDb(DaoConfig config) {
        final DbUpdateListener listener = config.getDbUpdateListener();
        SQLiteOpenHelper helper = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null,
                config.getDbVersion()) {
            // Nothing is made when the file is created; each class's table appears on its first
            // save.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Without a listener an upgrade changes nothing, and existing tables keep their
                // old columns.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        // Opening here creates or upgrades the file at once, so the constructor throws if the
        // database cannot be opened.
        db = helper.getWritableDatabase();
    }

    /** One store per database file. */
    public static synchronized FinalDb create(DaoConfig config) {
        // Name "shop.db" with directory "/data/x" gives key "/data/x/shop.db"; without a directory
        // the key is just "shop.db".
        String key = config.getDbName();
        if (config.getTargetDirectory() != null) {
            key = new File(config.getTargetDirectory(), config.getDbName()).getAbsolutePath();
        }
        FinalDb finalDb = INSTANCES.get(key);
        // A config whose key is already cached returns the cached store, and its version and
        // listener are then not used.
        if (finalDb == null) {
            DaoConfig opened = config;
            if (config.getTargetDirectory() != null) {
                new File(config.getTargetDirectory()).mkdirs();
                // The copy carries the full path as its name, so the open helper is given the
                // file's location rather than a bare name.
                opened = config.copyWithName(key);
            }
            finalDb = new FinalDb(opened);
            INSTANCES.put(key, finalDb);
        }
        return finalDb;
    }

    /**
     * Version 1 and no upgrade listener, the DaoConfig defaults.
     */
    public static FinalDb create(Context context, String dbName) {
        DaoConfig config = new DaoConfig();
        config.setContext(context);
        config.setDbName(dbName);
        return create(config);
    }

    public static FinalDb create(Context context, String targetDirectory, String dbName, boolean isDebug) {
        DaoConfig config = new DaoConfig();
        config.setContext(context);
        config.setDbName(dbName);
        config.setTargetDirectory(targetDirectory);
        return create(config);
    }

    /**
     * Static, so it works on any open database, e.g. inside an upgrade listener; the table name is
     * resolved as tableName does.
     */
    public static void dropDbByTableName(SQLiteDatabase db, Class<?> clazz) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
    }

    public boolean tableIsExist(Class<?> clazz) {
        // Counts the sqlite_master entries for the class's table: 1 if it exists and 0 if not.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName(clazz)});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void save(Object entity) {
        // The table is made from the class's fields first, so the first save of a class needs no
        // prepared table.
        createTableIfNeeded(entity.getClass());
        // insert returns the new row id, or -1 when the row is not stored.
        long rowId = db.insert(tableName(entity.getClass()), null, toValues(entity, true));
        Field id = idField(entity.getClass());
        // The id goes back only for an int or long key; an int field gets the row id narrowed to
        // int.
        if (rowId != -1 && id != null && isAutoId(id)) {
            try {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException ignored) {
                // the row is stored; only the object keeps its old id
            }
        }
    }

    /**
     * Writes every column of the entity to each row matching the where clause. An unset auto id,
     * null or 0, is left out of the values, so the rows keep their keys. Nothing happens when the
     * class has no table yet.
     */
    public void update(Object entity, String strWhere, String[] whereArgs) {
        if (tableIsExist(entity.getClass())) {
            db.update(tableName(entity.getClass()), toValues(entity, true), strWhere, whereArgs);
        }
    }

    public void updateBySql(String sql) {
        db.execSQL(sql);
    }

    /**
     * With no table for the class nothing is deleted; a null where clause deletes every row.
     */
    public void deleteByWhere(Class<?> clazz, String strWhere, String[] whereArgs) {
        if (tableIsExist(clazz)) {
            db.delete(tableName(clazz), strWhere, whereArgs);
        }
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    /**
     * A class with no table yet gives an empty list rather than an error; each row becomes a new
     * object through toEntity.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String[] whereArgs) {
        List<T> result = new ArrayList<>();
        if (!tableIsExist(clazz)) {
            return result;
        }
        Cursor cursor = db.query(tableName(clazz), null, strWhere, whereArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                result.add(toEntity(clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public DbModel findDbModelBySQL(String sql, String[] selectionArgs) {
        // The first row of the result, or null when there is none; all rows are still read.
        List<DbModel> list = findDbModelListBySQL(sql, selectionArgs);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each row becomes a DbModel holding every column by name, typed by readColumn.
     */
    public List<DbModel> findDbModelListBySQL(String sql, String[] selectionArgs) {
        List<DbModel> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.set(cursor.getColumnName(i), readColumn(cursor, i));
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---- mapping ----

    static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.name())) {
            return table.name();
        }
        // com.a.Note becomes com_a_Note when no Table name is set.
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to Object, so a subclass's fields come before inherited ones;
        // fields are made accessible for later reads and writes.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // A field is stored only when it is an instance field, not transient or synthetic,
                // not marked Transient, and of a type sqlType maps.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        Field byName = null;
        for (Field field : columns(clazz)) {
            // An Id field wins wherever it is. Otherwise the first field named id or _id in walk
            // order is the key, and with neither the table has no key.
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if (byName == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                byName = field;
            }
        }
        return byName;
    }

    private static boolean isAutoId(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    /**
     * Types outside these three groups give null and are then neither stored nor read; Boolean and
     * Date are stored as integers.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    /**
     * For a class with an int id and a String text, this builds CREATE TABLE IF NOT EXISTS
     * com_a_Note ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "text" TEXT).
     */
    private void createTableIfNeeded(Class<?> clazz) {
        if (tableIsExist(clazz)) {
            return;
        }
        Field id = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
        boolean first = true;
        for (Field field : columns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            // Column names are quoted so that field names which are SQL keywords still work; the
            // table name is not quoted.
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field.equals(id)) {
                sql.append(isAutoId(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    private static ContentValues toValues(Object entity, boolean skipUnsetId) {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field field : columns(entity.getClass())) {
            Object value;
            try {
                value = field.get(entity);
            } catch (IllegalAccessException e) {
                continue;
            }
            String name = field.getName();
            // An auto key of null or 0 is left out so the database assigns one; a key set to e.g.
            // 7 is written as given.
            if (field.equals(id) && skipUnsetId && isAutoId(field)
                    && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Number) {
                if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static <T> T toEntity(Class<T> clazz, Cursor cursor) {
        try {
            // The class needs a no-argument constructor, private allowed; without one, the
            // reflection error is wrapped in IllegalStateException.
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : columns(clazz)) {
                int index = cursor.getColumnIndex(field.getName());
                // A column that is missing or NULL leaves the field as the constructor set it.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    // Bytes and booleans come back from the integers toValues wrote, with any
                    // nonzero value read as true.
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (t == Date.class) {
                    field.set(entity, new Date(cursor.getLong(index)));
                } else if (t == char.class || t == Character.class) {
                    // A char comes back as the first character of the stored text; empty text
                    // leaves the field unchanged.
                    String s = cursor.getString(index);
                    if (!TextUtils.isEmpty(s)) {
                        field.set(entity, s.charAt(0));
                    }
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + clazz.getName(), e);
        }
    }

    private static Object readColumn(Cursor cursor, int index) {
        // Integer columns come back as Long and floats as Double, which DbModel's getters expect;
        // other types go through getString.
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(index);
        }
    }

    /** Called when the database's version grows. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private Context context;
        /**
         * Defaults are file afinal.db at version 1, in the app's database directory unless a
         * target directory is set.
         */
        private String dbName = "afinal.db";
        private int dbVersion = 1;
        private String targetDirectory;
        private DbUpdateListener dbUpdateListener;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public String getTargetDirectory() {
            return targetDirectory;
        }

        public void setTargetDirectory(String targetDirectory) {
            this.targetDirectory = targetDirectory;
        }

        public DbUpdateListener getDbUpdateListener() {
            return dbUpdateListener;
        }

        public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
            this.dbUpdateListener = dbUpdateListener;
        }

        /**
         * The target directory is left out because the name already holds the full path.
         */
        DaoConfig copyWithName(String name) {
            DaoConfig copy = new DaoConfig();
            copy.context = context;
            copy.dbName = name;
            copy.dbVersion = dbVersion;
            copy.dbUpdateListener = dbUpdateListener;
            return copy;
        }
    }
}
