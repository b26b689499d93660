/*
 * Collects named request parameters through a builder and freezes them into an immutable,
 * insertion-ordered snapshot. The snapshot's JSON string is the request body, and its hash is the
 * cache key. Any of the four factories gives a fresh empty builder. Every adder ends in put(key,
 * value) or put(Map), so calls can chain in any order before build(). Because the body follows
 * insertion order, the same parameters added in a different order give a different body and
 * usually a different cache key.
 */
package request;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one mtop call, in the order they were added. The body sent to the server is
 * their JSON object; a cacheable call keys its cache entry on that body.
 */
public final class RequestParams2 {

    /**
     * Iteration order here is the order keys were first added, and it fixes the JSON key order
     * that getBody and getCacheKey depend on.
     */
    private final Map<String, Object> params;

    private RequestParams2(Map<String, Object> params) {
        // The copy detaches the instance from its builder. For example, put("a",1), build(), then
        // put("b",2), build() gives one instance with {a} and a second with {a,b}.
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    /**
     * This and the three factories below each return a new, empty builder that shares no state
     * with any other.
     */
    public static MtopRequestBuilder builder() {
        return new MtopRequestBuilder();
    }

    public static MtopRequestBuilder createBuilder() {
        return new MtopRequestBuilder();
    }

    public static MtopRequestBuilder newBuilder() {
        return new MtopRequestBuilder();
    }

    public static MtopRequestBuilder create() {
        return new MtopRequestBuilder();
    }

    /** The parameters as the JSON object string that becomes the request's data. */
    public String getBody() {
        // The body is serialized again on each call, in map order. For example,
        // put("page",1).put("size",20) gives {"page":1,"size":20}. By default fastjson leaves out
        // map entries whose value is null, so put(key, null) adds no key to the body.
        return JSON.toJSONString(params);
    }

    /** A key that differs between calls whose parameters differ. */
    public int getCacheKey() {
        // Uses String.hashCode of the freshly serialized body. Equal bodies always give equal
        // keys, while {"a":1,"b":2} and {"b":2,"a":1} are different strings.
        return getBody().hashCode();
    }

    public String toLogString() {
        return getBody();
    }

    public String paramsString() {
        return getBody();
    }

    public String describe() {
        // A body of {"id":7} gives RequestParams2{"id":7}.
        return "RequestParams2" + getBody();
    }

    @Override
    public String toString() {
        return describe();
    }

    /** Collects the parameters; every adder returns the builder so calls chain. */
    public static final class MtopRequestBuilder {

        /**
         * This map is the only state the builder has. It stays mutable after build(), so further
         * adds affect only later builds.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        public MtopRequestBuilder put(String key, Object value) {
            // Putting a key that is already present replaces its value but keeps the key's first
            // position. For example, put("a",1).put("b",2).put("a",3) serializes as {"a":3,"b":2}.
            params.put(key, value);
            return this;
        }

        public MtopRequestBuilder put(Map<String, ?> values) {
            // A null map is skipped and an empty one adds nothing. Entries are copied in the
            // source map's iteration order, and any existing keys are overwritten.
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        public MtopRequestBuilder putAll(Map<String, ?> values) {
            return put(values);
        }

        public MtopRequestBuilder params(Map<String, ?> values) {
            return put(values);
        }

        public MtopRequestBuilder queryParams(Map<String, ?> values) {
            return put(values);
        }

        public MtopRequestBuilder param(String key, Object value) {
            return put(key, value);
        }

        public MtopRequestBuilder add(String key, Object value) {
            return put(key, value);
        }

        public MtopRequestBuilder addParam(String key, Object value) {
            return put(key, value);
        }

        public MtopRequestBuilder putValue(String key, Object value) {
            return put(key, value);
        }

        public MtopRequestBuilder putField(String key, Object value) {
            return put(key, value);
        }

        public MtopRequestBuilder addField(String key, Object value) {
            return put(key, value);
        }

        public MtopRequestBuilder putObject(String key, Object value) {
            return put(key, value);
        }

        public MtopRequestBuilder putString(String key, Object value) {
            // The value is stored as text, so putString("n",5) writes "n":"5", while put("n",5)
            // writes "n":5. A null value stays null.
            return put(key, value == null ? null : String.valueOf(value));
        }

        public MtopRequestBuilder stringParam(String key, Object value) {
            return putString(key, value);
        }

        public MtopRequestBuilder addString(String key, Object value) {
            return putString(key, value);
        }

        public MtopRequestBuilder putInt(String key, Integer value) {
            return put(key, value);
        }

        public MtopRequestBuilder addInt(String key, Integer value) {
            return put(key, value);
        }

        public MtopRequestBuilder addIntField(String key, Integer value) {
            return put(key, value);
        }

        public MtopRequestBuilder putLong(String key, Long value) {
            return put(key, value);
        }

        public MtopRequestBuilder addLong(String key, Long value) {
            return put(key, value);
        }

        public MtopRequestBuilder addLongField(String key, Long value) {
            return put(key, value);
        }

        public MtopRequestBuilder boolParam(String key, Boolean value) {
            return put(key, value);
        }

        public MtopRequestBuilder putBoolean(String key, Boolean value) {
            return put(key, value);
        }

        public MtopRequestBuilder addBooleanField(String key, Boolean value) {
            return put(key, value);
        }

        public MtopRequestBuilder putList(String key, List<?> value) {
            // The list is copied shallowly at this call, so later changes to the caller's list do
            // not reach the body, though changes to its elements still can.
            return put(key, value == null ? null : new ArrayList<>(value));
        }

        public MtopRequestBuilder addList(String key, List<?> value) {
            return putList(key, value);
        }

        public RequestParams2 build() {
            // The builder can keep building: each call snapshots the current parameters into a
            // new, independent instance.
            return new RequestParams2(params);
        }
    }
}
