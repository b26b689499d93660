/*
 * Holds the fields of a real-name account lookup response as a plain data object marked with the
 * IMTOPDataObject interface. Each getter, setter and toString first asks InstrumentAPI.support
 * whether the shared $surgeonFlag handler takes the method's own key string. When it does, the
 * call goes to surgeon$dispatch with this and any argument, and the result is cast back or the
 * body is skipped. Otherwise the method reads or writes its field directly.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountRealnameFindResponseData implements IMTOPDataObject {
    /**
     * Static, so one handler is shared by every instance. Nothing in this class assigns it, so its
     * value comes from outside this class.
     */
    private static transient ISurgeon $surgeonFlag;
    private boolean adult;
    private int age;
    private boolean authing;
    private String fullName;
    private String idNumber;
    private int idType;
    private String pi;
    private boolean realPerson;
    private boolean status;

    public String toString() {
        // The key string identifies this method to the handler. Each method in the class uses a
        // different key, so changing one key affects only that method's routing.
        if (InstrumentAPI.support($surgeonFlag, "1944278438")) {
            // On the dispatch path the JSON below is never built, so the returned string is
            // whatever the handler produces.
            return (String) $surgeonFlag.surgeon$dispatch("1944278438", new Object[]{this});
        }
        // Builds a fresh JSON object on each call, with one entry per field, under the same name
        // as the field.
        JSONObject object = new JSONObject();
        object.put("adult", Boolean.valueOf(this.adult));
        // Primitives are boxed before being put. An unset age or idType appears as 0 and an unset
        // boolean as false, so a zero here does not show whether the server sent the value.
        object.put("age", Integer.valueOf(this.age));
        object.put("authing", Boolean.valueOf(this.authing));
        // String fields may be null, as none of the setters check their argument.
        object.put("fullName", this.fullName);
        object.put("idNumber", this.idNumber);
        object.put("idType", Integer.valueOf(this.idType));
        object.put("pi", this.pi);
        object.put("realPerson", Boolean.valueOf(this.realPerson));
        object.put("status", Boolean.valueOf(this.status));
        // Serialises the object, so the output includes fullName and idNumber exactly as stored.
        return object.toJSONString();
    }

    public int getAge() {
        if (InstrumentAPI.support($surgeonFlag, "1143513584")) {
            // The handler must return an Integer here. A null result would throw
            // NullPointerException when it is unboxed by intValue.
            return ((Integer) $surgeonFlag.surgeon$dispatch("1143513584", new Object[]{this})).intValue();
        }
        return this.age;
    }

    public String getFullName() {
        if (InstrumentAPI.support($surgeonFlag, "172736300")) {
            return (String) $surgeonFlag.surgeon$dispatch("172736300", new Object[]{this});
        }
        return this.fullName;
    }

    public String getIdNumber() {
        if (InstrumentAPI.support($surgeonFlag, "-1164953418")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1164953418", new Object[]{this});
        }
        return this.idNumber;
    }

    public int getIdType() {
        if (InstrumentAPI.support($surgeonFlag, "702103308")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("702103308", new Object[]{this})).intValue();
        }
        return this.idType;
    }

    public String getPi() {
        if (InstrumentAPI.support($surgeonFlag, "-711504085")) {
            return (String) $surgeonFlag.surgeon$dispatch("-711504085", new Object[]{this});
        }
        return this.pi;
    }

    public boolean isAdult() {
        if (InstrumentAPI.support($surgeonFlag, "-414991368")) {
            // The same unboxing rule as in getAge applies: the handler must return a non-null
            // Boolean.
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-414991368", new Object[]{this})).booleanValue();
        }
        return this.adult;
    }

    public boolean isAuthing() {
        if (InstrumentAPI.support($surgeonFlag, "-1283032520")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1283032520", new Object[]{this})).booleanValue();
        }
        return this.authing;
    }

    public boolean isRealPerson() {
        if (InstrumentAPI.support($surgeonFlag, "1446578989")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1446578989", new Object[]{this})).booleanValue();
        }
        return this.realPerson;
    }

    public boolean isStatus() {
        if (InstrumentAPI.support($surgeonFlag, "-672093970")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-672093970", new Object[]{this})).booleanValue();
        }
        return this.status;
    }

    public void setAdult(boolean adult) {
        if (InstrumentAPI.support($surgeonFlag, "-1616541210")) {
            // Boxes the flag so it can travel in the Object array after this. The array order is
            // receiver first, then the argument.
            $surgeonFlag.surgeon$dispatch("-1616541210", new Object[]{this, Boolean.valueOf(adult)});
            // The early return means the field keeps its old value whenever the handler takes the
            // call. After setAdult(true), isAdult can therefore still return false.
            return;
        }
        this.adult = adult;
    }

    public void setAge(int age) {
        if (InstrumentAPI.support($surgeonFlag, "-1268949478")) {
            $surgeonFlag.surgeon$dispatch("-1268949478", new Object[]{this, Integer.valueOf(age)});
            return;
        }
        this.age = age;
    }

    public void setAuthing(boolean authing) {
        if (InstrumentAPI.support($surgeonFlag, "-2084074970")) {
            $surgeonFlag.surgeon$dispatch("-2084074970", new Object[]{this, Boolean.valueOf(authing)});
            return;
        }
        this.authing = authing;
    }

    public void setFullName(String fullName) {
        if (InstrumentAPI.support($surgeonFlag, "1177530162")) {
            // The String is passed through without boxing or copying, so the handler receives the
            // caller's reference.
            $surgeonFlag.surgeon$dispatch("1177530162", new Object[]{this, fullName});
            return;
        }
        this.fullName = fullName;
    }

    public void setIdNumber(String idNumber) {
        if (InstrumentAPI.support($surgeonFlag, "-1636145432")) {
            $surgeonFlag.surgeon$dispatch("-1636145432", new Object[]{this, idNumber});
            return;
        }
        this.idNumber = idNumber;
    }

    public void setIdType(int idType) {
        if (InstrumentAPI.support($surgeonFlag, "1064527126")) {
            $surgeonFlag.surgeon$dispatch("1064527126", new Object[]{this, Integer.valueOf(idType)});
            return;
        }
        this.idType = idType;
    }

    public void setPi(String pi) {
        if (InstrumentAPI.support($surgeonFlag, "-1740437997")) {
            $surgeonFlag.surgeon$dispatch("-1740437997", new Object[]{this, pi});
            return;
        }
        this.pi = pi;
    }

    public void setRealPerson(boolean realPerson) {
        if (InstrumentAPI.support($surgeonFlag, "917363717")) {
            $surgeonFlag.surgeon$dispatch("917363717", new Object[]{this, Boolean.valueOf(realPerson)});
            return;
        }
        this.realPerson = realPerson;
    }

    public void setStatus(boolean status) {
        if (InstrumentAPI.support($surgeonFlag, "1440129892")) {
            $surgeonFlag.surgeon$dispatch("1440129892", new Object[]{this, Boolean.valueOf(status)});
            return;
        }
        // Only this direct path updates status. Like every setter, it keeps no other field in
        // step: setting age to 17 does not change adult.
        this.status = status;
    }
}
