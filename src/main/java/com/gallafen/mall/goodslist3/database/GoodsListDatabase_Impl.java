/*
 * Defines the Room database, at schema version 1, for two tables: tb_goods_visit and
 * tb_goods_server_info. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and
 * validates those tables and relays lifecycle events to any registered callbacks. The
 * configuration's factory then turns that delegate into the open helper. The invalidation tracker
 * watches the same two tables, and clearAllTables empties both. Each DAO getter builds its DAO on
 * the first call and hands back that same instance afterwards. Every method first asks the static
 * ISurgeon hook whether it handles that method's key; if it does, the call is dispatched to the
 * hook and the local body is skipped.
 */
package com.gallafen.mall.goodslist3.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GoodsListDatabase_Impl extends GoodsListDatabase {
    /**
     * Static hook checked at the top of every method in this class; when InstrumentAPI.support
     * returns false for a key, the local code below that check runs instead.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Lazily built DAO instances, declared volatile so the unlocked null check in the getters sees
     * a fully constructed object published by another thread.
     */
    private volatile GoodsServerDao _goodsServerDao;
    private volatile GoodsVisitDao _goodsVisitDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        if (InstrumentAPI.support($surgeonFlag, "1365876497")) {
            return (SupportSQLiteOpenHelper) $surgeonFlag.surgeon$dispatch("1365876497", new Object[]{this, configuration});
        }
        // The delegate is built for schema version 1, and its first hash string is the same value
        // createAllTables writes into room_master_table. RoomOpenHelper compares the stored value
        // against that hash when opening, so the two must stay identical.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                if (InstrumentAPI.support($surgeonFlag, "-1651598265")) {
                    $surgeonFlag.surgeon$dispatch("-1651598265", new Object[]{this, _db});
                    return;
                }
                // The id column is AUTOINCREMENT, so a NULL id gets a fresh value that SQLite
                // never hands out again. goods_id is the only column allowed to be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_goods_visit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `game_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `goods_id` TEXT, `expire_time` INTEGER NOT NULL)");
                // Here id is a plain primary key that the caller supplies, with no autoincrement;
                // server_json is the only nullable column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_goods_server_info` (`id` INTEGER NOT NULL, `game_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `client_id` INTEGER NOT NULL, `server_json` TEXT, PRIMARY KEY(`id`))");
                // The master table keeps a single row with id 42 holding the identity hash. INSERT
                // OR REPLACE means running this again overwrites that row instead of failing on
                // the duplicate key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '00a2596c09a0c3206e7a96986a275ff9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                if (InstrumentAPI.support($surgeonFlag, "19348922")) {
                    $surgeonFlag.surgeon$dispatch("19348922", new Object[]{this, _db});
                    return;
                }
                // Only the two entity tables are dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `tb_goods_visit`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_goods_server_info`");
                // Callbacks hear about the destructive migration only after both tables are gone.
                // mCallbacks may be null when none were registered, and the list is walked by
                // index in registration order.
                if (GoodsListDatabase_Impl.this.mCallbacks != null) {
                    int _size = GoodsListDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) GoodsListDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (InstrumentAPI.support($surgeonFlag, "-1439063240")) {
                    $surgeonFlag.surgeon$dispatch("-1439063240", new Object[]{this, _db});
                    return;
                }
                // Only forwards the creation event to each registered callback, in list order.
                if (GoodsListDatabase_Impl.this.mCallbacks != null) {
                    int _size = GoodsListDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) GoodsListDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                if (InstrumentAPI.support($surgeonFlag, "2071079210")) {
                    $surgeonFlag.surgeon$dispatch("2071079210", new Object[]{this, _db});
                    return;
                }
                // The open database is stored and the invalidation tracker initialised before any
                // user callback runs, so a callback that queries or observes already finds both in
                // place.
                GoodsListDatabase_Impl.this.mDatabase = _db;
                GoodsListDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (GoodsListDatabase_Impl.this.mCallbacks != null) {
                    int _size = GoodsListDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) GoodsListDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                if (InstrumentAPI.support($surgeonFlag, "-907345620")) {
                    $surgeonFlag.surgeon$dispatch("-907345620", new Object[]{this, _db});
                    return;
                }
                // Removes full-text-search sync triggers before the migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                if (InstrumentAPI.support($surgeonFlag, "-1895903355")) {
                    $surgeonFlag.surgeon$dispatch("-1895903355", new Object[]{this, _db});
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                if (InstrumentAPI.support($surgeonFlag, "365785077")) {
                    return (RoomOpenHelper.ValidationResult) $surgeonFlag.surgeon$dispatch("365785077", new Object[]{this, _db});
                }
                // The expected schema is built in memory and compared with what TableInfo.read
                // finds in the real database. Each column gives its name, type affinity, not-null
                // flag, primary-key position (1 for id, 0 otherwise) and no default value.
                Map<String, TableInfo.Column> _columnsTbGoodsVisit = new HashMap<>(5);
                _columnsTbGoodsVisit.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTbGoodsVisit.put("game_id", new TableInfo.Column("game_id", "INTEGER", true, 0, null, 1));
                _columnsTbGoodsVisit.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
                _columnsTbGoodsVisit.put("goods_id", new TableInfo.Column("goods_id", "TEXT", false, 0, null, 1));
                _columnsTbGoodsVisit.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTbGoodsVisit = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTbGoodsVisit = new HashSet<>(0);
                TableInfo _infoTbGoodsVisit = new TableInfo("tb_goods_visit", _columnsTbGoodsVisit, _foreignKeysTbGoodsVisit, _indicesTbGoodsVisit);
                TableInfo _existingTbGoodsVisit = TableInfo.read(_db, "tb_goods_visit");
                // The checks stop at the first mismatch. If tb_goods_visit differs, the server
                // table is never read, and the failure message names the visit entity along with
                // the expected and found schema dumps.
                if (_infoTbGoodsVisit.equals(_existingTbGoodsVisit)) {
                    Map<String, TableInfo.Column> _columnsTbGoodsServerInfo = new HashMap<>(5);
                    _columnsTbGoodsServerInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    _columnsTbGoodsServerInfo.put("game_id", new TableInfo.Column("game_id", "INTEGER", true, 0, null, 1));
                    _columnsTbGoodsServerInfo.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
                    _columnsTbGoodsServerInfo.put("client_id", new TableInfo.Column("client_id", "INTEGER", true, 0, null, 1));
                    _columnsTbGoodsServerInfo.put("server_json", new TableInfo.Column("server_json", "TEXT", false, 0, null, 1));
                    HashSet<TableInfo.ForeignKey> _foreignKeysTbGoodsServerInfo = new HashSet<>(0);
                    HashSet<TableInfo.Index> _indicesTbGoodsServerInfo = new HashSet<>(0);
                    TableInfo _infoTbGoodsServerInfo = new TableInfo("tb_goods_server_info", _columnsTbGoodsServerInfo, _foreignKeysTbGoodsServerInfo, _indicesTbGoodsServerInfo);
                    TableInfo _existingTbGoodsServerInfo = TableInfo.read(_db, "tb_goods_server_info");
                    if (!_infoTbGoodsServerInfo.equals(_existingTbGoodsServerInfo)) {
                        return new RoomOpenHelper.ValidationResult(false, "tb_goods_server_info(com.gallafen.mall.goodslist3.menu.bean.ServerInfo).\n Expected:\n" + _infoTbGoodsServerInfo + "\n Found:\n" + _existingTbGoodsServerInfo);
                    }
                    // Reached only when both tables match their expected shape exactly.
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "tb_goods_visit(com.gallafen.mall.goodslist3.bean.GoodsVisitLog).\n Expected:\n" + _infoTbGoodsVisit + "\n Found:\n" + _existingTbGoodsVisit);
            }
        }, "00a2596c09a0c3206e7a96986a275ff9", "fbdf641863741f687821ce7ae00aa549");
        // The helper is created with the configured context and database name, and its callback is
        // the RoomOpenHelper built above.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        if (InstrumentAPI.support($surgeonFlag, "547763326")) {
            return (InvalidationTracker) $surgeonFlag.surgeon$dispatch("547763326", new Object[]{this});
        }
        // The two empty maps mean there are no shadow tables and no views. Observers can be
        // registered only on the two tables listed.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "tb_goods_visit", "tb_goods_server_info");
    }

    @Override
    public void clearAllTables() {
        if (InstrumentAPI.support($surgeonFlag, "1240375610")) {
            $surgeonFlag.surgeon$dispatch("1240375610", new Object[]{this});
            return;
        }
        // Refuses to run on the main thread. Both DELETEs share one transaction, so either both
        // tables end up empty or neither does.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_goods_visit`");
            _db.execSQL("DELETE FROM `tb_goods_server_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint runs and its cursor is closed at
            // once. VACUUM runs only when no outer transaction is still open, because SQLite
            // rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        if (InstrumentAPI.support($surgeonFlag, "488533194")) {
            return (Map) $surgeonFlag.surgeon$dispatch("488533194", new Object[]{this});
        }
        // Each DAO reports its own list of required converters; both return empty lists here.
        HashMap hashMap = new HashMap();
        hashMap.put(GoodsVisitDao.class, GoodsVisitDao_Impl.getRequiredConverters());
        hashMap.put(GoodsServerDao.class, GoodsServerDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        if (InstrumentAPI.support($surgeonFlag, "-326555976")) {
            return (Set) $surgeonFlag.surgeon$dispatch("-326555976", new Object[]{this});
        }
        // No auto-migration specs are required.
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        if (InstrumentAPI.support($surgeonFlag, "975649647")) {
            return (List) $surgeonFlag.surgeon$dispatch("975649647", new Object[]{this, map});
        }
        // No auto-migrations are supplied, so an empty list is returned.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public GoodsVisitDao getGoodsVisitDao() {
        if (InstrumentAPI.support($surgeonFlag, "-663142788")) {
            return (GoodsVisitDao) $surgeonFlag.surgeon$dispatch("-663142788", new Object[]{this});
        }
        // Double-checked locking. The fast path returns without locking, and the re-check inside
        // the lock makes sure two racing threads still end up sharing one GoodsVisitDao_Impl.
        if (this._goodsVisitDao != null) {
            return this._goodsVisitDao;
        }
        synchronized (this) {
            if (this._goodsVisitDao == null) {
                this._goodsVisitDao = new GoodsVisitDao_Impl(this);
            }
            GoodsVisitDao goodsVisitDao = this._goodsVisitDao;
            return goodsVisitDao;
        }
    }

    @Override
    public GoodsServerDao getGoodsServerDao() {
        if (InstrumentAPI.support($surgeonFlag, "-1149019040")) {
            return (GoodsServerDao) $surgeonFlag.surgeon$dispatch("-1149019040", new Object[]{this});
        }
        // Same double-checked pattern as getGoodsVisitDao, applied to the server DAO.
        if (this._goodsServerDao != null) {
            return this._goodsServerDao;
        }
        synchronized (this) {
            if (this._goodsServerDao == null) {
                this._goodsServerDao = new GoodsServerDao_Impl(this);
            }
            GoodsServerDao goodsServerDao = this._goodsServerDao;
            return goodsServerDao;
        }
    }
}
