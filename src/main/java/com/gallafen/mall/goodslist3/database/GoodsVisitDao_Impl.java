/*
 * Implements GoodsVisitDao over tb_goods_visit. The constructor builds two statements tied to the
 * given RoomDatabase. The first is an insertion adapter that writes a GoodsVisitLog. The second is
 * a shared DELETE statement that removes entries whose expire_time lies below a bound.
 */
package com.gallafen.mall.goodslist3.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.bean.GoodsVisitLog;

import java.util.Collections;
import java.util.List;

public final class GoodsVisitDao_Impl implements GoodsVisitDao {
    private static transient ISurgeon $surgeonFlag;
    private final RoomDatabase __db;
    /**
     * Shared statement, so the one compiled DELETE can be reused across calls instead of being
     * prepared again each time.
     */
    private final SharedSQLiteStatement __deletePreparedStmtOfDeleteExpired;
    private final EntityInsertionAdapter<GoodsVisitLog> __insertionAdapterOfGoodsVisitLog;

    public GoodsVisitDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGoodsVisitLog = new EntityInsertionAdapter<GoodsVisitLog>(__db) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public String createQuery() {
                if (InstrumentAPI.support($surgeonFlag, "625961046")) {
                    return (String) $surgeonFlag.surgeon$dispatch("625961046", new Object[]{this});
                }
                // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a new id. For
                // example, a log with id 0 adds a row, while a log with id 7 replaces the row
                // whose id is 7.
                return "INSERT OR REPLACE INTO `tb_goods_visit` (`id`,`game_id`,`category_id`,`goods_id`,`expire_time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoodsVisitLog value) {
                if (InstrumentAPI.support($surgeonFlag, "-795183955")) {
                    $surgeonFlag.surgeon$dispatch("-795183955", new Object[]{this, stmt, value});
                    return;
                }
                // Bind positions 1 to 5 follow the column list. The id bound here is the value
                // nullif checks against 0.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getGameId());
                stmt.bindLong(3, value.getCategoryId());
                // A null goods_id is bound as SQL NULL, which that column allows.
                if (value.getGoodsId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGoodsId());
                }
                stmt.bindLong(5, value.getExpireTime());
            }
        };
        this.__deletePreparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public String createQuery() {
                if (InstrumentAPI.support($surgeonFlag, "1651453045")) {
                    return (String) $surgeonFlag.surgeon$dispatch("1651453045", new Object[]{this});
                }
                // The comparison is strict. With a bound of 1000, a row expiring at 999 is deleted
                // and one expiring at 1000 is kept.
                return "DELETE FROM tb_goods_visit WHERE expire_time < ?";
            }
        };
    }

    /**
     * GoodsVisitLog needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        if (InstrumentAPI.support($surgeonFlag, "-268850298")) {
            return (List) $surgeonFlag.surgeon$dispatch("-268850298", new Object[0]);
        }
        return Collections.emptyList();
    }
}
