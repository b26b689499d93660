/*
 * Holds one forbid-access record as public fields: app id, user id, an integer type, a free time,
 * and create and modify times, all strings except the type. None of the fields are checked, and
 * toString renders them all as one debug line.
 */
package cn.gardero.im.core.entity.message.forbidAccess;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 禁言/封禁集合的对象类
 * cn.gardero.im.core.entity.message.forbidAccess
 */
public class ForbidAccessResponse {

    /**
     * Static hook shared by all instances. toString asks InstrumentAPI.support about it before
     * building its own text.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * app id
     */
    public String appId;

    /**
     * app unique user id
     */
    public String appUid;

    /**
     * forbid access type
     */
    public int forbidAccessType;

    /**
     * free time
     */
    public String freeTime;

    /**
     * create time
     */
    public String ctime;

    /**
     * modify time
     */
    public String mtime;

    @Override
    public String toString() {
        // When the hook accepts this method's id, the text returned by surgeon$dispatch replaces
        // everything built below.
        if (InstrumentAPI.support($surgeonFlag, "1960287782")) {
            return (String) $surgeonFlag.surgeon$dispatch("1960287782", new Object[]{this});
        }
        // Produces text such as ForbidAccessResponse{appId='a', appUid='u', forbidAccessType=1,
        // freeTime='null', ctime='c', mtime='m'}. A null string field prints as null inside the
        // quotes. The 128 is only the starting capacity, and the builder grows past it when
        // needed.
        final StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("ForbidAccessResponse");
        stringBuilder.append("{");
        stringBuilder.append("appId='").append(appId).append('\'');
        final String endChar = ", ";
        stringBuilder.append(endChar).append("appUid='").append(appUid).append('\'');
        stringBuilder.append(endChar).append("forbidAccessType=")
            .append(forbidAccessType);
        stringBuilder.append(endChar).append("freeTime='").append(freeTime)
            .append('\'');
        stringBuilder.append(endChar).append("ctime='").append(ctime).append('\'');
        stringBuilder.append(endChar).append("mtime='").append(mtime).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

}
