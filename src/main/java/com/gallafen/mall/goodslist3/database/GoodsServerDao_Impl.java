/*
 * Implements GoodsServerDao over tb_goods_server_info. The constructor builds an insertion adapter
 * that holds an INSERT OR REPLACE statement and binds the five fields of a ServerInfo in column
 * order. getAll reads every row back into new ServerInfo objects. Both go through the RoomDatabase
 * passed to the constructor.
 */
package com.gallafen.mall.goodslist3.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.menu.bean.ServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoodsServerDao_Impl implements GoodsServerDao {
    private static transient ISurgeon $surgeonFlag;
    private final RoomDatabase __db;
    /**
     * Insertion adapter bound to the database; its query and bind method are defined in the
     * constructor.
     */
    private final EntityInsertionAdapter<ServerInfo> __insertionAdapterOfServerInfo;

    public GoodsServerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServerInfo = new EntityInsertionAdapter<ServerInfo>(__db) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public String createQuery() {
                if (InstrumentAPI.support($surgeonFlag, "-362897068")) {
                    return (String) $surgeonFlag.surgeon$dispatch("-362897068", new Object[]{this});
                }
                // Because id is a plain primary key, inserting a row whose id already exists
                // replaces it. For example, inserting id 5 twice keeps only the second row's
                // values.
                return "INSERT OR REPLACE INTO `tb_goods_server_info` (`id`,`game_id`,`category_id`,`client_id`,`server_json`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
                if (InstrumentAPI.support($surgeonFlag, "1837461919")) {
                    $surgeonFlag.surgeon$dispatch("1837461919", new Object[]{this, stmt, value});
                    return;
                }
                // Parameter positions 1 to 5 follow the column order in the statement above.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getGameId());
                stmt.bindLong(3, value.getCategoryId());
                stmt.bindLong(4, value.getClientId());
                // A null server_json is bound explicitly as SQL NULL instead of being passed to
                // bindString.
                if (value.getServerJson() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getServerJson());
                }
            }
        };
    }

    @Override
    public List<ServerInfo> getAll() {
        if (InstrumentAPI.support($surgeonFlag, "-714213101")) {
            return (List) $surgeonFlag.surgeon$dispatch("-714213101", new Object[]{this});
        }
        // The query takes no arguments, so it is acquired with a parameter count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_goods_server_info", 0);
        // Asserts the caller is not inside a suspending transaction before running this blocking
        // query.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name. If the table no longer has one of these
            // columns, the lookup throws here before any row is mapped.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
            int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
            int _cursorIndexOfServerJson = CursorUtil.getColumnIndexOrThrow(_cursor, "server_json");
            // The list is sized to the row count; an empty table yields an empty list, not null.
            List<ServerInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ServerInfo _item = new ServerInfo();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setGameId(_cursor.getLong(_cursorIndexOfGameId));
                _item.setCategoryId(_cursor.getLong(_cursorIndexOfCategoryId));
                _item.setClientId(_cursor.getLong(_cursorIndexOfClientId));
                // A NULL server_json stays null on the object instead of being read as a string.
                String string = null;
                if (!_cursor.isNull(_cursorIndexOfServerJson)) {
                    string = _cursor.getString(_cursorIndexOfServerJson);
                }
                _item.setServerJson(string);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released back to Room even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * ServerInfo needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        if (InstrumentAPI.support($surgeonFlag, "1194176004")) {
            return (List) $surgeonFlag.surgeon$dispatch("1194176004", new Object[0]);
        }
        return Collections.emptyList();
    }
}
