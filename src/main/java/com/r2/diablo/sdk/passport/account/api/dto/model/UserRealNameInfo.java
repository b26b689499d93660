/*
 * Holds a user's real-name verification result as a serializable bean. The Boolean and Integer
 * fields are boxed, so each can be null when no value was set. The two check methods turn those
 * nullable flags into plain true or false answers, treating null as not verified.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 用户实名信息
 *
 */
@Keep
public class UserRealNameInfo implements Serializable {

    private static final long serialVersionUID = -1L;

    /**
     * Boxed types let a missing value stay null instead of defaulting to 0 or false, so callers of
     * the getters must handle null before unboxing.
     */
    private Integer age;
    private String fullName;
    private String idNumber;
    private Integer idType;
    private Boolean realPerson;
    private Boolean status;
    private Boolean adult;

    /**
     * This returns true only when status is set and true; null becomes false rather than throwing
     * on unboxing.
     */
    public boolean checkIdNumberRealName() {
        return status != null && status;
    }

    /**
     * Both flags must be set and true. For example, status true with realPerson null gives false,
     * and status null gives false whatever realPerson holds.
     */
    public boolean checkRealPerson() {
        if (status == null || !status) {
            return false;
        }
        if (realPerson == null || !realPerson) {
            return false;
        }

        return true;
    }

    public Boolean getAdult() {
        return adult;
    }

    public Integer getAge() {
        return age;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public Integer getIdType() {
        return idType;
    }

    public Boolean getRealPerson() {
        return realPerson;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setAdult(Boolean adult) {
        this.adult = adult;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(Integer idType) {
        this.idType = idType;
    }

    public void setRealPerson(Boolean realPerson) {
        this.realPerson = realPerson;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
