/*
 * Stores cookie records (CookieDto) in a local FinalDb database, encrypting each value with
 * AESEncryptor on insert and decrypting it on read. Every public operation first obtains its
 * database from getFinalDb, which chooses between an internal database cached in mFinalDb and a
 * file in the directory given by CloudGameApi.getDbDirectory, depending on which files already
 * exist. insertCookie calls hasColumn and alter first, so the isSecure column is present before a
 * row is saved. Each method first offers its call to $surgeonFlag and runs its own body only when
 * that hook does not take it.
 */
package com.gallafen.commonlibrary.cookie;

import android.app.Application;
import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.afinal.db.sqlite.FinalDb;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.AESEncryptor;

import java.io.File;
import java.util.ArrayList;

import nav.CloudGameApi;

public class CookieDbUtil {

    /**
     * Shared by every method here: when InstrumentAPI.support accepts it for a method's key, that
     * method returns whatever surgeon$dispatch gives back and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    public static final String JYM_CLIENT_DB = "jymClient.db";

    /**
     * Name of the internal database that getFinalDb creates, and one of the two files hasInnerDb
     * requires.
     */
    public static final String dbName_data = "jymClient_data.db";

    /**
     * Never opened here; only whether its file exists matters, because hasInnerDb needs it
     * alongside dbName_data.
     */
    public static String dbName_push_data = "dbName_push_data.db";

    /**
     * Caches only the internal database; the directory-based database from getSdcardFinalDb is
     * never stored here.
     */
    private static FinalDb mFinalDb;

