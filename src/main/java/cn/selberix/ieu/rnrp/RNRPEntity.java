/*
 * Plain mutable record of one person's identity check: name, ID number and type, age, pi, and
 * flags for adult, authing, realPerson and status. Every getter and setter first asks
 * InstrumentAPI whether the $surgeonFlag hook handles its key and, if so, lets the hook's dispatch
 * do the work in place of the field access. No setter validates or links values, so age and adult
 * can disagree unless the caller keeps them consistent.
 */
package cn.selberix.ieu.rnrp;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class RNRPEntity {
    /**
     * Shared by all instances; getters and setters pass this as the first dispatch argument so the
     * hook knows which object to act on.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fields hold Java defaults (false, 0 and null) until a setter runs, and nothing here fills
     * them from elsewhere.
     */
    private boolean adult;
    /**
     * No range is enforced; negative or implausible ages are stored as given.
     */
    private int age;
    private boolean authing;
    private String fullName;
    private String idNumber;
    /**
     * Kept as a plain int with no check against any set of allowed values.
     */
    private int idType;
    private String pi;
    private boolean realPerson;
    private boolean status;

    public int getAge() {
        ISurgeon surgeon = $surgeonFlag;
        // The hook returns an Object, so its result is cast to Integer and unboxed; a null
        // dispatch result would throw NullPointerException here.
        return InstrumentAPI.support(surgeon, "144362490") ? ((Integer) surgeon.surgeon$dispatch("144362490", new Object[]{this})).intValue() : this.age;
    }

    public String getFullName() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "374498742") ? (String) surgeon.surgeon$dispatch("374498742", new Object[]{this}) : this.fullName;
    }

    public String getIdNumber() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-963190976") ? (String) surgeon.surgeon$dispatch("-963190976", new Object[]{this}) : this.idNumber;
    }

    public int getIdType() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-884776766") ? ((Integer) surgeon.surgeon$dispatch("-884776766", new Object[]{this})).intValue() : this.idType;
    }

    public String getPi() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2065179957") ? (String) surgeon.surgeon$dispatch("2065179957", new Object[]{this}) : this.pi;
    }

    /**
     * As in the other boolean getters, a dispatched result is cast to Boolean and unboxed, with
     * the same NullPointerException on null.
     */
    public boolean isAdult() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-1323904210") ? ((Boolean) surgeon.surgeon$dispatch("-1323904210", new Object[]{this})).booleanValue() : this.adult;
    }

    public boolean isAuthing() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1425054702") ? ((Boolean) surgeon.surgeon$dispatch("1425054702", new Object[]{this})).booleanValue() : this.authing;
    }

    public boolean isRealPerson() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1407321527") ? ((Boolean) surgeon.surgeon$dispatch("1407321527", new Object[]{this})).booleanValue() : this.realPerson;
    }

    public boolean isStatus() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1216379000") ? ((Boolean) surgeon.surgeon$dispatch("1216379000", new Object[]{this})).booleanValue() : this.status;
    }

    /**
     * Primitive arguments are boxed with Boolean.valueOf or Integer.valueOf because dispatch takes
     * an Object array, laid out as this followed by the new value.
     */
    public void setAdult(boolean adult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1091546012")) {
            surgeon.surgeon$dispatch("1091546012", new Object[]{this, Boolean.valueOf(adult)});
        } else {
            this.adult = adult;
        }
    }

    public void setAge(int age) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2117104976")) {
            surgeon.surgeon$dispatch("2117104976", new Object[]{this, Integer.valueOf(age)});
        } else {
            this.age = age;
        }
    }

    public void setAuthing(boolean authing) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1932531292")) {
            surgeon.surgeon$dispatch("1932531292", new Object[]{this, Boolean.valueOf(authing)});
        } else {
            this.authing = authing;
        }
    }

    /**
     * Null and empty strings are stored as given, unlike RespInfo.setCode, which ignores empty
     * input.
     */
    public void setFullName(String fullName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1157768728")) {
            surgeon.surgeon$dispatch("-1157768728", new Object[]{this, fullName});
        } else {
            this.fullName = fullName;
        }
    }

    public void setIdNumber(String idNumber) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "323522974")) {
            surgeon.surgeon$dispatch("323522974", new Object[]{this, idNumber});
        } else {
            this.idNumber = idNumber;
        }
    }

    public void setIdType(int idType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-884114912")) {
            surgeon.surgeon$dispatch("-884114912", new Object[]{this, Integer.valueOf(idType)});
        } else {
            this.idType = idType;
        }
    }

    public void setPi(String pi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1562578615")) {
            surgeon.surgeon$dispatch("-1562578615", new Object[]{this, pi});
        } else {
            this.pi = pi;
        }
    }

    public void setRealPerson(boolean realPerson) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1845648399")) {
            surgeon.surgeon$dispatch("1845648399", new Object[]{this, Boolean.valueOf(realPerson)});
        } else {
            this.realPerson = realPerson;
        }
    }

    /**
     * Sets only the status flag and leaves realPerson and authing as they are.
     */
    public void setStatus(boolean status) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-508512146")) {
            surgeon.surgeon$dispatch("-508512146", new Object[]{this, Boolean.valueOf(status)});
        } else {
            this.status = status;
        }
    }
}
