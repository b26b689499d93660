/*
 * Carries one member's appUid, nick and role, with role mapped through @JSONField. Equality and
 * hashing use appUid alone, so hash-based collections treat two params with the same appUid as
 * one, whatever their nick or role. Each method defers to the static ISurgeon hook when
 * InstrumentAPI reports that it claims the method's key.
 */
package cn.gardero.im.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

@Keep
public class MemberParam {
    private static transient ISurgeon $surgeonFlag;
    public String appUid;
    public String nick;
    @JSONField(name = "role")
    public int role;

    public MemberParam() {
    }

    /**
     * Leaves role at 0.
     */
    public MemberParam(String appUid, String nick) {
        this.appUid = appUid;
        this.nick = nick;
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "998478373")) {
            return (Boolean) surgeon.surgeon$dispatch("998478373", new Object[]{this, o});
        }
        // Objects.equals makes two params whose appUid is null equal, and the getClass test
        // rejects subclasses.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberParam that = (MemberParam) o;
        return Objects.equals(appUid, that.appUid);
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1945792476")) {
            return (Integer) surgeon.surgeon$dispatch("1945792476", new Object[]{this});
        }
        // Hashes only appUid, matching equals so that equal params land in the same bucket.
        return Objects.hash(appUid);
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1999734696")) {
            return (String) surgeon.surgeon$dispatch("1999734696", new Object[]{this});
        }
        // Prints all three fields, including nick and role, which equals ignores.
        return "MemberParam{" +
                "appUid='" + appUid + '\'' +
                ", nick='" + nick + '\'' +
                ", role=" + role +
                '}';
    }
}
