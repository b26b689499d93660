/*
 * Holds one cookie as a plain data object whose fields map to the SQLite table "Cookies", with id
 * as the primary key. Every getter, setter and toString first copies the shared static surgeon
 * reference into a local. It then asks InstrumentAPI whether that surgeon supports the method's
 * own string key. If it does, the call is handed to surgeon$dispatch with the instance and any
 * argument, and the method returns what the dispatch gives back. Otherwise the field is read or
 * written directly. No method depends on another, so calls may come in any order.
 */
package com.gallafen.commonlibrary.cookie;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Id;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 *  cookie对象
 */
@Table(name = "Cookies")
public class CookieDto {
    /**
     * Static, so every CookieDto shares one surgeon. Each method reads it once into a local, so
     * the support check and the dispatch use the same reference.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Marks id as the primary key column for the Cookies table mapping.
     */
    @Id
    private int id;
    private int version;
    private String name;
    /**
     * Named Domain with a capital D, unlike the other fields. toString prints it under that label.
     */
    private String Domain;
    private String path;
    private Date expiryDate;
    private String value;
    private boolean isSecure;

    /**
     * Leaves all fields at Java defaults: id 0, version 0, every String and expiryDate null, and
     * isSecure false.
     */
    public CookieDto(){
    }

    public String getDomain() {
        ISurgeon surgeon = $surgeonFlag;
        // Each key string belongs to one method. When support is true, the field below is never
        // read and the dispatched value is returned in its place.
        if (InstrumentAPI.support(surgeon, "-308206328")) {
            return (String) surgeon.surgeon$dispatch("-308206328", new Object[]{this});
        }
        return Domain;
    }

    public Date getExpiryDate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1180893028")) {
            return (Date) surgeon.surgeon$dispatch("-1180893028", new Object[]{this});
        }
        return expiryDate;
    }

    public int getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1971647060")) {
            // The dispatched result is cast to Integer and unboxed. A null result throws
            // NullPointerException rather than returning 0.
            return (Integer) surgeon.surgeon$dispatch("1971647060", new Object[]{this});
        }
        return id;
    }

    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1682117745")) {
            return (String) surgeon.surgeon$dispatch("-1682117745", new Object[]{this});
        }
        return name;
    }

    public String getPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1731396649")) {
            return (String) surgeon.surgeon$dispatch("1731396649", new Object[]{this});
        }
        return path;
    }

    public String getValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2120104669")) {
            return (String) surgeon.surgeon$dispatch("-2120104669", new Object[]{this});
        }
        return value;
    }

    public int getVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1806076425")) {
            return (Integer) surgeon.surgeon$dispatch("1806076425", new Object[]{this});
        }
        return version;
    }

    public boolean isSecure() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-229563941")) {
            // As with the int getters, a null dispatched result fails on unboxing the Boolean.
            return (Boolean) surgeon.surgeon$dispatch("-229563941", new Object[]{this});
        }
        return isSecure;
    }

    public void setDomain(String domain) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1935413718")) {
            // The dispatch receives the instance and the new value. The return skips the
            // assignment below, so Domain keeps its old value unless the dispatch target sets it.
            surgeon.surgeon$dispatch("1935413718", new Object[]{this, domain});
            return;
        }
        Domain = domain;
    }

    public void setExpiryDate(Date expiryDate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "273027984")) {
            surgeon.surgeon$dispatch("273027984", new Object[]{this, expiryDate});
            return;
        }
        this.expiryDate = expiryDate;
    }

    public void setId(int  id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "776929486")) {
            // The int id is autoboxed to an Integer to fit the Object array passed to dispatch.
            surgeon.surgeon$dispatch("776929486", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    public void setName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-898799313")) {
            surgeon.surgeon$dispatch("-898799313", new Object[]{this, name});
            return;
        }
        this.name = name;
    }

    public void setPath(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1840931797")) {
            surgeon.surgeon$dispatch("1840931797", new Object[]{this, path});
            return;
        }
        this.path = path;
    }

    public void setSecure(boolean secure) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "523826811")) {
            // The boolean is autoboxed the same way. On dispatch, isSecure is not written here.
            surgeon.surgeon$dispatch("523826811", new Object[]{this, secure});
            return;
        }
        isSecure = secure;
    }

    public void setValue(String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1192632243")) {
            surgeon.surgeon$dispatch("1192632243", new Object[]{this, value});
            return;
        }
        this.value = value;
    }

    public void setVersion(int  version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1617912031")) {
            surgeon.surgeon$dispatch("-1617912031", new Object[]{this, version});
            return;
        }
        this.version = version;
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2095145644")) {
            return (String) surgeon.surgeon$dispatch("-2095145644", new Object[]{this});
        }
        // With default fields this yields CookieDto{id=0, version=0, name='null', Domain='null',
        // path='null', expiryDate=null, value='null', isSecure=false}. Strings are quoted, while
        // expiryDate uses Date.toString unquoted.
        return "CookieDto{" +
                "id=" + id +
                ", version=" + version +
                ", name='" + name + '\'' +
                ", Domain='" + Domain + '\'' +
                ", path='" + path + '\'' +
                ", expiryDate=" + expiryDate +
                ", value='" + value + '\'' +
                ", isSecure=" + isSecure +
                '}';
    }
}
