/*
 * Parses the auth service's credential reply, a JSON object with "env", "credential" and "resList"
 * parts, into nested holders. The constructor reads the parts in that order. A JSONException at
 * any step is printed and stops parsing, so every part after it stays null. Credential's values
 * are exposed only through the StsCredential that getStsCredential builds, while Env2 exposes the
 * bucket, public endpoint and CDN domain.
 */
package com.r2.diablo.arch.component.oss.client.sts;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import credential.StsCredential;

public class ServAuth {

    private static transient ISurgeon $surgeonFlag;

    private Env2 env;
    private Credential credential;
    private List<String> resList;

    /**
     * getJSONObject and getJSONArray throw when a key is absent. For example, a reply without
     * "resList" keeps env and credential but leaves resList null, and a reply without "env" leaves
     * all three null.
     */
    public ServAuth(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            env = new Env2(jsonObject.getJSONObject("env"));
            credential = new Credential(jsonObject.getJSONObject("credential"));
            JSONArray resListArray = jsonObject.getJSONArray("resList");
            int resListLen = resListArray.length();
            resList = new ArrayList<String>(resListLen);
            for (int i = 0; i < resListLen; i++) {
                resList.add(resListArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new StsCredential on each call from the parsed fields. It returns null when parsing
     * stopped before the credential part was read.
     */
    public StsCredential getStsCredential() {
        if (InstrumentAPI.support($surgeonFlag, "-92071509")) {
            return (StsCredential) $surgeonFlag.surgeon$dispatch("-92071509", new Object[]{this});
        }
        if (credential != null) {
            return new StsCredential(credential.accessKeyId, credential.accessKeySecret, credential.securityToken,
                    credential.expiration);
        }
        return null;
    }

    public Env2 getEnv() {
        if (InstrumentAPI.support($surgeonFlag, "907884079")) {
            return (Env2) $surgeonFlag.surgeon$dispatch("907884079", new Object[]{this});
        }
        return env;
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it are seen by this object.
     * It is null when parsing stopped before "resList".
     */
    public List<String> getResList() {
        if (InstrumentAPI.support($surgeonFlag, "-931863836")) {
            return (List) $surgeonFlag.surgeon$dispatch("-931863836", new Object[]{this});
        }
        return resList;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-944124991")) {
            return (String) $surgeonFlag.surgeon$dispatch("-944124991", new Object[]{this});
        }
        return "ServAuth{" +
                "env=" + env +
                ", credential=" + credential +
                ", resList=" + resList +
                '}';
    }

    /**
     * Target and host settings from the "env" part. optString turns a missing key into an empty
     * string, so none of these fields is ever null.
     */
    public static class Env2 {
        private static transient ISurgeon $surgeonFlag;

        /**
         * domain and endpoint have no getters and are only shown by toString.
         */
        private String domain;

        public String getCdnDomain() {
            if (InstrumentAPI.support($surgeonFlag, "1239769817")) {
                return (String) $surgeonFlag.surgeon$dispatch("1239769817", new Object[]{this});
            }
            return cdnDomain;
        }

        private String publicEndpoint;
        private String bucket;
        private String endpoint;
        private String cdnDomain;

        protected Env2(JSONObject env) {
            domain = env.optString("domain");
            publicEndpoint = env.optString("publicEndpoint");
            bucket = env.optString("bucket");
            endpoint = env.optString("endpoint");
            cdnDomain = env.optString("cdnDomain");
        }

        public String getPublicEndpoint() {
            if (InstrumentAPI.support($surgeonFlag, "-1024444468")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1024444468", new Object[]{this});
            }
            return publicEndpoint;
        }

        public String getBucket() {
            if (InstrumentAPI.support($surgeonFlag,
                    "524680088")) {
                return (String) $surgeonFlag.surgeon$dispatch("524680088", new Object[]{this});
            }
            return bucket;
        }

        @Override
        public String toString() {
            if (InstrumentAPI.support($surgeonFlag,
                    "518223786")) {
                return (String) $surgeonFlag.surgeon$dispatch("518223786", new Object[]{this});
            }
            return "Env{" +
                    "domain='" + domain + '\'' +
                    ", publicEndpoint='" + publicEndpoint + '\'' +
                    ", bucket='" + bucket + '\'' +
                    ", endpoint='" + endpoint + '\'' +
                    ", cdnDomain='" + cdnDomain + '\'' +
                    '}';
        }
    }

    /**
     * Parsed with optString like Env2, so absent values become empty strings. The class has no
     * getters; ServAuth.getStsCredential reads its fields directly.
     */
    public static class Credential {
        private static transient ISurgeon $surgeonFlag;

        private String securityToken;
        private String accessKeySecret;
        private String accessKeyId;
        private String expiration;

        protected Credential(JSONObject credential) {
            securityToken = credential.optString("securityToken");
            accessKeySecret = credential.optString("accessKeySecret");
            accessKeyId = credential.optString("accessKeyId");
            expiration = credential.optString("expiration");
        }

        @Override
        public String toString() {
            if (InstrumentAPI.support($surgeonFlag, "1590667722")) {
                return (String) $surgeonFlag.surgeon$dispatch("1590667722", new Object[]{this});
            }
            return "Credential{" +
                    "securityToken='" + securityToken + '\'' +
                    ", accessKeySecret='" + accessKeySecret + '\'' +
                    ", accessKeyId='" + accessKeyId + '\'' +
                    ", expiration='" + expiration + '\'' +
                    '}';
        }

    }
}