    /**
     * 该接口会根据情况（是否SD卡等）自行选择所需数据库
     */
    public static FinalDb getFinalDb(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "123254378")) {
            return (FinalDb) surgeon.surgeon$dispatch("123254378", new Object[]{context});
        } else {
            boolean isInner = hasInnerDb(context);
            boolean isSDcard = hasSdcardDb(context);
            // Example: internal files missing and the directory file present gives the directory
            // database; both internal files present, or neither location present, gives the
            // internal one, which is created on first use.
            if (!isInner && isSDcard) {
                return getSdcardFinalDb(context);
            } else {
                if (mFinalDb == null) {
                    mFinalDb = FinalDb.create(context, dbName_data);
                }
                return mFinalDb;
            }
        }
    }

    /**
     * 获取sdcard上的db
     */
    public synchronized static FinalDb getSdcardFinalDb(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1720924075")) {
            return (FinalDb) surgeon.surgeon$dispatch("1720924075", new Object[]{context});
        } else {
            // Creates a new FinalDb on every call rather than reusing one.
            return FinalDb.create(context, CloudGameApi.getDbDirectory(context), JYM_CLIENT_DB, false);
        }
    }

    /**
     * 判断表中是否有某个属性
     */
    public synchronized static boolean hasColumn(String column, Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-428382887")) {
            return (Boolean) surgeon.surgeon$dispatch("-428382887", new Object[]{column, context});
        } else {
            FinalDb db = getFinalDb(context);
            // If the table does not exist yet, the method falls through and reports true, so
            // callers such as insertCookie skip the alter step.
            if (db.tableIsExist(CookieDto.class)) {
                try {
                    // Probes for the column by running a query that filters on it; if the query
                    // throws, the column is treated as missing and false is returned.
                    db.findAllByWhere(CookieDto.class, column + " = ?", new String[]{""});
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 更新表属性
     */
    public synchronized static void alter(String column, Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1028103589")) {
            surgeon.surgeon$dispatch("-1028103589", new Object[]{column, context});
        } else {
            FinalDb db = getFinalDb(context);
            if (db.tableIsExist(CookieDto.class)) {
                // Adds the column with no declared type, and only when the table already exists.
                String sql = "alter table Cookies add " + column + ";";
                db.updateBySql(sql);
            }
        }
    }

    public synchronized static void insertCookie(Context context, CookieDto cookie) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "972881461")) {
            surgeon.surgeon$dispatch("972881461", new Object[]{context, cookie});
        } else {
            try {
                LogUtil.d("CookieDbUtil", "save");
                FinalDb finalDb = getFinalDb(context);
                // Ensures the isSecure column exists before save, because save writes every field
                // of the record.
                if (!hasColumn("isSecure", context)) {
                    alter("isSecure", context);
                }
                if (cookie.getValue() != null) {
                    // Encrypts in place, so after this call the caller's CookieDto holds the
                    // encrypted value; a null value is stored as null.
                    cookie.setValue(AESEncryptor.encrypt(context, cookie.getValue()));
                }
                finalDb.save(cookie);
            } catch (Exception e) {
                // Any failure is logged and swallowed, and the cookie may not be saved.
                LogUtil.e("CookieDbUtil", "Exception: " + e.getMessage());
            }
        }
    }

    public synchronized static void delete(Application context, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-31188957")) {
            surgeon.surgeon$dispatch("-31188957", new Object[]{context, name});
        } else {
            FinalDb finalDb = getFinalDb(context);
            if (finalDb.tableIsExist(CookieDto.class)) {
                // Removes every row with that name, including duplicates, and does nothing if the
                // table is absent.
                finalDb.deleteByWhere(CookieDto.class, "name = ?", new String[]{name});
            }
        }
    }

    public synchronized static ArrayList<CookieDto> getAllCookies(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-442748147")) {
            return (ArrayList<CookieDto>) surgeon.surgeon$dispatch("-442748147", new Object[]{context});
        } else {
            ArrayList<CookieDto> list = new ArrayList<CookieDto>();
            try {
                FinalDb db = getFinalDb(context);
                if (db.tableIsExist(CookieDto.class)) {
                    ArrayList<CookieDto> tempResult = (ArrayList<CookieDto>) db.findAll(CookieDto.class);
                    for (int i = 0; i < tempResult.size(); i++) {
                        CookieDto cookieDto = tempResult.get(i);
                        if (cookieDto.getValue() != null) {
                            // Reverses the encryption done in insertCookie; rows with a null value
                            // are returned unchanged.
                            cookieDto.setValue(AESEncryptor.decrypt(context, cookieDto.getValue()));
                        }
                        list.add(cookieDto);
                    }
                }
            } catch (Exception e) {
                // On failure the rows decrypted so far are still returned, so the list may be
                // partial or empty, but it is never null.
                LogUtil.e("CookieDbUtil", "Exception: " + e.getMessage());
            }

            return list;
        }

    }

    public synchronized static void clearTable(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1156079528")) {
            surgeon.surgeon$dispatch("-1156079528", new Object[]{context});
        } else {
            try {
                FinalDb db = getFinalDb(context);
                if (db.tableIsExist(CookieDto.class)) {
                    // Deletes all rows but keeps the table itself.
                    db.deleteAll(CookieDto.class);
                }
            } catch (Exception e) {
                LogUtil.e("CookieDbUtil", "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 判断内置存储中是否有数据库
     */
    public static boolean hasInnerDb(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "745455829")) {
            return (Boolean) surgeon.surgeon$dispatch("745455829", new Object[]{context});
        } else {
            String dbPath_data = "data/data/" + context.getPackageName() + "/databases/" + dbName_data;
            String dbPath_push_data = "data/data/" + context.getPackageName() + "/databases/" + dbName_push_data;
            File file = new File(dbPath_data);
            File file_push_db = new File(dbPath_push_data);
            // True only when both database files exist; if either is missing, getFinalDb may
            // switch to the directory database.
            if (file.exists() && file_push_db.exists()) {
                LogUtil.d("copyfile", "hasInnerDb");
                return true;
            }
            LogUtil.d("copyfile", "no InnerDb");
            return false;
        }
    }

    /**
     * 判断SDcard上是否有数据库
     */
    public static boolean hasSdcardDb(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2132866188")) {
            return (Boolean) surgeon.surgeon$dispatch("2132866188", new Object[]{context});
        } else {
            // The file name is appended directly to the directory string, with no separator added
            // between them.
            String dbPath = CloudGameApi.getDbDirectory(context) + JYM_CLIENT_DB;
            File file = new File(dbPath);
            if (file.exists()) {
                return true;
            }
            return false;
        }
    }

}
