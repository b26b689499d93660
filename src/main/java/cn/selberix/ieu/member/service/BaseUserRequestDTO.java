/*
 * Builds the request envelope that accompanies member service calls. It is one object holding
 * client device details, business scene details, optional user details and a per-request id.
 * build() fills the client and scene parts from the shared Env singleton and fixed strings, and
 * leaves the user part null for the caller to set. Every accessor first asks InstrumentAPI.support
 * whether its string id is handled for $surgeonFlag. If so, the call goes to surgeon$dispatch with
 * this and any argument, and the normal body is skipped.
 */
package cn.selberix.ieu.member.service;

import android.os.Build;

import cn.selberix.ieu.member.base.Env;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.UUID;

public class BaseUserRequestDTO implements Serializable {
    /**
     * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
     * All three nested DTO types also implement Serializable, so the whole object graph serializes
     * together.
     */
    private static final long serialVersionUID = 1500094591813801542L;
    /**
     * Static, so it is never part of the serialized form; each accessor passes it to
     * InstrumentAPI.support before doing its own work.
     */
    private static transient ISurgeon $surgeonFlag = null;

    private ClientInfoDTO clientInfoDTO;
    private BizSceneDTO bizSceneDTO;
    /**
     * build() does not fill this, so it stays null until setUserInfoDTO is called.
     */
    private UserInfoDTO userInfoDTO;
    private String requestId;

    /**
     * Each call reads Env.getInstance() at that moment, so the object captures Env's values as
     * they are at build time, and later changes to Env do not reach it.
     */
    public static BaseUserRequestDTO build() {
        if (InstrumentAPI.support($surgeonFlag, "1736171464")) {
            return (BaseUserRequestDTO) $surgeonFlag.surgeon$dispatch("1736171464", new Object[0]);
        }
        BaseUserRequestDTO baseUserRequestDTO = new BaseUserRequestDTO();

        baseUserRequestDTO.clientInfoDTO = new ClientInfoDTO();
        baseUserRequestDTO.clientInfoDTO.setDeviceId(Env.getInstance().utdId);
        baseUserRequestDTO.clientInfoDTO.setOs("Android");
        // SDK_INT is concatenated into a decimal string, so a device at API level 30 yields "30",
        // not a release name.
        baseUserRequestDTO.clientInfoDTO.setOsVer(Build.VERSION.SDK_INT + "");
        baseUserRequestDTO.clientInfoDTO.setDeviceAppName(Env.getInstance().appName);
        baseUserRequestDTO.clientInfoDTO.setDeviceKey(Env.getInstance().mTopAppKey);
        baseUserRequestDTO.clientInfoDTO.setSdkVer("1.1.0");
        // Device id and utdid are both taken from the same Env utdId value.
        baseUserRequestDTO.clientInfoDTO.setUtdid(Env.getInstance().utdId);

        // A fresh random UUID in its dashed 36-character text form, so each build() call gets its
        // own request id.
        baseUserRequestDTO.requestId = UUID.randomUUID().toString();

        baseUserRequestDTO.bizSceneDTO = new BizSceneDTO();
        baseUserRequestDTO.bizSceneDTO.setSceneId("APP");
        baseUserRequestDTO.bizSceneDTO.setBizId(Env.getInstance().bizId);
        // Uses the same Env mTopAppKey as the client deviceKey above, so both parts carry one
        // value.
        baseUserRequestDTO.bizSceneDTO.setAppKey(Env.getInstance().mTopAppKey);
        return baseUserRequestDTO;
    }

    /**
     * @return the bizSceneDTO
     */
    public BizSceneDTO getBizSceneDTO() {
        if (InstrumentAPI.support($surgeonFlag, "1601509176")) {
            return (BizSceneDTO) $surgeonFlag.surgeon$dispatch("1601509176", new Object[]{this});
        }
        return bizSceneDTO;
    }

    /**
     * @return the clientInfoDTO
     */
    public ClientInfoDTO getClientInfoDTO() {
        if (InstrumentAPI.support($surgeonFlag, "397376696")) {
            return (ClientInfoDTO) $surgeonFlag.surgeon$dispatch("397376696", new Object[]{this});
        }
        return clientInfoDTO;
    }

    /**
     * @return the requestId
     */
    public String getRequestId() {
        if (InstrumentAPI.support($surgeonFlag, "39702540")) {
            return (String) $surgeonFlag.surgeon$dispatch("39702540", new Object[]{this});
        }
        return requestId;
    }

    /**
     * @return the userInfoDTO
     */
    public UserInfoDTO getUserInfoDTO() {
        if (InstrumentAPI.support($surgeonFlag, "594174776")) {
            return (UserInfoDTO) $surgeonFlag.surgeon$dispatch("594174776", new Object[]{this});
        }
        return userInfoDTO;
    }

    /**
     * @param bizSceneDTO the bizSceneDTO to set
     */
    public void setBizSceneDTO(BizSceneDTO bizSceneDTO) {
        if (InstrumentAPI.support($surgeonFlag, "1320706590")) {
            $surgeonFlag.surgeon$dispatch("1320706590", new Object[]{this, bizSceneDTO});
            return;
        }
        this.bizSceneDTO = bizSceneDTO;
    }

    /**
     * @param clientInfoDTO the clientInfoDTO to set
     */
    public void setClientInfoDTO(ClientInfoDTO clientInfoDTO) {
        if (InstrumentAPI.support($surgeonFlag, "1115632030")) {
            $surgeonFlag.surgeon$dispatch("1115632030", new Object[]{this, clientInfoDTO});
            return;
        }
        this.clientInfoDTO = clientInfoDTO;
    }

    /**
     * @param requestId the requestId to set
     */
    public void setRequestId(String requestId) {
        if (InstrumentAPI.support($surgeonFlag, "-734426134")) {
            $surgeonFlag.surgeon$dispatch("-734426134", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }

    /**
     * @param userInfoDTO the userInfoDTO to set
     */
    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        if (InstrumentAPI.support($surgeonFlag, "1550143966")) {
            $surgeonFlag.surgeon$dispatch("1550143966", new Object[]{this, userInfoDTO});
            return;
        }
        this.userInfoDTO = userInfoDTO;
    }
}
