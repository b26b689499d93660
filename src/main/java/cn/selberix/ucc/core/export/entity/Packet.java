/*
 * A message unit carrying a type ("req", "resp" or "data"), a topic, a payload, a session id and
 * an id. The id comes from a process-wide counter seeded with the elapsed time since boot.
 * Instances come from a CallbackHolder pool: the obtain* factories take a blank Packet and fill it
 * through init, recycle clears it, and finalize passes it back to the pool. Equality and hashing
 * depend only on the id, so the SUCCESS and ERROR constants differ only by their ids. Packets can
 * also be written to and rebuilt from a Parcel.
 */
package cn.selberix.ucc.core.export.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import pool.CallbackHolder;
import pool.Generator;
import pool.Recyclable;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class Packet implements Recyclable, Parcelable {

    /**
     * getAndIncrement is atomic, so Packets created on different threads get distinct ids.
     */
    private final static AtomicLong index = new AtomicLong(SystemClock.elapsedRealtime());

    /**
     * 成功包
     */
    public static final Packet SUCCESS = new Packet("resp", "", null, null);

    /**
     * 失败包
     */
    public final static Packet ERROR = new Packet("resp", "", null, null);

    /**
     * The generator makes a blank Packet with the private no-argument constructor, which the
     * obtain* methods then fill through init.
     */
    private final static CallbackHolder<Packet> packetObjectPool = new CallbackHolder<>(16, new Generator<Packet>() {
        @Override
        public Packet generate() {
            return new Packet();
        }
    });

    private byte[] bytes;

    /**
     * 主题
     */
    private String topic = "";

    /**
     * A cached hashCode, where 0 means not yet computed. An id that hashes to 0 is simply
     * recomputed each time.
     */
    private int hash = 0;

    /**
     * 事件ID
     */
    private long id;

    /**
     * 事件类型
     */
    private String type = "data";

    private String sessionId = "";

    /**
     * Reads must follow exactly the order that writeToParcel writes: hash, id, sessionId, topic,
     * bytes, type.
     */
    protected Packet(Parcel in) {
        hash = in.readInt();
        id = in.readLong();
        sessionId = in.readString();
        topic = in.readString();
        bytes = in.createByteArray();
        type = in.readString();
    }

    private Packet() {
    }

    private Packet init(String type, String topic, byte[] bytes, String sessionId) {
        // Each fill draws a new id, so a reused Packet never keeps its previous id.
        this.id = index.getAndIncrement();
        this.topic = topic;
        this.bytes = bytes;
        this.type = type;
        this.sessionId = sessionId;
        return this;
    }

    private Packet(String type, String topic, byte[] bytes, String sessionId) {
        this.id = index.getAndIncrement();
        this.topic = topic;
        this.bytes = bytes;
        this.type = type;
        this.sessionId = sessionId;
    }

    /**
     * 获取事件ID
     */
    public long getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * 主题
     */
    public String getTopic() {
        return topic;
    }

    public String getType() {
        return type;
    }

    public static Packet obtainReq(final String topic, final byte[] bytes) {
        // A request gets a freshly generated session id.
        return packetObjectPool.obtain().init("req", topic, bytes, session.SessionIdGenerator.generate());
    }

    public static Packet obtainRsp(final String topic, final String sessionId, final int code, final String responseBody) {
        // Throws when either the topic or the sessionId is empty. Returns null if the JSON cannot
        // be built.
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(sessionId)) {
            throw new IllegalArgumentException("must pass topic and sessionId");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // For example, code 0 and body "ok" give the payload {"code":0,"msg":"ok"}, encoded in the
        // default charset.
        return packetObjectPool.obtain().init("resp", topic, jsonObject.toString().getBytes(), sessionId);
    }

    public static Packet obtainData(final String topic, final byte[] bytes) {
        // Data packets carry an empty session id.
        return packetObjectPool.obtain().init("data", topic, bytes, "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || Packet.class != o.getClass()) return false;

        Packet packet = (Packet) o;

        // Only the id counts, so two packets with the same topic and payload but different ids are
        // unequal.
        if (id != packet.id) return false;

        return true;
    }

    @Override
    public void recycle() {
        // Clears the id to 0 and the type to "" (not "data"). The cached hash is left as it is.
        this.id = 0;
        this.topic = "";
        this.bytes = null;
        this.type = "";
        this.sessionId = "";
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs when the garbage collector finalizes this object, handing it to the pool's release.
        packetObjectPool.release(this);
    }

    @Override
    public int hashCode() {
        if (this.hash == 0) {
            // Folds the 64-bit id into an int. For example, id 0x0000000100000002 gives 1 ^ 2 = 3.
            this.hash = (int) (id ^ (id >>> 32));
        }
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the Packet(Parcel) constructor field for field.
        dest.writeInt(hash);

        dest.writeLong(id);

        dest.writeString(sessionId);

        dest.writeString(topic);

        dest.writeByteArray(bytes);

        dest.writeString(type);
    }

    public static final Creator<Packet> CREATOR = new Creator<Packet>() {
        @Override
        public Packet createFromParcel(Parcel in) {
            // Parcel-built packets are created directly and do not come from the pool.
            return new Packet(in);
        }

        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };

    @Override
    public String toString() {
        return "Packet{" +
                "id=" + id +
                ", sessionId='" + sessionId + '\'' +
                ", topic='" + topic + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
