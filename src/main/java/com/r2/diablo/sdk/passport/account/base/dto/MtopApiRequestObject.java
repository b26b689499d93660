/*
 * Wraps a ClientBaseReqDTO as an MTOP request payload, stamping it with a request id and filling
 * any blank device, user and scene fields from the AccountApiAdapter singleton. Both constructors
 * and setRequestDTO run fillPublicInfo, so fields the caller already set are kept and only null
 * ones are filled. setBizId, setGameId and setSceneCode then edit the DTO's ClientScene in place,
 * creating an empty one first if there is none. VERSION, NEED_ECODE and NEED_SESSION are
 * per-object values defaulting to "1.0", false and false. Every method first asks
 * InstrumentAPI.support whether $surgeonFlag takes the call; if so it forwards to surgeon$dispatch
 * and skips its own body.
 */
package com.r2.diablo.sdk.passport.account.base.dto;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.AccountApiAdapter;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.util.UUID;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop接口请求对象需要实现IMTOPDataObject接口
 */
@Keep
public class MtopApiRequestObject<T extends ClientBaseReqDTO> implements IMTOPDataObject {
    // 热修复分发入口
    private static transient ISurgeon $surgeonFlag;
    //接口版本号
    private String VERSION = "1.0";
    //是否同时传ecode
    private boolean NEED_ECODE = false;
    //是否同时传sessionId
    private boolean NEED_SESSION = false;

    /**
     * The caller's DTO is held and mutated directly: the request id and client fields are written
     * into that same object, so the caller sees the changes.
     */
    private T requestDTO;

    /**
     * Must not be given null, since setRequestId is called on the DTO straight away; the id comes
     * from generateRequestId.
     */
    public MtopApiRequestObject(T requestDTO){
        this.requestDTO = requestDTO;
        requestDTO.setRequestId(generateRequestId());
        fillPublicInfo();
    }

    /**
     * Uses the given id exactly as passed, with no null or format check, instead of generating
     * one.
     */
    public MtopApiRequestObject(T requestDTO, String requestId){
        this.requestDTO = requestDTO;
        requestDTO.setRequestId(requestId);
        fillPublicInfo();
    }

    /**
     * Only null fields are filled, so repeated calls keep earlier values. The scene is built as a
     * new ClientScene with appCode, bizId, sceneCode and gameId copied one by one, so later scene
     * setters on this request change only this copy. Device and user are set to whatever the
     * adapter returns.
     */
    private void fillPublicInfo(){
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1561663335")){
            surgeon.surgeon$dispatch("1561663335", new Object[]{this});
            return;
        }
        if(requestDTO.getClientDevice() == null){
            requestDTO.setClientDevice(AccountApiAdapter.getInstance().getClientDevice2());
        }
        if(requestDTO.getClientUser() == null){
            requestDTO.setClientUser(AccountApiAdapter.getInstance().getClientUser2());
        }
        if(requestDTO.getClientScene() == null) {
            ClientScene clientScene = new ClientScene();
            clientScene.setAppCode(AccountApiAdapter.getInstance().getClientScene2().getAppCode());
            clientScene.setBizId(AccountApiAdapter.getInstance().getClientScene2().getBizId());
            clientScene.setSceneCode(AccountApiAdapter.getInstance().getClientScene2().getSceneCode());
            clientScene.setGameId(AccountApiAdapter.getInstance().getClientScene2().getGameId());
            requestDTO.setClientScene(clientScene);
        }
    }

    public void setBizId(String bizId) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-574395393")){
            surgeon.surgeon$dispatch("-574395393", new Object[]{this, bizId});
            return;
        }
        // Creating an empty scene keeps the write below from hitting null; in that case every
        // other scene field stays null.
        if(requestDTO.getClientScene() == null) {
            ClientScene clientScene = new ClientScene();
            requestDTO.setClientScene(clientScene);
        }
        requestDTO.getClientScene().setBizId(bizId);
    }

    public void setGameId(String gameId) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "2019518052")){
            surgeon.surgeon$dispatch("2019518052", new Object[]{this, gameId});
            return;
        }
        if(requestDTO.getClientScene() == null) {
            ClientScene clientScene = new ClientScene();
            requestDTO.setClientScene(clientScene);
        }
        requestDTO.getClientScene().setGameId(gameId);
    }

    /**
     * Refills the blank client fields of the new DTO but does not assign a request id, so it keeps
     * whatever id it already carries.
     */
    public void setRequestDTO(T requestDTO) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1523925661")){
            surgeon.surgeon$dispatch("-1523925661", new Object[]{this, requestDTO});
            return;
        }
        this.requestDTO = requestDTO;
        fillPublicInfo();
    }

    public void setSceneCode(String sceneCode) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1815268652")){
            surgeon.surgeon$dispatch("-1815268652", new Object[]{this, sceneCode});
            return;
        }
        if(requestDTO.getClientScene() == null) {
            ClientScene clientScene = new ClientScene();
            requestDTO.setClientScene(clientScene);
        }
        requestDTO.getClientScene().setSceneCode(sceneCode);
    }

    /**
     * 生成请求ID
     */
    public static String generateRequestId(){
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1337424940")){
            return (String) surgeon.surgeon$dispatch("1337424940", new Object[0]);
        }
        // A random UUID's 36-character form (8-4-4-4-12 groups) loses its four hyphens, leaving 32
        // lowercase hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @SuppressWarnings("unchecked")
    public T getRequestDTO() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1425904275")){
            return (T) surgeon.surgeon$dispatch("-1425904275", new Object[]{this});
        }
        return requestDTO;
    }

    /**
     * Stays "1.0" unless setVERSION replaces it; the setter accepts any value, including null.
     */
    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-2052328927")){
            return (String) surgeon.surgeon$dispatch("-2052328927", new Object[]{this});
        }
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "800243954")){
            return (Boolean) surgeon.surgeon$dispatch("800243954", new Object[]{this});
        }
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1419679982")){
            return (Boolean) surgeon.surgeon$dispatch("1419679982", new Object[]{this});
        }
        return NEED_SESSION;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-656954378")){
            surgeon.surgeon$dispatch("-656954378", new Object[]{this, NEED_ECODE});
            return;
        }
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1955528838")){
            surgeon.surgeon$dispatch("-1955528838", new Object[]{this, NEED_SESSION});
            return;
        }
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setVERSION(String VERSION) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-813940875")){
            surgeon.surgeon$dispatch("-813940875", new Object[]{this, VERSION});
            return;
        }
        this.VERSION = VERSION;
    }
}
