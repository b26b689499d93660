/*
 * Holds a game's display name and package name, both null until set, since no constructor takes
 * them. Every getter and setter first checks InstrumentAPI for its own id. When that id is
 * supported, $surgeonFlag handles the call and the field access is skipped.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class GameInfo {
    /**
     * Static and shared by all instances; setters pass this followed by the new value.
     */
    private static transient ISurgeon $surgeonFlag;
    /** 游戏名称 */
    private String gameName;
    /** 游戏包名 */
    private String pkgName;

    public String getGameName() {
        if(InstrumentAPI.support($surgeonFlag, "1145673957")){return (String)$surgeonFlag.surgeon$dispatch("1145673957",new Object[]{this});}
        return gameName;
    }

    public String getPkgName() {
        if(InstrumentAPI.support($surgeonFlag, "-1575136987")){return (String)$surgeonFlag.surgeon$dispatch("-1575136987",new Object[]{this});}
        return pkgName;
    }

    public void setGameName(String gameName) {
        if (InstrumentAPI.support($surgeonFlag, "1273826457")) {
            $surgeonFlag.surgeon$dispatch("1273826457", new Object[]{this, gameName});
            return;
        }
        this.gameName = gameName;
    }

    public void setPkgName(String pkgName) {
        if (InstrumentAPI.support($surgeonFlag, "1094107377")) {
            $surgeonFlag.surgeon$dispatch("1094107377", new Object[]{this, pkgName});
            return;
        }
        this.pkgName = pkgName;
    }
}
