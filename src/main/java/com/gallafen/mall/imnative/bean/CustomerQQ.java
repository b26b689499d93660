/*
 * Holds one customer-service QQ contact: an account number and a nickname, set by the constructor
 * or the setters. Each accessor first asks InstrumentAPI whether its own id is supported on
 * $surgeonFlag. If it is, the call goes to that dispatcher and the field is neither read nor
 * written.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @Description: 客服QQ
 */
public class CustomerQQ {
    /**
     * One static dispatcher serves every instance. Each method passes its id string and an
     * argument array with this first, then any new value.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * 帐号
     */
    private String qqNum;
    /**
     * 昵称
     */
    public String opNickName;

    public CustomerQQ(String qqNum, String opNickName) {
        this.qqNum = qqNum;
        this.opNickName = opNickName;
    }

    public String getOpNickName() {
        if(InstrumentAPI.support($surgeonFlag, "-144191719")){return (String)$surgeonFlag.surgeon$dispatch("-144191719",new Object[]{this});}
        return opNickName;
    }

    public String getQqNum() {
        if(InstrumentAPI.support($surgeonFlag, "2050497394")){return (String)$surgeonFlag.surgeon$dispatch("2050497394",new Object[]{this});}
        return qqNum;
    }

    public void setOpNickName(String opNickName) {
        if (InstrumentAPI.support($surgeonFlag, "2010107877")) {
            $surgeonFlag.surgeon$dispatch("2010107877", new Object[]{this, opNickName});
            return;
        }
        this.opNickName = opNickName;
    }

    public void setQqNum(String qqNum) {
        if (InstrumentAPI.support($surgeonFlag, "1632277316")) {
            $surgeonFlag.surgeon$dispatch("1632277316", new Object[]{this, qqNum});
            return;
        }
        this.qqNum = qqNum;
    }

    @Override
    public String toString() {
        if(InstrumentAPI.support($surgeonFlag, "-1651126194")){return (String)$surgeonFlag.surgeon$dispatch("-1651126194",new Object[]{this});}
        // Prints the nickname before the account, the reverse of constructor order. For example,
        // CustomerQQ("1", "A") gives CustomerQQ [opNickName=A, qqNum=1], and null fields print as
        // null.
        return "CustomerQQ [opNickName=" + opNickName + ", qqNum=" + qqNum + "]";
    }
}
