/*
 * Describes a request for a presigned URL: target bucket and key, an expiration value, an HTTP
 * method, extra headers, content type, content MD5 and user data. The shorter constructors chain
 * into the four-argument one, filling in defaults, and the getters expose the stored values. Each
 * getter and the expiration setter first ask InstrumentAPI.support whether the static $surgeonFlag
 * handler takes that method's id. If so, they return or apply what surgeon$dispatch yields instead
 * of touching the field.
 */
package com.r2.diablo.arch.component.oss.sdk.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.oss.sdk.common.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class PresignedUrlRequest {
    private static transient ISurgeon $surgeonFlag;

    private String bucketName;

    private String key;

    private long expiration;

    private HttpMethod method;

    /**
     * Starts as an empty map, so getHeaders has a map to hand back even when no header was ever
     * added.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    private String contentType;

    private String contentMd5;

    private String userData;

    /**
     * Worked chain: new PresignedUrlRequest("b", "k") calls the three-argument form with
     * expiration 3600, which calls the four-argument form with HttpMethod.GET.
     */
    public PresignedUrlRequest(String bucketName, String key) {
        this(bucketName, key, 3600L);
    }

    public PresignedUrlRequest(String bucketName, String key, long expiration) {
        this(bucketName, key, expiration, HttpMethod.GET);
    }

    /**
     * Arguments are assigned without checks, so a null bucket, key or method is kept as is.
     * Constructors do not consult the surgeon handler.
     */
    public PresignedUrlRequest(String bucketName, String key, long expiration, HttpMethod method) {
        this.bucketName = bucketName;
        this.key = key;
        this.expiration = expiration;
        this.method = method;
    }

    public String getBucketName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1420253272")) {
            return (String) surgeon.surgeon$dispatch("1420253272", new Object[]{this});
        }
        return bucketName;
    }

    public String getUserData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1433015080")) {
            return (String) surgeon.surgeon$dispatch("1433015080", new Object[]{this});
        }
        return userData;
    }

    public String getContentMd5() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-15811290")) {
            return (String) surgeon.surgeon$dispatch("-15811290", new Object[]{this});
        }
        return contentMd5;
    }

    public long getExpiration() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1843277794")) {
            // The dispatched Object is cast to Long and unboxed, so a null result would throw
            // NullPointerException here.
            return (Long) surgeon.surgeon$dispatch("1843277794", new Object[]{this});
        }
        return expiration;
    }

    public String getKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1816784334")) {
            return (String) surgeon.surgeon$dispatch("-1816784334", new Object[]{this});
        }
        return key;
    }

    public HttpMethod getMethod() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1972059063")) {
            return (HttpMethod) surgeon.surgeon$dispatch("1972059063", new Object[]{this});
        }
        return method;
    }

    public String getContentType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "730981954")) {
            return (String) surgeon.surgeon$dispatch("730981954", new Object[]{this});
        }
        return contentType;
    }

    public Map<String, String> getHeaders() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-727188783")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("-727188783", new Object[]{this});
        }
        // Returns the request's own map rather than a copy, so callers that add entries change
        // this request's headers.
        return headers;
    }

    public void setExpiration(long expiration) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "366914722")) {
            surgeon.surgeon$dispatch("366914722", new Object[]{this, expiration});
            return;
        }
        this.expiration = expiration;
    }
}
