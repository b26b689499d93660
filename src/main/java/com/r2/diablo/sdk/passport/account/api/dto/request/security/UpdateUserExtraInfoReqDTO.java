/*
 * Carries a request that updates a user's delivery details: a passport id plus ten receiver
 * fields. These cover name, phone, address text, division, province, city, area and street codes,
 * postal code and extra info. Every accessor copies the static $surgeonFlag into a local and asks
 * InstrumentAPI.support whether that hook handles the accessor's fixed key. If it does, the
 * accessor passes this, and the new value for setters, to surgeon$dispatch and casts the result.
 * Otherwise it reads or writes the field. The fields are independent, so setters may run in any
 * order, and fields start as null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 修改用户地址
 */
@Keep
public class UpdateUserExtraInfoReqDTO extends ClientBaseReqDTO {

    /**
     * Static, so one hook object serves every instance of this class.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Serialization identity; changing it breaks reading of instances serialized with the old
     * value.
     */
    private static final long serialVersionUID = 1235720518860706660L;

    /**
     * Boxed Long, so an unset id is null rather than 0, and a caller unboxing it to long gets a
     * NullPointerException.
     */
    private Long passportId;

    //    收件人姓名
    private String receiverName;

    //    收件人电话
    private String receiverNumber;

    //    收件人地址
    private String receiverAddressDetail;

    //    区域编号
    private String receiverDivisionId;

    //    省编号
    private String receiverProvince;

    //    市编号
    private String receiverCity;

    //    区编号
    private String receiverArea;

    //    街道编号
    private String receiverStreet;

    //    收件人邮政编码
    private String receiverPostNumber;

    //    收件人额外信息
    private String receiverExtraInfo;

    public Long getPassportId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-274183826")) {
            // The hook result is cast to Long; a different boxed number type such as Integer would
            // throw ClassCastException.
            return (Long) surgeon.surgeon$dispatch("-274183826", new Object[]{this});
        } else {
            return passportId;
        }
    }

    public String getReceiverAddressDetail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-704182464")) {
            return (String) surgeon.surgeon$dispatch("-704182464", new Object[]{this});
        } else {
            // Nothing trims or validates the address text, so blank strings pass through
            // unchanged.
            return receiverAddressDetail;
        }
    }

    public String getReceiverArea() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2038466744")) {
            return (String) surgeon.surgeon$dispatch("-2038466744", new Object[]{this});
        } else {
            return receiverArea;
        }
    }

    public String getReceiverCity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-219077338")) {
            return (String) surgeon.surgeon$dispatch("-219077338", new Object[]{this});
        } else {
            return receiverCity;
        }
    }

    public String getReceiverDivisionId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1027242467")) {
            return (String) surgeon.surgeon$dispatch("1027242467", new Object[]{this});
        } else {
            // Region codes are held as strings, so leading zeros survive and no numeric range is
            // enforced.
            return receiverDivisionId;
        }
    }

    public String getReceiverExtraInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1726047289")) {
            return (String) surgeon.surgeon$dispatch("1726047289", new Object[]{this});
        } else {
            // Extra info is opaque text; this class gives it no structure.
            return receiverExtraInfo;
        }
    }

    public String getReceiverName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-874891706")) {
            return (String) surgeon.surgeon$dispatch("-874891706", new Object[]{this});
        } else {
            return receiverName;
        }
    }

    public String getReceiverNumber() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "431239172")) {
            return (String) surgeon.surgeon$dispatch("431239172", new Object[]{this});
        } else {
            return receiverNumber;
        }
    }

    public String getReceiverPostNumber() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1011047228")) {
            return (String) surgeon.surgeon$dispatch("-1011047228", new Object[]{this});
        } else {
            // The postal code is kept as a String, so leading zeros are not lost.
            return receiverPostNumber;
        }
    }

    public String getReceiverProvince() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2023953813")) {
            return (String) surgeon.surgeon$dispatch("-2023953813", new Object[]{this});
        } else {
            return receiverProvince;
        }
    }

    public String getReceiverStreet() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2104425538")) {
            return (String) surgeon.surgeon$dispatch("-2104425538", new Object[]{this});
        } else {
            return receiverStreet;
        }
    }

    public void setPassportId(Long passportId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1500180858")) {
            // On the hook path this method leaves the field untouched; whatever the hook does with
            // the argument decides the stored value.
            surgeon.surgeon$dispatch("1500180858", new Object[]{this, passportId});
        } else {
            // A null id is accepted and stored.
            this.passportId = passportId;
        }
    }

    public void setReceiverAddressDetail(String receiverAddressDetail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-819754698")) {
            surgeon.surgeon$dispatch("-819754698", new Object[]{this, receiverAddressDetail});
        } else {
            // Each setter replaces the previous value; passing null clears the field on the direct
            // path.
            this.receiverAddressDetail = receiverAddressDetail;
        }
    }

    public void setReceiverArea(String receiverArea) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1629921430")) {
            surgeon.surgeon$dispatch("1629921430", new Object[]{this, receiverArea});
        } else {
            this.receiverArea = receiverArea;
        }
    }

    public void setReceiverCity(String receiverCity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2098549128")) {
            surgeon.surgeon$dispatch("-2098549128", new Object[]{this, receiverCity});
        } else {
            this.receiverCity = receiverCity;
        }
    }

    public void setReceiverDivisionId(String receiverDivisionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1737738843")) {
            surgeon.surgeon$dispatch("1737738843", new Object[]{this, receiverDivisionId});
        } else {
            this.receiverDivisionId = receiverDivisionId;
        }
    }

    public void setReceiverExtraInfo(String receiverExtraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1316114083")) {
            surgeon.surgeon$dispatch("-1316114083", new Object[]{this, receiverExtraInfo});
        } else {
            this.receiverExtraInfo = receiverExtraInfo;
        }
    }

    public void setReceiverName(String receiverName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-953958056")) {
            surgeon.surgeon$dispatch("-953958056", new Object[]{this, receiverName});
        } else {
            this.receiverName = receiverName;
        }
    }

    public void setReceiverNumber(String receiverNumber) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1366405722")) {
            surgeon.surgeon$dispatch("1366405722", new Object[]{this, receiverNumber});
        } else {
            // The phone number is not normalised; whatever format the caller uses is what the
            // request carries.
            this.receiverNumber = receiverNumber;
        }
    }

    public void setReceiverPostNumber(String receiverPostNumber) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1319699558")) {
            surgeon.surgeon$dispatch("-1319699558", new Object[]{this, receiverPostNumber});
        } else {
            this.receiverPostNumber = receiverPostNumber;
        }
    }

    public void setReceiverProvince(String receiverProvince) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "510146515")) {
            surgeon.surgeon$dispatch("510146515", new Object[]{this, receiverProvince});
        } else {
            // Province, city, area and street codes are set independently; nothing here checks
            // that they belong to one another or to receiverDivisionId.
            this.receiverProvince = receiverProvince;
        }
    }

    public void setReceiverStreet(String receiverStreet) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70211040")) {
            surgeon.surgeon$dispatch("70211040", new Object[]{this, receiverStreet});
        } else {
            // Like the other setters, this one returns nothing from the hook path, so any value
            // surgeon$dispatch returns is dropped.
            this.receiverStreet = receiverStreet;
        }
    }
}
