/*
 * Holds an area configuration response: an Integer flag and a list of nested CountryCode entries,
 * each with four strings. Every accessor, in the outer class and the nested one, first reads its
 * class's static $surgeonFlag and asks InstrumentAPI.support whether that handler takes the
 * accessor's fixed string key. If it does, the call goes to surgeon$dispatch with the receiver and
 * any argument, and the field is left alone. Otherwise the getter returns the backing field, or
 * the setter assigns it. Both classes are Serializable and marked @Keep, so the Android shrinker
 * keeps their names and members in place.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.config;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

@Keep
public class AppAreaConfigRespDTO implements Serializable {
    /**
     * Static, so one handler is shared by every instance; as a static field it is never written
     * into serialized state, whatever the transient modifier says.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixing the version id keeps serialized forms readable after compatible field changes.
     */
    private static final long serialVersionUID = -2789906002384383527L;

    /**
     * Boxed, so it is null until set; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer               isOverSea;

    private List<CountryCode>     countryCodes;

    /**
     * Declares no serialVersionUID of its own, so the JVM derives one from the class shape, and
     * adding or renaming members changes that value.
     */
    @Keep
    public static class CountryCode implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private String country;
        private String countryCode;
        private String code;
        private String countryName;

        public String getCode() {
            ISurgeon surgeon = $surgeonFlag;
            // A supported key diverts the read entirely; the String cast throws ClassCastException
            // if the dispatch returns another type.
            if (InstrumentAPI.support(surgeon, "-469919720")) {
                return (String) surgeon.surgeon$dispatch("-469919720", new Object[]{this});
            }
            return this.code;
        }

        public String getCountry() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1199801729")) {
                return (String) surgeon.surgeon$dispatch("1199801729", new Object[]{this});
            }
            return this.country;
        }

        public String getCountryCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1352029198")) {
                return (String) surgeon.surgeon$dispatch("1352029198", new Object[]{this});
            }
            return this.countryCode;
        }

        public String getCountryName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-794516052")) {
                return (String) surgeon.surgeon$dispatch("-794516052", new Object[]{this});
            }
            return this.countryName;
        }

        public void setCode(String code) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1975366202")) {
                surgeon.surgeon$dispatch("-1975366202", new Object[]{this, code});
                // Returning here means a dispatched call never writes the field itself.
                return;
            }
            this.code = code;
        }

        public void setCountry(String country) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1217861653")) {
                surgeon.surgeon$dispatch("1217861653", new Object[]{this, country});
                return;
            }
            this.country = country;
        }

        public void setCountryCode(String countryCode) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "958248232")) {
                surgeon.surgeon$dispatch("958248232", new Object[]{this, countryCode});
                return;
            }
            this.countryCode = countryCode;
        }

        public void setCountryName(String countryName) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1160145078")) {
                surgeon.surgeon$dispatch("-1160145078", new Object[]{this, countryName});
                return;
            }
            this.countryName = countryName;
        }
    }

    public List<CountryCode> getCountryCodes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1014086527")) {
            return (List) surgeon.surgeon$dispatch("-1014086527", new Object[]{this});
        }
        // Returns the stored list reference, not a copy, so a caller's edits reach this object.
        return this.countryCodes;
    }

    public Integer getIsOverSea() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-720313910")) {
            return (Integer) surgeon.surgeon$dispatch("-720313910", new Object[]{this});
        }
        return this.isOverSea;
    }

    public void setCountryCodes(List<CountryCode> countryCodes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1718719339")) {
            surgeon.surgeon$dispatch("1718719339", new Object[]{this, countryCodes});
            return;
        }
        this.countryCodes = countryCodes;
    }

    public void setIsOverSea(Integer isOverSea) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1626463656")) {
            surgeon.surgeon$dispatch("1626463656", new Object[]{this, isOverSea});
            return;
        }
        this.isOverSea = isOverSea;
    }
}
