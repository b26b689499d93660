/*
 * Holds the business scene part of a request: a business id, a scene label and an app key, each a
 * plain string with a getter and setter. BaseUserRequestDTO.build() sets sceneId to "APP" and
 * takes bizId and appKey from Env. Each accessor hands its call to $surgeonFlag.surgeon$dispatch
 * when InstrumentAPI.support accepts its string id, otherwise it reads or writes the field.
 */
package cn.selberix.ieu.member.service;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

/**
 * 业务场景信息
 */
public class BizSceneDTO implements Serializable {
    /**
     * Changing this value breaks reading of instances serialized with the current one.
     */
    private static final long serialVersionUID = 1815249274846841277L;
    private static transient ISurgeon $surgeonFlag = null;
    /**
     * 业务ID
     */
    private String bizId;

    /**
     * 业务场景 例如：APP（APP端），PC（H5端）
     */
    private String sceneId;

    /**
     * topApp权限标识
     */
    private String appKey;

    /**
     * @return the appKey
     */
    public String getAppKey() {
        // Null until set; from build() it equals the client deviceKey, both coming from Env
        // mTopAppKey.
        if (InstrumentAPI.support($surgeonFlag, "1282493080")) {
            return (String) $surgeonFlag.surgeon$dispatch("1282493080", new Object[]{this});
        }
        return appKey;
    }

    /**
     * @return the bizId
     */
    public String getBizId() {
        if (InstrumentAPI.support($surgeonFlag, "1807658794")) {
            return (String) $surgeonFlag.surgeon$dispatch("1807658794", new Object[]{this});
        }
        return bizId;
    }

    /**
     * @return the sceneId
     */
    public String getSceneId() {
        if (InstrumentAPI.support($surgeonFlag, "401476003")) {
            return (String) $surgeonFlag.surgeon$dispatch("401476003", new Object[]{this});
        }
        return sceneId;
    }

    /**
     * @param appKey the appKey to set
     */
    public void setAppKey(String appKey) {
        if (InstrumentAPI.support($surgeonFlag, "-292512186")) {
            $surgeonFlag.surgeon$dispatch("-292512186", new Object[]{this, appKey});
            return;
        }
        this.appKey = appKey;
    }

    /**
     * @param bizId the bizId to set
     */
    public void setBizId(String bizId) {
        // Stored as passed, with no null or emptiness check.
        if (InstrumentAPI.support($surgeonFlag, "-1600751988")) {
            $surgeonFlag.surgeon$dispatch("-1600751988", new Object[]{this, bizId});
            return;
        }
        this.bizId = bizId;
    }

    /**
     * @param sceneId the sceneId to set
     */
    public void setSceneId(String sceneId) {
        // Any string is accepted; nothing here checks it against the scene labels listed on the
        // field.
        if (InstrumentAPI.support($surgeonFlag, "-2055399373")) {
            $surgeonFlag.surgeon$dispatch("-2055399373", new Object[]{this, sceneId});
            return;
        }
        this.sceneId = sceneId;
    }
}
