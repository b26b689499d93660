/*
 * Carries a new nickname in a client request on top of the fields ClientBaseReqDTO supplies; @Keep
 * stops code shrinking from removing or renaming the class.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class UpdateUserNicknameReqDTO extends ClientBaseReqDTO {

    private static final long serialVersionUID = -6290313638515573678L;

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
