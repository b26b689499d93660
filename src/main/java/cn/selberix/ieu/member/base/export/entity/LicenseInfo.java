/*
 * Describes one license entry with a key, a URL and a display name. An entry can be built empty
 * and filled through setters, or built with all three values at once.
 */
package cn.selberix.ieu.member.base.export.entity;

import androidx.annotation.Keep;

@Keep
public class LicenseInfo {
    private String key;
    private String url;
    private String showName;

    /**
     * All three fields stay null until the setters are called.
     */
    public LicenseInfo() {
    }

    public LicenseInfo(String key, String url, String showName) {
        this.key = key;
        this.url = url;
        this.showName = showName;
    }

    public String getKey() {
        return key;
    }

    public String getShowName() {
        return showName;
    }

    public String getUrl() {
        return url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
