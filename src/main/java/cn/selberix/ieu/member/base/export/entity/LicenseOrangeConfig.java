/*
 * Wraps a list of LicenseInfo entries. The list is held in a public field that the getter and
 * setter also expose.
 */
package cn.selberix.ieu.member.base.export.entity;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LicenseOrangeConfig {

    public List<LicenseInfo> licenseList;

    /**
     * This constructor leaves the list null, so callers must check for null before iterating.
     */
    public LicenseOrangeConfig() {

    }

    /**
     * The given list is stored by reference, so later changes to it show through this object.
     */
    public LicenseOrangeConfig(List<LicenseInfo> licenseList) {
        this.licenseList = licenseList;
    }

    public List<LicenseInfo> getLicenseList() {
        return licenseList;
    }

    public void setLicenseList(List<LicenseInfo> licenseList) {
        this.licenseList = licenseList;
    }
}
