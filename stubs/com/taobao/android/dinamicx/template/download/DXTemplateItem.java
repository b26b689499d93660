/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.template.download;

/** Name, version and download url of one template; -1 version means none. */
public class DXTemplateItem {
    public String name;
    public long version = -1;
    public String templateUrl;

    public String getIdentifier() {
        return name + "_" + version;
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
