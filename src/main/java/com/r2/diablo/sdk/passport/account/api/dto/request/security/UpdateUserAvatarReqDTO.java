/*
 * Holds the avatar value for an update-avatar request, on top of ClientBaseReqDTO. Its getter and
 * setter go to the static $surgeonFlag hook when InstrumentAPI.support accepts their key;
 * otherwise they access avatar directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 修改用户头像接口请求类
 */
@Keep
public class UpdateUserAvatarReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -6514859134227793370L;

    /** 用户头像 */
    private String avatar;

    public String getAvatar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-836322284")) {
            return (String) surgeon.surgeon$dispatch("-836322284", new Object[]{this});
        } else {
            return avatar;
        }
    }

    public void setAvatar(String avatar) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1551279030")) {
            surgeon.surgeon$dispatch("-1551279030", new Object[]{this, avatar});
        } else {
            // Stored as the raw string given, whether null or empty; nothing here checks its form.
            this.avatar = avatar;
        }
    }
}
