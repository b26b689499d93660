/*
 * Stores and reads chat messages (IMMessage) in a SQLite database named push.db through FinalDb,
 * with most queries limited to the current account's uid and one dialog id. Every method except
 * getDb is static synchronized on the class, so these calls run one at a time, and each goes
 * through getDb, which builds the shared handle on first use. Failures are logged rather than
 * thrown, so a missing message table or a failed query shows up as null, 0 or no change.
 * insertImMsg calls getImMessageById before saving to skip duplicates, and stored rows become
 * IMMessage objects through dbModelToImMessage, which can decrypt the text column. A separate
 * routine deletes MessageDto push records that match a message type and an order number.
 */
package com.gallafen.mall.push.util;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallafen.commonlibrary.afinal.db.sqlite.DbModel;
import com.gallafen.commonlibrary.afinal.db.sqlite.FinalDb;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.AESEncryptor;
import com.gallafen.mall.imnative.ImException;
import com.gallafen.mall.imnative.bean.IMMessage;
import com.gallafen.mall.imnative.enums.IMMessageContentType;
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum;
import com.gallafen.mall.push.bean.MessageDto;

import app.util2.ObjectUtil;
import account.AccountHelper;
import app.GlobalContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImMessageDao {

    /**
     * Shared database handle, null until the first getDb call and reused after that.
     */
    private static FinalDb finalDb;

    public static FinalDb getDb() {
        if (finalDb == null) {
            FinalDb.DaoConfig config = new FinalDb.DaoConfig();
            config.setContext(GlobalContext.getInstance().getContext());
            config.setDbName("push.db");
            // Drops the IMMessage table, and with it the stored chat history, on an upgrade from 1
            // to 2 or on any upgrade whose target is 4. For example, 3 to 4 drops the table, while
            // 2 to 3 keeps it.
            config.setDbUpdateListener(new FinalDb.DbUpdateListener() {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                      int newVersion) {
                    LogUtil.d("cpt", "更新数据库表 " + oldVersion + " " + newVersion);
                    // 升级到这些版本时删除消息表
                    if (oldVersion == 1 && newVersion == 2) {
                        FinalDb.dropDbByTableName(db, IMMessage.class);
                    } else if (newVersion == 4) {
                        FinalDb.dropDbByTableName(db, IMMessage.class);
                    }
                }
            });
            finalDb = FinalDb.create(config);
        }
        return finalDb;
    }

    /**
     * 更新消息状态为成功
     *
     * @param imMessage
     */
    public synchronized static void updateImMsgStatusSuccess(
            IMMessage imMessage, long feedbackCode) {
        // Marks a saved message as sent. It finds the row by the message's current (local)
        // messageId, then writes the object back with the server's feedbackCode as its new
        // messageId. The caller's object is changed in place even when no row matches.
        try {
            FinalDb db = getDb();
            boolean exist = db.tableIsExist(IMMessage.class);
            if (!exist) {
                // With no table, nothing has been saved yet, so there is no row to update.
                return;
            }
            imMessage.setStatus(IMMessageStatusEnum.STATUS_SEND_SUCCESS
                    .getCode());
            String did = imMessage.getDialogId();
            // Captured before the id is replaced on the next line, because the where clause below
            // must match the row's old id. If it used the new id, it would find nothing.
            String lastmsgId = "" + imMessage.getMessageId();
            imMessage.setMessageId(feedbackCode);

            // 图片消息不改变时间
              if (imMessage.getMsgType() != IMMessageContentType.TYPE_IMAGE.getCode()) {
                  imMessage.setMsgTime(System.currentTimeMillis());
            }
            db.update(imMessage, "uid=? and dialogId=?and messageId=? ", new String[]{AccountHelper.getUid(GlobalContext.getInstance().getContext()),
                    did, "" + lastmsgId});
        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db updateImMsgStatusSuccess", e));
        }

    }

    /**
     * Counts the stored messages in one dialog for the current account. Returns 0 when the table
     * is missing, when no row comes back, or when the query throws.
     */
    public synchronized static int getHistoryImMessageCount(String did) {
        int result = 0;
        DbModel dbResult = null;
        try {
            FinalDb db = getDb();
            boolean exist = db.tableIsExist(IMMessage.class);
            if (exist) {
                dbResult = db
                        .findDbModelBySQL(
                                "select count(uid) as itemcount from immessage where uid=? and dialogId=?  ",
                                new String[]{
                                        AccountHelper.getUid(GlobalContext.getInstance().getContext()),
                                        did});
                if (dbResult != null) {
                    result = dbResult.getInt("itemcount");
                }
            }

        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db getHistoryImMessageCount", e));
        }
        LogUtil.i("DbUtil", "getHistoryImMessageCount---" + result);
        return result;
    }

    /*
     * 倒叙偏移
     */
    public synchronized static ArrayList<DbModel> getHistoryImMessagesWithOffset(
            String did, int limit, int offset ) {
        // Returns one page of raw rows, newest first. For example, limit 20 with offset 40 skips
        // the 40 newest messages and returns the next 20. The result is null, not an empty list,
        // when the table is missing or the query fails, so callers must check for null.
        ArrayList<DbModel> result = null;
        try {
            FinalDb db = getDb();
            boolean exist = db.tableIsExist(IMMessage.class);
            if (exist) {
                LogUtil.i("DbUtil", "--offset--" + offset);
                // The limit and offset are bound as string arguments, in the same order as the
                // placeholders.
                result = (ArrayList<DbModel>) db
                        .findDbModelListBySQL(
                                "select * from immessage where uid=? and dialogId=? order by msgTime desc limit ? offset ?  ",
                                new String[]{
                                        AccountHelper.getUid(GlobalContext.getInstance()
                                                .getContext()), did, limit + "", offset + ""});
            }

        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db getHistoryImMessagesWithOffset", e));
        }
        return result;
    }

    /**
     * Returns every image row of the dialog, oldest first, with no paging, or null when the table
     * is missing or the query fails. These rows do not pass through dbModelToImMessage, so their
     * text column stays exactly as stored.
     */
    public synchronized static ArrayList<DbModel> getAllHistoryPics(String did) {
        ArrayList<DbModel> result = null;
        try {

            FinalDb db = getDb();
            boolean exist = db.tableIsExist(IMMessage.class);
            if (exist) {
                result = (ArrayList<DbModel>) db
                        .findDbModelListBySQL(
                                "select * from immessage where uid=? and dialogId=? and msgType=? order by msgTime  ",
                                new String[]{
                                        AccountHelper.getUid(GlobalContext.getInstance()
                                                .getContext()), did, IMMessageContentType.TYPE_IMAGE.getCode() + ""});
            }

        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db getAllHistoryPics", e));
        }
        return result;
    }

    /**
     * Saves a message unless a row with the same dialog and messageId already exists, so receiving
     * the same message twice stores it only once. A null message is ignored.
     */
    public synchronized static void insertImMsg(IMMessage imMessage) {

        if (imMessage == null)
            return;
        try {
            final FinalDb db = getDb();
            long feedbackCode = imMessage.getMessageId();
            // The duplicate check ignores uid, so a row with this id and dialog id under another
            // account also blocks the save.
            if (ImMessageDao.getImMessageById(imMessage.getDialogId(), feedbackCode) != null) {
                LogUtil.i("BaseChatActivity","has msg not inserimmsg:" + feedbackCode);
                return ;
            }
            db.save(imMessage);
            LogUtil.d("BaseChatActivity","inserimmsg:" + imMessage.getMessageId());
        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db insertImMsg", e));
        }
    }

    /**
     * Looks up by messageId and dialogId only and converts the row with decryption on. Returns
     * null when there is no row, no table, or an error.
     */
    public synchronized static IMMessage getImMessageById(String did, long feedbackCode) {
        IMMessage imMessage = null;
        try {
            FinalDb db = getDb();
            boolean exist = db.tableIsExist(IMMessage.class);
            if (exist) {
                DbModel result = db.findDbModelBySQL(
                        "select * from immessage where messageId=? and dialogId=?",
                        new String[]{feedbackCode + "", did + ""});

                if (result != null) {
                    imMessage = dbModelToImMessage(result, true);
                }
            }
        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db getImMessageById", e));
        }
        return imMessage;
    }

    /**
     * Copies the columns of one row into a new IMMessage. Each of the three long columns is read
     * in its own try block, so a failed read leaves that field at 0 while the other fields are
     * still copied. The other getters are not guarded, so their failures reach the caller.
     */
    public synchronized static IMMessage dbModelToImMessage(DbModel dbModel,
                                                            boolean isDecrypt) {
        IMMessage message = new IMMessage();

        // The column holds an integer, and only the value 1 maps to true.
        message.setWithoutAvatar(dbModel.getInt("withoutAvatar") == 1 ? true : false);
        message.setBelongId(dbModel.getString("belongId"));
        message.setReservedData(dbModel.getString("reservedData"));
        long messageId = 0;
        try {
            messageId = dbModel.getLong("messageId");
        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db dbModelToImMessage", e));
        }
        message.setMessageId(messageId);
        message.setMsgType(dbModel.getInt("msgType"));
        long msgTime = 0;
        try {
            msgTime = dbModel.getLong("msgTime");
        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db dbModelToImMessage", e));
        }
        message.setMsgTime(msgTime);
        message.setStatus(dbModel.getInt("status"));
        long talkerId = 0;
        try {
            talkerId = dbModel.getLong("talkerId");
        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db dbModelToImMessage", e));
        }
        message.setTalkerId(talkerId);
        message.setUid(dbModel.getString("uid"));
        message.setDialogId(dbModel.getString("dialogId"));

        String msg = dbModel.getString("text");
        // With isDecrypt set, empty text or the literal string "null" becomes an empty string, and
        // any other text is AES-decrypted. If decryption throws, the stored text is kept. With
        // isDecrypt false, the stored text is returned unchanged.
        if (isDecrypt) {
            if (ObjectUtil.isStringEmpty(msg) || "null".equals(msg)) {
                msg = "";
            } else {
                try {
                    msg = AESEncryptor.decrypt(GlobalContext.getInstance().getContext(),
                            msg);
                } catch (Exception e) {
                    LogUtil.e(GlobalContext.getInstance().getContext(),new ImException("db dbModelToImMessage", e));
                }
            }
        }
        message.setText(msg);

        message.setHtml(dbModel.getString("html"));
        message.setOrigin(dbModel.getString("origin"));
        message.setThumbnail(dbModel.getString("thumbnail"));
        return message;
    }

    /**
     * Deletes push records of one msgType whose extData JSON has an orderNo equal to the given
     * orderNo. It loads the candidate rows by type, filters them in memory, and removes all
     * matches with a single delete.
     */
    public synchronized static void deleteMsgByMsgTypeAndOrderNo(int msgType, String orderNo) {
        try {
            FinalDb db = getDb();
            boolean exist = db.tableIsExist(MessageDto.class);
            if (exist) {
                List<MessageDto> messages = db.findAllByWhere(MessageDto.class, "msgType=?", new String[]{msgType + ""});
                if (messages == null || messages.size() == 0) {
                    return;
                }
                String strWhere = "";
                List<String> list = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    MessageDto messageDto = messages.get(i);
                    String des = messages.get(i).getExtData();
                    if (ObjectUtil.isStringEmpty(des)) {
                        continue;
                    }
                    // Gson parses extData into a generic map. A numeric orderNo parses as a Double
                    // and never equals the String argument, so only a JSON string value can match:
                    // {"orderNo":"A1"} matches "A1", but {"orderNo":1} matches nothing.
                    Type builderType = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    HashMap<String, Object> jsonObject;
                    try {
                        jsonObject = new Gson().fromJson(des, builderType);
                    } catch (Exception e) {
                        LogUtil.e(GlobalContext.getInstance().getContext(),new PushException("db deleteMsgByMsgTypeAndOrderNo", e));
                        // Unparseable extData skips only that record; the loop continues with the
                        // next one.
                        continue;
                    }
                    if (jsonObject != null) {
                        if (jsonObject.get("orderNo") == null || !jsonObject.get("orderNo").equals(orderNo)) {
                            continue;
                        }
                        // Each match adds one placeholder, and its msgId is appended in the same
                        // order. For example, two matches give "msgId=? or msgId=?" with arguments
                        // [id1, id2].
                        if (!ObjectUtil.isStringEmpty(strWhere)) {
                            strWhere += " or ";
                        }
                        strWhere += "msgId=?";
                        list.add(messageDto.getMsgId());
                    }
                }
                // No record matched, so nothing is deleted.
                if (ObjectUtil.isStringEmpty(strWhere)) {
                    return;
                }
                strWhere += ";";
                String[] keysStr = list.toArray(new String[list.size()]);
                LogUtil.d("test","strWhere="+strWhere);
                LogUtil.d("test","strArgs[]="+keysStr.toString());
                db.deleteByWhere(MessageDto.class, strWhere, keysStr);
            }
        } catch (Exception e) {
            LogUtil.e(GlobalContext.getInstance().getContext(),new PushException("db deleteMsgByMsgTypeAndOrderNo", e));
        }
    }
}
