/*
 * Holds the fields shared by RNRP request bodies as plain get/set pairs: nothing is checked or
 * copied, so null stays null and objects passed to a setter are kept by reference.
 */
package cn.selberix.ieu.rnrp.mtop;

import cn.selberix.ieu.member.service.BizSceneDTO;

import java.io.Serializable;

/**
 * The common part of an RNRP request body: request id, business scene, client and user info.
 */
public class BaseUserRequestDTO implements Serializable {
    /**
     * Fixed so serialized copies still match after the class changes; a different value makes
     * objects serialized with the old one fail to load.
     */
    private static final long serialVersionUID = 1500094591813801543L;

    private String requestId;
    /**
     * Because this class is Serializable, serializing it also needs each non-null nested DTO to be
     * serializable, or writing it fails.
     */
    private BizSceneDTO bizSceneDTO;
    private ClientInfoDTO clientInfoDTO;
    private UserInfoDTO userInfoDTO;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public BizSceneDTO getBizSceneDTO() {
        return bizSceneDTO;
    }

    public void setBizSceneDTO(BizSceneDTO bizSceneDTO) {
        this.bizSceneDTO = bizSceneDTO;
    }

    public ClientInfoDTO getClientInfoDTO() {
        return clientInfoDTO;
    }

    public void setClientInfoDTO(ClientInfoDTO clientInfoDTO) {
        this.clientInfoDTO = clientInfoDTO;
    }

    public UserInfoDTO getUserInfoDTO() {
        return userInfoDTO;
    }

    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        this.userInfoDTO = userInfoDTO;
    }
}
