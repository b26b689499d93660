package cn.selberix.ieu.rnrp.stat;

/**
 * One stored log row of DefaultAcLogDao: row id, encrypted data, priority, insert time and the two
 * extension columns.
 */
public class StatInfo {
    public final int _id;
    public final byte[] data;
    public final int priority;
    public final long insertTime;
    public final int extend1;
    public final String extend2;

    public StatInfo(int id, byte[] data, int priority, long insertTime) {
        this(id, data, priority, insertTime, 0, null);
    }

    public StatInfo(int id, byte[] data, int priority, long insertTime, int extend1, String extend2) {
        this._id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = insertTime;
        this.extend1 = extend1;
        this.extend2 = extend2;
    }
}
