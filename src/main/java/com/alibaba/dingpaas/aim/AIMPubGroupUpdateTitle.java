/*
 * Holds the arguments for renaming a group conversation: the conversation id and the new title,
 * both public, stored as given with no validation.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 修改群名称 参数
 */
public final class AIMPubGroupUpdateTitle implements Serializable {
    private static final long serialVersionUID = -2168233673673332869L;

    //会话 id
    public String appCid;
    //群名称
    public String title;

    public AIMPubGroupUpdateTitle(
            String appCid,
            String title) {

        this.appCid = appCid;
        this.title = title;
    }

    public AIMPubGroupUpdateTitle() {
    }


    public String getAppCid() {
        return appCid;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null, so an unset title is visible in logs.
        return "AIMPubGroupUpdateTitle{" +
        "appCid=" + appCid +
        ",title=" + title +
        "}";
    }
}
